/*
 * Opens PostsActivity as a search for the children of the post shown by the owning
 * PostStatsFragment, carrying the owner's site and user. The owner's context, site, user and post
 * are read at click time, not when the listener is built.
 */
package com.evdator.android.mbooru.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashSet;

class OpenChildrenClickListener implements View.OnClickListener {
    final PostStatsFragment owner;

    OpenChildrenClickListener(PostStatsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, PostsActivity.class);
        intent.putExtra("extra_site", owner.site);
        intent.putExtra("extra_user", owner.user);
        HashSet<String> tags = new HashSet<>();
        // Children are searched with "parent:" plus this post's own id.
        tags.add("parent:" + owner.post.getPostId());
        // The tag set is passed as a serializable HashSet under PostsActivity's own key.
        intent.putExtra(PostsActivity.EXTRA_TAG_SET, tags);
        owner.startActivity(intent);
    }
}
