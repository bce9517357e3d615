/*
 * Plain JUnit checks of the engine classes, all using one fixed sample identity that varies only
 * in birth date and gender. The tests cover where western signs change, the eastern and derived
 * sign indexes, the numerology numbers for Latin and Cyrillic names, the pairwise compare tables,
 * and the set of names and results returned by the self and compare method listings.
 */
package com.meldavo.zodiac;

import com.meldavo.zodiac.engine.Base;
import com.meldavo.zodiac.engine.Numerology;
import com.meldavo.zodiac.engine.Virtual;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class EngineTest {

    private static final Base.Gender F = Base.Gender.FEMALE;
    private static final Base.Gender M = Base.Gender.MALE;

    /**
     * Takes a 1-based month and converts it to GregorianCalendar's 0-based month. For example,
     * month 3 becomes 2, which is March, at local midnight.
     */
    private static Date date(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    private static Virtual virtual(int year, int month, int day, Base.Gender gender) {
        // The name parts stay fixed as "Ann", "Fox" and an empty third name, so only the date and
        // gender change a reading.
        return new Virtual("Ann", "Fox", "", gender, date(year, month, day));
    }

    /**
     * Maps each listed method's name to its computed result. If two entries share a name, the
     * later one wins.
     */
    private static Map<String, Object> results(List<Base.PublicMethod> methods) {
        Map<String, Object> results = new HashMap<>();
        for (Base.PublicMethod method : methods) {
            results.put(method.name, method.result);
        }
        return results;
    }

    @Test
    public void signsChangeAtTheirBoundaryDays() {
        // The index steps from 11 to 0 between 20 and 21 March, and from 8 to 9 between 21 and 22
        // December.
        assertEquals(11, virtual(1990, 3, 20, F).ZodiakWest());
        assertEquals(0, virtual(1990, 3, 21, F).ZodiakWest());
        assertEquals(8, virtual(1990, 12, 21, F).ZodiakWest());
        assertEquals(9, virtual(1990, 12, 22, F).ZodiakWest());
        Virtual ann = virtual(1990, 3, 15, F);
        assertEquals(10, ann.ZodiakAzian());
        // A date in a different year gives a different eastern index: 0 here against 10 for 1990.
        assertEquals(0, virtual(2016, 1, 1, F).ZodiakAzian());
        assertEquals(2, ann.ZodiakIdeology());
        assertEquals(1, ann.ZodiakVirtual());
        // Clone returns three indexes, compared element by element.
        assertArrayEquals(new int[]{10, 0, 8}, ann.Clone());
    }

    @Test
    public void numbersReduceToOneDigitThroughTheLetterTables() {
        Numerology ann = new Numerology("Ann", "Fox", "", F, date(1990, 3, 15));
        assertEquals(1, ann.BornNumber());
        assertEquals(4, ann.DayNumber());
        assertEquals(2, ann.FullNameNumber());
        assertEquals(3, ann.RealNumber());
        assertEquals(7, ann.HeartNumber());
        assertEquals(4, ann.LookNumber());
        // The same first name in Cyrillic goes through its own letter table and gives 3.
        assertEquals(3, new Numerology("Анна", "", "", F, date(1990, 3, 15)).FullNameNumber());
        Numerology lee = new Numerology("Lee", "", "", F, date(1990, 3, 15));
        // A three-letter name gives a different split between the heart and look numbers than
        // "Ann".
        assertEquals(4, lee.FullNameNumber());
        assertEquals(1, lee.HeartNumber());
        assertEquals(3, lee.LookNumber());
    }

    @Test
    public void comparisonsReadTheirTables() {
        Virtual ann = virtual(1990, 3, 15, F);
        Virtual bob = virtual(1988, 7, 10, M);
        // The marriage and western readings for one pair come from separate tables, so the same
        // pair gives 4 and 1.
        assertEquals(4, Virtual.WestCompare(ann, bob));
        assertEquals(1, Virtual.MarryCompare(ann, bob));
        // The same person paired with partners born eleven years apart, on the same day, gets
        // different work readings: 4 and 5.
        assertEquals(4, Virtual.WorkCompare(ann, virtual(1984, 1, 5, M)));
        assertEquals(5, Virtual.WorkCompare(ann, virtual(1995, 1, 5, M)));
    }

    @Test
    public void selfAndCompareMethodsArePickedByTheirParameters() {
        Virtual ann = virtual(1990, 3, 15, F);
        Map<String, Object> self = results(ann.allSelfMethods());
        // The comparison uses a set, so order does not matter, but any missing or extra method
        // makes the test fail.
        assertEquals(new HashSet<>(Arrays.asList("ZodiakWest", "ZodiakAzian", "ZodiakIdeology", "ZodiakIdeologyReal",
                "ZodiakLoveType", "ZodiakVirtual", "AzianServant", "AzianOwner", "WestServant", "WestOwner",
                "Clone", "Sorat", "Worker", "Sovet", "VectorRingEx")), self.keySet());
        // The listed result matches the direct call: 15 March 1990 gives 11, as 20 March does
        // above.
        assertEquals(11, self.get("ZodiakWest"));
        Map<String, Object> numbers = results(new Numerology("Ann", "Fox", "", F, date(1990, 3, 15)).allSelfMethods());
        assertEquals(new HashSet<>(Arrays.asList("NameNumber", "FullNameNumber", "BornNumber", "BornTypeNumber",
                "DayNumber", "HeartNumber", "LookNumber", "RealNumber", "PersonalYear", "PersonalMonth")), numbers.keySet());
        assertEquals(2, numbers.get("NameNumber"));
        // Compare methods take the two persons, and only these five are listed.
        Map<String, Object> compare = results(ann.allCompareMethods(ann, virtual(1988, 7, 10, M)));
        assertEquals(new HashSet<>(Arrays.asList("WestCompare", "MarryCompare", "MarryCompareExt",
                "MarryCompareRecommend", "WorkCompare")), compare.keySet());
        assertEquals(4, compare.get("WestCompare"));
    }
}
