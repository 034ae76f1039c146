package com.evdator.android.mbooru.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.b.bk;
import android.support.v4.c.l;
import android.support.v4.c.t;

/* package */ class TagLoaderCallbacks implements bk<Cursor> {
    TagLoaderCallbacks(AddTagDialogFragment controller) {
        this.controller = controller;
    }

    @Override
    public t<Cursor> a(int id, Bundle args) {
        l loader = null;

        // Only id 1 builds a loader, from the current site and userArg; any other id returns null.
        switch (id) {
            case 1:
                loader = controller.tagCache.createTagSearchLoader(controller.site, controller.userArg, -1);
                break;
        }

        return loader;
    }

    @Override
    public void a(t<Cursor> loader, Cursor data) {

        switch (loader.n()) {
            case 1:
                controller.suggestionAdapter.b(data);
                final Cursor cursor = data;
                boolean remoteSearch = cursor == null || cursor.getCount() == 0;
                // A null or empty local result schedules searchRunnable 750 ms later. Removing it
                // first keeps at most one pending, so each keystroke restarts the wait.
                if (remoteSearch) {
                    controller.handler.removeCallbacks(controller.searchRunnable);
                    controller.handler.postDelayed(controller.searchRunnable, 750L);
                }
                break;
        }
    }

    @Override
    public void a(t<Cursor> loader) {

        switch (loader.n()) {
            case 1:
                // Null replaces the reset loader's cursor in the adapter.
                controller.suggestionAdapter.b(null);
                break;
        }
    }

    final AddTagDialogFragment controller;
}
