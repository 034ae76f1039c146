/*
 * Does the same for long clicks and returns the adapter's answer, where true tells the view the
 * long click was consumed.
 */
package toolbox.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final SelectableAdapter adapter;

    ItemLongClickListener(SelectableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return adapter.onItemLongClick(v, (RecyclerView.ViewHolder) v.getTag());
    }
}
