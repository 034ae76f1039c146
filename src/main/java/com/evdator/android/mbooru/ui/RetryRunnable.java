package com.evdator.android.mbooru.ui;

/**
 * When run, loads the background again now that the view has been laid out.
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
