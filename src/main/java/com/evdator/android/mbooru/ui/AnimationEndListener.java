/*
 * Raises the adapter's lastAnimatedPosition when a post's slide-in animation ends, so bindCursor
 * skips the animation for positions at or below it; start and repeat events are ignored.
 */
package com.evdator.android.mbooru.ui;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final PostAdapter adapter;
    final int position;
    AnimationEndListener(PostAdapter adapterInstance,int position){this.adapter = adapterInstance;this.position = position;}
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only raises the mark, so an earlier item that finishes late cannot pull it back.
        if (adapter.lastAnimatedPosition < position) {
            adapter.lastAnimatedPosition = position;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
