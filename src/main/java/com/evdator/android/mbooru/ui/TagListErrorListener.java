/*
 * Handles a failed tag list request for a TagListFragment: it clears the loading flag, refreshes
 * the view state and shows the error message.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.utils.volley.VolleyErrors;

class TagListErrorListener implements com.android.volley.Response.ErrorListener {
     final TagListFragment fragment;

    TagListErrorListener(TagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        // page and hasMore stay unchanged. An empty list therefore shows RETRY, while loaded rows
        // stay visible. The error text appears as a toast.
        fragment.loading = false;
        fragment.updateViewState();
        // The message text is built from the error using the fragment's context.
        MbooruApplication.getInstance().showToastText(VolleyErrors.getErrorMessage(error, fragment.context));
    }
}
