/*
 * Runs after the search box expands and fills in the fragment's query without submitting it. It
 * then attaches the fragment as listener, so the fill is not reported to the fragment.
 */
package com.evdator.android.mbooru.ui;

class SearchQueryRunnable implements Runnable {
    final PoolsMenuExpandListener listener;

    SearchQueryRunnable(PoolsMenuExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.searchView.setQuery(listener.fragment.query, false);
        listener.fragment.searchView.setOnQueryTextListener(listener.fragment);
    }
}
