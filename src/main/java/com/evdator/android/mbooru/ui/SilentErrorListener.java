/*
 * Volley error listener that discards every error, so a failed request shows no message and never
 * reaches the owner.
 */
package com.evdator.android.mbooru.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SilentErrorListener implements Response.ErrorListener {
    final BackgroundFragment owner;
    SilentErrorListener(BackgroundFragment theOwner){owner = theOwner;}
    @Override
    public void onErrorResponse(VolleyError error) {
        // silently ignored
    }
}
