/*
 * Taps switches on the settings page and checks what each one does to MainActivity, its window and
 * the preferences, then runs database recreation. Some switches recreate the activity, so each
 * step takes the current instance from the ActivityController rather than from a saved reference.
 * During recreation, a transaction held open on another thread stalls the rebuild while the test
 * leaves the page. The test then checks that MainActivity is started afresh with Profile rows
 * re-imported, Person rows kept and UserPurchase rows gone, and that nothing called System.exit on
 * the way.
 */
package com.meldavo.zodiac;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

import com.meldavo.zodiac.db.database.AppDataBase;
import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.db.entity.PersonStatus;
import com.meldavo.zodiac.db.entity.UserPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ActivityController<MainActivity> controller;

    /**
     * Dark theme and hide-from-recents recreate the activity, which keeps its back stack;
     * recreating the database re-imports it, also when the page was left meanwhile.
     */
    @Test
    public void switchesApplyAndDatabaseIsRecreated() throws Exception {
        controller = Host.start();
        MainActivity main = controller.get();
        Ui.drawer(main, R.id.nav_settings);
        assertTrue(secure(main));
        // This is the back-stack depth before recreation; the recreated activity must show the
        // same count.
        int entries = main.getSupportFragmentManager().getBackStackEntryCount();

        click(R.string.pref_dark_theme);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertNotSame(main, controller.get());
        assertEquals(entries, controller.get().getSupportFragmentManager().getBackStackEntryCount());

        // Re-read so the next assertNotSame compares with the instance that the dark-theme switch
        // produced.
        main = controller.get();
        click(R.string.pref_hide_task_in_recently_list);
        assertNotSame(main, controller.get());
        assertFalse(secure(controller.get()));

        Application app = RuntimeEnvironment.getApplication();
        click(R.string.pref_confirm_exit_dialog);
        // With a default of true, this passes only if the tap really stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(R.string.pref_confirm_exit_dialog), true));

        Ui.until(() -> Ui.rows("SELECT * FROM Profile") > 0);
        // One row in each table shows what the rebuild does. Profile is emptied here so that a
        // nonzero count later proves it was re-imported. The Person must survive and the purchase
        // must not.
        Ui.db(db -> {
            db.profileDao().clear();
            Person person = new Person();
            person.firstName = "Ann";
            person.personStatus = PersonStatus.FRIENDS;
            db.personDao().insert(person);
            UserPurchase purchase = new UserPurchase();
            purchase.sku = "remove_ads_1_month";
            db.userPurchaseDao().insert(purchase);
            return null;
        });
        // A transaction held here keeps the rebuild waiting until the settings page is left.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        new Thread(() -> AppDataBase.getAppDatabase(app).runInTransaction(() -> {
            held.countDown();
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        })).start();
        // Waits until the transaction is open, so the rebuild requested next is sure to block on
        // it.
        held.await();
        click(R.string.pref_recreate_database);
        AlertDialog confirm = Ui.dialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.idle();
        // The progress dialog still showing proves the rebuild is held up by the open transaction.
        assertTrue(((ProgressDialog) Ui.dialog()).isShowing());
        // Leaves the page while the rebuild waits, then releases the transaction.
        controller.get().onBackPressed();
        left.countDown();
        Intent[] started = {null};
        // A result of -1 means nothing called System.exit while the test waited for the restart.
        // until() throws a checked Exception, so it is wrapped to fit the Runnable.
        assertEquals(-1, Ui.exitStatus(() -> {
            try {
                Ui.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, started[0].getFlags());
        assertTrue(Ui.rows("SELECT * FROM Profile") > 0);
        assertEquals(1, Ui.rows("SELECT * FROM Person"));
        assertEquals(0, Ui.rows("SELECT * FROM UserPurchase"));
    }


    private static boolean secure(MainActivity main) {
        return (main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    /** Taps the settings row of that key on the settings page now shown. */
    private void click(int key) throws Exception {
        OptionsFragment options = (OptionsFragment) Ui.page(controller.get());
        options.findPreference(options.getString(key)).performClick();
        Ui.idle();
    }
}
