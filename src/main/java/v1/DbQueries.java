package v1;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;

/** Runs a Room query, handing on to Room's DBUtil. */
public final class DbQueries {

    private DbQueries() {
    }

    public static Cursor query(RoomDatabase db, SupportSQLiteQuery query, boolean maybeCopy,
                               CancellationSignal signal) {
        return DBUtil.query(db, query, maybeCopy, signal);
    }
}
