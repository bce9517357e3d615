/*
 * Shows everyone stored by the model as an expandable list grouped by PersonStatus, and opens
 * PersonEditDialog to add or edit a person, saving what the dialog returns through onClick.
 * reloadList rebuilds the whole list on every change of model.getPersons(). When the fragment
 * starts with an "action" argument containing ADD_PERSON_ACTIVITY, it observes the current person
 * once. It then opens the edit dialog for that profile, or for a new one marked CURRENT if none
 * exists yet. After that the observer unsubscribes itself and drops the argument.
 */
package com.meldavo.zodiac;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.db.entity.PersonStatus;
import com.meldavo.zodiac.ui.GroupedAdapter;
import com.meldavo.zodiac.ui.PersonEditDialog;

import java.util.List;

public class PersonListFragment extends BaseFragment implements PersonEditDialog.DialogListener {

    ExpandableListView lv;
    GroupedAdapter adapter;
    /**
     * Live value of the user's own profile. It is taken in onCreate so that it already exists when
     * onCreateView may subscribe the observer to it.
     */
    LiveData<Person> currentPerson;
    Observer<Person> observer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Получаем свой профиль
        currentPerson = model.currentPerson();
        observer = new Observer<Person>() {
            @Override
            public void onChanged(@Nullable Person person) {
                // No stored own profile yet: the dialog edits a blank person already marked
                // CURRENT, so saving it creates the user's profile.
                if (person == null) {
                    person = new Person();
                    person.personStatus = PersonStatus.CURRENT;
                }
                new PersonEditDialog(PersonListFragment.this, ADD_PERSON_ACTIVITY, person).show(getChildFragmentManager(), "");
                //Удаляем обсервер, чтобы больше не создавать диалогов
                currentPerson.removeObserver(this);
                // The launch action is used up, so a rebuilt view does not open the dialog again.
                getArguments().remove("action");
            }
        };
    }

    /**
     * Request code passed to every PersonEditDialog this fragment opens; onClick saves results
     * that carry it or code 2.
     */
    private int ADD_PERSON_ACTIVITY = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.activity_persons, container, false);
        //Проверяем есть ли параметр запуска
        if (getArguments() != null) {
            String actionString = getArguments().getString("action");
            if (actionString != null) {
                // This is a substring test, so any action value containing ADD_PERSON_ACTIVITY
                // triggers the one-shot dialog.
                if (actionString.contains("ADD_PERSON_ACTIVITY")) {
                    //Функция сработает только, если мы получим уведомление о изменении данных о себе
                    currentPerson.observe(this, observer);
                }
            }
        }
        FloatingActionButton buttonAddPerson = root.findViewById(R.id.btnAddPerson);
        buttonAddPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog with no person, unlike onEdit, which passes the tapped one.
                new PersonEditDialog(PersonListFragment.this, ADD_PERSON_ACTIVITY, null).show(getChildFragmentManager(), "");
            }
        });
        lv = root.findViewById(R.id.listiew_persons);
        adapter = new GroupedAdapter(getContext(), new GroupedAdapter.PersonCallbackInterface() {
            @Override
            public void onAdd(String group) {
                Toast.makeText(getContext(), "Add to group " + group, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onEdit(final Person person) {
                new PersonEditDialog(PersonListFragment.this, ADD_PERSON_ACTIVITY, person).show(getChildFragmentManager(), "");
            }

            @Override
            public void onDelete(final Person person) {
                // Deletion waits for confirmation. The dialog can't be dismissed by Back or an
                // outside tap, only by its two buttons, and Cancel does nothing.
                AlertDialog.Builder builder = new AlertDialog.Builder(maincontext);
                builder.setCancelable(false);
                builder.setTitle(getActivity().getTitle());
                builder.setMessage(getString(R.string.delete_person_dialog_message));
                builder.setPositiveButton(getString(R.string.action_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        model.deletePerson(person);
                    }
                }).setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

            @Override
            public void onClick(Person person) {

            }
        });
        lv.setAdapter(adapter);
        //Удаляем все подписчики, чтобы не плодить дублей
        model.getPersons().removeObservers(this);
        model.getPersons().observe(this, new Observer<List<Person>>() {
            @Override
            public void onChanged(@Nullable List<Person> peoples) {
                reloadList(adapter, peoples);
            }
        });
        return root;
    }

    @Override
    public void onClick(Bundle results, int code, Person person) {
        // Both codes save the returned person the same way; any other code is ignored.
        if (code == ADD_PERSON_ACTIVITY) {
            model.addEditPerson(person);
        } else if (code == 2) {
            model.addEditPerson(person);
        }
    }

    /**
     * Rebuilds the adapter from scratch. First it adds one group per PersonStatus in enum order,
     * titled by the string resource of the same name, so empty groups still appear. Then it adds
     * each person under their status. A person with no status goes under OTHERS; a CURRENT person
     * lands in the CURRENT group, which is the only group added with the extra true flag.
     */
    private void reloadList(GroupedAdapter adapter, List<Person> peoples) {
        adapter.removeAll();
        for (PersonStatus type : PersonStatus.values()) {
            String group_names = Utils.getStringLocalized(type.toString(), maincontext);
            if (type == PersonStatus.CURRENT) {
                adapter.addGroup(type.toString(), group_names, true);
            } else {
                adapter.addGroup(type.toString(), group_names);
            }
        }
        for (Person person : peoples) {
            String status = person.personStatus != null ? person.personStatus.toString() : PersonStatus.OTHERS.toString();
            String group_names = Utils.getStringLocalized(status, maincontext);
            adapter.addPerson(person, status, group_names);
        }
        adapter.notifyDataSetChanged();
    }

}
