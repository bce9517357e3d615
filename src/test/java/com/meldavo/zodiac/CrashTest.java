/*
 * Sends an uncaught exception to the app's default handler and follows the crash screen it starts.
 * The test covers the report text, the show button, and the recreate button. After confirmation,
 * that button deletes the database and restarts MainActivity, which builds a fresh database from
 * the bundled data.
 */
package com.meldavo.zodiac;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.db.entity.PersonStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An uncaught exception opens the crash screen, which shows it and recreates the database.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void crashOpensTheCrashScreenThatRecreatesTheDatabase() throws Exception {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        // The database file is written in the background, so the test waits for it before
        // crashing.
        Ui.until(() -> app.getDatabasePath("Zodiac.db").exists());
        // Drops the activities queued during start, so the next one read is the crash report.
        shadowOf(app).clearNextStartedActivities();
        Exception crash = new RuntimeException("outer", new IllegalStateException("broken seed"));
        // The handler ends with exit status 10, which Ui.exitStatus captures without stopping the
        // run. The nested cause checks that the report reaches the inner message.
        assertEquals(10, Ui.exitStatus(() -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash)));

        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(AppCrashActivity.class.getName(), report.getComponent().getClassName());
        String message = report.getStringExtra("error_message");
        assertTrue(message.contains("CAUSE OF ERROR"));
        assertTrue(message.contains("error=broken seed"));

        AppCrashActivity screen = Robolectric.buildActivity(AppCrashActivity.class, report).setup().get();
        TextView shown = screen.findViewById(R.id.error_message);
        // The report stays hidden until the show button is pressed.
        assertEquals(View.GONE, shown.getVisibility());
        screen.findViewById(R.id.btn_show_error).performClick();
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(message, shown.getText().toString());

        // This stored person shows whether the later database is new, because after recreation the
        // Person table must be empty.
        Ui.db(db -> {
            Person person = new Person();
            person.personStatus = PersonStatus.FRIENDS;
            db.personDao().insert(person);
            return null;
        });
        screen.findViewById(R.id.btn_recreate_database).performClick();
        AlertDialog ask = Ui.dialog();
        // Nothing is deleted before the dialog is confirmed.
        assertTrue(app.getDatabasePath("Zodiac.db").exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda hand back the intent it read.
        Intent[] next = {null};
        Ui.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(MainActivity.class.getName()));
        assertFalse(app.getDatabasePath("Zodiac.db").exists());

        // The app that starts again has a new database, filled from the bundled data.
        Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        Ui.until(() -> app.getDatabasePath("Zodiac.db").exists() && Ui.rows("SELECT * FROM Slide") == 4);
        assertEquals(0, Ui.rows("SELECT * FROM Person"));
    }
}
