/*
 * Checks that starting the app creates Zodiac.db at once, then fills slides, profiles, signs and
 * descriptions from the bundled archive in English.
 */
package com.meldavo.zodiac;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** The app's start creates the database and fills it from the bundled archive, in English. */
    @Test
    public void createdAndFilledOnFirstOpen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each Robolectric test gets a fresh file system, so no database file exists before start.
        assertFalse(app.getDatabasePath("Zodiac.db").exists());
        Host.start();
        assertTrue(app.getDatabasePath("Zodiac.db").exists());

        // Filling runs after creation in the background, so the counts are polled; four English
        // slides are expected.
        Ui.until(() -> Ui.rows("SELECT * FROM Slide WHERE language = ?", "en") == 4 && Ui.rows("SELECT * FROM Profile") > 0
                && Ui.rows("SELECT * FROM Zodiak WHERE language = ?", "en") > 0
                && Ui.rows("SELECT * FROM ZodiakDescription WHERE language = ?", "en") > 0);
        assertEquals("Aries (fire)", Ui.db(db -> db.zodiakDao().getList("West", "en")).get(0).name);
        assertNotNull(Ui.db(db -> db.zodiakDescriptionDao().get("Western sign", "en")));
        // "%" lets the LIKE on the stored gender list match any value.
        assertNotNull(Ui.db(db -> db.profileDao().get("ALL", "%")));
    }
}
