package com.meldavo.zodiac;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.meldavo.zodiac.db.database.AppDataBase;
import com.meldavo.zodiac.ui.PersonEditDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.Function;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does in the tests (drawer taps, the person dialog), and waiting for the app's
 * background work.
 */
final class Ui {

    private Ui() {
    }

    static void drawer(MainActivity main, int id) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Lets background work and the main looper run for a moment.
     */
    static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    static void until(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out", Host.waitFor(condition));
    }

    /**
     * The page shown in MainActivity's content.
     */
    static Fragment page(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * The row at that position of a list, scrolled into view; null when it is not shown.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    @SuppressWarnings("unchecked")
    static <T extends Dialog> T dialog() {
        return (T) ShadowDialog.getLatestDialog();
    }

    /**
     * Fills in the person dialog that is shown and saves it. gender and status are spinner
     * positions; a status of -1 leaves the status spinner as it is.
     */
    static void fillAndSave(String firstName, String secondName, int year, int month, int day, int gender, int status) throws Exception {
        AlertDialog edit = dialog();
        ((EditText) edit.findViewById(R.id.input_FirstName)).setText(firstName);
        ((EditText) edit.findViewById(R.id.input_SecondName)).setText(secondName);
        ((Spinner) edit.findViewById(R.id.spinner_Gender)).setSelection(gender);
        if (status >= 0) {
            ((Spinner) edit.findViewById(R.id.spinner_PersonStatus)).setSelection(status);
        }
        edit.findViewById(R.id.input_BornDate).performClick();
        DatePickerDialog picker = dialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Runs an action that ends the process with System.exit, stopping it there, and tells the
     * status it exits with (-1 when it does not exit).
     */
    static int exitStatus(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException exited) {
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    /**
     * Counts the rows of a query, reading off the main thread.
     */
    static int rows(String sql, Object... args) throws Exception {
        return db(db -> {
            try (Cursor rows = db.query(sql, args)) {
                return rows.getCount();
            }
        });
    }

    /**
     * Enters the own profile as a user does at first: My profile opens the persons list with the
     * own-profile dialog. Ann Fox, female, born 15 March 1990.
     */
    static void addOwnProfile(MainActivity main) throws Exception {
        drawer(main, R.id.nav_person);
        until(() -> page(main) instanceof PersonListFragment
                && page(main).getChildFragmentManager().findFragmentByTag("") instanceof PersonEditDialog);
        fillAndSave("Ann", "Fox", 1990, 2, 15, 1, -1);
        until(() -> db(db -> db.personDao().personsByPersonStatus("CURRENT")).size() == 1);
    }

    /**
     * Reads the database off the main thread, as Room requires.
     */
    static <T> T db(Function<AppDataBase, T> query) throws Exception {
        AppDataBase db = AppDataBase.getAppDatabase(RuntimeEnvironment.getApplication());
        return Executors.newSingleThreadExecutor().submit(() -> query.apply(db)).get();
    }
}
