/*
 * Receives failures of the similar-tag request from AddTagDialogFragment and ignores them, so the
 * dialog shows no error.
 */
package com.evdator.android.mbooru.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TagsErrorListener implements Response.ErrorListener {
    final AddTagDialogFragment dialog;
    TagsErrorListener(AddTagDialogFragment theDialog){dialog = theDialog;}
    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
