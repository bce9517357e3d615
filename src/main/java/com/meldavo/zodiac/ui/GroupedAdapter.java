/*
 * Feeds an ExpandableListView with titled groups of Person rows. Callers rebuild the contents with
 * removeAll, then addGroup and addPerson, and groups keep their insertion order. Each bind wires a
 * row's buttons to the PersonCallbackInterface, passing either the group key or the Person bound
 * to that row, so the owner handles add, edit, delete and tap.
 */
package com.meldavo.zodiac.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.meldavo.zodiac.R;
import com.meldavo.zodiac.db.entity.Person;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Persons grouped under titled groups. A group row offers an add button, a person row edit and
 * delete buttons; tapping a person row reports onClick.
 */
public class GroupedAdapter extends BaseExpandableListAdapter {

    /**
     * Implemented by the owner; onAdd receives the group's key, not its title.
     */
    public interface PersonCallbackInterface {
        void onAdd(String group);

        void onEdit(Person person);

        void onDelete(Person person);

        void onClick(Person person);
    }

    /**
     * key matches persons to the group, title is only displayed, and noAdd hides the add button.
     */
    private static class Group {
        String key;
        String title;
        boolean noAdd;
        List<Person> persons = new ArrayList<>();
    }

    private final Context context;
    private final PersonCallbackInterface callback;
    private final List<Group> groups = new ArrayList<>();

    public GroupedAdapter(Context context, PersonCallbackInterface callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Drops all groups and persons. Like the add methods, it does not notify the list, so the
     * owner refreshes the view after rebuilding.
     */
    public void removeAll() {
        groups.clear();
    }

    public void addGroup(String key, String title) {
        addGroup(key, title, false);
    }

    /**
     * noAdd hides the group's add button, for the group of the own profile.
     */
    public void addGroup(String key, String title, boolean noAdd) {
        Group group = new Group();
        group.key = key;
        group.title = title;
        group.noAdd = noAdd;
        groups.add(group);
    }

    /**
     * The person goes to the group with that key, which is added first when missing.
     */
    public void addPerson(Person person, String key, String title) {
        // Linear search by key; with duplicate keys, the first matching group gets the person.
        for (Group group : groups) {
            if (group.key.equals(key)) {
                group.persons.add(person);
                return;
            }
        }
        // A group created here takes the given title and shows its add button.
        addGroup(key, title);
        groups.get(groups.size() - 1).persons.add(person);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).persons.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).persons.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions and child ids are person ids; hasStableIds is false, so the list
        // relies on neither across changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.get(groupPosition).persons.get(childPosition).id;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given and inflates a new one otherwise. Text,
        // visibility and listeners are then set again, so nothing from the row's previous group
        // carries over.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.grouped_group, parent, false);
        // Declared final so the listener can capture it. The title adds the person count, so
        // Friends with three persons reads "Friends (3)".
        final Group group = groups.get(groupPosition);
        ((TextView) view.findViewById(R.id.group_title)).setText(String.format("%s (%d)", group.title, group.persons.size()));
        View add = view.findViewById(R.id.btn_group_add);
        // Set on every bind, because a recycled view may come from a group with a different noAdd.
        add.setVisibility(group.noAdd ? View.GONE : View.VISIBLE);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAdd(group.key);
            }
        });
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.grouped_person, parent, false);
        final Person person = groups.get(groupPosition).persons.get(childPosition);
        // Surname comes first. trim removes the outer space left by an empty first or last part,
        // so an empty threeName turns "Fox Pat " into "Fox Pat".
        String name = String.format("%s %s %s", person.secondName, person.firstName, person.threeName);
        ((TextView) view.findViewById(R.id.person_name)).setText(name.trim());
        ((TextView) view.findViewById(R.id.person_born)).setText(DateFormat.getDateInstance().format(person.born));
        view.findViewById(R.id.btn_person_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onEdit(person);
            }
        });
        view.findViewById(R.id.btn_person_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDelete(person);
            }
        });
        // The whole row reports onClick, while the edit and delete buttons take their own taps.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick(person);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // True, so child rows accept selection and clicks.
        return true;
    }
}
