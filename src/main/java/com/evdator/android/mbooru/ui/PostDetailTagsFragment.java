/*
 * Shows the tags of the post that the attached activity currently holds, as a grid of rows with
 * search, add and exclude actions. The activity must implement PostDetailHost: onAttach casts to
 * it and builds the TagListAdapter, and refreshTags later pulls the site, user and post from it.
 * refreshTags fills the shared tags list that the adapter reads by position, then picks one of the
 * content, empty or loading views. It runs first from onActivityCreated, and again for each local
 * ACTION_SWAP_POST broadcast that arrives between onStart and onStop.
 */
package com.evdator.android.mbooru.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdator.android.common.insets.InsetsHelper;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import toolbox.utils.IntentNames;

public class PostDetailTagsFragment extends android.support.v4.app.Fragment {

    /**
     * Keys under which newInstance stores the beans in the argument Bundle.
     */
    public static final String EXTRA_POST = IntentNames.getExtraName(PostDetailTagsFragment.class, "EXTRA_POST");
    public static final String EXTRA_SITE = IntentNames.getExtraName(PostDetailTagsFragment.class, "EXTRA_SITE");
    public static final String EXTRA_USER = IntentNames.getExtraName(PostDetailTagsFragment.class, "EXTRA_USER");

    private RecyclerView tagList;
    private View loadingView;
    private View retryView;
    private View emptyView;
    private TextView emptyText;

    SiteBean site;
    UserBean user;
    private PostBean post;
    /**
     * Shared with TagListAdapter, which reads it by position. refreshTags clears and refills this
     * same list instead of replacing it, so the adapter always sees the current tags.
     */
    List<TagBean> tags;
    Context context;
    TagListAdapter adapter;
    /**
     * Falls back to PostDetailHost.NONE before attach and after detach, so code that reads host
     * never gets null.
     */
    PostDetailHost host = DEFAULT_HOST;
    /**
     * Indexed by tag type in TagListAdapter.bindTag, so every tag type must be a valid index into
     * this array.
     */
    int[] tagColors;
    private static final PostDetailHost DEFAULT_HOST = PostDetailHost.NONE;

    private BroadcastReceiver receiver = new TagsRefreshReceiver(this);

    public static PostDetailTagsFragment newInstance(SiteBean site, UserBean user, PostBean post) {
        PostDetailTagsFragment fragment = new PostDetailTagsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_POST, post);
        args.putParcelable(EXTRA_SITE, site);
        args.putParcelable(EXTRA_USER, user);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The attaching context must implement PostDetailHost, or this cast throws
        // ClassCastException. The adapter is built here because its constructor resolves a string
        // resource, which needs an attached fragment.
        this.host = (PostDetailHost) context;
        adapter = new TagListAdapter(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        this.host = DEFAULT_HOST;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        Resources resources = getResources();
        tagColors = resources.getIntArray(R.array.tag_color);
        tags = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_post_detail_tags, container, false);
        tagList = (RecyclerView) root.findViewById(R.id.list_post_tag);
        loadingView = root.findViewById(R.id.loading_view);
        retryView = root.findViewById(R.id.retry_view);
        emptyView = root.findViewById(R.id.empty_view);
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pads the root view by the window insets and drops the top inset when the host is in page
        // mode.
        InsetsHelper.from(getActivity()).addCallback(true, new InsetsPaddingListener(this, view));

        emptyText.setText(getString(R.string.no_tags));

        tagList.setItemAnimator(new DefaultItemAnimator());
        tagList.setHasFixedSize(true);

        Resources res = getResources();
        int numColumns = res.getInteger(R.integer.post_tags_num_columns);
        // The column count comes from a resource, so it can differ between configurations.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, numColumns);
        tagList.setLayoutManager(layoutManager);
        tagList.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, because refreshTags touches the list and the status views.
        refreshTags();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop(), so swap broadcasts only refresh the tags between the
        // two calls.
        android.support.v4.content.LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(PostDetailActivity.ACTION_SWAP_POST));
    }

    @Override
    public void onStop() {
        super.onStop();
        android.support.v4.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Re-reads site, user and post from the host on every call. With both site and post present it
     * shows the tags, scrolling to the top only when the post id changed; for example, a previous
     * id of 5 and a new id of 7 scroll, while 5 and 5 do not. A missing site or post shows the
     * loading view instead.
     */
    final void refreshTags() {
        // The previous post is kept before the field is overwritten, so that its id can be
        // compared with the new one.
        PostBean currPost = this.post;
        site = host.getSite();
        user = host.getCurrentUser();
        post = host.getPost();
        if (site != null && post != null) {
            showContent();
            tags.clear();
            // post.getTags() must not return null, because ArrayList.addAll throws on a null
            // collection.
            tags.addAll(post.getTags());
            adapter.notifyDataSetChanged();
            // Only jump back to the top when a different post is shown.
            if (currPost == null || post.getPostId() != currPost.getPostId()) {
                tagList.smoothScrollToPosition(0);
            }

            // showContent has already run, so an empty tag list switches the view over to the
            // empty state.
            if (tags.size() == 0) {
                showEmpty();
            }
        } else {
            showLoading();
        }
    }

    /**
     * Each of these three helpers leaves exactly one of the list, empty and loading views visible,
     * and all three hide the retry view.
     */
    public void showContent() {
        tagList.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void showLoading() {
        tagList.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showEmpty() {
        tagList.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }
}
