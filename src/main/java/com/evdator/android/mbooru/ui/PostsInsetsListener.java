/*
 * Applies window insets to a PostsFragment: the pull-to-refresh indicator is moved by the top
 * inset and the post list is padded by all four sides, replacing any padding it had.
 */
package com.evdator.android.mbooru.ui;

import android.graphics.Rect;

import com.evdator.android.common.insets.InsetsCallback;

class PostsInsetsListener implements InsetsCallback {
    final PostsFragment owner;
    PostsInsetsListener(PostsFragment theOwner){owner = theOwner;}
    @Override
    public void onInsetsChanged(Rect insets) {
        // The refresh indicator ends at the top inset, so it is not drawn under the top system
        // bar.
        owner.refreshLayout.setProgressViewOffset(false, 0, insets.top);

        // Padding by the insets keeps the first and last items out from under the system bars.
        owner.postList.setPadding(insets.left, insets.top, insets.right, insets.bottom);
    }
}
