/*
 * createOpenHelper supplies Room with a delegate that creates both tables in a new file and, on
 * open, compares the file's columns with the expected ones. It also hooks the invalidation
 * tracker, so LiveData queries on walletdb and support refresh after writes. Each DAO accessor
 * builds its DAO once and reuses it. clearAllTables empties both tables in one transaction, then
 * checkpoints the log and vacuums the file. The schema is at version 1 with no automatic
 * migrations.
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

import app.account.SupportDao;
import app.account.SupportDaoImpl;
import app.account.WalletDao;
import app.account.WalletDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of ApiDatabase, found by name by Room.databaseBuilder. The walletdb and
 * support columns are the ones WalletDaoImpl and SupportDaoImpl write and read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ApiDatabase_Impl extends ApiDatabase {
  // volatile because walletDao reads it outside the lock on its fast path.
  private volatile WalletDao _walletDao;

  private volatile SupportDao _supportDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 given to Delegate must match the version in ApiDatabase's @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Names are backtick-quoted because `transaction` is an SQL keyword and could not be a
        // bare column name. username is the only walletdb column allowed to be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `walletdb` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `username` TEXT, `amountwon` INTEGER NOT NULL, `balance` INTEGER NOT NULL, `bonus` INTEGER NOT NULL, `kill` INTEGER NOT NULL, `paid` INTEGER NOT NULL, `totalplayed` INTEGER NOT NULL, `transaction` INTEGER NOT NULL, `withdrawableamount` INTEGER NOT NULL, `referer_id` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `support` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `support_number` TEXT)");
        // Row 42 of room_master_table stores the string that must equal the first string passed
        // after the delegate below. Room compares the two on open.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e9bb84d52026d21270f7c870013b910c')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Room calls this when it rebuilds the file destructively. Registered callbacks are told
        // only after both tables are dropped.
        db.execSQL("DROP TABLE IF EXISTS `walletdb`");
        db.execSQL("DROP TABLE IF EXISTS `support`");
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
        // mDatabase is set before the tracker and the callbacks run, so they all work on the
        // database that was just opened.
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
        // Sized for the 12 columns. Each Column takes a name, a type, a not-null flag and a
        // primary key position, where id alone has position 1.
        final HashMap<String, TableInfo.Column> _columnsWalletdb = new HashMap<String, TableInfo.Column>(12);
        _columnsWalletdb.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletdb.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletdb.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletdb.put("amountwon", new TableInfo.Column("amountwon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletdb.put("balance", new TableInfo.Column("balance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletdb.put("bonus", new TableInfo.Column("bonus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletdb.put("kill", new TableInfo.Column("kill", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletdb.put("paid", new TableInfo.Column("paid", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletdb.put("totalplayed", new TableInfo.Column("totalplayed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletdb.put("transaction", new TableInfo.Column("transaction", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletdb.put("withdrawableamount", new TableInfo.Column("withdrawableamount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWalletdb.put("referer_id", new TableInfo.Column("referer_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWalletdb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWalletdb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWalletdb = new TableInfo("walletdb", _columnsWalletdb, _foreignKeysWalletdb, _indicesWalletdb);
        final TableInfo _existingWalletdb = TableInfo.read(db, "walletdb");
        // The comparison covers columns, foreign keys and indices. A mismatch returns false with
        // both descriptions, and Room then refuses to open the file.
        if (!_infoWalletdb.equals(_existingWalletdb)) {
          return new RoomOpenHelper.ValidationResult(false, "walletdb(app.account.Wallet).\n"
                  + " Expected:\n" + _infoWalletdb + "\n"
                  + " Found:\n" + _existingWalletdb);
        }
        final HashMap<String, TableInfo.Column> _columnsSupport = new HashMap<String, TableInfo.Column>(2);
        _columnsSupport.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSupport.put("support_number", new TableInfo.Column("support_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSupport = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSupport = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSupport = new TableInfo("support", _columnsSupport, _foreignKeysSupport, _indicesSupport);
        final TableInfo _existingSupport = TableInfo.read(db, "support");
        if (!_infoSupport.equals(_existingSupport)) {
          return new RoomOpenHelper.ValidationResult(false, "support(app.account.Support).\n"
                  + " Expected:\n" + _infoSupport + "\n"
                  + " Found:\n" + _existingSupport);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e9bb84d52026d21270f7c870013b910c", "1448e5410e70af90433ff6a6ed918b94");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only tables named here can notify observers, so LiveData on walletdb, such as
    // WalletLandingView's balance, refreshes after each insert or delete.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "walletdb", "support");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow that.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so no reader sees one table cleared and the other
      // still full.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `walletdb`");
      _db.execSQL("DELETE FROM `support`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint moves the write-ahead log into the main file before VACUUM shrinks it.
      // VACUUM cannot run inside a transaction, hence the inTransaction check.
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
    // Lists, for each DAO, the type converters it needs.
    _typeConvertersMap.put(WalletDao.class, WalletDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SupportDao.class, SupportDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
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
  public WalletDao walletDao() {
    // Once the field is set, callers get it without taking the lock. Only the first calls go
    // through the synchronized block.
    if (_walletDao != null) {
      return _walletDao;
    } else {
      synchronized(this) {
        if(_walletDao == null) {
          _walletDao = new WalletDaoImpl(this);
        }
        return _walletDao;
      }
    }
  }

  @Override
  public SupportDao supportDao() {
    if (_supportDao != null) {
      return _supportDao;
    } else {
      synchronized(this) {
        if(_supportDao == null) {
          _supportDao = new SupportDaoImpl(this);
        }
        return _supportDao;
      }
    }
  }
}
