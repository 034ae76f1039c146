package com.evdator.android.mbooru.ui;

/**
 * When run, switches host's panel to its retry state.
 */
class RetryRunnable implements Runnable {

    final KeyboardLayoutListener host;

    RetryRunnable(KeyboardLayoutListener host){
        this.host = host;
    }

    @Override
    public void run() {
        this.host.panel.refreshBackground();
    }
}
