/*
 * Provides one shared Room database over six entity tables, stored in the file named by ZODIAC_DB.
 * getAppDatabase builds that instance on its first call and keeps the last Context it was given in
 * a static field, which is later used to import the bundled archive and to delete the file. When
 * Room creates the file from scratch, a callback fills it from the archive on a background thread.
 * recreateDataBase works on the shared instance, so getAppDatabase must have run first. Two
 * migrations carry older files forward to version 3.
 */
package com.meldavo.zodiac.db.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.meldavo.zodiac.R;
import com.meldavo.zodiac.common.Constants;
import com.meldavo.zodiac.db.converter.RoomConverters;
import com.meldavo.zodiac.db.dao.PersonDao;
import com.meldavo.zodiac.db.dao.ProfileDao;
import com.meldavo.zodiac.db.dao.SlideDao;
import com.meldavo.zodiac.db.dao.UserPurchaseDao;
import com.meldavo.zodiac.db.dao.ZodiakDao;
import com.meldavo.zodiac.db.dao.ZodiakDescriptionDao;
import com.meldavo.zodiac.db.entity.Person;
import com.meldavo.zodiac.db.entity.Profile;
import com.meldavo.zodiac.db.entity.Slide;
import com.meldavo.zodiac.db.entity.UserPurchase;
import com.meldavo.zodiac.db.entity.Zodiak;
import com.meldavo.zodiac.db.entity.ZodiakDescription;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Version 3 is the target of the last migration, MIGRATION_2_3. With exportSchema off, Room writes
 * no schema file. RoomConverters lets entity fields use types that SQLite cannot store directly.
 */
@Database(entities = {
        Person.class,
        Profile.class,
        Zodiak.class,
        ZodiakDescription.class,
        Slide.class,
        UserPurchase.class
}, exportSchema = false, version = 3)
@TypeConverters(RoomConverters.class)
public abstract class AppDataBase extends RoomDatabase {

    // Used by recreateDataBase; it fires on the background worker thread, so any UI work inside it
    // has to be posted to the main thread.
    public interface OnDatabaseListener {

        /**
         * Called when the database has been recreated
         */
        void onRecreateDatabaseFinish();

    }

    // Work runs on a new single-thread executor, so the caller returns at once and the listener is
    // called on that worker thread, not the caller's. With allClear the open instance is closed and
    // dropped and the database file is deleted, so the next getAppDatabase builds a new one;
    // otherwise the tables are emptied and refilled from the bundled archive.
    public void recreateDataBase(final boolean allClear, final OnDatabaseListener onDatabaseListener) {
        // A new executor is made for each call; the shutdown below lets the queued task finish,
        // after which the thread ends, so nothing needs closing later.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (allClear) {
                    // Nulling the field after close makes the next getAppDatabase build a fresh
                    // instance instead of returning the closed one; deleteDatabase uses the
                    // Context saved by the last getAppDatabase call.
                    AppDataBase.instance.close();
                    AppDataBase.instance = null;
                    AppDataBase.getContext().deleteDatabase(ZODIAC_DB);
                    if (onDatabaseListener != null)
                        onDatabaseListener.onRecreateDatabaseFinish();
                } else {

                    // The five clears and the import run inside one Runnable in the same
                    // transaction, so the clears commit only when the whole Runnable returns.
                    // personDao is not cleared, so Person rows survive this path.
                    AppDataBase.instance.runInTransaction(new Runnable() {
                        @Override
                        public void run() {
                            AppDataBase.instance.profileDao().clear();
                            AppDataBase.instance.zodiakDao().clear();
                            AppDataBase.instance.zodiakDescriptionDao().clear();
                            AppDataBase.instance.slideDao().clear();
                            AppDataBase.instance.userPurchaseDao().clear();

                            // Reseeds from the raw archive with the value from Constants.pasw(),
                            // using the static mcontext rather than a Context passed to this
                            // method.
                            RoomImporter.importFromZip(mcontext, R.raw.initial, Constants.pasw());
                        }

                    });

                    // Called once the reset is committed, so the listener sees the new data.
                    if (onDatabaseListener != null)
                        onDatabaseListener.onRecreateDatabaseFinish();
                }
            }
        });
        executor.shutdown();
    }

    // The builder and deleteDatabase both use this name, so a full clear removes the same file
    // that Room opens.
    private static final String ZODIAC_DB = "Zodiac.db";
    // Overwritten on every getAppDatabase call, even when the instance already exists.
    private static Context mcontext;

    // Shared instance; a full clear in recreateDataBase closes it and sets it to null.
    private static AppDataBase instance;

    public abstract PersonDao personDao();

    public abstract ProfileDao profileDao();

    public abstract ZodiakDao zodiakDao();

    public abstract ZodiakDescriptionDao zodiakDescriptionDao();

    public abstract SlideDao slideDao();

    public abstract UserPurchaseDao userPurchaseDao();


    public static AppDataBase getAppDatabase(@NonNull Context context) {
        mcontext = context;
        if (instance == null) {
            // Opening a version 1 file runs MIGRATION_1_2 and then MIGRATION_2_3; for a start
            // version with no registered path, fallbackToDestructiveMigration drops and recreates
            // the tables instead of throwing.
            instance = Room.databaseBuilder(context, AppDataBase.class, ZODIAC_DB)
                    .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_2_3)
                    .fallbackToDestructiveMigration()
                    .addCallback(new RoomDatabase.Callback() {
                        @Override
                        public void onCreate(@NonNull SupportSQLiteDatabase db) {
                            super.onCreate(db);

                            // fill a freshly created database from the bundled archive
                            ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                            // onCreate returns without waiting for this task, so the tables fill
                            // in on the worker thread after the first open has finished.
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    RoomImporter.importFromZip(mcontext, R.raw.initial, Constants.pasw());
                                }
                            });
                            executor.shutdown();
                        }
                    })
                    .build();

        }
        return instance;
    }

    // Returns the Context from the most recent getAppDatabase call, or null if it has never been
    // called.
    public static Context getContext() {
        return mcontext;
    }

    // Adds a nullable language column to three content tables; rows that already exist get NULL in
    // it.
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE slide ADD COLUMN language TEXT");
            database.execSQL("ALTER TABLE Zodiak ADD COLUMN language TEXT");
            database.execSQL("ALTER TABLE ZodiakDescription ADD COLUMN language TEXT");
        }
    };
    // Changes data only, not the schema. It inserts an empty 'en' Look row with id [0], marks the
    // existing Look rows with ids [2], [4], [5], [8] and [9] as 'en', then inserts 'ru' rows with
    // those same ids, so each of those ids gains a second-language row.
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // [group] is bracketed because GROUP is an SQL keyword; without the brackets the
            // statement would fail to parse.
            database.execSQL(
                    "insert into Zodiak(language, [group], id, name) values ('en','Look','[0]','')  "
            );
            database.execSQL(
                    "update Zodiak set language='en' where [group]='Look' and id='[2]' "
            );
            database.execSQL(
                    "update Zodiak set language='en' where [group]='Look' and id='[4]' "
            );
            database.execSQL(
                    "update Zodiak set language='en' where [group]='Look' and id='[5]' "
            );
            database.execSQL(
                    "update Zodiak set language='en' where [group]='Look' and id='[8]' "
            );
            database.execSQL(
                    "update Zodiak set language='en' where [group]='Look' and id='[9]' "
            );
            // A doubled single quote inside the SQL literal stores one quote character in the
            // text.
            database.execSQL(
                    "insert into Zodiak(language, [group], id, name) " +
                            "values ('ru','Look','[2]','Кричащему и показному в одежде рекомендуется предпочесть мягкое, нисп" +
                            "адающее, удобное, аккуратное и светлое. Нужно уделять большое значение опрятности. Нужно изучать с" +
                            "тили одежды и адаптировать их к собственной личности, дабы не казаться ''серым'' ') "
            );
            database.execSQL(
                    "insert into Zodiak(language, [group], id, name) " +
                            "values ('ru','Look','[4]','Хорошо выглядит в одежде простого стиля, сочетающей прямые линии. Следу" +
                            "ет выбирать качественный, ноский материал. Нельзя одеваться слишком нарядно')  "
            );
            database.execSQL(
                    "insert into Zodiak(language, [group], id, name) " +
                            "values ('ru','Look','[5]','Любит разнообразие в одежде и может обратиться к крайностям моды просто" +
                            " ради того, чтобы выглядеть дерзко и привлечь всеобщее внимание. Не следует намеренно кричаще одев" +
                            "аться')  "
            );
            database.execSQL(
                    "insert into Zodiak(language, [group], id, name) " +
                            "values ('ru','Look','[8]','Всегда должен быть хорошо одет и иметь вид преуспевающего человека. Нра" +
                            "вятся добротные дорогие ткани и одежда спортивного покроя. Дружелюбен, убедителен, проявляет уверенн" +
                            "ость в себе')  "
            );
            database.execSQL(
                    "insert into Zodiak(language, [group], id, name) " +
                            "values ('ru','Look','[9]','Может быть небрежным в одежде. Иногда может выглядеть слабовольным и ма" +
                            "лопривлекательным, хотя, как правило, обладает магнетическим внешним видом')  "
            );
        }
    };


}
