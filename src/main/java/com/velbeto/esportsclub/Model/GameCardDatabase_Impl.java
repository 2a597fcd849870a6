/*
 * Backs GameCardDatabase with the SQLite open helper, whose callbacks create, drop and check the
 * game_cards table. It also sets up change tracking on that table and lazily makes one
 * GameCardDaoImpl per database. Room calls createOpenHelper and createInvalidationTracker while it
 * builds the database. The table is created or validated only when the helper first opens the
 * file, and onOpen then gives the open connection to the base class.
 */
package com.velbeto.esportsclub.Model;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.account.GameCardDao;
import app.account.GameCardDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of GameCardDatabase, found by name by Room.databaseBuilder. The game_cards
 * columns are the ones GameCardDaoImpl writes and reads.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GameCardDatabase_Impl extends GameCardDatabase {
  // Volatile, so other threads see the whole DAO that gameCardDao() publishes.
  private volatile GameCardDao _gameCardDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version and has to match version = 1 on GameCardDatabase, because the
    // version stored in the file is compared with it on open. The two hashes passed after the
    // delegate are the identity hash and a second one that the open check also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs only when the file is new. The columns, their NOT NULL flags and the single primary
        // key on id must match what onValidateSchema expects to find later.
        db.execSQL("CREATE TABLE IF NOT EXISTS `game_cards` (`id` INTEGER NOT NULL, `game_title` TEXT, `badge_text` TEXT, `image_url` TEXT, `game_type` TEXT, `section` TEXT, `toolbar_title` TEXT, `sort_order` INTEGER NOT NULL, `type_id` INTEGER NOT NULL, `is_visible` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the identity hash passed to RoomOpenHelper with the delegate, or
        // reopening the file fails Room's identity check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd0d200a608f8a79fb25685457b28a7fb')");
      }

      // Used when Room rebuilds the schema destructively. Listeners registered on the builder get
      // onDestructiveMigration after the table is gone.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `game_cards`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection is stored and the tracker set up before any callback runs. That way a
        // callback's own queries and the DAO's LiveData reads find both ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Builds the expected shape of game_cards. Each Column takes a name, a type, a NOT NULL
        // flag, a primary-key position and a default. id has position 1 and every other column 0,
        // and besides id only sort_order, type_id and is_visible are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsGameCards = new HashMap<String, TableInfo.Column>(10);
        _columnsGameCards.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameCards.put("game_title", new TableInfo.Column("game_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameCards.put("badge_text", new TableInfo.Column("badge_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameCards.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameCards.put("game_type", new TableInfo.Column("game_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameCards.put("section", new TableInfo.Column("section", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameCards.put("toolbar_title", new TableInfo.Column("toolbar_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameCards.put("sort_order", new TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameCards.put("type_id", new TableInfo.Column("type_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGameCards.put("is_visible", new TableInfo.Column("is_visible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameCards = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameCards = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGameCards = new TableInfo("game_cards", _columnsGameCards, _foreignKeysGameCards, _indicesGameCards);
        // Reads the real table from the file. Any difference in columns, keys or indices fails
        // validation with both shapes in the message, and the database is not opened.
        final TableInfo _existingGameCards = TableInfo.read(db, "game_cards");
        if (!_infoGameCards.equals(_existingGameCards)) {
          return new RoomOpenHelper.ValidationResult(false, "game_cards(app.account.GameCard).\n"
                  + " Expected:\n" + _infoGameCards + "\n"
                  + " Found:\n" + _existingGameCards);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d0d200a608f8a79fb25685457b28a7fb", "b94a250faf85baa67af814537c1baa58");
    // The builder's chosen factory opens the file named in the configuration (game_card_database,
    // from getInstance) with the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only game_cards is watched, with no shadow tables or views, so LiveData queries on it rerun
    // after writes to that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "game_cards");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, the checkpoint and VACUUM all block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `game_cards`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves the WAL contents into the main file, and its cursor is closed at
      // once. VACUUM then shrinks the file, but only when no outer transaction is still open,
      // because SQLite refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps the DAO to the converter classes that GameCardDaoImpl declares, so Room can check that
    // the builder supplied them.
    _typeConvertersMap.put(GameCardDao.class, GameCardDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs or auto-migrations, so a schema change would need a
    // version bump and explicit handling.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public GameCardDao gameCardDao() {
    // Double-checked locking: the unlocked read serves later calls, and the check under the lock
    // keeps racing first callers to one GameCardDaoImpl per database.
    if (_gameCardDao != null) {
      return _gameCardDao;
    } else {
      synchronized(this) {
        if(_gameCardDao == null) {
          _gameCardDao = new GameCardDaoImpl(this);
        }
        return _gameCardDao;
      }
    }
  }
}
