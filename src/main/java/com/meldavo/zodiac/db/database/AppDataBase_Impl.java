/*
 * Defines the Room database that owns six entity tables (Person, Profile, Zodiak,
 * ZodiakDescription, Slide and UserPurchase) and hands out one DAO per table. createOpenHelper
 * wraps a RoomOpenHelper delegate in a SupportSQLiteOpenHelper, so the delegate's schema callbacks
 * run when the underlying file is first created, opened or migrated. onOpen stores the opened
 * database and starts the invalidation tracker, whose table list from createInvalidationTracker
 * names the same six tables as createAllTables. Each DAO getter pairs a volatile field with the
 * instance monitor, so concurrent callers all receive the same DAO object.
 */
package com.meldavo.zodiac.db.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.meldavo.zodiac.db.dao.PersonDao;
import com.meldavo.zodiac.db.dao.PersonDao_Impl;
import com.meldavo.zodiac.db.dao.ProfileDao;
import com.meldavo.zodiac.db.dao.ProfileDao_Impl;
import com.meldavo.zodiac.db.dao.SlideDao;
import com.meldavo.zodiac.db.dao.SlideDao_Impl;
import com.meldavo.zodiac.db.dao.UserPurchaseDao;
import com.meldavo.zodiac.db.dao.UserPurchaseDao_Impl;
import com.meldavo.zodiac.db.dao.ZodiakDao;
import com.meldavo.zodiac.db.dao.ZodiakDao_Impl;
import com.meldavo.zodiac.db.dao.ZodiakDescriptionDao;
import com.meldavo.zodiac.db.dao.ZodiakDescriptionDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDataBase_Impl extends AppDataBase {
  /**
   * Each DAO field starts null and is assigned at most once, inside its getter's synchronized
   * block; volatile lets the getter's unlocked first read see an instance published by another
   * thread.
   */
  private volatile PersonDao _personDao;

  private volatile ProfileDao _profileDao;

  private volatile ZodiakDao _zodiakDao;

  private volatile ZodiakDescriptionDao _zodiakDescriptionDao;

  private volatile SlideDao _slideDao;

  private volatile UserPurchaseDao _userPurchaseDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 3 is the schema version. The first hash passed after the delegate is the
    // same string createAllTables writes into room_master_table, and RoomOpenHelper compares the
    // stored hash with the expected one on open to detect a schema mismatch.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes each statement a no-op when the table is already there, so repeating
        // creation does not fail. The column types and NOT NULL flags here must match the
        // TableInfo expectations in validateMigration, or validation throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Person` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `firstName` TEXT, `secondName` TEXT, `threeName` TEXT, `born` INTEGER, `gender` TEXT, `personStatus` TEXT, `Description` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `gender` TEXT, `items` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Zodiak` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `group` TEXT, `id` TEXT, `name` TEXT, `recommendation` TEXT, `language` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ZodiakDescription` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `description` TEXT, `fulldescription` TEXT, `language` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Slide` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `description` TEXT, `language` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserPurchase` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `purchaseToken` TEXT, `sku` TEXT, `purchaseTime` INTEGER NOT NULL, `isSubs` INTEGER NOT NULL, `purchaseStatus` TEXT)");
        // room_master_table holds the identity hash in a single row; INSERT OR REPLACE overwrites
        // an earlier row with the same id instead of adding a second row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2eb98442f1f3564377df169c026be1eb')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the six entity tables are dropped, and room_master_table is kept. IF EXISTS lets
        // this run on a database that lacks some of the tables.
        _db.execSQL("DROP TABLE IF EXISTS `Person`");
        _db.execSQL("DROP TABLE IF EXISTS `Profile`");
        _db.execSQL("DROP TABLE IF EXISTS `Zodiak`");
        _db.execSQL("DROP TABLE IF EXISTS `ZodiakDescription`");
        _db.execSQL("DROP TABLE IF EXISTS `Slide`");
        _db.execSQL("DROP TABLE IF EXISTS `UserPurchase`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered. Otherwise the callbacks run in
        // list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before internalInitInvalidationTracker, so the tracker works on this
        // connection. User callbacks run last, after change tracking is ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes any FTS sync triggers before migrations run, so they do not fire while tables
        // are being altered.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks every table against its expected schema after a migration. For each table it builds
      // a TableInfo from the declared columns, reads the live schema with TableInfo.read, and
      // throws IllegalStateException at the first mismatch, showing both the expected and the
      // found schema. Column arguments are name, SQL type, not-null flag and primary-key position.
      // For example, id is INTEGER, not null, with key position 1, while firstName is nullable
      // TEXT with position 0, meaning it is not part of the key.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsPerson = new HashMap<String, TableInfo.Column>(8);
        _columnsPerson.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPerson.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsPerson.put("secondName", new TableInfo.Column("secondName", "TEXT", false, 0));
        _columnsPerson.put("threeName", new TableInfo.Column("threeName", "TEXT", false, 0));
        _columnsPerson.put("born", new TableInfo.Column("born", "INTEGER", false, 0));
        _columnsPerson.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        _columnsPerson.put("personStatus", new TableInfo.Column("personStatus", "TEXT", false, 0));
        _columnsPerson.put("Description", new TableInfo.Column("Description", "TEXT", false, 0));
        // Empty sets declare that Person has no foreign keys and no indices. An index left behind
        // by a migration would therefore make the equals check fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPerson = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPerson = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPerson = new TableInfo("Person", _columnsPerson, _foreignKeysPerson, _indicesPerson);
        final TableInfo _existingPerson = TableInfo.read(_db, "Person");
        // A mismatch aborts opening the database, so a migration must leave exactly these columns
        // with exactly these types.
        if (! _infoPerson.equals(_existingPerson)) {
          throw new IllegalStateException("Migration didn't properly handle Person(com.meldavo.zodiac.db.entity.Person).\n"
                  + " Expected:\n" + _infoPerson + "\n"
                  + " Found:\n" + _existingPerson);
        }
        final HashMap<String, TableInfo.Column> _columnsProfile = new HashMap<String, TableInfo.Column>(4);
        _columnsProfile.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsProfile.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsProfile.put("gender", new TableInfo.Column("gender", "TEXT", false, 0));
        _columnsProfile.put("items", new TableInfo.Column("items", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProfile = new TableInfo("Profile", _columnsProfile, _foreignKeysProfile, _indicesProfile);
        final TableInfo _existingProfile = TableInfo.read(_db, "Profile");
        if (! _infoProfile.equals(_existingProfile)) {
          throw new IllegalStateException("Migration didn't properly handle Profile(com.meldavo.zodiac.db.entity.Profile).\n"
                  + " Expected:\n" + _infoProfile + "\n"
                  + " Found:\n" + _existingProfile);
        }
        final HashMap<String, TableInfo.Column> _columnsZodiak = new HashMap<String, TableInfo.Column>(6);
        // Zodiak uses _id as its integer key, which leaves id as an ordinary nullable TEXT column.
        // ZodiakDescription uses the same _id key.
        _columnsZodiak.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsZodiak.put("group", new TableInfo.Column("group", "TEXT", false, 0));
        _columnsZodiak.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsZodiak.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsZodiak.put("recommendation", new TableInfo.Column("recommendation", "TEXT", false, 0));
        _columnsZodiak.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZodiak = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZodiak = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZodiak = new TableInfo("Zodiak", _columnsZodiak, _foreignKeysZodiak, _indicesZodiak);
        final TableInfo _existingZodiak = TableInfo.read(_db, "Zodiak");
        if (! _infoZodiak.equals(_existingZodiak)) {
          throw new IllegalStateException("Migration didn't properly handle Zodiak(com.meldavo.zodiac.db.entity.Zodiak).\n"
                  + " Expected:\n" + _infoZodiak + "\n"
                  + " Found:\n" + _existingZodiak);
        }
        final HashMap<String, TableInfo.Column> _columnsZodiakDescription = new HashMap<String, TableInfo.Column>(5);
        _columnsZodiakDescription.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsZodiakDescription.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsZodiakDescription.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsZodiakDescription.put("fulldescription", new TableInfo.Column("fulldescription", "TEXT", false, 0));
        _columnsZodiakDescription.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZodiakDescription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZodiakDescription = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoZodiakDescription = new TableInfo("ZodiakDescription", _columnsZodiakDescription, _foreignKeysZodiakDescription, _indicesZodiakDescription);
        final TableInfo _existingZodiakDescription = TableInfo.read(_db, "ZodiakDescription");
        if (! _infoZodiakDescription.equals(_existingZodiakDescription)) {
          throw new IllegalStateException("Migration didn't properly handle ZodiakDescription(com.meldavo.zodiac.db.entity.ZodiakDescription).\n"
                  + " Expected:\n" + _infoZodiakDescription + "\n"
                  + " Found:\n" + _existingZodiakDescription);
        }
        final HashMap<String, TableInfo.Column> _columnsSlide = new HashMap<String, TableInfo.Column>(4);
        _columnsSlide.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSlide.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsSlide.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsSlide.put("language", new TableInfo.Column("language", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSlide = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSlide = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSlide = new TableInfo("Slide", _columnsSlide, _foreignKeysSlide, _indicesSlide);
        final TableInfo _existingSlide = TableInfo.read(_db, "Slide");
        if (! _infoSlide.equals(_existingSlide)) {
          throw new IllegalStateException("Migration didn't properly handle Slide(com.meldavo.zodiac.db.entity.Slide).\n"
                  + " Expected:\n" + _infoSlide + "\n"
                  + " Found:\n" + _existingSlide);
        }
        final HashMap<String, TableInfo.Column> _columnsUserPurchase = new HashMap<String, TableInfo.Column>(6);
        _columnsUserPurchase.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUserPurchase.put("purchaseToken", new TableInfo.Column("purchaseToken", "TEXT", false, 0));
        _columnsUserPurchase.put("sku", new TableInfo.Column("sku", "TEXT", false, 0));
        // purchaseTime and isSubs are the only NOT NULL columns here that are not primary keys,
        // matching the NOT NULL in the UserPurchase CREATE statement.
        _columnsUserPurchase.put("purchaseTime", new TableInfo.Column("purchaseTime", "INTEGER", true, 0));
        _columnsUserPurchase.put("isSubs", new TableInfo.Column("isSubs", "INTEGER", true, 0));
        _columnsUserPurchase.put("purchaseStatus", new TableInfo.Column("purchaseStatus", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPurchase = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserPurchase = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserPurchase = new TableInfo("UserPurchase", _columnsUserPurchase, _foreignKeysUserPurchase, _indicesUserPurchase);
        final TableInfo _existingUserPurchase = TableInfo.read(_db, "UserPurchase");
        if (! _infoUserPurchase.equals(_existingUserPurchase)) {
          throw new IllegalStateException("Migration didn't properly handle UserPurchase(com.meldavo.zodiac.db.entity.UserPurchase).\n"
                  + " Expected:\n" + _infoUserPurchase + "\n"
                  + " Found:\n" + _existingUserPurchase);
        }
      }
    }, "2eb98442f1f3564377df169c026be1eb", "77bef72680c7a4a02f8fad30d9dc4e23");
    // The helper configuration carries the context, the database name and the callback, so all
    // schema work happens when the helper opens the file. The configured factory then creates the
    // helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty. The varargs list names every
    // table whose changes observers can watch, and it must stay in step with createAllTables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Person","Profile","Zodiak","ZodiakDescription","Slide","UserPurchase");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes and the VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six deletes run in one transaction, so a failure rolls back every one of them. Their
      // order does not matter, because no foreign keys link the tables.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Person`");
      _db.execSQL("DELETE FROM `Profile`");
      _db.execSQL("DELETE FROM `Zodiak`");
      _db.execSQL("DELETE FROM `ZodiakDescription`");
      _db.execSQL("DELETE FROM `Slide`");
      _db.execSQL("DELETE FROM `UserPurchase`");
      super.setTransactionSuccessful();
    } finally {
      // The checkpoint and the VACUUM run in finally, even after a failed delete. The checkpoint
      // flushes the write-ahead log. VACUUM is skipped while an outer transaction is still open,
      // because SQLite refuses to VACUUM inside a transaction.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the fast path reads the volatile field without locking. On null,
   * the check repeats under the lock, so two threads cannot build two PersonDao_Impl instances.
   */
  @Override
  public PersonDao personDao() {
    if (_personDao != null) {
      return _personDao;
    } else {
      synchronized(this) {
        if(_personDao == null) {
          _personDao = new PersonDao_Impl(this);
        }
        return _personDao;
      }
    }
  }

  /**
   * Same double-checked pattern as personDao, on the instance monitor shared by all six getters.
   */
  @Override
  public ProfileDao profileDao() {
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          _profileDao = new ProfileDao_Impl(this);
        }
        return _profileDao;
      }
    }
  }

  @Override
  public ZodiakDao zodiakDao() {
    if (_zodiakDao != null) {
      return _zodiakDao;
    } else {
      synchronized(this) {
        if(_zodiakDao == null) {
          _zodiakDao = new ZodiakDao_Impl(this);
        }
        return _zodiakDao;
      }
    }
  }

  @Override
  public ZodiakDescriptionDao zodiakDescriptionDao() {
    if (_zodiakDescriptionDao != null) {
      return _zodiakDescriptionDao;
    } else {
      synchronized(this) {
        if(_zodiakDescriptionDao == null) {
          _zodiakDescriptionDao = new ZodiakDescriptionDao_Impl(this);
        }
        return _zodiakDescriptionDao;
      }
    }
  }

  @Override
  public SlideDao slideDao() {
    if (_slideDao != null) {
      return _slideDao;
    } else {
      synchronized(this) {
        if(_slideDao == null) {
          _slideDao = new SlideDao_Impl(this);
        }
        return _slideDao;
      }
    }
  }

  /**
   * Same double-checked pattern as personDao. A thread that sees a non-null field skips the lock
   * entirely.
   */
  @Override
  public UserPurchaseDao userPurchaseDao() {
    if (_userPurchaseDao != null) {
      return _userPurchaseDao;
    } else {
      synchronized(this) {
        if(_userPurchaseDao == null) {
          _userPurchaseDao = new UserPurchaseDao_Impl(this);
        }
        return _userPurchaseDao;
      }
    }
  }
}
