/*
 * Checks how Utils.ComparePersonData turns a list of persons into compare headers, one per person
 * in input order. Each header's items depend on that person's status. A spouse gets the western
 * and marriage readings, a boss gets the western and work readings, and a friend gets only the
 * western reading. Items are flattened to "group=description" strings for comparison.
 */
package com.meldavo.zodiac;

import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.db.entity.PersonStatus;
import com.meldavo.zodiac.engine.Base;
import com.meldavo.zodiac.ui.CompareRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExtractDataTest {

    /**
     * The month is 1-based. The second name and gender stay fixed, so only the name, date and
     * status vary.
     */
    private static Person person(String name, int year, int month, int day, PersonStatus status) {
        Person person = new Person();
        person.firstName = name;
        person.secondName = "Fox";
        person.gender = Base.Gender.FEMALE;
        person.born = new GregorianCalendar(year, month - 1, day).getTime();
        person.personStatus = status;
        return person;
    }

    @Test
    public void compareItemsFollowThePersonsStatus() throws Exception {
        // The compare call below is given the profile name "COMPARE", so the test first waits
        // until that profile row can be read from the database.
        Ui.until(() -> Ui.db(db -> db.profileDao().get("COMPARE", "%")) != null);
        Person me = person("Ann", 1990, 3, 15, PersonStatus.CURRENT);
        List<Person> persons = Arrays.asList(person("Bob", 1988, 7, 10, PersonStatus.SPOUSE),
                person("Max", 1984, 1, 5, PersonStatus.BOSS), person("Pat", 1960, 5, 1, PersonStatus.FRIENDS));
        List<CompareRecyclerViewAdapter.HeaderInfo> headers = Ui.db(db -> Utils.ComparePersonData(db, me, persons, "COMPARE"));

        assertEquals(Arrays.asList("Western signs=Trine", "Marriage type=Romantic"), items(headers.get(0)));
        assertEquals(Arrays.asList("Western signs=Sextile", "Work relation=Your master"), items(headers.get(1)));
        // The friend gets no status-specific item, only the western one.
        assertEquals(Arrays.asList("Western signs=Sextile"), items(headers.get(2)));
    }

    /**
     * The "group=description" form lets one list equality check both fields and their order.
     */
    private static List<String> items(CompareRecyclerViewAdapter.HeaderInfo header) {
        List<String> items = new ArrayList<>();
        for (CompareRecyclerViewAdapter.ChildInfo child : header.items) {
            items.add(child.group + "=" + child.description);
        }
        return items;
    }
}
