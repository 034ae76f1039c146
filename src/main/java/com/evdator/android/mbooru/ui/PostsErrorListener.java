/*
 * Handles a failed posts request: it logs the error, clears the activity's loading state and shows
 * the error message as a toast.
 */
package com.evdator.android.mbooru.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.utils.DebugLog;
import com.evdator.android.mbooru.utils.volley.VolleyErrors;

// Error listener for the posts requests of the PostDetailActivity.
class PostsErrorListener implements Response.ErrorListener {
    final PostDetailActivity activity;

    PostsErrorListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        DebugLog.logError(error.getMessage());
        activity.setLoading(false);
        String msg = VolleyErrors.getErrorMessage(error, MbooruApplication.getInstance());
        MbooruApplication.getInstance().showToastText(msg);
        // The retry state replaces the screen only when no post is shown yet; with a post on
        // screen, the toast alone reports the failure.
        if (activity.post == null) {
            activity.showRetry();
        }
    }
}
