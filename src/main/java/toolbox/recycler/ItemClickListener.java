/*
 * Hands a clicked item view, with the holder that SelectableAdapter.onBindViewHolder stored in its
 * tag, to onItemClick.
 */
package toolbox.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final SelectableAdapter adapter;

    ItemClickListener(SelectableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.onItemClick(v, (RecyclerView.ViewHolder) v.getTag());
    }
}
