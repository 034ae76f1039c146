/*
 * Passes a click on the logout button of UserInfoFragment to syncSite.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

class SyncClickListener implements View.OnClickListener {
    final UserInfoFragment fragment;

    SyncClickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.syncSite();
    }
}
