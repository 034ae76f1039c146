/*
 * Volley error callback for the update check queued by UpdateClickListener; it keeps a reference
 * to that click listener.
 */
package com.evdator.android.mbooru.ui;

class UpdateErrorListener
    implements com.android.volley.Response.ErrorListener
{
    final UpdateClickListener owner;

    UpdateErrorListener(UpdateClickListener updateclicklistener)
    {
        owner = updateclicklistener;
    }

    public void onErrorResponse(com.android.volley.VolleyError error)
    {
    }
}
