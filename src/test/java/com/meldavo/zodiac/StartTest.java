/*
 * Starts MainActivity fresh and checks its first state: App's uncaught-exception handler is
 * installed, the light theme is on, and the help page is shown with its drawer item checked and
 * the title "Zodiac Help".
 */
package com.meldavo.zodiac;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnTheHelpPage() throws Exception {
        MainActivity main = Host.start().get();
        Ui.idle();

        // The prefix match accepts any class whose name starts with App's, such as a nested or
        // anonymous class of App.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(App.class.getName()));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        assertEquals("Zodiac Help", main.getTitle().toString());
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_help).isChecked());
        assertTrue(Ui.page(main) instanceof SlideFragment);
    }
}
