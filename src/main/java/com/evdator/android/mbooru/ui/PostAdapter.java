/*
 * Binds cached posts from a cursor into grid cards for PostsFragment. Each bind reads a PostBean
 * at the holder's position through the owner's dataStore, fills in id, score, size and favorite
 * state, and loads the preview with Glide at the owner's measured item width. Positions past
 * lastAnimatedPosition slide in with a staggered delay, and AnimationEndListener raises that mark
 * as each animation finishes. Binding the last item asks the owner for another page when it has
 * more and is not already loading, and tapping a card opens PostDetailActivity with a
 * shared-element transition on the preview.
 */
package com.evdator.android.mbooru.ui;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.utils.DebugLog;
import com.evdator.android.mbooru.utils.ViewResetHelper;

import toolbox.recycler.CursorRecyclerAdapter;

class PostAdapter extends CursorRecyclerAdapter<PostBean> {
    /**
     * Fragment whose fields (site, user, miniCard, staggered, itemWidth, hasMore, loading,
     * queryTags, dataStore) are read on every bind, so changes to them show on the next bind.
     */
    final PostsFragment owner;
    public PostAdapter(PostsFragment theOwner){
        this.owner = theOwner;
        // Resources are read in the constructor, so the owner must already be attached to a
        // context.
        favColor = owner.getResources().getColor(R.color.colorFavorite);
        sizeFormat = owner.getString(R.string.post_height_width_format);
    }


    private int favColor;
    private String sizeFormat;

    /**
     * Highest position whose slide-in has finished; -1 means none yet, so the first bound item
     * animates.
     */
    int lastAnimatedPosition = -1;
    /**
     * When false, binds skip the slide-in and only reset view transforms.
     */
    private boolean animateItems = true;


    /**
     * One listener shared by all cards; it finds the post through the holder stored in the
     * button's tag.
     */
    private View.OnClickListener favClickListener = new FavClickListener(this);


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_post, parent, false);

        return new PostViewHolder(this, view);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Clearing the animation on detach keeps a half-run slide from carrying over into the
        // recycled view.
        holder.itemView.clearAnimation();
    }

    @Override
    public void bindCursor(RecyclerView.ViewHolder holder, Cursor cursor) {
        PostViewHolder postHolder = (PostViewHolder) holder;
        // Positions at or below lastAnimatedPosition have finished their slide, so binding them
        // again after scrolling back does not replay it.
        if (!animateItems || postHolder.getLayoutPosition() <= lastAnimatedPosition){
            // if an item has been animated already, reset view
            ViewResetHelper.resetViewTransforms(postHolder.itemView);
        } else {

            int position = postHolder.getLayoutPosition();
            Animation slide = AnimationUtils.loadAnimation(owner.getContext(), R.anim.post_slide_in);
            slide.setAnimationListener(new AnimationEndListener(this,position));
            // Items further past the last animated one start later, 50 ms per position.
            int delayMultiple = position - lastAnimatedPosition;
            if (delayMultiple <= 0) delayMultiple = 0;
            // Example: with lastAnimatedPosition 3, position 6 waits 3 × 50 = 150 ms and position
            // 4 waits 50 ms.
            slide.setStartOffset(delayMultiple * 50);

            postHolder.itemView.startAnimation(slide);
            DebugLog.logInfo("start count " + owner.postList.getChildCount());
            DebugLog.logInfo("start delay: " + Math.max(0, (position - lastAnimatedPosition)*50));
        }

        // scroll to end last view, check pull to load more data
        if (holder.getLayoutPosition() == getItemCount() - 1 && owner.hasMore && !owner.loading) {
            owner.loadPosts(false);
        }

        // getPost moves the adapter's one cursor, so the post is read fresh for this holder's
        // position on each bind.
        final PostBean post = getPost(postHolder.getLayoutPosition());
        // Each post id gets its own transition name, which onItemClick reads back when it starts
        // the shared-element transition.
        ViewCompat.setTransitionName(postHolder.previewImage, "postview" + post.getPostId());

        // miniCard shows the stats row with its own favorite button and hides the standalone one;
        // the two visibilities are always opposite.
        postHolder.statsContainer.setVisibility(owner.miniCard ? View.VISIBLE : View.GONE);
        postHolder.favButton.setVisibility(!owner.miniCard ? View.VISIBLE : View.GONE);

        postHolder.idText.setText("#" + post.getPostId());
        postHolder.scoreText.setText(String.valueOf(post.getScore()));


        int ratingColor;
        // The default label sits just above case "s" with no break between them, so any rating
        // other than "q" or "e" falls through to the "s" color.
        switch (post.getRating()){
            case "q":
                ratingColor = R.color.color_rating_q;
                break;
            case "e":
                ratingColor = R.color.color_rating_e;
                break;
            default:
            case "s":
                ratingColor = R.color.color_rating_s;
                break;
        }
        // The format receives height first and width second, so its placeholders must follow that
        // order.
        String sizeText = String.format(sizeFormat, post.getHeight(), post.getWidth());
        postHolder.sizeText.setText(sizeText);

        // A post shows as faved only when a user is logged in; both buttons get the same icon and
        // tint so either layout matches.
        if (owner.user != null && post.isFaved()){
            postHolder.favButton.setImageResource(R.drawable.ic_favorite_white_24dp);
            postHolder.favButtonInStats.setImageResource(R.drawable.ic_favorite_white_24dp);
            postHolder.favButton.setColorFilter(favColor);
            postHolder.favButtonInStats.setColorFilter(favColor);
        } else {
            postHolder.favButton.setImageResource(R.drawable.ic_favorite_outline_white_24dp);
            postHolder.favButtonInStats.setImageResource(R.drawable.ic_favorite_outline_white_24dp);
            postHolder.favButton.clearColorFilter();
            postHolder.favButtonInStats.clearColorFilter();
        }
        // Storing the holder in the tag lets the shared FavClickListener find the post's current
        // position when the click happens.
        postHolder.favButton.setTag(postHolder);
        postHolder.favButtonInStats.setTag(postHolder);
        postHolder.favButton.setOnClickListener(favClickListener);
        postHolder.favButtonInStats.setOnClickListener(favClickListener);



        // Preview height over width.
        float ratio = 1.0f * post.getPreview_height() / post.getPreview_width();
        // Staggered grids keep the preview's own proportions, and uniform grids use a fixed 1.3;
        // for example, a 150×300 preview gives a ratio of 2.0.
        postHolder.previewImage.setHeightRatio(owner.staggered ? ratio : 1.3);
        postHolder.previewImage.setMaxHeightRatio(3.0);

        int resizeWidth = owner.itemWidth;
        // Example: itemWidth 300 and a ratio of 1.5 ask Glide for a 300×450 image, so it decodes
        // the preview at cell size.
        int resizeHeight = (int) (owner.itemWidth * ratio);
        // itemWidth stays 0 until the grid is measured, and then the image loads at its original
        // size.
        if (owner.itemWidth == 0) resizeWidth = resizeHeight = Target.SIZE_ORIGINAL;

        // The rating color resource is the placeholder until the preview arrives.
        Glide.with(owner.context)
                .load(post.getPreview_url())
                .override(resizeWidth, resizeHeight)
                .placeholder(ratingColor)
                .into(postHolder.previewImage);

    }

    @Override
    public void onItemClick(View itemView, RecyclerView.ViewHolder holder) {
        // The post and its position go to PostDetailActivity along with the site, user and query
        // tags; site and user use literal extra keys and the others use PostDetailActivity
        // constants.
        PostBean post = getPost(holder.getLayoutPosition());
        Intent intent = new Intent(owner.getActivity(), PostDetailActivity.class);
        intent.setAction(PostDetailActivity.ACTION_VIEW_POST);
        intent.putExtra("extra_site", owner.site);
        intent.putExtra("extra_user", owner.user);
        intent.putExtra(PostDetailActivity.EXTRA_POST, post);
        intent.putExtra(PostDetailActivity.EXTRA_POST_POSITION, holder.getLayoutPosition());
        intent.putExtra(PostDetailActivity.EXTRA_TAG_SET, owner.queryTags);

        View view = itemView.findViewById(R.id.post_preview);
        // The preview view and the transition name that bindCursor gave it form the shared
        // element.
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(owner.getActivity(), view, ViewCompat.getTransitionName(view));
        ActivityCompat.startActivity(owner.getActivity(), intent, activityOptions.toBundle());

    }

    @Override
    public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder) {
        // Returning true reports the long press as handled and takes no other action.
        return true;
    }



    /**
     * Moves the adapter's cursor to pos and lets dataStore read that row; the cursor stays at pos
     * afterwards.
     */
    public PostBean getPost(int pos){
        getCursor().moveToPosition(pos);
        return owner.dataStore.readPost(getCursor());
    }




}
