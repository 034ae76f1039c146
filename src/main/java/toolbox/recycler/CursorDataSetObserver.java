package toolbox.recycler;

import android.database.DataSetObserver;

/**
 * Keeps the adapter's dataValid flag in step with the cursor's data set callbacks.
 */
class CursorDataSetObserver extends DataSetObserver {
    final CursorRecyclerAdapter adapter;

    CursorDataSetObserver(CursorRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        // The flag is set before notifying, so getItemCount reports the cursor's count during the
        // refresh.
        adapter.dataValid = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated() {
        // The count is taken while the flag still holds, since getItemCount reports 0 after.
        int count = adapter.getItemCount();
        adapter.dataValid = false;
        adapter.notifyItemRangeRemoved(0, count);
    }
}
