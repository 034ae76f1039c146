/*
 * Shows one post's sample image in a zoomable photo view, with loading, retry and empty states.
 * The post, site and user travel in the fragment arguments set by newInstance and are read back in
 * onCreate. onActivityCreated then calls reload, which starts a Glide request whose
 * ImageLoadListener switches the view state when the request ends. Taps on the photo go through
 * PhotoTapListener to the host, and the retry button calls reload again. The host activity must
 * implement PostDetailHost, since onAttach casts the context to it.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.ui.widget.SafePhotoView;
import toolbox.utils.IntentNames;

public class PostImageFragment extends Fragment {

    public static final String EXTRA_SITE = IntentNames.getExtraName(PostImageFragment.class, "EXTRA_SITE");
    public static final String EXTRA_USER = IntentNames.getExtraName(PostImageFragment.class, "EXTRA_USER");
    public static final String EXTRA_POST = IntentNames.getExtraName(PostImageFragment.class, "EXTRA_POST");
    private static final PostDetailHost DEFAULT_LISTENER = PostDetailHost.NONE;
    private SiteBean site;
    private UserBean user;
    private PostBean post;
    private SafePhotoView photoView;
    private Context context;
    /**
     * Holds the host between onAttach and onDetach and PostDetailHost.NONE otherwise, so it is
     * never null and PhotoTapListener can call it without a check.
     */
    PostDetailHost listener = DEFAULT_LISTENER;
    private View retryView;
    private View loadingView;
    private View emptyView;
    private Button retryButton;
    private TextView emptyText;

    /**
     * Create the fragment through this method: onCreate reads the arguments bundle and would throw
     * a NullPointerException if none was set.
     */
    public static PostImageFragment newInstance(SiteBean site, UserBean user, PostBean post) {
        PostImageFragment fragment = new PostImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_POST, post);
        bundle.putParcelable(EXTRA_SITE, site);
        bundle.putParcelable(EXTRA_USER, user);
        fragment.setArguments(bundle);
        return fragment;
    }

    // Keeps the host context, which also acts as the listener.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that does not implement PostDetailHost makes this cast throw a
        // ClassCastException.
        this.listener = (PostDetailHost) context;
    }

    // Drops the host references.
    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        this.listener = DEFAULT_LISTENER;
    }

    // Reads the post, site and user from the arguments.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        Bundle bundle = getArguments();
        // A missing post is allowed here; reload then shows the retry view instead of loading.
        post = bundle.getParcelable(EXTRA_POST);
        site = bundle.getParcelable(EXTRA_SITE);
        user = bundle.getParcelable(EXTRA_USER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_post_detail_image_view, container, false);
        // The view with id post must be a SafePhotoView, because onViewCreated installs the tap
        // listener on its attacher.
        photoView = (SafePhotoView) layout.findViewById(R.id.post);
        loadingView = layout.findViewById(R.id.loading_view);
        retryView = layout.findViewById(R.id.retry_view);
        emptyView = layout.findViewById(R.id.empty_view);
        retryButton = (Button) retryView.findViewById(R.id.btn_retry);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoView.getPhotoViewAttacher().setOnPhotoTapListener(new PhotoTapListener(this));
        retryButton.setOnClickListener(new RetryClickListener(this));
    }

    // Sets the shared transition name and starts loading.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (post != null) {
            // The name is "postview" plus the post id. Without a post no name is set.
            ViewCompat.setTransitionName(photoView, "postview" + post.getPostId());
        }
        reload();
    }

    /**
     * Each of the four show methods sets all four state views, so the last call alone decides what
     * is visible. showLoading is the only state that keeps the photo view visible together with
     * the loading view.
     */
    public void showPhoto() {
        loadingView.setVisibility(View.GONE);
        photoView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    public void showLoading() {
        photoView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showRetry() {
        photoView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void showEmpty() {
        photoView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    // Releases the image request bound to the photo view.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Glide.clear(photoView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.context = null;
    }

    /**
     * Entry point for both the first load and RetryClickListener. With no post there is nothing to
     * load, so the retry view is shown, and each later retry ends there again.
     */
    final void reload() {
        if (post != null) {
            loadPhoto();
        } else {
            showRetry();
        }
    }

    private void loadPhoto() {
        // Loading is shown first. An empty URL therefore goes from loading to empty within this
        // call, and a real URL stays loading until ImageLoadListener calls showPhoto or showRetry.
        showLoading();
        String url = post.getSample_url();
        if (TextUtils.isEmpty(url)) {
            showEmpty();
        } else {
            // The request carries a Referer header holding the post's page URL, built by
            // ApiHelper.getPostUrl from the site and post.
            GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder().addHeader("Referer", ApiHelper.getPostUrl(site, post)).build());
            // The photo view is the target, so a later request into it replaces this one, and
            // onDestroyView clears it. Glide.with uses the context stored by onAttach.
            Glide.with(context)
                    .load(glideUrl)
                    .listener(new ImageLoadListener(this))
                    .into(photoView);
        }
    }
}
