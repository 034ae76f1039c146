package toolbox.recycler;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

/**
 * <p>
 * Much like {@link android.widget.CursorAdapter}, except for
 * {@link android.support.v7.widget.RecyclerView}
 * </p>
 */
public abstract class CursorRecyclerAdapter<T> extends SelectableAdapter<T> implements Filterable, CursorSource {
    private Cursor cursor;
    private int rowIdColumn;
    /**
     * Package-private so that CursorDataSetObserver can change it directly.
     */
    boolean dataValid;

    private CursorContentObserver contentObserver;
    private DataSetObserver dataSetObserver;

    private CursorFilter filter;
    private FilterQueryProvider filterQueryProvider;

    /**
     * Creates the adapter without a cursor.
     */
    public CursorRecyclerAdapter() {
        // A null cursor leaves dataValid false, rowIdColumn at -1 and the item count at 0.
        setCursor(null);
    }

    /**
     * <p>
     * Sets the initial cursor for this adapter.
     * </p>
     *
     * <p>
     * Creates the observers, registers them on the cursor if it is non-null, and sets the
     * validity flag and row id column of this adapter for the cursor passed.
     * </p>
     *
     * @param cursor The cursor to use.
     */
    void setCursor(Cursor cursor) {
        boolean cursorPresent = cursor != null;

        this.cursor = cursor;
        this.dataValid = cursorPresent;
        // getColumnIndexOrThrow throws IllegalArgumentException when there is no "_id" column, so
        // every cursor given here must include one.
        this.rowIdColumn = cursorPresent ? cursor.getColumnIndexOrThrow("_id") : -1;
        this.contentObserver = new CursorContentObserver(this);
        this.dataSetObserver = new CursorDataSetObserver(this);

        if (cursorPresent) {
            if (contentObserver != null) {
                cursor.registerContentObserver(contentObserver);
            }
            if (dataSetObserver != null) {
                cursor.registerDataSetObserver(dataSetObserver);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Binding needs a valid cursor and a position that exists in it. Either failure throws
        // instead of binding stale data.
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }
        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }
        // super sets the tag and the click listeners first. The cursor is already moved to
        // position when bindCursor runs.
        super.onBindViewHolder(viewHolder, position);
        bindCursor(viewHolder, cursor);
    }

    /**
     * Subclasses must implement this method to bind an existing view to the data
     * referenced by <var>cursor</var>.
     *
     * @param viewHolder Any holder that had been created by {@link #onCreateViewHolder(android.view.ViewGroup, int)}.
     * @param cursor     The cursor containing data for this holder.
     */
    public abstract void bindCursor(RecyclerView.ViewHolder viewHolder, Cursor cursor);

    @Override
    public int getItemCount() {
        // Returns 0 whenever the data is invalid or there is no cursor.
        return dataValid && cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            // Returns the row's "_id" value. The result is 0 when there is no valid row at that
            // position.
            return cursor.getLong(rowIdColumn);
        }

        return 0;
    }

    @Override
    public Cursor getCursor() {
        return cursor;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // changeCursor closes the replaced cursor, while swapCursor leaves that to the caller.
        // Passing the current cursor closes nothing, because swapCursor returns null.
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    /**
     * <p>
     * Swap in a new Cursor, returning the old Cursor.
     * </p>
     *
     * <p>
     * The returned old Cursor is <em>not</em> closed.
     * </p>
     *
     * @param newCursor The new cursor to be used.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor;

        // Passing the same cursor changes no observers, sends no notification and returns null.
        if (newCursor == cursor) {
            oldCursor = null;
        } else {
            oldCursor = cursor;
            // The count is taken before the cursor is replaced, because getItemCount reads the
            // current cursor. The removal range below depends on it.
            int oldCount = getItemCount();

            // The observers move from the old cursor to the new one, so changes in the old cursor
            // stop reaching this adapter.
            if (oldCursor != null) {
                if (contentObserver != null) {
                    oldCursor.unregisterContentObserver(contentObserver);
                }
                if (dataSetObserver != null) {
                    oldCursor.unregisterDataSetObserver(dataSetObserver);
                }
            }

            cursor = newCursor;

            if (newCursor != null) {
                if (contentObserver != null) {
                    newCursor.registerContentObserver(contentObserver);
                }
                if (dataSetObserver != null) {
                    newCursor.registerDataSetObserver(dataSetObserver);
                }

                // The new cursor must also have an "_id" column, or this call throws.
                rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
                dataValid = true;
                // notify the observers about the new cursor
                notifyDataSetChanged();
            } else {
                rowIdColumn = -1;
                dataValid = false;
                // notify the observers about the lack of a data set
                notifyItemRangeRemoved(0, oldCount);
            }
        }

        return oldCursor;
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Returns the cursor object's toString, not a column value, and an empty string for null.
        return cursor == null ? "" : cursor.toString();
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        // Without a FilterQueryProvider, every constraint yields the current cursor unchanged.
        return filterQueryProvider != null ?
                filterQueryProvider.runQuery(constraint) :
                cursor;
    }

    @Override
    public Filter getFilter() {
        // Created on first use and reused on every later call.
        if (filter == null) {
            filter = new CursorFilter(this);
        }

        return filter;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onContentChanged() {
    }
}
