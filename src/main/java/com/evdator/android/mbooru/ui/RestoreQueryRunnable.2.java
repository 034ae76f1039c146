package com.evdator.android.mbooru.ui;

class RestoreQueryRunnable implements Runnable {
    final SearchMenuListener searchListener;

    RestoreQueryRunnable(SearchMenuListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    public void run() {
        // Sets the text without submitting before attaching the listener, so restoring the query
        // does not start a new search.
        searchListener.artistsFragment.searchView.setQuery(searchListener.artistsFragment.query, false);
        searchListener.artistsFragment.searchView.setOnQueryTextListener(searchListener.artistsFragment);
    }
}
