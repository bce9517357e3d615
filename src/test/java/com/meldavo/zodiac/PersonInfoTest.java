/*
 * Adds the own profile, opens its page and reads the list rows by their title text. It checks the
 * readings on the main tab and on each bottom-navigation tab, the dialogs shown when a row and its
 * recommendation are tapped, and that a recommendation is hidden where a row has none. It ends
 * with a direct adapter check that an empty item list keeps the message row.
 */
package com.meldavo.zodiac;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldavo.zodiac.ui.CompareRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {

    private MainActivity main;

    @Test
    public void ownPageShowsReadingsOfEachTabAndTheirTexts() throws Exception {
        main = Host.start().get();
        Ui.addOwnProfile(main);

        Ui.drawer(main, R.id.nav_person);
        // Readings fill in asynchronously, so the test polls until the western sign row shows its
        // value.
        Ui.until(() -> "Pisces (water)".equals(reading("Western sign")));
        // The header row is position 0 and carries the name, trailing space included.
        assertEquals("Fox Ann ", ((TextView) row(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Horse", reading("Eastern sign"));
        assertEquals("1: Leader", reading("Birth number"));
        assertEquals("Monkey Dragon Horse", reading("Like-minded signs"));

        tab(R.id.navigation_love, "Love type", "Equal partner");
        // Only the row's presence is checked here, not its value.
        tab(R.id.navigation_prognosis, "Personal month", null);
        tab(R.id.navigation_health, "Birth rhythm", "Odd");
        tab(R.id.navigation_work, "Eastern master", "Rat");
        tab(R.id.navigation_personinfo, "Trine", "Tiger, Horse, Dog");

        View trine = find("Trine");
        // Tapping a row shows its explanation text in a dialog.
        trine.performClick();
        assertEquals("The group of three eastern signs that yours belongs to. Signs of one trine think in a similar way.", message());
        // Tapping the recommendation inside the row shows that text in a separate dialog.
        trine.findViewById(R.id.tv_recommendation).performClick();
        assertEquals("Stand up for what you believe, but listen first.", message());
        // A row without a recommendation hides the field entirely.
        assertEquals(View.GONE, find("Western sign").findViewById(R.id.tv_recommendation).getVisibility());

        // A list that comes back empty keeps the message row.
        CompareRecyclerViewAdapter adapter = new CompareRecyclerViewAdapter(null, main);
        adapter.setMessage("Loading", "Please wait");
        adapter.setItems(new ArrayList<>());
        // The message row survives being given an empty list, so the count stays 1.
        assertEquals(1, adapter.getItemCount());
    }

    private void tab(int id, String title, String value) throws Exception {
        main.findViewById(id).performClick();
        // Each tab loads its rows asynchronously, so the test polls for the titled row before
        // reading it.
        Ui.until(() -> find(title) != null);
        if (value != null) {
            assertEquals(value, reading(title));
        }
    }

    private String message() {
        return ((TextView) Ui.dialog().findViewById(android.R.id.message)).getText().toString();
    }

    private View row(int position) {
        return Ui.row(main.findViewById(R.id.mainRecyclerView), position);
    }

    /** The row of the page's list titled so, scrolled into view. */
    private View find(String title) {
        RecyclerView list = main.findViewById(R.id.mainRecyclerView);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(i);
            // Ui.row may give null for a position that has no view, and such rows are skipped.
            TextView text = row == null ? null : row.findViewById(R.id.tv_title);
            if (text != null && title.equals(text.getText().toString())) {
                return row;
            }
        }
        // Null lets callers inside Ui.until treat the row as not loaded yet.
        return null;
    }

    private String reading(String title) {
        View row = find(title);
        // Returns null when the row is missing, so a comparison against it is false while loading.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_description)).getText().toString();
    }
}
