/*
 * Reloads the fragment's tag list when the share-search-list preference changes.
 */
package com.evdator.android.mbooru.ui;

import android.content.SharedPreferences;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.utils.AppPreferences;

class PrefChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    PrefChangeListener(PostSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pref, String key) {
        // Keys other than the share-search-list key are ignored.
        if (fragment.getString(R.string.pref_key_share_search_list).equals(key)) {
            // The stored value is compared with the fragment's flag, so a write that leaves the
            // value unchanged triggers no restart; on a real change the flag is flipped and loader
            // 0 is rebuilt with the new query.
            if (fragment.shareSearchList != AppPreferences.isShareSearchList(fragment.context)) {
                // Switch
                fragment.shareSearchList = !fragment.shareSearchList;
                fragment.getLoaderManager().restartLoader(0, null, fragment);
            }
        }
    }

    final PostSearchFragment fragment;
}
