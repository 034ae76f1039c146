/*
 * Waits for one global layout of the background view, unregisters itself, then posts a
 * RetryRunnable to that view.
 */
package com.evdator.android.mbooru.ui;

import android.view.ViewTreeObserver;

import toolbox.utils.ViewUtils;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    KeyboardLayoutListener(BackgroundFragment panel) {
        this.panel = panel;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first makes the listener fire once, even though global layouts repeat.
        ViewUtils.removeOnGlobalLayoutListener(panel.backgroundView, this);
        panel.backgroundView.post(new RetryRunnable(this));
    }

    final BackgroundFragment panel;
}
