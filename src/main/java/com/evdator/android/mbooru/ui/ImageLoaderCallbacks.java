/*
 * Feeds ImagePageFragment's post pager from a database cursor of posts matching the fragment's
 * site, tag set and excluded tags. When the cursor arrives, it is swapped into the pager adapter
 * and the pager moves to the fragment's stored position.
 */
package com.evdator.android.mbooru.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.evdator.android.mbooru.storage.PostDao;

class ImageLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final ImagePageFragment fragment;

    ImageLoaderCallbacks(ImagePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Loader<Cursor> onCreateLoader(final int id, Bundle args) {
        Loader<Cursor> loader = null;
        switch (id) {
            case 0:
                loader = PostDao.getInstance(fragment.context).createPostCursorLoaderByTags(fragment.site,
                        fragment.tagSet, fragment.excludedTags);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (data == null || data.getCount() == 0) {
            // An empty or missing cursor asks the host to load posts, starting from the adapter's
            // current count.
            fragment.callbacks.loadPosts(fragment.adapter.getCount());
        }
        fragment.adapter.swapCursor(data);
        // ViewPager reports no selection when the target page is already current, so
        // onPageSelected is called by hand in that case.
        if (fragment.pager.getCurrentItem() == fragment.position) {
            fragment.onPageSelected(fragment.position);
        }
        fragment.pager.setCurrentItem(fragment.position, false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        fragment.adapter.swapCursor(null);
    }
}
