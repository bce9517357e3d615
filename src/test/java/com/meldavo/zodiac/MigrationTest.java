/*
 * Writes a version-1 database by hand with raw SQLiteDatabase, at the path the app's database
 * opens: the old tables, Room's master table and a few rows. The first Ui.db access then opens it
 * through the app, which must migrate it. The checks confirm the rows are kept, the new language
 * column is null on old rows, and the Look rows come back per language.
 */
package com.meldavo.zodiac;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.meldavo.zodiac.db.entity.Zodiak;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MigrationTest {

    /** A version-1 database is migrated to 3 on open: rows kept, language added, the Look rows fixed. */
    @Test
    public void version1IsMigrated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file has to sit where the app's database is opened, so the migration runs on it
        // instead of a new database being created.
        File file = app.getDatabasePath("Zodiac.db");
        // In a fresh test environment the databases folder may not exist yet, and opening the file
        // would fail without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE `Person` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `firstName` TEXT, `secondName` TEXT, `threeName` TEXT, `born` INTEGER, `gender` TEXT, `personStatus` TEXT, `Description` TEXT)");
        old.execSQL("CREATE TABLE `Profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `gender` TEXT, `items` TEXT)");
        old.execSQL("CREATE TABLE `Zodiak` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group` TEXT, `id` TEXT, `name` TEXT, `recommendation` TEXT)");
        old.execSQL("CREATE TABLE `ZodiakDescription` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `description` TEXT, `fulldescription` TEXT)");
        old.execSQL("CREATE TABLE `Slide` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT)");
        old.execSQL("CREATE TABLE `UserPurchase` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `purchaseToken` TEXT, `sku` TEXT, `purchaseTime` INTEGER NOT NULL, `isSubs` INTEGER NOT NULL, `purchaseStatus` TEXT)");
        // Room keeps its schema identity hash in room_master_table, so a row is written to make
        // the file look Room-made.
        old.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        old.execSQL("INSERT INTO room_master_table VALUES(?, ?)", new Object[]{42, "version1"});
        old.execSQL("INSERT INTO Person (firstName, personStatus) VALUES (?, ?)", new Object[]{"Ann", "CURRENT"});
        old.execSQL("INSERT INTO Slide (title) VALUES (?)", new Object[]{"Welcome"});
        // The id column holds list text. Two Look rows and one West row are enough to tell a
        // language split apart from kept rows.
        old.execSQL("INSERT INTO Zodiak (`group`, id, name) VALUES (?, ?, ?), (?, ?, ?), (?, ?, ?)",
                new Object[]{"Look", "[2]", "Soft", "Look", "[4]", "Simple", "West", "[0]", "Aries"});
        // This sets SQLite's user_version, which Room compares with its own version to choose the
        // migration path.
        old.setVersion(1);
        old.close();

        // This first access opens the file through the app and triggers the migration. The person
        // row inserted before it comes back as id 1.
        assertEquals("Ann", Ui.db(db -> db.personDao().simplePersonByID(1)).firstName);
        // Rows written before the migration have no language, so the new column reads NULL.
        assertEquals(1, Ui.rows("SELECT * FROM Slide WHERE title = ? AND language IS NULL", "Welcome"));
        assertEquals(1, Ui.rows("SELECT * FROM Zodiak WHERE `group` = ? AND language IS NULL", "West"));
        // The two languages return different Look id sets after migration: English 0, 2 and 4, and
        // Russian 2, 4, 5, 8 and 9.
        assertEquals("[[0], [2], [4]]", ids(Ui.db(db -> db.zodiakDao().getList("Look", "en"))));
        assertEquals("[[2], [4], [5], [8], [9]]", ids(Ui.db(db -> db.zodiakDao().getList("Look", "ru"))));
    }

    private static String ids(List<Zodiak> rows) {
        List<List<Integer>> ids = new ArrayList<>();
        for (Zodiak row : rows) {
            ids.add(row.id);
        }
        // Sorting by each row's first id removes any dependence on the DAO's row order. The string
        // then reads, for example, "[[0], [2], [4]]". Each row needs at least one id, or get(0)
        // throws.
        ids.sort((a, b) -> a.get(0) - b.get(0));
        return ids.toString();
    }
}
