/*
 * Turns a swipe on a row of the MuzeiSourcesFragment list into removeSource for that row's adapter
 * position, whatever the swipe direction, and refuses any move. Drag and swipe directions come
 * from the constructor, where the fragment passes no drag directions and only right swipes.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

class SwipeDeleteCallback extends ItemTouchHelper.SimpleCallback {
    final MuzeiSourcesFragment fragment;

    SwipeDeleteCallback(MuzeiSourcesFragment fragment, int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
        this.fragment = fragment;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        fragment.removeSource(viewHolder.getAdapterPosition());
    }
}
