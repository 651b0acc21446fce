package fat.coll.app.fastvideomaker.utill;

import android.database.Cursor;
import android.provider.BaseColumns;

public class ContentUtill {

    /**
     * True while the cut screen is the one in front.
     */
    public static boolean is_triming = false;

    /**
     * The current row's _id as text, to append to a content URI.
     */
    public static String getLong(Cursor cursor) {
        return String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(BaseColumns._ID)));
    }
}
