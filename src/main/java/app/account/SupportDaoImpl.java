/*
 * Implements SupportDao on a RoomDatabase. Inserts and deletes each run as one transaction through
 * statements built once in the constructor. getApi returns LiveData that reruns its query whenever
 * the support table changes. The delete statement is shared, so each use acquires it and releases
 * it after the transaction ends.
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

public final class SupportDaoImpl implements SupportDao {
  public final RoomDatabase db;

  public final EntityInsertionAdapter<Support> __insertionAdapterOfSupport;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SupportDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfSupport = new EntityInsertionAdapter<Support>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a new id. A nonzero id is
        // stored as given, and OR ABORT makes a clash with an existing id throw.
        return "INSERT OR ABORT INTO `support` (`id`,`support_number`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Support value) {
        stmt.bindLong(1, value.id);
        if (value.supportNumber == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.supportNumber);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM support";
        return _query;
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insert(final Support support) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      __insertionAdapterOfSupport.insert(support);
      // endTransaction commits only after this runs; an exception from insert skips it and the
      // insert is rolled back.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Release runs in finally, after endTransaction, so the shared statement is returned even
      // when the delete fails.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<Support> getApi() {
    final String _sql = "SELECT * FROM support LIMIT 1";
    // One query object serves every recomputation of this LiveData and is released only when the
    // Callable is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return db.getInvalidationTracker().createLiveData(new String[]{"support"}, false, new Callable<Support>() {
      @Override
      public Support call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSupportNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "support_number");
          final Support _result;
          // No row yields null; with several rows, LIMIT 1 without ORDER BY leaves the choice of
          // row to SQLite.
          if(_cursor.moveToFirst()) {
            final String _tmpSupportNumber;
            if (_cursor.isNull(_cursorIndexOfSupportNumber)) {
              _tmpSupportNumber = null;
            } else {
              _tmpSupportNumber = _cursor.getString(_cursorIndexOfSupportNumber);
            }
            _result = new Support(_tmpSupportNumber);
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
