/*
 * Implements GameCardDao on a RoomDatabase by turning each declared operation into SQLite
 * statements and mapping cursor rows back into GameCard objects. Writes use an insertion adapter
 * and a shared delete statement, each in its own transaction, and replaceAll wraps both in an
 * outer transaction so they commit together. Each row-reading method resolves column indexes by
 * name once, then builds one GameCard per row and turns SQL NULL text into Java null.
 * getAllVisibleCards runs that work later, inside a Callable that the invalidation tracker re-runs
 * whenever game_cards changes.
 */
package app.account;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GameCardDaoImpl extends GameCardDao {
  // Every statement, query and transaction in this class runs against this database.
  public final RoomDatabase __db;

  // Creates and binds the INSERT OR REPLACE statement for GameCard rows, and one adapter serves
  // every insertAll call.
  public final EntityInsertionAdapter<GameCard> __insertionAdapterOfGameCard;

  // Pooled DELETE statement that deleteAll acquires and always releases, so it can be handed out
  // again on the next call.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public GameCardDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGameCard = new EntityInsertionAdapter<GameCard>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // This column order fixes bind indexes 1 to 10 in bind(). OR REPLACE carries out the
        // REPLACE conflict strategy declared on insertAll, so a matching id replaces the whole
        // row.
        return "INSERT OR REPLACE INTO `game_cards` (`id`,`game_title`,`badge_text`,`image_url`,`game_type`,`section`,`toolbar_title`,`sort_order`,`type_id`,`is_visible`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final GameCard entity) {
        // Int fields bind directly as longs. Each String field is checked first, and a null binds
        // SQL NULL instead of being passed to bindString.
        statement.bindLong(1, entity.id);
        if (entity.game_title == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.game_title);
        }
        if (entity.badge_text == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.badge_text);
        }
        if (entity.image_url == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.image_url);
        }
        if (entity.game_type == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.game_type);
        }
        if (entity.section == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.section);
        }
        if (entity.toolbar_title == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.toolbar_title);
        }
        // sort_order, type_id and is_visible are primitive ints, so they never need a null check.
        statement.bindLong(8, entity.sort_order);
        statement.bindLong(9, entity.type_id);
        statement.bindLong(10, entity.is_visible);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // No bind arguments, so the same compiled statement can be reused unchanged.
        final String _query = "DELETE FROM game_cards";
        return _query;
      }
    };
  }

  // Empty because every column is an int or a String, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteAll() {
    // Fails fast if called from inside a suspending transaction, because this method blocks while
    // it holds the database.
    __db.assertNotSuspendingTransaction();
    // The statement is released in finally after the transaction ends, even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this call, endTransaction rolls the delete back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insertAll(final List<GameCard> cards) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the whole list in one transaction, so a failure on any row undoes every row of
      // this call; an empty list commits nothing.
      __insertionAdapterOfGameCard.insert(cards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceAll(final List<GameCard> cards) {
    // Outer transaction around the abstract class's delete-then-insert. The begin and end calls
    // inside deleteAll and insertAll nest within it, so the delete commits only if the insert also
    // succeeds.
    __db.beginTransaction();
    try {
      // Calls GameCardDao.replaceAll, whose fixed order is delete first, then insert.
      super.replaceAll(cards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<String> getAllSections() {
    final String _sql = "SELECT DISTINCT section FROM game_cards WHERE is_visible = 1 ORDER BY sort_order ASC";
    // Zero bind arguments, so the pooled query needs no binding before it runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized to the row count, and each distinct section value becomes one element.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // A row whose section is NULL becomes a null element instead of being skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both the cursor and the pooled query are released whether or not reading throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<GameCard>> getAllVisibleCards() {
    final String _sql = "SELECT * FROM game_cards WHERE is_visible = 1 ORDER BY sort_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Returns at once without querying. Room runs the Callable on a background executor when the
    // LiveData becomes active and again each time a write invalidates game_cards. The false
    // argument tells Room the query does not need to run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"game_cards"}, false, new Callable<List<GameCard>>() {
      @Override
      @Nullable
      public List<GameCard> call() throws Exception {
        // The RoomSQLiteQuery is reused across runs, so only the cursor is closed here and the
        // query is released in finalize.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // getColumnIndexOrThrow throws if the result set lacks a column the entity maps, instead
          // of reading a wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfGameTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "game_title");
          final int _cursorIndexOfBadgeText = CursorUtil.getColumnIndexOrThrow(_cursor, "badge_text");
          final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
          final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "game_type");
          final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
          final int _cursorIndexOfToolbarTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "toolbar_title");
          final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
          final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
          final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "is_visible");
          // An empty table gives an empty list, never null.
          final List<GameCard> _result = new ArrayList<GameCard>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GameCard _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpGameTitle;
            // Each nullable text column is copied as null when the cell is SQL NULL.
            if (_cursor.isNull(_cursorIndexOfGameTitle)) {
              _tmpGameTitle = null;
            } else {
              _tmpGameTitle = _cursor.getString(_cursorIndexOfGameTitle);
            }
            final String _tmpBadgeText;
            if (_cursor.isNull(_cursorIndexOfBadgeText)) {
              _tmpBadgeText = null;
            } else {
              _tmpBadgeText = _cursor.getString(_cursorIndexOfBadgeText);
            }
            final String _tmpImageUrl;
            if (_cursor.isNull(_cursorIndexOfImageUrl)) {
              _tmpImageUrl = null;
            } else {
              _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
            }
            final String _tmpGameType;
            if (_cursor.isNull(_cursorIndexOfGameType)) {
              _tmpGameType = null;
            } else {
              _tmpGameType = _cursor.getString(_cursorIndexOfGameType);
            }
            final String _tmpSection;
            if (_cursor.isNull(_cursorIndexOfSection)) {
              _tmpSection = null;
            } else {
              _tmpSection = _cursor.getString(_cursorIndexOfSection);
            }
            final String _tmpToolbarTitle;
            if (_cursor.isNull(_cursorIndexOfToolbarTitle)) {
              _tmpToolbarTitle = null;
            } else {
              _tmpToolbarTitle = _cursor.getString(_cursorIndexOfToolbarTitle);
            }
            final int _tmpSortOrder;
            _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
            final int _tmpTypeId;
            _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
            final int _tmpIsVisible;
            _tmpIsVisible = _cursor.getInt(_cursorIndexOfIsVisible);
            // Field values go to the constructor in its parameter order, which matches the table's
            // column order.
            _item = new GameCard(_tmpId,_tmpGameTitle,_tmpBadgeText,_tmpImageUrl,_tmpGameType,_tmpSection,_tmpToolbarTitle,_tmpSortOrder,_tmpTypeId,_tmpIsVisible);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Released only when the Callable is garbage-collected, because the LiveData may re-run
        // the same query many times.
        _statement.release();
      }
    });
  }

  @Override
  public List<GameCard> getAllVisibleCardsSync() {
    // Same query and row mapping as getAllVisibleCards, but it runs once on the calling thread and
    // releases the query as soon as reading ends.
    final String _sql = "SELECT * FROM game_cards WHERE is_visible = 1 ORDER BY sort_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGameTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "game_title");
      final int _cursorIndexOfBadgeText = CursorUtil.getColumnIndexOrThrow(_cursor, "badge_text");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "game_type");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfToolbarTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "toolbar_title");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "is_visible");
      // Rows arrive in ascending sort_order, and cards with equal values come in no set order.
      final List<GameCard> _result = new ArrayList<GameCard>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final GameCard _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpGameTitle;
        if (_cursor.isNull(_cursorIndexOfGameTitle)) {
          _tmpGameTitle = null;
        } else {
          _tmpGameTitle = _cursor.getString(_cursorIndexOfGameTitle);
        }
        final String _tmpBadgeText;
        if (_cursor.isNull(_cursorIndexOfBadgeText)) {
          _tmpBadgeText = null;
        } else {
          _tmpBadgeText = _cursor.getString(_cursorIndexOfBadgeText);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpGameType;
        if (_cursor.isNull(_cursorIndexOfGameType)) {
          _tmpGameType = null;
        } else {
          _tmpGameType = _cursor.getString(_cursorIndexOfGameType);
        }
        final String _tmpSection;
        if (_cursor.isNull(_cursorIndexOfSection)) {
          _tmpSection = null;
        } else {
          _tmpSection = _cursor.getString(_cursorIndexOfSection);
        }
        final String _tmpToolbarTitle;
        if (_cursor.isNull(_cursorIndexOfToolbarTitle)) {
          _tmpToolbarTitle = null;
        } else {
          _tmpToolbarTitle = _cursor.getString(_cursorIndexOfToolbarTitle);
        }
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final int _tmpTypeId;
        _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
        final int _tmpIsVisible;
        _tmpIsVisible = _cursor.getInt(_cursorIndexOfIsVisible);
        _item = new GameCard(_tmpId,_tmpGameTitle,_tmpBadgeText,_tmpImageUrl,_tmpGameType,_tmpSection,_tmpToolbarTitle,_tmpSortOrder,_tmpTypeId,_tmpIsVisible);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GameCard getByGameType(final String gameType) {
    // Without an ORDER BY, LIMIT 1 returns whichever matching row SQLite finds first when several
    // share a game_type.
    final String _sql = "SELECT * FROM game_cards WHERE game_type = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null gameType binds SQL NULL, and because game_type = NULL never matches, the method then
    // returns null.
    if (gameType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, gameType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfGameTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "game_title");
      final int _cursorIndexOfBadgeText = CursorUtil.getColumnIndexOrThrow(_cursor, "badge_text");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfGameType = CursorUtil.getColumnIndexOrThrow(_cursor, "game_type");
      final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "section");
      final int _cursorIndexOfToolbarTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "toolbar_title");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "type_id");
      final int _cursorIndexOfIsVisible = CursorUtil.getColumnIndexOrThrow(_cursor, "is_visible");
      final GameCard _result;
      // moveToFirst returns false when there are no rows, which gives a null result instead of a
      // card built from empty values.
      if (_cursor.moveToFirst()) {
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpGameTitle;
        if (_cursor.isNull(_cursorIndexOfGameTitle)) {
          _tmpGameTitle = null;
        } else {
          _tmpGameTitle = _cursor.getString(_cursorIndexOfGameTitle);
        }
        final String _tmpBadgeText;
        if (_cursor.isNull(_cursorIndexOfBadgeText)) {
          _tmpBadgeText = null;
        } else {
          _tmpBadgeText = _cursor.getString(_cursorIndexOfBadgeText);
        }
        final String _tmpImageUrl;
        if (_cursor.isNull(_cursorIndexOfImageUrl)) {
          _tmpImageUrl = null;
        } else {
          _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        }
        final String _tmpGameType;
        if (_cursor.isNull(_cursorIndexOfGameType)) {
          _tmpGameType = null;
        } else {
          _tmpGameType = _cursor.getString(_cursorIndexOfGameType);
        }
        final String _tmpSection;
        if (_cursor.isNull(_cursorIndexOfSection)) {
          _tmpSection = null;
        } else {
          _tmpSection = _cursor.getString(_cursorIndexOfSection);
        }
        final String _tmpToolbarTitle;
        if (_cursor.isNull(_cursorIndexOfToolbarTitle)) {
          _tmpToolbarTitle = null;
        } else {
          _tmpToolbarTitle = _cursor.getString(_cursorIndexOfToolbarTitle);
        }
        final int _tmpSortOrder;
        _tmpSortOrder = _cursor.getInt(_cursorIndexOfSortOrder);
        final int _tmpTypeId;
        _tmpTypeId = _cursor.getInt(_cursorIndexOfTypeId);
        final int _tmpIsVisible;
        _tmpIsVisible = _cursor.getInt(_cursorIndexOfIsVisible);
        _result = new GameCard(_tmpId,_tmpGameTitle,_tmpBadgeText,_tmpImageUrl,_tmpGameType,_tmpSection,_tmpToolbarTitle,_tmpSortOrder,_tmpTypeId,_tmpIsVisible);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The cursor and the pooled query are released on every path, including when no row was
      // found.
      _statement.release();
    }
  }
}
