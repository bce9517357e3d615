/*
 * Exercises the person edit dialog opened from the People page. It covers the gender picture,
 * saves refused with field errors, and a full save that writes a BOSS row with the chosen date. It
 * also covers the own-profile dialog opened from the drawer, which hides the status spinner and
 * still saves as CURRENT. Last, it saves instance state with the add dialog open, rebuilds the
 * activity from that bundle, and expects the same back-stack size and no dialog on the restored
 * list page.
 */
package com.meldavo.zodiac;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.db.entity.PersonStatus;
import com.meldavo.zodiac.engine.Base;
import com.meldavo.zodiac.ui.PersonEditDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The person dialog: gender picture, refused saves, the saved row, the own status kept, a copy
 * restored without its listener closed.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonEditDialogTest {

    @Test
    public void checksSavesAndKeepsTheOwnStatus() throws Exception {
        ActivityController<MainActivity> controller = Host.start();
        MainActivity main = controller.get();
        Ui.drawer(main, R.id.nav_users_list);
        main.findViewById(R.id.btnAddPerson).performClick();
        Ui.idle();
        AlertDialog edit = Ui.dialog();
        Spinner gender = edit.findViewById(R.id.spinner_Gender);
        ImageView picture = edit.findViewById(R.id.img_person);
        // The picture starts as the male drawable. Choosing spinner position 1 switches it to the
        // female one once the selection callback has run on the looper.
        assertEquals(R.drawable.ic_male, shadowOf(picture.getDrawable()).getCreatedFromResId());
        gender.setSelection(1);
        Ui.idle();
        assertEquals(R.drawable.ic_female, shadowOf(picture.getDrawable()).getCreatedFromResId());
        // The status spinner is shown when adding someone other than the user.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.spinner_PersonStatus).getVisibility());

        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty first name blocks the save and puts an error on that field.
        assertEquals("Please fill in this field", String.valueOf(((EditText) edit.findViewById(R.id.input_FirstName)).getError()));
        ((EditText) edit.findViewById(R.id.input_FirstName)).setText("Eva");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With a name but no birth date, the error moves to the date field and the dialog stays
        // open.
        assertEquals("Birth date", String.valueOf(((TextView) edit.findViewById(R.id.input_BornDate)).getError()));
        assertTrue(edit.isShowing());
        Ui.idle();
        // Nothing was written by the refused saves.
        assertEquals(0, (int) Ui.db(db -> db.personDao().personsByPersonStatus("BOSS").size()));

        edit.findViewById(R.id.input_BornDate).performClick();
        DatePickerDialog picker = Ui.dialog();
        // updateDate takes a 0-based month, so 6 is July. The field shows "20 July 1985" and the
        // stored date formats as 1985-07-20.
        picker.updateDate(1985, 6, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertEquals("20 July 1985", ((TextView) edit.findViewById(R.id.input_BornDate)).getText().toString());
        ((EditText) edit.findViewById(R.id.input_SecondName)).setText("Kim");
        ((Spinner) edit.findViewById(R.id.spinner_PersonStatus)).setSelection(7);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save completes asynchronously, so the test polls until the row appears.
        Ui.until(() -> Ui.db(db -> db.personDao().personsByPersonStatus("BOSS")).size() == 1);
        Person eva = Ui.db(db -> db.personDao().personsByPersonStatus("BOSS")).get(0);
        assertEquals("Eva Kim", eva.firstName + " " + eva.secondName);
        assertEquals(Base.Gender.FEMALE, eva.gender);
        assertEquals("1985-07-20", new SimpleDateFormat("yyyy-MM-dd").format(eva.born));

        Ui.drawer(main, R.id.nav_person);
        // With no own profile yet, the drawer entry opens a new dialog. The test waits for one
        // that is not the add dialog and is showing.
        Ui.until(() -> Ui.dialog() != edit && Ui.dialog().isShowing());
        assertEquals(View.GONE, Ui.dialog().findViewById(R.id.spinner_PersonStatus).getVisibility());
        Ui.fillAndSave("Max", "Roe", 1980, 0, 1, 0, -1);
        // The own profile is the next row inserted, so it is awaited as eva.id + 1.
        Ui.until(() -> Ui.db(db -> db.personDao().simplePersonByID(eva.id + 1)) != null);
        Person own = Ui.db(db -> db.personDao().simplePersonByID(eva.id + 1));
        assertEquals("Max", own.firstName);
        // No status was picked, yet the own profile is stored as CURRENT.
        assertEquals(PersonStatus.CURRENT, own.personStatus);

        // Back after the process was ended with the add dialog open: the dialog that comes back
        // has no listener and is closed, and the page is not pushed again.
        main.findViewById(R.id.btnAddPerson).performClick();
        Ui.idle();
        Bundle saved = new Bundle();
        // Ending the activity after saving state with the add dialog open.
        controller.saveInstanceState(saved).pause().stop().destroy();
        // Counted after the old activity is destroyed, for comparison with the rebuilt one.
        int entries = main.getSupportFragmentManager().getBackStackEntryCount();
        // setup(saved) creates, starts and resumes the new activity from the saved bundle.
        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
        Ui.idle();
        // An equal count shows the restore did not push the page a second time.
        assertEquals(entries, back.getSupportFragmentManager().getBackStackEntryCount());
        Fragment restored = Ui.page(back);
        assertTrue(restored instanceof PersonListFragment);
        // No dialog comes back under the tag "" in the page's child fragment manager.
        assertNull(restored.getChildFragmentManager().findFragmentByTag(""));
    }
}
