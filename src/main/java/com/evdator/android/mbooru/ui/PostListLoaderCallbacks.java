/*
 * Loads the owner's cached posts for the current site, query tags and blocked tags through a
 * CursorLoader with id 0, and feeds the cursor to the post adapter. On the first result after each
 * loader creation it either starts a network load, when the cache is empty, or sets the owner's
 * page from the cached row count. A loader reset hands the adapter a null cursor.
 */
package com.evdator.android.mbooru.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

class PostListLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final PostsFragment owner;
    // pagination
    private boolean firstLoad;

    PostListLoaderCallbacks(PostsFragment theOwner){ owner = theOwner; firstLoad = true;}

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Set again for each new loader, so a rebuilt query counts as a fresh first load.
        firstLoad = true;
        CursorLoader loader = null;
        switch (id){
            // Any other id gives a null loader.
            case 0:
                loader = owner.dataStore.createPostCursorLoaderByTags(owner.site, owner.queryTags, owner.blockedTags);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()){
            case 0:
                owner.postsAdapter.swapCursor(data);
                owner.updateRefreshState();
                if (firstLoad) {

                    if (data == null || data.getCount() == 0){
                        // A null or empty cursor starts a network load instead of paging from
                        // cached rows.
                        owner.loadPosts(true);
                    } else {
                        // Same arithmetic as a limit change: the full pages cached, at least 1.
                        owner.page = data.getCount() / owner.limit;
                        // Example: 45 cached rows with a limit of 20 give page 2, and 10 rows give
                        // 0, which is raised to 1.
                        if (owner.page == 0) owner.page = 1;
                    }
                    // Cleared so that later cursor updates only swap data and leave page alone.
                    firstLoad = false;
                }

                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        owner.postsAdapter.swapCursor(null);
    }
}
