/*
 * Toggles the favorite state of the activity's post on each click. A post that is already faved is
 * unfavorited and any other post is favorited, both through ApiHelper with the application context
 * and the activity's site and user.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

import com.evdator.android.mbooru.api.ApiHelper;

class FavoriteClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    FavoriteClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.post.isFaved()) {
            ApiHelper.unfavPost(activity.getApplicationContext(), activity.getSite(), activity.getCurrentUser(), activity.post);
        } else {
            ApiHelper.favPost(activity.getApplicationContext(), activity.getSite(), activity.getCurrentUser(), activity.post);
        }
    }
}
