/*
 * Takes one page of artists for the request it was built for and writes it into the fragment. It
 * clears loading, records the page number and marks the end of results on an empty page. It then
 * replaces the list on refresh or appends to it otherwise, and updates the view state.
 */
package com.evdator.android.mbooru.ui;

import com.android.volley.Response.Listener;
import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.ArtistBean;
import com.evdator.android.mbooru.utils.DebugLog;

import java.util.List;

class ArtistsResponseListener implements Listener<List<ArtistBean>> {
    /**
     * The page this listener's request asked for, fixed at construction, so the response records
     * the page it actually fetched.
     */
    final int requestPage;
    final boolean refreshing;
    final ArtistsFragment artistsFragment;

    ArtistsResponseListener(ArtistsFragment artistsFragment, int requestPage, boolean refreshing) {
        this.artistsFragment = artistsFragment;
        this.requestPage = requestPage;
        this.refreshing = refreshing;
    }

    @Override
    public void onResponse(List<ArtistBean> artists) {
        handleArtists(artists);
    }

    public void handleArtists(List<ArtistBean> list) {
        DebugLog.logInfo("onResponse" + list.size());
        artistsFragment.loading = false;
        artistsFragment.page = requestPage;
        // An empty page ends paging; notifying the adapter rebinds the footer, which then hides
        // because hasMore is false.
        if (list.size() == 0) {
            artistsFragment.hasMore = false;
            artistsFragment.adapter.notifyDataSetChanged();
            MbooruApplication.getInstance().showToast(R.string.no_more_results);
        }

        // On refresh the old rows are dropped before the new ones are added; for example, 60 old
        // rows plus a page of 20 leave 20.
        if (refreshing) {
            artistsFragment.artistList.clear();
        }

        artistsFragment.artistList.addAll(list);
        artistsFragment.updateViewState();
    }
}
