/*
 * Maps Payment objects to and from the payment table. A reusable insertion adapter binds a
 * Payment's fields to a twelve-column INSERT, a shared statement empties the table, and getApi
 * returns LiveData that re-runs a one-row query whenever the payment table changes. Each write
 * runs on the caller's thread inside its own transaction. Reads run in the callable that Room's
 * invalidation tracker invokes, so they stay off the caller's thread. All three operations share
 * the one RoomDatabase passed to the constructor.
 */
package app.account;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style implementation of PaymentDao; every write runs in its own transaction.
 */
public final class PaymentDaoImpl implements PaymentDao {
  /**
   * The database all three operations run against; transactions and the invalidation tracker both
   * come from it.
   */
  public final RoomDatabase db;

  /**
   * Built once in the constructor and reused by every insert call.
   */
  public final EntityInsertionAdapter<Payment> __insertionAdapterOfPayment;

  /**
   * A pooled DELETE statement: each deleteAll must acquire it and release it again.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PaymentDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfPayment = new EntityInsertionAdapter<Payment>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a conflicting row fail the statement with an exception instead of
        // replacing the row. nullif(?, 0) stores NULL for a paymentId of 0 (paymentId 5 is stored
        // as 5). The placeholders follow the column list, so the bind indexes below must keep the
        // same order.
        return "INSERT OR ABORT INTO `payment` (`paymentId`,`bkash`,`bkashVisible`,`nagad`,`nagadVisible`,`rocket`,`rocketVisible`,`bkashmerchant`,`bkashMerchantVisible`,`addmoney`,`roomid`,`matchjoin`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Payment value) {
        // Index 1 is paymentId, the first placeholder; the indexes run 1 to 12 in column order.
        stmt.bindLong(1, value.paymentId);
        // A null string binds SQL NULL. The int visibility fields are bound as they are, with no
        // null case.
        if (value.bkash == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.bkash);
        }
        stmt.bindLong(3, value.bkashVisible);
        if (value.nagad == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.nagad);
        }
        stmt.bindLong(5, value.nagadVisible);
        if (value.rocket == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.rocket);
        }
        stmt.bindLong(7, value.rocketVisible);
        if (value.bkashMerchant == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.bkashMerchant);
        }
        stmt.bindLong(9, value.bkashMerchantVisible);
        if (value.addMoney == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.addMoney);
        }
        // roomId and matchJoin fill the last two placeholders, 11 and 12.
        if (value.roomId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.roomId);
        }
        if (value.matchJoin == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.matchJoin);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM payment";
        return _query;
      }
    };
  }

  /**
   * The table has no columns that need type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Payment payment) {
    db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the row back.
    db.beginTransaction();
    try {
      __insertionAdapterOfPayment.insert(payment);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. It is released in finally after
    // endTransaction, so it goes back to the pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      // The statement has no WHERE clause, so every row is removed.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<Payment> getApi() {
    final String _sql = "SELECT * FROM payment LIMIT 1";
    // The query has zero bind arguments. It is released only in finalize below, because the
    // LiveData re-runs it on every table change.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observers are re-queried when the "payment" table is invalidated. false means the callable
    // does not run inside a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"payment"}, false, new Callable<Payment>() {
      @Override
      public Payment call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Each lookup throws if the column is missing from the result, so a schema that differs
          // from these names fails here instead of reading wrong data.
          final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentId");
          final int _cursorIndexOfBkash = CursorUtil.getColumnIndexOrThrow(_cursor, "bkash");
          final int _cursorIndexOfBkashVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "bkashVisible");
          final int _cursorIndexOfNagad = CursorUtil.getColumnIndexOrThrow(_cursor, "nagad");
          final int _cursorIndexOfNagadVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "nagadVisible");
          final int _cursorIndexOfRocket = CursorUtil.getColumnIndexOrThrow(_cursor, "rocket");
          final int _cursorIndexOfRocketVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "rocketVisible");
          // The column names are lower-case (bkashmerchant, addmoney, roomid, matchjoin) even
          // where the Java fields are camel-case.
          final int _cursorIndexOfBkashMerchant = CursorUtil.getColumnIndexOrThrow(_cursor, "bkashmerchant");
          final int _cursorIndexOfBkashMerchantVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "bkashMerchantVisible");
          final int _cursorIndexOfAddMoney = CursorUtil.getColumnIndexOrThrow(_cursor, "addmoney");
          final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "roomid");
          final int _cursorIndexOfMatchJoin = CursorUtil.getColumnIndexOrThrow(_cursor, "matchjoin");
          final Payment _result;
          // An empty table makes moveToFirst false, so observers receive null rather than a
          // Payment.
          if(_cursor.moveToFirst()) {
            final String _tmpBkash;
            if (_cursor.isNull(_cursorIndexOfBkash)) {
              _tmpBkash = null;
            } else {
              _tmpBkash = _cursor.getString(_cursorIndexOfBkash);
            }
            final String _tmpNagad;
            if (_cursor.isNull(_cursorIndexOfNagad)) {
              _tmpNagad = null;
            } else {
              _tmpNagad = _cursor.getString(_cursorIndexOfNagad);
            }
            final String _tmpRocket;
            if (_cursor.isNull(_cursorIndexOfRocket)) {
              _tmpRocket = null;
            } else {
              _tmpRocket = _cursor.getString(_cursorIndexOfRocket);
            }
            final String _tmpBkashmerchant;
            if (_cursor.isNull(_cursorIndexOfBkashMerchant)) {
              _tmpBkashmerchant = null;
            } else {
              _tmpBkashmerchant = _cursor.getString(_cursorIndexOfBkashMerchant);
            }
            final int _tmpBkashVisible;
            _tmpBkashVisible = _cursor.getInt(_cursorIndexOfBkashVisible);
            final int _tmpNagadVisible;
            _tmpNagadVisible = _cursor.getInt(_cursorIndexOfNagadVisible);
            final int _tmpRocketVisible;
            _tmpRocketVisible = _cursor.getInt(_cursorIndexOfRocketVisible);
            final int _tmpBkashmerchantVisible;
            _tmpBkashmerchantVisible = _cursor.getInt(_cursorIndexOfBkashMerchantVisible);
            final String _tmpAddmoney;
            if (_cursor.isNull(_cursorIndexOfAddMoney)) {
              _tmpAddmoney = null;
            } else {
              _tmpAddmoney = _cursor.getString(_cursorIndexOfAddMoney);
            }
            final String _tmpRoomid;
            if (_cursor.isNull(_cursorIndexOfRoomId)) {
              _tmpRoomid = null;
            } else {
              _tmpRoomid = _cursor.getString(_cursorIndexOfRoomId);
            }
            final String _tmpMatchjoin;
            if (_cursor.isNull(_cursorIndexOfMatchJoin)) {
              _tmpMatchjoin = null;
            } else {
              _tmpMatchjoin = _cursor.getString(_cursorIndexOfMatchJoin);
            }
            // Constructor arguments follow the Payment constructor order; paymentId is set
            // separately below.
            _result = new Payment(_tmpBkash,_tmpNagad,_tmpRocket,_tmpBkashmerchant,_tmpBkashVisible,_tmpNagadVisible,_tmpRocketVisible,_tmpBkashmerchantVisible,_tmpAddmoney,_tmpRoomid,_tmpMatchjoin);
            // paymentId is not a constructor argument, so it is set after construction.
            _result.paymentId = _cursor.getInt(_cursorIndexOfPaymentId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed even when a column lookup throws.
          _cursor.close();
        }
      }

      // Returns the pooled query once the callable is garbage-collected.
      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
