/*
 * Opens the post list for one pool when its row is tapped. The pool's id is sent as a tag in a set
 * extra, along with the site and user the pools fragment holds.
 */
package com.evdator.android.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.evdator.android.mbooru.bean.PoolBean;

import java.util.HashSet;

class PoolClickListener implements View.OnClickListener {
    final PoolsAdapter adapter;
    final PoolBean pool;

    PoolClickListener(PoolsAdapter adapter, PoolBean pool) {
        this.adapter = adapter;
        this.pool = pool;
    }

    @Override
    public void onClick(View v) {
        // Opens the post list filtered by the single tag "pool:<id>", passing the fragment's
        // current site and user.
        Intent intent = new Intent(adapter.fragment.context, PostsActivity.class);
        intent.putExtra("extra_site", adapter.fragment.site);
        intent.putExtra("extra_user", adapter.fragment.user);
        // This is a one-element set; for example, pool id 42 gives {"pool:42"}.
        HashSet<String> tags = new HashSet<>();
        tags.add("pool:" + pool.getId());
        intent.putExtra(PostsActivity.EXTRA_TAG_SET, tags);
        adapter.fragment.startActivity(intent);
    }
}
