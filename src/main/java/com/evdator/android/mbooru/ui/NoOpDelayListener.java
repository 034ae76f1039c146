/*
 * DelayListener that ignores every delay it is given.
 */
package com.evdator.android.mbooru.ui;

final class NoOpDelayListener implements DelayListener {
    @Override
    public void setDelay(long delayMillis) {
    }
}
