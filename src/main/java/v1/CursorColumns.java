package v1;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

/** Looks up a cursor's column, handing on to Room's CursorUtil. */
public final class CursorColumns {

    private CursorColumns() {
    }

    public static int columnIndex(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
