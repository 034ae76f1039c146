/*
 * Single-method listener to which InsetsHelper passes a screen's insets as a Rect.
 */
package com.evdator.android.common.insets;

import android.graphics.Rect;

/**
 * Receives the space that the system bars and the toolbar take from a screen's edges.
 */
public interface InsetsCallback {
    void onInsetsChanged(Rect insets);
}
