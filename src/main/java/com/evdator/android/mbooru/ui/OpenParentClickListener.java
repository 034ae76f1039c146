/*
 * Opens PostsActivity as a search for the parent of the post shown by the owning
 * PostStatsFragment, carrying the owner's site and user. PostStatsFragment attaches this listener
 * only when the post's parent id is not 0.
 */
package com.evdator.android.mbooru.ui;

import android.content.Intent;
import android.view.View;

import java.util.HashSet;

class OpenParentClickListener implements View.OnClickListener {
    final PostStatsFragment owner;

    OpenParentClickListener(PostStatsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, PostsActivity.class);
        intent.putExtra("extra_site", owner.site);
        intent.putExtra("extra_user", owner.user);
        HashSet<String> tags = new HashSet<>();
        // The list opens with a single tag, "id:" plus the parent id.
        tags.add("id:" + owner.post.getParent_id());
        // As with the children search, the set holds exactly one tag.
        intent.putExtra(PostsActivity.EXTRA_TAG_SET, tags);
        owner.startActivity(intent);
    }
}
