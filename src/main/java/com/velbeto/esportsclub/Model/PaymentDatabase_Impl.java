/*
 * Backs PaymentDatabase with the SQLite open helper, whose callbacks create, drop and check the
 * payment table. It also sets up change tracking on that table and lazily makes one PaymentDaoImpl
 * per database. Room calls createOpenHelper and createInvalidationTracker while it builds the
 * database. The table is created or validated only when the helper first opens the file, and
 * onOpen then gives the open connection to the base class before listeners run.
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

import app.account.PaymentDao;
import app.account.PaymentDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of PaymentDatabase, found by name by Room.databaseBuilder. The payment
 * columns are the ones PaymentDaoImpl writes and reads.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PaymentDatabase_Impl extends PaymentDatabase {
  // Volatile, so other threads see the whole DAO that getPaymentDao() publishes.
  private volatile PaymentDao _paymentDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version and has to match version = 1 on PaymentDatabase, because the
    // version stored in the file is compared with it on open. The two hashes passed after the
    // delegate are the identity hash and a second one that the open check also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs only when the file is new. paymentId is an AUTOINCREMENT primary key, so an
        // inserted row gets a fresh id that is not reused after deletes. The four *Visible flags
        // are NOT NULL, and the text columns allow null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `payment` (`paymentId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bkash` TEXT, `bkashVisible` INTEGER NOT NULL, `nagad` TEXT, `nagadVisible` INTEGER NOT NULL, `rocket` TEXT, `rocketVisible` INTEGER NOT NULL, `bkashmerchant` TEXT, `bkashMerchantVisible` INTEGER NOT NULL, `addmoney` TEXT, `roomid` TEXT, `matchjoin` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the identity hash passed to RoomOpenHelper with the delegate, or
        // reopening the file fails Room's identity check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0cbf4e9db1b5c51dde687ba7c1e8d95d')");
      }

      // Used when Room rebuilds the schema destructively. Listeners registered on the builder get
      // onDestructiveMigration after the table is gone.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `payment`");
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
        // Drops Room's FTS sync triggers before a migration. This schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Builds the expected shape of payment as twelve columns. Each Column takes a name, a
        // type, a NOT NULL flag, a primary-key position and a default. paymentId has position 1,
        // and every other column has 0.
        final HashMap<String, TableInfo.Column> _columnsPayment = new HashMap<String, TableInfo.Column>(12);
        _columnsPayment.put("paymentId", new TableInfo.Column("paymentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("bkash", new TableInfo.Column("bkash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("bkashVisible", new TableInfo.Column("bkashVisible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("nagad", new TableInfo.Column("nagad", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("nagadVisible", new TableInfo.Column("nagadVisible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("rocket", new TableInfo.Column("rocket", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("rocketVisible", new TableInfo.Column("rocketVisible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("bkashmerchant", new TableInfo.Column("bkashmerchant", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("bkashMerchantVisible", new TableInfo.Column("bkashMerchantVisible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("addmoney", new TableInfo.Column("addmoney", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("roomid", new TableInfo.Column("roomid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPayment.put("matchjoin", new TableInfo.Column("matchjoin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPayment = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPayment = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPayment = new TableInfo("payment", _columnsPayment, _foreignKeysPayment, _indicesPayment);
        // Reads the real table from the file. Any difference in columns, keys or indices fails
        // validation with both shapes in the message, and the database is not opened.
        final TableInfo _existingPayment = TableInfo.read(db, "payment");
        if (!_infoPayment.equals(_existingPayment)) {
          return new RoomOpenHelper.ValidationResult(false, "payment(app.account.Payment).\n"
                  + " Expected:\n" + _infoPayment + "\n"
                  + " Found:\n" + _existingPayment);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0cbf4e9db1b5c51dde687ba7c1e8d95d", "d424bd38d2e6546ef97031a16b9d9986");
    // The builder's chosen factory opens the file named in the configuration (payment_database,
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
    // Only payment is watched, with no shadow tables or views, so LiveData queries on it rerun
    // after writes to that table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "payment");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, the checkpoint and VACUUM all block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `payment`");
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
    // Maps the DAO to the converter classes that PaymentDaoImpl declares, so Room can check that
    // the builder supplied them.
    _typeConvertersMap.put(PaymentDao.class, PaymentDaoImpl.getRequiredConverters());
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
  public PaymentDao getPaymentDao() {
    // Double-checked locking: the unlocked read serves later calls, and the check under the lock
    // keeps racing first callers to one PaymentDaoImpl per database.
    if (_paymentDao != null) {
      return _paymentDao;
    } else {
      synchronized(this) {
        if(_paymentDao == null) {
          _paymentDao = new PaymentDaoImpl(this);
        }
        return _paymentDao;
      }
    }
  }
}
