/*
 * On each swap broadcast, logs itself and makes the fragment re-read the post from its host. It
 * only receives broadcasts between the fragment's onStart and onStop.
 */
package com.evdator.android.mbooru.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdator.android.mbooru.utils.DebugLog;

class TagsRefreshReceiver extends BroadcastReceiver {

    final PostDetailTagsFragment fragment;

    TagsRefreshReceiver(PostDetailTagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.logInfo(this.toString());
        fragment.refreshTags();
    }
}
