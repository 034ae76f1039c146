/*
 * Closes the site edit screen by finishing SiteEditActivity when the cancel view is clicked.
 */
package com.evdator.android.mbooru.ui;

import android.view.View;

class SiteEditCancelListener
    implements android.view.View.OnClickListener
{
    final SiteEditActivity activity;

    SiteEditCancelListener(SiteEditActivity siteeditactivity)
    {
        activity = siteeditactivity;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
