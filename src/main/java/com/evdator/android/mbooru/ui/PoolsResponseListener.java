/*
 * Applies a successful pools page to the fragment. It clears loading, records the page and appends
 * the rows, replacing the old rows if the request was a refresh. It then lets updateViewState
 * choose the screen state.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.PoolBean;
import com.evdator.android.mbooru.utils.DebugLog;

import java.util.List;

class PoolsResponseListener implements com.android.volley.Response.Listener<List<PoolBean>> {
    final PoolsFragment fragment;
    final int page;
    final boolean refresh;

    PoolsResponseListener(PoolsFragment fragment, int page, boolean refresh) {
        this.fragment = fragment;
        this.page = page;
        this.refresh = refresh;
    }

    @Override
    public void onResponse(List<PoolBean> response) {
        DebugLog.logDebug("onResponse" + response.size());
        fragment.loading = false;
        // The page advances even for an empty response; for example, after page 3, an empty page 4
        // sets page to 4 and hasMore to false.
        fragment.page = page;
        if (response.size() == 0) {
            fragment.hasMore = false;
            // Rebinding hides the footer now that no more pages are expected.
            fragment.adapter.notifyDataSetChanged();
            MbooruApplication.getInstance().showToast(R.string.no_more_results);
        }
        // A refresh replaces the old rows only when new ones arrive, so they stay visible while it
        // loads.
        if (refresh) {
            fragment.pools.clear();
        }
        fragment.pools.addAll(response);
        fragment.updateViewState();
    }
}
