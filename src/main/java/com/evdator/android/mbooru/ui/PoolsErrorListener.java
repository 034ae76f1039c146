/*
 * Handles a failed pools request. It clears the loading flag, lets updateViewState choose between
 * retry and content, and shows a toast with a message built from the Volley error. The page number
 * is left unchanged, so the next load asks for the same page again.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.utils.volley.VolleyErrors;

class PoolsErrorListener implements com.android.volley.Response.ErrorListener {
    final PoolsFragment fragment;

    PoolsErrorListener(PoolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        fragment.loading = false;
        fragment.updateViewState();
        MbooruApplication.getInstance().showToastText(VolleyErrors.getErrorMessage(error, fragment.context));
    }
}
