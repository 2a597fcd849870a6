/*
 * Implements WalletDao on a RoomDatabase. Insert and delete each run as one transaction through
 * statements built once in the constructor. getApi returns LiveData that reruns its single-row
 * query whenever walletdb changes. The SQL uses its own column names, such as user_id for userId
 * and amountwon for amountWon, and both the insert binding and the row mapping follow those names.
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

public final class WalletDaoImpl implements WalletDao {
  public final RoomDatabase db;

  public final EntityInsertionAdapter<Wallet> __insertionAdapterOfWallet;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WalletDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfWallet = new EntityInsertionAdapter<Wallet>(__db) {
      @Override
      public String createQuery() {
        // The twelve placeholders are numbered from 1 in column order. nullif(?, 0) turns an id of
        // 0 into NULL so SQLite assigns one, while a nonzero id is inserted as given and a clash
        // with an existing row aborts with an exception. Backquotes let a column name that is also
        // an SQL keyword, such as transaction, be used as an identifier.
        return "INSERT OR ABORT INTO `walletdb` (`id`,`user_id`,`username`,`amountwon`,`balance`,`bonus`,`kill`,`paid`,`totalplayed`,`transaction`,`withdrawableamount`,`referer_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Wallet value) {
        // Each index must match the column list above: id at 1, userId at 2, username at 3, and so
        // on up to refererId at 12.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userId);
        // username is the only column that can be bound as NULL; every int is bound as a value.
        if (value.username == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.username);
        }
        stmt.bindLong(4, value.amountWon);
        stmt.bindLong(5, value.balance);
        stmt.bindLong(6, value.bonus);
        stmt.bindLong(7, value.kill);
        stmt.bindLong(8, value.paid);
        stmt.bindLong(9, value.totalPlayed);
        stmt.bindLong(10, value.transaction);
        stmt.bindLong(11, value.withdrawableAmount);
        stmt.bindLong(12, value.refererId);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM walletdb";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Wallet wallet) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfWallet.insert(wallet);
      // Without this call endTransaction rolls back, so an exception from insert leaves the table
      // unchanged.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it returns to the pool even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<Wallet> getApi() {
    final String _sql = "SELECT * FROM walletdb LIMIT 1";
    // Every recomputation of the LiveData reuses this query object, which is released only when
    // the Callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"walletdb"}, false, new Callable<Wallet>() {
      @Override
      public Wallet call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Indexes are looked up by name on each run, and a missing column throws instead of
          // reading the wrong slot.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfAmountWon = CursorUtil.getColumnIndexOrThrow(_cursor, "amountwon");
          final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
          final int _cursorIndexOfBonus = CursorUtil.getColumnIndexOrThrow(_cursor, "bonus");
          final int _cursorIndexOfKill = CursorUtil.getColumnIndexOrThrow(_cursor, "kill");
          final int _cursorIndexOfPaid = CursorUtil.getColumnIndexOrThrow(_cursor, "paid");
          final int _cursorIndexOfTotalPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "totalplayed");
          final int _cursorIndexOfTransaction = CursorUtil.getColumnIndexOrThrow(_cursor, "transaction");
          final int _cursorIndexOfWithdrawableAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawableamount");
          final int _cursorIndexOfRefererId = CursorUtil.getColumnIndexOrThrow(_cursor, "referer_id");
          final Wallet _result;
          // An empty table yields null; with more rows, LIMIT 1 without ORDER BY lets SQLite pick
          // which one.
          if(_cursor.moveToFirst()) {
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            final String _tmpUsername;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmpUsername = null;
            } else {
              _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
            }
            final int _tmpAmountWon;
            _tmpAmountWon = _cursor.getInt(_cursorIndexOfAmountWon);
            final int _tmpBalance;
            _tmpBalance = _cursor.getInt(_cursorIndexOfBalance);
            final int _tmpBonus;
            _tmpBonus = _cursor.getInt(_cursorIndexOfBonus);
            final int _tmpKill;
            _tmpKill = _cursor.getInt(_cursorIndexOfKill);
            final int _tmpPaid;
            _tmpPaid = _cursor.getInt(_cursorIndexOfPaid);
            final int _tmpTotalPlayed;
            _tmpTotalPlayed = _cursor.getInt(_cursorIndexOfTotalPlayed);
            final int _tmpTransaction;
            _tmpTransaction = _cursor.getInt(_cursorIndexOfTransaction);
            final int _tmpWithdrawableAmount;
            _tmpWithdrawableAmount = _cursor.getInt(_cursorIndexOfWithdrawableAmount);
            final int _tmpRefererId;
            _tmpRefererId = _cursor.getInt(_cursorIndexOfRefererId);
            // Arguments follow the Wallet constructor's order, and id is set afterwards because
            // the constructor does not take it.
            _result = new Wallet(_tmpUserId,_tmpUsername,_tmpAmountWon,_tmpBalance,_tmpBonus,_tmpKill,_tmpPaid,_tmpTotalPlayed,_tmpTransaction,_tmpWithdrawableAmount,_tmpRefererId);
            _result.id = _cursor.getInt(_cursorIndexOfId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }
}
