/*
 * Adds an own profile and three persons with different statuses through the UI, then walks the
 * comparison pages of the friends, family and work sections. Each page is a RecyclerView inside a
 * ViewPager, read as title=text rows, and the back and next buttons hide at the ends. The test
 * deletes a person while that person's page shows, then checks that the pager rebuilds and that
 * the comparison LiveData keeps one observer.
 */
package com.meldavo.zodiac;

import android.view.View;
import android.widget.TextView;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.repository.DBRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CompareTest {

    /**
     * Set first in the test, because the helpers read views through it.
     */
    private MainActivity main;

    @Test
    public void groupsComparePersonsWithTheOwnProfile() throws Exception {
        main = Host.start().get();
        Ui.addOwnProfile(main);
        add("Pat", 1960, 4, 1, 1, "PARENTS");
        add("Bob", 1988, 6, 10, 2, "SPOUSE");
        add("Max", 1984, 0, 5, 7, "BOSS");

        Ui.drawer(main, R.id.nav_friends);
        // Nobody has the friends status, so the only page is the empty-data message and neither
        // arrow shows.
        Ui.until(() -> rows(current()).equals(Arrays.asList("Sorry=" + main.getString(R.string.data_is_empty))));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_next).getVisibility());

        Ui.drawer(main, R.id.nav_family);
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Pat (parents) and Bob (spouse) make two family pages; Max, a boss, goes to work instead.
        Ui.until(() -> pager.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Fox Pat =Parents", "Western signs=Sextile"), rows(current()));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_back).getVisibility());
        main.findViewById(R.id.btn_next).performClick();
        // The spouse page has a marriage-type row that the parents page lacks.
        Ui.until(() -> rows(current()).equals(Arrays.asList("Fox Bob =Spouse", "Western signs=Trine", "Marriage type=Romantic")));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_next).getVisibility());
        main.findViewById(R.id.btn_back).performClick();
        Ui.until(() -> rows(current()).get(0).equals("Fox Pat =Parents"));

        // Bob leaves the group while his page is shown: the pages are rebuilt from the new data,
        // and the comparison still has one observer.
        main.findViewById(R.id.btn_next).performClick();
        Ui.until(() -> rows(current()).get(0).equals("Fox Bob =Spouse"));
        // The delete runs on the database directly, so the page has to react through LiveData
        // alone.
        Person bob = Ui.db(db -> db.personDao().personsByPersonStatus("SPOUSE")).get(0);
        Ui.db(db -> {
            db.personDao().delete(bob);
            return null;
        });
        Ui.until(() -> pager.getAdapter().getCount() == 1 && rows(current()).equals(Arrays.asList("Fox Pat =Parents", "Western signs=Sextile")));
        // After the rebuild, the comparison data must carry exactly one observer, not an extra one
        // left from the old page.
        assertEquals(1, compareObservers());

        Ui.row(current().findViewById(R.id.mainRecyclerView), 0).performClick();
        // Tapping the first row opens the person details page, which adds the person's own sign
        // below the header row.
        Ui.until(() -> Ui.page(main) instanceof PersonInfoFragment && rows(main.findViewById(R.id.content)).contains("Western sign=Taurus (earth)"));
        assertEquals("Fox Pat =Parents", rows(main.findViewById(R.id.content)).get(0));

        Ui.drawer(main, R.id.nav_work);
        Ui.until(() -> rows(current()).equals(Arrays.asList("Fox Max =Bosses", "Western signs=Sextile", "Work relation=Your master")));
    }

    /** Adds a person through the persons page's button: gender and status are spinner positions. */
    private void add(String name, int year, int month, int day, int position, String status) throws Exception {
        // Opens the edit page, fills it with gender position 0 and the given status position, then
        // waits until a person with that status is stored.
        main.findViewById(R.id.btnAddPerson).performClick();
        Ui.idle();
        Ui.fillAndSave(name, "Fox", year, month, day, 0, position);
        Ui.until(() -> Ui.db(db -> db.personDao().personsByPersonStatus(status)).size() == 1);
    }

    /** How many observers the shown page's comparison data has. */
    private int compareObservers() throws Exception {
        // Reaches the shown page's comparison LiveData by reflection, so renaming dbRepository,
        // compareData or LiveData's mObservers breaks this helper.
        Field repository = DBViewModel.class.getDeclaredField("dbRepository");
        Field compareData = DBRepository.class.getDeclaredField("compareData");
        Field observers = LiveData.class.getDeclaredField("mObservers");
        repository.setAccessible(true);
        compareData.setAccessible(true);
        observers.setAccessible(true);
        Object data = compareData.get(repository.get(((BaseFragment) Ui.page(main)).model));
        return ((SafeIterableMap<?, ?>) observers.get(data)).size();
    }

    /** The pager's current page (pages sit side by side, one pager width each). */
    private View current() {
        ViewPager pager = main.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Children keep their laid-out left edges, so the shown child sits at currentItem ×
            // width; for example, item 1 in a 480-wide pager sits at 480.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Each row of the page's list as title=text. */
    private static List<String> rows(View page) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = page == null ? null : page.findViewById(R.id.mainRecyclerView);
        for (int i = 0; list != null && i < list.getAdapter().getItemCount(); i++) {
            View row = Ui.row(list, i);
            if (row != null) {
                // The second field is a person row's status, otherwise a description, otherwise
                // the message of an empty page.
                TextView text = row.findViewById(row.findViewById(R.id.tv_personstatus) != null
                        ? R.id.tv_personstatus : row.findViewById(R.id.tv_description) != null ? R.id.tv_description : R.id.tv_message);
                rows.add(((TextView) row.findViewById(R.id.tv_title)).getText() + "=" + text.getText());
            }
        }
        return rows;
    }
}
