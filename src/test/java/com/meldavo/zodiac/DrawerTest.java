/*
 * Drives the main activity through its navigation drawer in one Robolectric run and checks what
 * each step leaves behind. It covers the exit question on the first back press, the pages the
 * drawer opens, the title and checked item for each page, and the back-stack count when an open
 * page is picked again. It also checks the badge counts after three persons are added, how back
 * unwinds the stack to the exit dialog, and that turning off the confirm preference makes back
 * exit without asking. The private helpers read items of the drawer's menu by id.
 */
package com.meldavo.zodiac;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drawer entries, the back stack, asking before exit, and the badges.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity main;

    @Test
    public void entriesOpenPagesBackPopsAndBadgesCount() throws Exception {
        main = Host.start().get();
        Ui.idle();
        // Right after start, back asks before leaving, so the test expects no exit status yet (-1)
        // while the dialog is open.
        assertEquals(-1, Ui.exitStatus(() -> main.onBackPressed()));
        AlertDialog ask = Ui.dialog();
        assertTrue(ask.isShowing());
        // Declining the question dismisses it and leaves the slides page in place.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.idle();
        assertFalse(ask.isShowing());
        assertTrue(Ui.page(main) instanceof SlideFragment);

        Ui.addOwnProfile(main);
        // Back from where adding the own profile ends returns to the own-profile page, which the
        // drawer then marks as checked.
        main.onBackPressed();
        assertEquals("Zodiac My profile", title());
        assertTrue(checked(R.id.nav_person));

        Ui.drawer(main, R.id.nav_users_list);
        assertEquals("Zodiac People", title());
        Fragment people = Ui.page(main);
        // Picking People again while it is shown keeps the same fragment instance, and the stack
        // stays at three entries instead of growing.
        Ui.drawer(main, R.id.nav_users_list);
        assertSame(people, Ui.page(main));
        assertEquals(3, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(checked(R.id.nav_users_list));

        // Status spinner positions for the three new persons. Two at position 2 and one at 7
        // produce the badge numbers checked below.
        int[] statuses = {2, 7, 2};
        for (int i = 0; i < statuses.length; i++) {
            main.findViewById(R.id.btnAddPerson).performClick();
            Ui.idle();
            Ui.fillAndSave("P" + i, "Q", 1990, 1, 1 + i, 0, statuses[i]);
            // The own profile holds id 1, so the i-th added person is awaited as id i + 2.
            int id = i + 2;
            Ui.until(() -> Ui.db(db -> db.personDao().simplePersonByID(id)) != null);
        }
        // Badges update asynchronously, so the test polls until People shows 4, which is the own
        // profile plus the three added. The other badges are then read directly.
        Ui.until(() -> "4".equals(badge(R.id.nav_users_list).getText().toString()));
        assertEquals("2", badge(R.id.nav_family).getText().toString());
        assertEquals("2", badge(R.id.nav_love).getText().toString());
        assertEquals("1", badge(R.id.nav_work).getText().toString());
        // A group with no members hides its badge instead of showing 0.
        assertEquals(View.INVISIBLE, badge(R.id.nav_friends).getVisibility());

        Ui.drawer(main, R.id.nav_family);
        assertEquals("Zodiac Family", title());
        assertTrue(checked(R.id.nav_family));
        Ui.drawer(main, R.id.nav_settings);
        assertTrue(Ui.page(main) instanceof OptionsFragment);
        // The settings page puts the bare app name in the title, and back restores both the Family
        // title and its checked item.
        assertEquals("Zodiac", title());
        main.onBackPressed();
        assertEquals("Zodiac Family", title());
        assertTrue(checked(R.id.nav_family));

        main.onBackPressed();
        assertTrue(checked(R.id.nav_users_list));
        // Two more backs unwind to the first pushed page, Help, which leaves one stack entry.
        main.onBackPressed();
        main.onBackPressed();
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Zodiac Help", title());
        assertTrue(checked(R.id.nav_help));
        main.onBackPressed();
        AlertDialog exit = Ui.dialog();
        // Confirming exit only takes effect once the main looper runs, so the looper is idled
        // inside the measured action to get status 0.
        assertEquals(0, Ui.exitStatus(() -> {
            exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));

        // With the confirm preference off, back exits at once. No new dialog appears, so the
        // latest dialog is still the one from before.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("pref_confirm_exit_dialog", false).commit();
        assertEquals(0, Ui.exitStatus(() -> main.onBackPressed()));
        assertSame(exit, Ui.dialog());
    }

    /**
     * The count is a TextView inside the action view attached to the drawer item.
     */
    private TextView badge(int id) {
        return menu().findItem(id).getActionView().findViewById(R.id.badgeCount);
    }

    private boolean checked(int id) {
        return menu().findItem(id).isChecked();
    }

    private String title() {
        return main.getTitle().toString();
    }

    /**
     * The menu belongs to the NavigationView, so each lookup reads the drawer's live items.
     */
    private Menu menu() {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

}
