/*
 * Runs a CursorSource's query as an android.widget.Filter. performFiltering, which Filter calls
 * off the main thread, asks the source for a cursor and packs it with its row count.
 * publishResults, back on the main thread, hands that cursor to the source unless it is missing or
 * is already the current one.
 */
package toolbox.recycler;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filters a CursorSource by running its query for the constraint and swapping in the result.
 */
class CursorFilter extends Filter {
    final CursorSource source;

    CursorFilter(CursorSource source) {
        this.source = source;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return source.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = source.runQuery(constraint);
        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = source.getCursor();
        if (results.values != null && results.values != oldCursor) {
            source.changeCursor((Cursor) results.values);
        }
    }
}
