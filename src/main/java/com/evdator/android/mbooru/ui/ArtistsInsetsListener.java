/*
 * Applies insets to the artists screen: the full rectangle becomes the list's padding, and the top
 * inset sets where the pull-to-refresh spinner ends its travel.
 */
package com.evdator.android.mbooru.ui;

import android.graphics.Rect;

import com.evdator.android.common.insets.InsetsCallback;

class ArtistsInsetsListener implements InsetsCallback {
    final ArtistsFragment artistsFragment;

    ArtistsInsetsListener(ArtistsFragment artistsFragment) {
        this.artistsFragment = artistsFragment;
    }

    @Override
    public void onInsetsChanged(Rect insets) {
        artistsFragment.swipeRefresh.setProgressViewOffset(false, 0, insets.top);
        artistsFragment.recyclerView.setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }
}
