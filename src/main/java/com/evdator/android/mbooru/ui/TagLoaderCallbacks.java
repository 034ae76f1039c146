/*
 * Runs suggestion loader 1 against the controller's local tag cache and feeds the results to the
 * suggestion adapter. When the local search finds nothing, it schedules the controller's remote
 * search. Loader results and resets both go through the adapter's swapCursor.
 */
package com.evdator.android.mbooru.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

/* package */ class TagLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    TagLoaderCallbacks(AddTagDialogFragment controller) {
        this.controller = controller;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Any id other than 1 yields null.
        CursorLoader loader = null;

        switch (id) {
            case 1:
                // The query uses the controller's site and the userArg set by SearchTextWatcher.
                loader = controller.tagCache.createTagSearchLoader(controller.site, controller.userArg, -1);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        switch (loader.getId()) {
            case 1:
                // The cursor is swapped in even when empty, so stale suggestions are cleared
                // before any remote search runs.
                controller.suggestionAdapter.swapCursor(data);
                boolean remoteSearch = data == null || data.getCount() == 0;
                if (remoteSearch) {
                    // Removing any pending run first keeps only the last one, so quick typing
                    // sends one remote search 750 ms after the last empty local result rather than
                    // one per keystroke.
                    controller.handler.removeCallbacks(controller.searchRunnable);
                    controller.handler.postDelayed(controller.searchRunnable, 750L);
                }
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        switch (loader.getId()) {
            case 1:
                controller.suggestionAdapter.swapCursor(null);
                break;
        }
    }

    final AddTagDialogFragment controller;
}
