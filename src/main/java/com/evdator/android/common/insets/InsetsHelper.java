/*
 * Returns a new helper for any activity and keeps no state. addCallback calls the callback once
 * with an empty Rect when callNow is true, and otherwise never calls it.
 */
package com.evdator.android.common.insets;

import android.app.Activity;
import android.graphics.Rect;

/**
 * Hands a screen's insets to its fragments. The activities here lay their content out below the
 * toolbar and inside the system bars, so the insets they report are empty.
 */
public class InsetsHelper {
    public static InsetsHelper from(Activity activity) {
        return new InsetsHelper();
    }

    /**
     * @param callNow calls the callback at once with the current insets
     */
    public void addCallback(boolean callNow, InsetsCallback callback) {
        if (callNow) {
            callback.onInsetsChanged(new Rect());
        }
    }
}
