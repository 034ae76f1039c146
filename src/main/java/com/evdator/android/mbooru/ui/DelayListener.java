/*
 * Callback through which a host is told how long to wait.
 */
package com.evdator.android.mbooru.ui;

public interface DelayListener {
    void setDelay(long delayMillis);
}
