/*
 * Receives the local broadcast that the comments fragment registers for and calls its refresh,
 * which keeps the list when the post has not changed.
 */
package com.evdator.android.mbooru.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
    final CommentsFragment fragment;

    RefreshReceiver(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.refresh();
    }
}
