package com.meldavo.zodiac;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
        Ui.until(() -> app.getDatabasePath("Zodiac.db").exists());
        shadowOf(app).clearNextStartedActivities();
        Exception crash = new RuntimeException("outer", new IllegalStateException("broken seed"));
        assertEquals(10, Ui.exitStatus(() -> Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash)));

        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(AppCrashActivity.class.getName(), report.getComponent().getClassName());
        String message = report.getStringExtra("error_message");
        assertTrue(message.contains("CAUSE OF ERROR"));
        assertTrue(message.contains("error=broken seed"));

        AppCrashActivity screen = Robolectric.buildActivity(AppCrashActivity.class, report).setup().get();
        TextView shown = screen.findViewById(R.id.error_message);
        assertEquals(View.GONE, shown.getVisibility());
        screen.findViewById(R.id.btn_show_error).performClick();
        assertEquals(View.VISIBLE, shown.getVisibility());
        assertEquals(message, shown.getText().toString());

        screen.findViewById(R.id.btn_recreate_database).performClick();
        AlertDialog ask = Ui.dialog();
        assertTrue(app.getDatabasePath("Zodiac.db").exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.until(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
        });
        assertFalse(app.getDatabasePath("Zodiac.db").exists());
    }
}
