/*
 * Maps the fullscreen helper's visibility flag onto the activity: true calls enterFullscreen and
 * false calls exitFullscreen, with nothing else done.
 */
package com.evdator.android.mbooru.ui;

// Forwards visibility changes to the PostDetailActivity.
class VisibilityListener implements toolbox.fullscreen.VisibilityListener {
    final PostDetailActivity activity;

    VisibilityListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            activity.enterFullscreen();
        } else {
            activity.exitFullscreen();
        }
    }
}
