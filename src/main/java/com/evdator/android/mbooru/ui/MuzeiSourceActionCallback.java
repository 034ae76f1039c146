/*
 * Drives the contextual action bar for the Muzei source list's multi-selection. Creating the mode
 * stores it in the fragment. Each prepare shows the selected count over the total and ends the
 * mode once nothing is selected. The remove action collects the selected sources, turns them into
 * content-provider delete operations and hands them to MbooruArtSource.Helper.deleteSource.
 * Destroying the mode clears the selection and rebinds the list.
 */
package com.evdator.android.mbooru.ui;

import android.content.ContentProviderOperation;
import android.support.v7.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.muzei.MbooruArtSource;
import com.evdator.android.mbooru.muzei.MuzeiSourceBean;
import com.evdator.android.mbooru.storage.MuzeiSourceDao;

import java.util.ArrayList;
import java.util.List;

class MuzeiSourceActionCallback implements ActionMode.Callback {
    final MuzeiSourcesFragment fragment;

    MuzeiSourceActionCallback(MuzeiSourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        final MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_cab_muzei, menu);
        // Stored so the fragment can reach the running mode; onDestroyActionMode sets it back to
        // null.
        fragment.actionMode = mode;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The title shows selected over total.
        mode.setTitle(fragment.selectionTracker.getSelectedCount() + "/" + fragment.adapter.getItemCount());
        // An empty selection, such as after the last selected row was toggled off, ends the mode,
        // which then runs onDestroyActionMode.
        if (fragment.selectionTracker.getSelectedCount() == 0) {
            mode.finish();
        }
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handle = false;
        switch (item.getItemId()) {
            case R.id.action_remove_muzei_source:
                List<MuzeiSourceBean> list = new ArrayList<>();
                SparseBooleanArray checked = fragment.selectionTracker.getSelectedPositions();
                int size = checked.size();
                for (int i = 0; i < size; i++) {
                    // Only keys whose value is true count: with {1: true, 3: false}, only the
                    // source at position 1 is removed.
                    if (checked.valueAt(i)) {
                        int pos = checked.keyAt(i);
                        final MuzeiSourceBean source = fragment.adapter.getSource(pos);
                        list.add(source);
                        // Removing the source marked as last resets the mark to 0, so no row is
                        // left checked for a deleted source.
                        if (source._id == fragment.lastSourceId) {
                            fragment.lastSourceId = 0;
                        }
                    }
                }
                ArrayList<ContentProviderOperation> ops = new MuzeiSourceDao(fragment.context).buildDeleteOperations(list);
                MbooruArtSource.Helper.deleteSource(fragment.context, ops);
                mode.finish();
                handle = true;
                break;
        }
        // Any item other than the remove action returns false and is left unhandled.
        return handle;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        fragment.selectionTracker.clearChoices();
        fragment.actionMode = null;
        // Rebinding every row clears the activated highlight, which bindCursor derives from the
        // now-empty selection.
        fragment.adapter.notifyDataSetChanged();
    }
}
