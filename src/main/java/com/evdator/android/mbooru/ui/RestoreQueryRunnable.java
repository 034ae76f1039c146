package com.evdator.android.mbooru.ui;

class RestoreQueryRunnable implements Runnable {
     final SearchExpandListener listener;

    RestoreQueryRunnable(SearchExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The text is set before the listener is attached, so it does not trigger setQuery. false
        // means the text is not submitted.
        listener.fragment.searchView.setQuery(listener.fragment.query, false);
        listener.fragment.searchView.setOnQueryTextListener(listener.fragment);
    }
}
