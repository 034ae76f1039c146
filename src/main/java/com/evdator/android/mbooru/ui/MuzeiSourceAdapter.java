/*
 * Binds the Muzei source cursor to rows that each show a source's text and a radio button. The
 * button is checked when the source's _id equals the fragment's lastSourceId. A tap either toggles
 * the row's selection in choice mode or makes the row the last source. A long press starts choice
 * mode and the action mode that MuzeiSourceActionCallback handles.
 */
package com.evdator.android.mbooru.ui;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.muzei.MuzeiSourceBean;

import toolbox.recycler.CursorRecyclerAdapter;

class MuzeiSourceAdapter extends CursorRecyclerAdapter<MuzeiSourceBean> {
    final MuzeiSourcesFragment fragment;

    MuzeiSourceAdapter(MuzeiSourcesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public MuzeiSourceBean getSource(int position) {
        // Moves the shared cursor before reading, so the cursor's position changes as a side
        // effect.
        getCursor().moveToPosition(position);
        return fragment.sourceDao.readSource(getCursor());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_muzei_source, parent, false);
        return new SourceViewHolder(this, view);
    }

    @Override
    public void bindCursor(RecyclerView.ViewHolder holder, Cursor cursor) {
        SourceViewHolder viewHolder = (SourceViewHolder) holder;
        MuzeiSourceBean source = fragment.sourceDao.readSource(cursor);

        viewHolder.tagNameView.setText(source.toString());
        // The old listener is removed first. Otherwise setChecked on a recycled row would fire it
        // with that row's previous source and overwrite lastSourceId.
        viewHolder.checkButton.setOnCheckedChangeListener(null);
        viewHolder.checkButton.setChecked(fragment.lastSourceId == source._id);
        viewHolder.checkButton.setOnCheckedChangeListener(new SourceCheckedListener(this, source));

        // Activated marks the rows that are selected in choice mode.
        viewHolder.itemView.setActivated(fragment.selectionTracker.isItemSelected(viewHolder.getLayoutPosition()));
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder) {
        // In choice mode a tap toggles selection. Otherwise the row becomes the last source and
        // every row is rebound, so only this one shows checked.
        if (fragment.selectionTracker.isInChoiceMode()) {
            fragment.selectionTracker.toggleItem(holder.getLayoutPosition());
        } else {
            fragment.lastSourceId = getItemId(holder.getLayoutPosition());
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder) {
        // Only a long press outside choice mode enters it, selects the pressed row and starts the
        // action mode. Later long presses are consumed with no effect.
        if (!fragment.selectionTracker.isInChoiceMode()) {
            fragment.selectionTracker.enterChoiceMode();
            fragment.selectionTracker.toggleItem(holder.getLayoutPosition());
            fragment.startActionMode();
        }
        return true;
    }
}
