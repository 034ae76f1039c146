/*
 * Handles a failed comments request. It clears the fragment's loading flag so that loadComments
 * will run again, switches the fragment to its retry state, and shows the error's message as a
 * toast.
 */
package com.evdator.android.mbooru.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.utils.volley.VolleyErrors;

class CommentsErrorListener implements Response.ErrorListener {
    final CommentsFragment fragment;

    CommentsErrorListener(CommentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.loadingComments = false;
        String msg = VolleyErrors.getErrorMessage(error, MbooruApplication.getInstance());
        fragment.showRetry();
        MbooruApplication.getInstance().showToastText(msg);
    }
}
