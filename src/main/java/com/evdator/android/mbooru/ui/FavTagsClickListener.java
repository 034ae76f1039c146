/*
 * Opens the posts screen for the fragment's site and user, passing the tag set that ApiHelper
 * returns for them as an extra.
 */
package com.evdator.android.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.evdator.android.mbooru.api.ApiHelper;

import java.util.HashSet;

class FavTagsClickListener implements View.OnClickListener {
    final UserInfoFragment fragment;

    FavTagsClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.context, PostsActivity.class);
        intent.putExtra("extra_site", fragment.site);
        intent.putExtra("extra_user", fragment.user);
        HashSet<String> favTags = ApiHelper.getFavTags(fragment.site, fragment.user)
                ;
        // A HashSet is Serializable, so it can go into the intent extras as it is.
        intent.putExtra(PostsActivity.EXTRA_TAG_SET, favTags);
        fragment.startActivity(intent);
    }
}
