package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.utils.volley.VolleyErrors;

class PoolsErrorListener implements com.a.a.z {
    final PoolsFragment fragment;

    PoolsErrorListener(PoolsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(com.a.a.af error) {
        // Leaves page and hasMore unchanged so the same page can be requested again. With no rows,
        // this shows the retry state.
        fragment.loading = false;
        fragment.updateViewState();
        MbooruApplication.getInstance().showToastText(VolleyErrors.getErrorMessage(error, fragment.context));
    }
}
