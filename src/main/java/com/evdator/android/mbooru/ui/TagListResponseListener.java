/*
 * Volley success listener for tag list pages. It records the requested page in the
 * TagListFragment, ends paging on an empty page, then replaces or extends the fragment's tagList
 * and refreshes the view state.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.TagBean;

import java.util.List;

/**
 * Applies one page of results. page and reset are captured when the request is built.
 */
class TagListResponseListener implements com.android.volley.Response.Listener<List<TagBean>> {
     final TagListFragment fragment;
     final int page;
     final boolean reset;

    TagListResponseListener(
            TagListFragment fragment, int page, boolean reset) {
        this.fragment = fragment;
        this.page = page;
        this.reset = reset;
    }

    @Override
    public void onResponse(List<TagBean> response) {
        addTags(response);
    }

    public void addTags(List<TagBean> items) {
        fragment.loading = false;
        // The fragment's page advances only when a response arrives, so a failed request leaves it
        // unchanged.
        fragment.page = this.page;

        // An empty page ends paging and shows a toast. On a reset the list is also cleared, so the
        // view shows EMPTY.
        if (items.size() == 0) {
            fragment.hasMore = false;
            fragment.adapter.notifyDataSetChanged();
            MbooruApplication.getInstance().showToast(R.string.no_more_results);
        }

        // A reset replaces the list; otherwise the page is appended.
        if (reset) {
            fragment.tagList.clear();
        }

        // An empty page that is not a reset adds nothing, so the rows already loaded stay.
        fragment.tagList.addAll(items);

        fragment.updateViewState();
    }
}
