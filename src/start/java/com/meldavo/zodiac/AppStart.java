/*
 * Starts the app as a device would and waits until the first page has text. It then prints the
 * activity title, each drawer entry with its check mark and any visible badge count, the page's
 * visible texts, and whether the ad banner is shown.
 */
package com.meldavo.zodiac;

import android.graphics.Rect;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the App from the manifest, then MainActivity with its first page,
 * and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        final MainActivity activity = Host.start().get();
        final View content = activity.findViewById(R.id.content);
        // Start returns before background loading fills the page, so this idles until the content
        // shows any text. waitFor gives up after ten seconds without failing the run.
        Host.waitFor(() -> !texts(content, new StringBuilder()).toString().trim().isEmpty());

        StringBuilder screen = new StringBuilder();
        screen.append("Title: ").append(activity.getTitle()).append('\n').append("Drawer:\n");
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // The checked entry, which is the current page, gets "* " and the others get two
            // spaces, so the titles line up.
            screen.append("  ").append(item.isChecked() ? "* " : "  ").append(item.getTitle());
            View badge = MenuItemCompat.getActionView(item);
            // Only entries with an action view can have a badge, and a hidden badge count is left
            // out.
            if (badge != null && badge.findViewById(R.id.badgeCount).getVisibility() == View.VISIBLE) {
                screen.append(" [").append(((TextView) badge.findViewById(R.id.badgeCount)).getText()).append(']');
            }
            screen.append('\n');
        }
        screen.append("Page:\n");
        texts(content, screen);
        screen.append("Ad banner: ").append(activity.findViewById(R.id.adView).isShown() ? "shown" : "hidden").append('\n');
        System.out.println(screen);
    }

    /**
     * Appends the texts of the views that are on screen.
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        // A hidden view, or one with no part on screen, is skipped together with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
