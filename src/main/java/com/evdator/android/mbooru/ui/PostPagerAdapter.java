/*
 * Feeds pager pages of PostImageFragment from a cursor of posts that the adapter owns. Each page
 * position is one cursor row, which PostDao turns into a PostBean and hands to
 * PostImageFragment.newInstance with the owning ImagePageFragment's site and user. swapCursor
 * closes the old cursor, replaces it and refreshes the pages.
 */
package com.evdator.android.mbooru.ui;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.storage.PostDao;

class PostPagerAdapter extends FragmentStatePagerAdapter {

    public PostPagerAdapter(ImagePageFragment owner, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.owner = owner;
    }

    private Cursor cursor;
    final ImagePageFragment owner;

    // Builds the page fragment for the post at the given position.
    @Override
    public Fragment getItem(int position) {
        if (cursor != null && !cursor.isClosed()) {
            // getItem and getPost share one cursor, and each moves its position before reading, so
            // every read must directly follow its own moveToPosition.
            cursor.moveToPosition(position);
            PostBean post = PostDao.getInstance(owner.context).readPost(cursor);
            return PostImageFragment.newInstance(owner.site, owner.user, post);
        }
        return null;
    }

    public PostBean getPost(int position) {
        if (cursor == null) {
            // Returns null until a cursor has been set.
            return null;
        }
        cursor.moveToPosition(position);
        return PostDao.getInstance(owner.context).readPost(cursor);
    }


    // Number of pages.
    @Override
    public int getCount() {
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        return cursor.getCount();
    }


    public void swapCursor(Cursor newCursor) {
        // Swapping in the same cursor does nothing, so a cursor is never closed while it stays
        // current. Passing null clears the pages, and getCount then returns 0.
        if (cursor != newCursor) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor = newCursor;
            notifyDataSetChanged();
        }
    }
}
