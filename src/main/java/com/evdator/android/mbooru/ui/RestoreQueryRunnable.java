/*
 * Deferred task that writes a fragment's stored query back into its search view without submitting
 * it, then makes that fragment the text listener.
 */
package com.evdator.android.mbooru.ui;

class RestoreQueryRunnable implements Runnable {
     final SearchExpandListener listener;
    final SearchMenuListener searchListener;

    RestoreQueryRunnable(SearchExpandListener listener) {
        this.listener = listener;
        this.searchListener = null;
    }

    RestoreQueryRunnable(SearchMenuListener searchListener) {
        this.listener = null;
        this.searchListener = searchListener;
    }

    @Override
    public void run() {
        // Each constructor leaves the other listener null, so this check picks which fragment to
        // restore.
        if (searchListener != null) {
            searchListener.artistsFragment.searchView.setQuery(searchListener.artistsFragment.query, false);
            searchListener.artistsFragment.searchView.setOnQueryTextListener(searchListener.artistsFragment);
            return;
        }
        // The query goes in before the listener is set, so the restore itself triggers no text
        // callbacks.
        listener.fragment.searchView.setQuery(listener.fragment.query, false);
        listener.fragment.searchView.setOnQueryTextListener(listener.fragment);
    }
}
