/*
 * Handles a failed posts request for a PostsFragment. It resets the fragment's loading and paging
 * state, reports the error to the user, then asks the fragment to update its refresh state.
 */
package com.evdator.android.mbooru.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.utils.volley.VolleyErrors;

/**
 * Holds the page value that was current when the request was made.
 */
class PostListErrorListener implements Response.ErrorListener {
    final PostsFragment owner;
    /**
     * Captured at construction, so later page changes on the owner do not alter it.
     */
    final int page;

    PostListErrorListener(PostsFragment theOwner, int page){this.owner = theOwner;this.page = page;}
    @Override
    public void onErrorResponse(VolleyError error) {
        // Cleared before updateRefreshState runs, so that call sees loading as false.
        owner.loading = false;
        // Puts the owner's page back to the captured value, so the next load starts from that
        // page.
        owner.page = this.page;
        // The error text is shown as a toast, and the refresh state is updated afterwards.
        String message = VolleyErrors.getErrorMessage(error, MbooruApplication.getInstance());

        MbooruApplication.getInstance().showToastText(message);
        owner.updateRefreshState();
    }
}
