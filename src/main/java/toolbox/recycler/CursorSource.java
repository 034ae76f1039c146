/*
 * Groups the cursor access, swap, string conversion and query calls that CursorRecyclerAdapter
 * implements.
 */
package toolbox.recycler;

import android.database.Cursor;

interface CursorSource {
    Cursor getCursor();

    void changeCursor(Cursor cursor);

    CharSequence convertToString(Cursor cursor);

    Cursor runQuery(CharSequence constraint);
}
