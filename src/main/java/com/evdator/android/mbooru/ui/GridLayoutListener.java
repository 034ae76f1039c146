package com.evdator.android.mbooru.ui;

import android.view.ViewTreeObserver;

import com.evdator.android.mbooru.R;

import toolbox.utils.ViewUtils;

/**
 * Sizes the grid once the list has a real width, then unregisters itself.
 */
class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PostsFragment owner;
    GridLayoutListener(PostsFragment theOwner){owner = theOwner;}
    @Override
    public void onGlobalLayout() {
        int listWidth = owner.postList.getWidth() - owner.postList.getPaddingLeft() - owner.postList.getPaddingRight();
        // Width is 0 before the first layout, so the listener stays registered until a positive
        // width is seen.
        if(listWidth > 0) {
            int maxItemSize = owner.getResources().getDimensionPixelSize(R.dimen.post_grid_max_item_size);
            owner.columnCount = 1;
            // Adds columns until each is at most the max item size.
            while (listWidth / owner.columnCount > maxItemSize) {
                owner.columnCount++;
            }
            int padding = owner.getResources().getDimensionPixelSize(R.dimen.post_grid_item_padding);
            // Width per item minus padding on both sides.
            owner.itemWidth = (listWidth - 2*padding*owner.columnCount) / owner.columnCount;
            owner.layoutManager.setSpanCount(owner.columnCount);
            owner.layoutManager.invalidateSpanAssignments();
            // The adapter is attached only now, so the first bind already has itemWidth and the
            // span count set.
            owner.postList.setAdapter(owner.postsAdapter);
            ViewUtils.removeOnGlobalLayoutListener(owner.postList, this);
        }
    }
}
