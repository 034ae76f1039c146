/*
 * Broadcast receiver tied to one PostStatsFragment that logs each delivery and makes the fragment
 * bind its post again.
 */
package com.evdator.android.mbooru.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdator.android.mbooru.utils.DebugLog;

/**
 * Rebinds the stats on any intent it receives and ignores the extras. The registered filter
 * decides which broadcasts arrive.
 */
class PostStatsRefreshReceiver extends BroadcastReceiver {

    PostStatsRefreshReceiver(PostStatsFragment owner) {
        this.owner = owner;
    }

    final PostStatsFragment owner;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Logs the receiver's own toString, not the intent or its action.
        DebugLog.logInfo(this.toString());
        owner.bindPost();
    }
}
