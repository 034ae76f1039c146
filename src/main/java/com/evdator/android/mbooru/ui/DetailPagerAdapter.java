/*
 * Builds the detail pages for the activity's pager from the activity's current site, user, post,
 * tag set and position. Normal mode has four pages: image, stats, tags and comments. Wide mode
 * drops the image page and shifts every position up by one, and getItem, getPageTitle and
 * getItemId all map positions the same way.
 */
package com.evdator.android.mbooru.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

// The FragmentPagerAdapter used by the PostDetailActivity.
public class DetailPagerAdapter extends FragmentPagerAdapter {

    final PostDetailActivity activity;

    public DetailPagerAdapter(PostDetailActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Wide mode leaves the image page out of this pager, so positions shift up by one.
        if (activity.wideMode) {
            ++position;
        }
        Fragment fragment = null;

        switch (position) {
            case 0:
                fragment = ImagePageFragment.newInstance(activity.getSite(), activity.getCurrentUser(), activity.post, activity.tagSet, activity.position);
                break;
            case 1:
                fragment = PostStatsFragment.newInstance(activity.getSite(), activity.getCurrentUser(), activity.post);
                break;
            case 2:
                fragment = PostDetailTagsFragment.newInstance(activity.getSite(), activity.getCurrentUser(), activity.post);
                break;
            case 3:
                fragment = CommentsFragment.newInstance(activity.getSite(), activity.getCurrentUser(), activity.post);
                break;
            default:
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return activity.wideMode ? 3 : 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (activity.wideMode) {
            return activity.sectionTitles[position];
        } else {
            // Page 0 uses the activity title, and later pages take sectionTitles shifted down by
            // one: position 2 shows sectionTitles[1].
            return position == 0 ? activity.title : activity.sectionTitles[position - 1];
        }
    }

    @Override
    public long getItemId(int position) {
        if (activity.wideMode) {
            // Ids follow the shifted position, so the stats page is id 1 in both modes and
            // FragmentPagerAdapter finds the same fragment for a page in either mode.
            return position + 1;
        }
        return position;
    }
}
