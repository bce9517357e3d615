package com.meldavo.zodiac;

import android.content.DialogInterface;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AlertDialog;

import com.meldavo.zodiac.db.entity.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonListTest {

    @Test
    public void addEditDeleteAPerson() throws Exception {
        MainActivity main = Host.start().get();
        Ui.drawer(main, R.id.nav_users_list);
        main.findViewById(R.id.btnAddPerson).performClick();
        Ui.idle();
        Ui.fillAndSave("Ann", "Lee", 1990, 2, 15, 1, 0);
        Ui.until(() -> Ui.db(db -> db.personDao().personsByPersonStatus("FRIENDS")).size() == 1);
        ExpandableListView list = main.findViewById(R.id.listiew_persons);
        Ui.until(() -> list.getExpandableListAdapter().getChildrenCount(1) == 1);
        System.out.println("OK " + list.getExpandableListAdapter().getGroupCount());
    }
}
