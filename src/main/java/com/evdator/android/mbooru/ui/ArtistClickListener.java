/*
 * On a click on an artist row, starts PostsActivity with the fragment's site and user and a tag
 * set holding the artist's name.
 */
package com.evdator.android.mbooru.ui;

import android.content.Intent;
import android.view.View;

import com.evdator.android.mbooru.bean.ArtistBean;

import java.util.HashSet;

/**
 * Opens the posts of the artist's name for the fragment's current site and user.
 */
class ArtistClickListener implements View.OnClickListener {
    final ArtistAdapter adapter;
    final ArtistBean artist;

    ArtistClickListener(ArtistAdapter adapter, ArtistBean artist) {
        this.adapter = adapter;
        this.artist = artist;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.context, PostsActivity.class);
        // Site and user are read from the fragment at click time, not when the listener was
        // created.
        intent.putExtra("extra_site", adapter.fragment.site);
        intent.putExtra("extra_user", adapter.fragment.user);
        // A set of exactly one entry, since the artist's name is the only tag passed.
        HashSet<String> tags = new HashSet<>();
        tags.add(artist.getName());
        intent.putExtra(PostsActivity.EXTRA_TAG_SET, tags);
        adapter.fragment.startActivity(intent);
    }
}
