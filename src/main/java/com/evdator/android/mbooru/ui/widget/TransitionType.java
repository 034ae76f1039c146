/*
 * Page effects that PageTransformerAdapter switches on; NONE leaves pages untouched.
 */
package com.evdator.android.mbooru.ui.widget;

public enum TransitionType {
    NONE,
    FLOW,
    DEPTH,
    ZOOM,
    SLIDE_OVER,
}
