/*
 * Opens PostsActivity to search by the single tag in the clicked row. The site and user go under
 * the keys "extra_site" and "extra_user", and a one-element tag set goes under EXTRA_TAG_SET. The
 * tag is looked up by the stored position when the click happens, not when the row is bound.
 */
package com.evdator.android.mbooru.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashSet;

class TagSearchClickListener implements View.OnClickListener {

    final TagListAdapter adapter;
    final int position;

    TagSearchClickListener(TagListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.fragment.context, PostsActivity.class);
        intent.putExtra("extra_site", adapter.fragment.site);
        intent.putExtra("extra_user", adapter.fragment.user);
        HashSet<String> tags = new HashSet<>();
        tags.add(adapter.fragment.adapter.getTag(position).getName());
        intent.putExtra(PostsActivity.EXTRA_TAG_SET, tags);
        adapter.fragment.startActivity(intent);
    }
}
