/*
 * Exercises the grouped persons list from the People page. The checks cover the ten groups, the
 * group add buttons, and adding, editing and deleting a friend through the dialogs. They also
 * cover the own-profile dialog that the drawer's My profile opens on the list page, which after
 * saving puts the profile in group 0 and does not open again. Last, two saves and two deletes are
 * fired straight into the fragment and its model without waiting, and all of them must take
 * effect. The row helper maps a group and child to the view currently on screen.
 */
package com.meldavo.zodiac;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.db.entity.PersonStatus;
import com.meldavo.zodiac.engine.Base;
import com.meldavo.zodiac.ui.PersonEditDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The persons list: groups, add, edit, delete, a group's add, the own-profile dialog once, quick
 * saves and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonListTest {

    /**
     * This field is reassigned after the page is rebuilt, because row() always reads from the
     * current list view.
     */
    private ExpandableListView list;

    @Test
    public void groupsAddsEditsDeletesAndAsksForTheOwnProfileOnce() throws Exception {
        MainActivity main = Host.start().get();
        Ui.drawer(main, R.id.nav_users_list);
        list = main.findViewById(R.id.listiew_persons);
        Ui.until(() -> list.getExpandableListAdapter().getGroupCount() == 10);
        // Group 0 has no add button, while group 1's button shows a toast naming FRIENDS.
        assertEquals(View.GONE, row(0, -1).findViewById(R.id.btn_group_add).getVisibility());
        row(1, -1).findViewById(R.id.btn_group_add).performClick();
        assertEquals("Add to group FRIENDS", ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.btnAddPerson).performClick();
        Ui.idle();
        // Status position 1 puts the new person in group 1, which the title then counts as
        // "Friends (1)".
        Ui.fillAndSave("Ann", "Lee", 1990, 2, 15, 1, 0);
        Ui.until(() -> list.getExpandableListAdapter().getChildrenCount(1) == 1);
        assertEquals("Friends (1)", text(row(1, -1), R.id.group_title));
        // Child rows only get views once their group is expanded.
        list.expandGroup(1);
        Ui.idle();
        assertEquals("Lee Ann", text(row(1, 0), R.id.person_name));

        row(1, 0).findViewById(R.id.btn_person_edit).performClick();
        Ui.idle();
        AlertDialog edit = Ui.dialog();
        assertEquals("Ann", ((EditText) edit.findViewById(R.id.input_FirstName)).getText().toString());
        ((EditText) edit.findViewById(R.id.input_FirstName)).setText("Anna");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The edit saves asynchronously, so the test polls until the row shows the new name.
        Ui.until(() -> text(row(1, 0), R.id.person_name).equals("Lee Anna"));
        List<Person> friends = Ui.db(db -> db.personDao().personsByPersonStatus("FRIENDS"));
        assertEquals(1, friends.size());
        assertEquals("Anna", friends.get(0).firstName);

        row(1, 0).findViewById(R.id.btn_person_delete).performClick();
        AlertDialog confirm = Ui.dialog();
        assertTrue(confirm.isShowing());
        // Until the question is confirmed, the person is still listed.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until(() -> list.getExpandableListAdapter().getChildrenCount(1) == 0);
        assertTrue(Ui.db(db -> db.personDao().personsByPersonStatus("FRIENDS")).isEmpty());

        Ui.drawer(main, R.id.nav_person);
        // My profile with no own profile lands on the list page and opens the own-profile dialog
        // there.
        Ui.until(() -> Ui.page(main) instanceof PersonListFragment);
        Fragment page = Ui.page(main);
        Ui.until(() -> page.getChildFragmentManager().findFragmentByTag("") instanceof PersonEditDialog);
        Ui.fillAndSave("Max", "Roe", 1980, 0, 1, 0, -1);
        // The list view is looked up again because the page now shown may hold a new one.
        list = main.findViewById(R.id.listiew_persons);
        Ui.until(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        Ui.idle();
        // After the own profile is saved, the dialog does not reopen.
        assertFalse(page.getChildFragmentManager().findFragmentByTag("") instanceof PersonEditDialog);

        // Two saves, then two deletes, in quick succession: each one takes effect.
        PersonListFragment persons = (PersonListFragment) page;
        // Both saves are issued back to back without waiting, and both rows must appear.
        persons.onClick(new Bundle(), 1, other("Eve"));
        persons.onClick(new Bundle(), 1, other("Kay"));
        Ui.until(() -> Ui.db(db -> db.personDao().personsByPersonStatus("OTHERS")).size() == 2);
        for (Person other : Ui.db(db -> db.personDao().personsByPersonStatus("OTHERS"))) {
            // Each delete is issued in turn without waiting, and both rows must be gone.
            persons.model.deletePerson(other);
        }
        Ui.until(() -> Ui.db(db -> db.personDao().personsByPersonStatus("OTHERS")).isEmpty());
    }

    private static Person other(String name) {
        Person person = new Person();
        person.firstName = name;
        // Date(0) is the epoch. Any fixed date would do for these quick saves.
        person.born = new Date(0);
        person.gender = Base.Gender.FEMALE;
        person.personStatus = PersonStatus.OTHERS;
        return person;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The shown row of a group (child -1) or of a group's person.
     */
    private View row(int group, int child) throws Exception {
        // A packed position addresses either a group or a child within a group, depending on
        // child.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child);
        // Idling first lets the list lay out pending data changes before positions are read.
        Ui.idle();
        // The flat position counts every shown group and child row from the top, so subtracting
        // the first visible position gives the child index among the views on screen. For example,
        // with group 0 collapsed and the list at the top, group 1 is child 1. A row that is off
        // screen gives null.
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }
}
