/*
 * Pads a SettingsFragment view by the window insets while keeping the view's own horizontal
 * padding as a base.
 */
package com.evdator.android.mbooru.ui;

import android.graphics.Rect;
import android.view.View;

import com.evdator.android.common.insets.InsetsCallback;

class SettingsInsetsListener
    implements InsetsCallback
{
    final SettingsFragment owner;
    final View view;
    final int paddingLeft;
    final int paddingRight;

    SettingsInsetsListener(SettingsFragment settingsfragment, View view)
    {
        owner = settingsfragment;
        this.view = view;
        // Taken once at construction, so each inset change adds to the original padding rather
        // than to earlier insets. For example, a base of 16 and a left inset of 48 always give 64.
        paddingLeft = view.getPaddingLeft();
        paddingRight = view.getPaddingRight();
    }

    public void onInsetsChanged(Rect rect)
    {
        // Left and right insets are added to the view's own padding, taken once, while top and
        // bottom replace it.
        view.setPadding(paddingLeft + rect.left, rect.top, paddingRight + rect.right, rect.bottom);
    }
}
