/*
 * Hosts a PostsFragment built from the tag set in the launching intent.
 */
package com.evdator.android.mbooru.ui;

import android.content.Intent;
import android.os.Bundle;

import com.evdator.android.mbooru.R;

import java.util.HashSet;

import toolbox.utils.IntentNames;

public class PostsActivity extends BooruActivity {
    public static final String EXTRA_TAG_SET = IntentNames.getExtraName(PostsActivity.class, "EXTRA_TAG_SET");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_posts);

        Intent intent = getIntent();
        HashSet<String> tags = (HashSet<String>) intent.getSerializableExtra(EXTRA_TAG_SET);
        // On recreation the fragment manager restores the fragment, so it is added only on first
        // creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.posts_fragment, PostsFragment.newInstance(tags)).commit();
        }
    }
}
