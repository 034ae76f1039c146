/*
 * Forwards each range callback unchanged to the matching notify method of a RecyclerView adapter,
 * so NotifyingList can drive that adapter.
 */
package toolbox.recycler;

import android.support.v7.widget.RecyclerView;

public final class AdapterUpdateCallbackImpl implements AdapterUpdateCallback {
    /**
     * Must be non-null before the first callback.
     */
    private RecyclerView.Adapter adapter;

    public AdapterUpdateCallbackImpl(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onRangeInserted(int position, int itemCount) {
        adapter.notifyItemRangeInserted(position, itemCount);
    }

    @Override
    public void onRangeRemoved(int positionStart, int itemCount) {
        adapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
}
