package com.evdator.android.mbooru.ui;

import android.graphics.Rect;
import android.view.View;

import com.evdator.android.common.insets.InsetsCallback;

class InsetsListener4
    implements InsetsCallback
{
    final SettingsFragment owner;
    final View view;

    InsetsListener4(SettingsFragment settingsfragment, View view1)
    {
        owner = settingsfragment;
        view = view1;
    }

    public void onInsetsChanged(Rect rect)
    {
        // Left and right insets are added to the current padding, while top and bottom replace it.
        // With padding 8 and inset 4, the first call gives 12 and a second gives 16.
        view.setPadding(view.getPaddingLeft() + rect.left, rect.top, view.getPaddingRight() + rect.right, rect.bottom);
    }
}
