/*
 * Shows the comments of the host's current post in a RecyclerView, one state at a time: loading,
 * content, empty or retry. The post, site and user come from the attached host through
 * PostDetailHost. refresh compares the new post id with the previous one and either reuses the
 * loaded list or clears it and starts a new request. loadComments queues a request tagged with
 * this fragment, and its response and error listeners write back into commentList, hasMoreResults
 * and loadingComments and pick the state shown. An ACTION_SWAP_POST local broadcast, heard only
 * between onStart and onStop, calls refresh again.
 */
package com.evdator.android.mbooru.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdator.android.common.insets.InsetsHelper;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.bean.CommentBean;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.utils.volley.RequestManager;
import toolbox.recycler.NotifyingList;
import toolbox.utils.IntentNames;
import toolbox.state.StateView;
import toolbox.state.ViewState;

public class CommentsFragment extends Fragment {
    public static final String EXTRA_POST =
            IntentNames.getExtraName(CommentsFragment.class, "EXTRA_POST");
    public static final String EXTRA_SITE =
            IntentNames.getExtraName(CommentsFragment.class, "EXTRA_SITE");
    public static final String EXTRA_USER =
            IntentNames.getExtraName(CommentsFragment.class, "EXTRA_USER");

    private static final PostDetailHost NO_OP_CALLBACKS = PostDetailHost.NONE;
    /**
     * Holds the no-op host while detached, so calls made then return null or do nothing instead of
     * failing.
     */
    PostDetailHost callbacks = NO_OP_CALLBACKS;

    private PostBean post;
    private SiteBean site;
    private UserBean user;

    private CommentsAdapter adapter;
    private StateView stateLayout;
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Stays true until a response for the current post arrives; refresh uses it to tell a finished
     * load from one that is still pending or has failed.
     */
    boolean hasMoreResults;
    /**
     * Guards loadComments against a second request while one is in flight; both listeners set it
     * back to false.
     */
    boolean loadingComments;

    private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
    /**
     * Created in onViewCreated together with the adapter, so it is null before the view exists; it
     * is written to and read back from the instance state bundle.
     */
    NotifyingList<CommentBean> commentList;

    public static CommentsFragment newInstance(SiteBean site, UserBean user, PostBean post) {
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_POST, post);
        args.putParcelable(EXTRA_SITE, site);
        args.putParcelable(EXTRA_USER, user);
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement PostDetailHost, or this cast throws ClassCastException.
        callbacks = (PostDetailHost) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        callbacks = NO_OP_CALLBACKS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_detail_comments, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_comment);
        View contentView = view.findViewById(R.id.content_view);
        View loadingView = view.findViewById(R.id.loading_view);
        View retryView = view.findViewById(R.id.retry_view);
        View errorView = view.findViewById(R.id.error_view);
        View emptyView = view.findViewById(R.id.empty_view);

        Button retryButton = (Button) retryView.findViewById(R.id.btn_retry);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);

        emptyText.setText(R.string.no_comments);
        retryButton.setOnClickListener(new CommentsRetryClickListener(this));

        stateLayout = new StateView(contentView, loadingView, emptyView, errorView, retryView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InsetsHelper.from(getActivity()).addCallback(true, new PaddingInsetsListener(this, view));
        recyclerView.setClipToPadding(true);
        adapter = new CommentsAdapter(this);
        commentList = new NotifyingList<CommentBean>("STATE_KEY_ADAPTER_LIST", adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation the saved post and flag are read back before refresh runs, so refresh sees
        // the same post id and can reuse the restored comments without a new request.
        if (savedInstanceState != null) {
            post = savedInstanceState.getParcelable("mPostBean");
            hasMoreResults = savedInstanceState.getBoolean("mHasMoreResult");
            commentList.restoreState(savedInstanceState);
        }
        refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered on start and removed on stop, so swap broadcasts reach refresh only while the
        // fragment is started.
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter(PostDetailActivity.ACTION_SWAP_POST));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests queued with this fragment as their tag.
        RequestManager.cancelAll(this);
    }

    public void refresh() {

        PostBean oldPost = post;
        site = callbacks.getSite();
        user = callbacks.getCurrentUser();
        post = callbacks.getPost();

        if (site != null && post != null) {
            // The previous post is kept so that the host's post can be compared by id. When the
            // post is the same and already answered, the list is shown as it is, or the empty
            // state when it holds no comments.
            if (oldPost != null && oldPost.getPostId() == post.getPostId() && !hasMoreResults) {
                if (commentList.size() == 0) {
                    showEmpty();
                } else {
                    showContent();
                }
            } else {
                // A different post, or one whose load was never answered, gets a reset: the flags
                // are reset, the old rows cleared and any running request cancelled.
                // loadingComments must be false here, or loadComments would skip.
                loadingComments = false;
                hasMoreResults = true;
                commentList.clear();
                RequestManager.cancelAll(this);
                // Sites whose API has no comments part show the empty state instead of sending a
                // request.
                if (ApiHelper.getAPI(site, null).getCommentsAPI() != null) {
                    loadComments();
                } else {
                    showEmpty();
                }
            }
        } else {
            // Without a site or post from the host, as while detached, the loading state stays up.
            showLoading();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("mHasMoreResult", hasMoreResults);
        outState.putParcelable("mPostBean", post);
        commentList.saveState(outState);
    }

    public void showContent() {
        stateLayout.setState(ViewState.CONTENT);
    }

    public void showLoading() {
        stateLayout.setState(ViewState.LOADING);
    }

    public void showRetry() {
        stateLayout.setState(ViewState.RETRY);
    }

    public void showEmpty() {
        stateLayout.setState(ViewState.EMPTY);
    }

    /**
     * Does nothing while a request is running. Otherwise it cancels earlier requests, shows
     * loading and queues a comments request for the current post. Site and post must already be
     * set by refresh.
     */
    final void loadComments() {
        if (!loadingComments) {
            RequestManager.cancelAll(this);
            loadingComments = true;
            showLoading();
            CommentsResponseListener responseListener = new CommentsResponseListener(this);
            CommentsErrorListener errorListener = new CommentsErrorListener(this);

            RequestManager.addToRequestQueue(ApiHelper.getAPI(site, user).getCommentsAPI().list(post.getPostId(),
                    responseListener,
                    errorListener), this);
        }
    }
}
