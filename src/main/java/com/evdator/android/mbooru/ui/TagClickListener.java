/*
 * Opens the posts screen for one tag when its row is tapped, passing the fragment's current site
 * and user plus a one-element tag set.
 */
package com.evdator.android.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.evdator.android.mbooru.bean.TagBean;

import java.util.HashSet;

class TagClickListener implements View.OnClickListener {
     final TagAdapter adapter;
     final TagBean tag;

    TagClickListener(TagAdapter adapter, TagBean tag) {
        this.adapter = adapter;
        this.tag = tag;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(
                adapter.fragment.context, PostsActivity.class);
        intent.putExtra("extra_site", adapter.fragment.site);
        intent.putExtra("extra_user", adapter.fragment.user);
        // A HashSet is used because it is Serializable, which this putExtra overload requires.
        HashSet<String> tags = new HashSet<>();
        tags.add(tag.getName());
        intent.putExtra(PostsActivity.EXTRA_TAG_SET, tags);

        adapter.fragment.startActivity(intent);
    }
}
