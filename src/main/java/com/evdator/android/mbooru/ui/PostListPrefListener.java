/*
 * Keeps PostsFragment's fields in step with stored settings when a preference changes. Each
 * recognized key updates one piece of state: page size and current page, rating filter, blocked
 * statuses, grid column count, or staggered layout. Rating and status changes reset the posts, a
 * column change only resets the grid's spans, and a staggered change re-binds every item and
 * scrolls to the top.
 */
package com.evdator.android.mbooru.ui;

import android.content.SharedPreferences;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.utils.AppPreferences;

class PostListPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final PostsFragment owner;
    PostListPrefListener(PostsFragment theOwner){owner = theOwner;}
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Without a context neither preferences nor strings can be read, so the change is ignored.
        if (owner.context == null) return;

        // Keys are matched against resource strings; any other key passes every branch and changes
        // nothing.
        if (owner.getString(R.string.pref_key_post_limit).equals(key)){
            // if user has changed post number limit
            owner.limit = AppPreferences.getPostLimit(owner.context);
            // Recomputes the page from items already loaded. Fewer items than the limit give 0,
            // which is raised to 1.
            owner.page = owner.postsAdapter.getItemCount() / owner.limit;
            // Example: 60 loaded items and a new limit of 25 give page 2.
            if (owner.page == 0) owner.page = 1;
        } else if (owner.getString(R.string.pref_key_post_rating).equals(key)){
            // if user has changed ratings
            owner.ratingFilter.clear();
            // The filter is refilled in place, then the search tags are rebuilt, the menu is
            // updated and the posts are reset, in that order.
            owner.ratingFilter.addAll(AppPreferences.getPostRatings(owner.context));
            owner.refreshSearchTags();
            owner.updateMenuItems();
            owner.resetPosts();
        } else if (owner.getString(R.string.pref_key_post_status).equals(key)) {
            owner.blockedTags.clear();
            // The status preference feeds blockedTags, which createPostCursorLoaderByTags receives when the
            // loader is rebuilt.
            owner.blockedTags.addAll(AppPreferences.getPostStatuses(owner.context));
            // Resetting rebuilds the list so the new blocked statuses apply.
            owner.resetPosts();
        } else if  (owner.getString(R.string.pref_key_post_column_port).equals(key) || owner.getString(R.string.pref_key_post_column_land).equals(key)){
            int newColumn = AppPreferences.getPostColumn(owner.context);
            // Skipped when the count is unchanged, so the spans are not invalidated for nothing.
            if (owner.columnCount != newColumn){
                owner.columnCount = newColumn;
                owner.layoutManager.setSpanCount(owner.columnCount);
                owner.layoutManager.invalidateSpanAssignments();
            }
        } else if (owner.getString(R.string.pref_key_post_staggered_grid).equals(key)){
            owner.staggered = AppPreferences.isPostStaggeredGrid(owner.context);
            // Every item is re-bound because bindCursor reads staggered to pick the preview ratio;
            // then the list scrolls back to position 0.
            owner.postsAdapter.notifyDataSetChanged();
            owner.layoutManager.smoothScrollToPosition(owner.postList, null, 0);
        }
    }
}
