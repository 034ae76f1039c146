/*
 * Handles a failed artist-list request: it clears the fragment's loading flag, lets
 * updateViewState choose the view, and shows the error's message as a toast.
 */
package com.evdator.android.mbooru.ui;

import com.android.volley.VolleyError;
import com.android.volley.Response.ErrorListener;
import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.utils.volley.VolleyErrors;

class ArtistsErrorListener implements ErrorListener {
    final ArtistsFragment artistsFragment;

    ArtistsErrorListener(ArtistsFragment artistsFragment) {
        this.artistsFragment = artistsFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Cleared before updateViewState, which reads it. With an empty list and hasMore still
        // true, this shows the retry view.
        artistsFragment.loading = false;
        artistsFragment.updateViewState();
        MbooruApplication.getInstance().showToastText(VolleyErrors.getErrorMessage(error,
                artistsFragment.context));
    }
}
