/*
 * Lists the posts for the current site, user and tag query in a swipe-to-refresh grid, and loads
 * further pages on demand. The context must implement SiteUserProvider: onActivityCreated reads
 * the site and user from it directly, and from onStart to onStop onSiteUserChanged swaps in a
 * fresh adapter and restarts loader 0. The query tags come from the tag set in the arguments plus
 * the rating filter from preferences. loadPosts sends a request for limit, page and the joined
 * query, and the response and error listeners receive this fragment. The shared loading, hasMore
 * and page fields, together with the adapter's item count, decide which StateView state
 * updateRefreshState shows.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdator.android.common.insets.InsetsHelper;
import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.api.BooruAPI;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.muzei.MuzeiSourceBean;
import com.evdator.android.mbooru.storage.MuzeiSourceDao;
import com.evdator.android.mbooru.storage.PostDao;
import com.evdator.android.mbooru.utils.AppPreferences;
import com.evdator.android.mbooru.utils.DateFormatter;
import com.evdator.android.mbooru.utils.volley.RequestManager;

import java.util.HashSet;

import toolbox.utils.IntentNames;
import toolbox.state.StateView;
import toolbox.state.ViewState;

public class PostsFragment extends android.support.v4.app.Fragment implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener,
        OnSiteUserChangedListener {

    public static final String EXTRA_TAG_SET = IntentNames.getExtraName(PostsFragment.class, "EXTRA_TAG_SET");

    SwipeRefreshLayout refreshLayout;
    RecyclerView postList;
    PostAdapter postsAdapter;
    StaggeredGridLayoutManager layoutManager;
    Context context;
    /**
     * Number of posts per request. It is read from preferences in onCreate and restored from the
     * saved state in onActivityCreated.
     */
    int limit;
    int columnCount;
    /**
     * The last page requested. loadPosts advances it before sending, or resets it to 1 on refresh,
     * and gives the previous value to the error listener.
     */
    int page = 1;
    StateView stateView;
    SiteBean site;
    UserBean user;
    PostDao dataStore;
    int itemWidth;
    private BooruAPI api;
    private String tagQuery;
    private String subtitle;
    boolean staggered;
    private MenuItem safeModeItem;
    private MenuItem r18ModeItem;
    private MenuItem staggeredItem;

    /**
     * Rebuilt by rebuildQueryTags from the rating filter and savedTags. loadPosts joins it into
     * the request query, and the pin action stores this same set.
     */
    HashSet<String> queryTags = new HashSet<>();
    /**
     * Tags taken from the EXTRA_TAG_SET argument. They also make up the action bar subtitle.
     */
    private HashSet<String> savedTags = new HashSet<>();
    HashSet<String> ratingFilter = new HashSet<>();
    HashSet<String> blockedTags = new HashSet<>();

    /**
     * loading stops a second non-refresh load while one is pending. hasMore, together with the
     * adapter's item count, picks between the retry, empty and content states.
     */
    boolean loading = false;
    boolean hasMore = true;

    boolean miniCard = true;

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new PostListPrefListener(this);

    private android.support.v4.app.LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new PostListLoaderCallbacks(this);

    public static PostsFragment newInstance(HashSet<String> tags) {
        PostsFragment fragment = new PostsFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_TAG_SET, tags);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses a new adapter instead of clearing the old one, and passes false to swapAdapter so that
     * existing views are not removed and recycled. It then restarts loader 0 so the list is
     * queried again.
     */
    final void resetPosts() {
        hasMore = true;
        loading = false;
        postsAdapter = new PostAdapter(this);
        postsAdapter.setHasStableIds(true);
        postList.swapAdapter(postsAdapter, false);
        getLoaderManager().restartLoader(0, null, loaderCallbacks);
    }

    @Override
    public void onSiteUserChanged(SiteBean site, UserBean user) {
        // Cancels the requests tagged with this fragment first, so that responses for the previous
        // site cannot reach the new list.
        RequestManager.cancelAll(this);
        if (site == null) {
            showError();
        } else {
            this.site = site;
            this.user = user;

            rebuildQueryTags();

            refreshLayout.setRefreshing(false);

            hasMore = true;
            postsAdapter = new PostAdapter(this);
            postList.swapAdapter(postsAdapter, false);

            if (this.site != null) {
                api = ApiHelper.getAPI(site, user);
                // A null posts API means this site offers no post listing: the error view shows
                // the not_support text and loader 0 is destroyed.
                if (api.getPostsAPI() != null) {
                    showContent();
                    getLoaderManager().restartLoader(0, null, loaderCallbacks);
                } else {
                    showError();
                    getLoaderManager().destroyLoader(0);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Registered in onAttach and unregistered in onDetach. onDetach unregisters before it
        // nulls context, because it needs that context to reach the preferences.
        PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        PreferenceManager.getDefaultSharedPreferences(context)
                .unregisterOnSharedPreferenceChangeListener(prefListener);
        this.context = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        ((SiteUserProvider) context).addCallback(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((SiteUserProvider) context).removeCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the instance is retained, its fields survive configuration changes and onCreate
        // does not run again for the retained instance.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // context is already set here, since onAttach runs before onCreate.
        limit = AppPreferences.getPostLimit(context);
        staggered = AppPreferences.isPostStaggeredGrid(context);
        columnCount = AppPreferences.getPostColumn(context);
        miniCard = AppPreferences.isPostShowStats(context);
        dataStore = PostDao.getInstance(context);
        blockedTags.addAll(AppPreferences.getPostStatuses(context));
        ratingFilter.addAll(AppPreferences.getPostRatings(context));
        refreshSearchTags();
        // savedTags is set after refreshSearchTags, so queryTags contains these tags only once
        // rebuildQueryTags runs again in onActivityCreated(Bundle).
        if (getArguments().getSerializable(EXTRA_TAG_SET) != null) {
            // This unchecked cast relies on newInstance having stored a HashSet<String>. The
            // argument replaces savedTags rather than adding to it.
            savedTags = (HashSet<String>) getArguments().getSerializable(EXTRA_TAG_SET);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_posts, container, false);
        postList = (RecyclerView) rootView.findViewById(R.id.list_post);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        View errorView = rootView.findViewById(R.id.error_view);
        View loadingView = rootView.findViewById(R.id.loading_view);
        View retryView = rootView.findViewById(R.id.retry_view);
        View emptyView = rootView.findViewById(R.id.empty_view);

        TextView errorText = (TextView) errorView.findViewById(R.id.tv_error);
        errorText.setText(R.string.not_support);

        retryView.findViewById(R.id.btn_retry).setOnClickListener(new PostsRetryClickListener(this));

        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
        emptyText.setText(R.string.no_posts);

        // The showX helpers below change the state of this StateView.
        stateView = new StateView(refreshLayout, loadingView, emptyView, errorView, retryView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_refresh_color_1,
                R.color.swipe_refresh_color_2,
                R.color.swipe_refresh_color_3,
                R.color.swipe_refresh_color_4);

        InsetsHelper.from(getActivity()).addCallback(true, new PostsInsetsListener(this));

        postsAdapter = new PostAdapter(this);
        postsAdapter.setHasStableIds(true);
        // Starts with a single span. GridLayoutListener is attached to the list's global layout
        // pass.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        postList.setLayoutManager(layoutManager);
        postList.setClipToPadding(false);
        postList.setItemAnimator(new DefaultItemAnimator());
        postList.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With a saved state, limit and page are restored from it, overriding the values read in
        // onCreate.
        if (savedInstanceState != null) {
            limit = savedInstanceState.getInt("STATE_KEY_LIMIT");
            page = savedInstanceState.getInt("STATE_KEY_PAGE");
        }

        // Read directly because the change callback is only registered in onStart, which runs
        // after this method.
        site = ((SiteUserProvider) context).getSite();
        user = ((SiteUserProvider) context).getCurrentUser();
        rebuildQueryTags();
        if (site != null) {
            api = ApiHelper.getAPI(site, user);
            if (api.getPostsAPI() != null) {
                showContent();
                // initLoader reuses an existing loader 0 if there is one, which keeps loaded data
                // across recreation. onSiteUserChanged uses restartLoader instead, to discard it.
                getLoaderManager().initLoader(0, null, loaderCallbacks);
            } else {
                showError();
                getLoaderManager().destroyLoader(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending requests tagged with this fragment.
        RequestManager.cancelAll(this);
    }

    private void showContent() {
        stateView.setState(ViewState.CONTENT);
    }

    private void showLoading() {
        stateView.setState(ViewState.LOADING);
    }

    private void showRetry() {
        stateView.setState(ViewState.RETRY);
    }

    private void showError() {
        stateView.setState(ViewState.ERROR);
    }

    private void showEmpty() {
        stateView.setState(ViewState.EMPTY);
    }

    final void refreshSearchTags() {
        tagQuery = DateFormatter.join(ratingFilter);
        // The joined rating query is discarded.
        tagQuery = null;
        rebuildQueryTags();
    }

    private void rebuildQueryTags() {
        queryTags.clear();
        // Ratings narrow the query only when some are left out. For example, with three rating
        // values and two selected, both selected ratings become query tags, while with all three
        // selected none do.
        String[] ratings = getResources().getStringArray(R.array.pref_values_post_rating);
        // Ratings only narrow the query when not all of them are selected.
        if (ratingFilter.size() < ratings.length) {
            queryTags.addAll(ratingFilter);
        }
        queryTags.addAll(savedTags);
        updateSubtitle();
    }

    /**
     * Joins the saved tags with spaces, each followed by one, in HashSet order. With no tags the
     * subtitle is null rather than empty.
     */
    private void updateSubtitle() {
        subtitle = "";
        for (String tag : savedTags) {
            subtitle += tag;
            subtitle += " ";
        }
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = null;
        }
        // The hosting activity must be an AppCompatActivity, or this cast throws.
        android.support.v7.app.ActionBar actionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_posts, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem menuItem = menu.findItem(R.id.action_mini_card);
        // The checked state is the inverse of miniCard, and onOptionsItemSelected keeps it that
        // way.
        menuItem.setChecked(!miniCard);

        safeModeItem = menu.findItem(R.id.action_enter_safe_mode);
        r18ModeItem = menu.findItem(R.id.action_enter_r18_mode);
        staggeredItem = menu.findItem(R.id.action_staggered_grid);
        updateMenuItems();
    }

    final void updateMenuItems() {
        if (safeModeItem != null) {
            // The safe-mode item shows when the filter holds 0 or 3 ratings, and the other item
            // shows otherwise; for example, 2 selected ratings show the r18 item.
            boolean safeMode = ratingFilter.size() == 0 ||
                    ratingFilter.size() == 3;
            safeModeItem.setVisible(safeMode);
            r18ModeItem.setVisible(!safeMode);
        }
        staggeredItem.setChecked(staggered);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_pin_to_muzei: {
                MuzeiSourceBean muzeiSource = new MuzeiSourceBean();
                // The fragment's own queryTags set is handed over, not a copy.
                muzeiSource.tags = queryTags;
                new MuzeiSourceDao(context).insertSource(site, muzeiSource);
                MbooruApplication.getInstance().showToast(R.string.pinned_to_muzei);
                break;
            }

            case R.id.action_mini_card: {
                miniCard = !miniCard;
                AppPreferences.setPostShowStats(context, miniCard);
                item.setChecked(!miniCard);
                // Rebinds every row so the changed miniCard flag takes effect.
                postsAdapter.notifyDataSetChanged();
                break;
            }

            case R.id.action_staggered_grid: {
                staggered = !staggered;
                item.setChecked(staggered);
                AppPreferences.setPostStaggeredGrid(context, staggered);
                break;
            }

            case R.id.action_enter_safe_mode: {
                // Only the stored ratings are reset here; ratingFilter itself is not touched in
                // this method.
                AppPreferences.resetPostRatingsToSafe(context);
                break;
            }

            case R.id.action_enter_r18_mode: {
                AppPreferences.resetPostRatingsToDefault(context);
                break;
            }

            default: {
                handled = false;
                break;
            }
        }

        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onActivityCreated.
        outState.putInt("STATE_KEY_LIMIT", limit);
        outState.putInt("STATE_KEY_PAGE", page);
    }

    /**
     * A refresh bypasses the loading guard and sets hasMore back to true. Otherwise hasMore is
     * kept and the next page is requested; for example, with page 3 a load asks for page 4, and
     * the error listener keeps 3. Nothing happens while api is null.
     */
    void loadPosts(boolean refresh) {
        if (refresh || !loading) {
            if (api != null) {
                // Cancels any earlier request, so only one page request is pending at a time.
                RequestManager.cancelAll(this);
                hasMore = refresh || hasMore;
                loading = true;
                int prevPage = page;
                // A refresh starts again from the first page.
                page = refresh ? 1 : page + 1;
                updateRefreshState();
                PostListResponseListener listener = new PostListResponseListener(this);
                PostListErrorListener errorListener = new PostListErrorListener(this, prevPage);
                // Tags are joined with a trailing space, in HashSet iteration order.
                StringBuilder sb = new StringBuilder();
                for (String tag : queryTags) {
                    // For example, the tags {a, b} give the query "a b ", in HashSet order.
                    sb.append(tag).append(" ");
                }
                String query = sb.toString();
                RequestManager.addToRequestQueue(
                        api.getPostsAPI().list(limit, page, query, listener, errorListener), this);
            }
        }
    }

    @Override
    public void onRefresh() {
        loadPosts(true);
    }

    /**
     * While loading, an empty list shows the full loading state with the swipe spinner off, and a
     * non-empty list keeps the content and shows the spinner. When loading ends, an empty list
     * shows retry if hasMore is set and empty if not; a non-empty list shows content.
     */
    final void updateRefreshState() {
        if (loading) {
            if (postsAdapter.getItemCount() == 0) {
                refreshLayout.setRefreshing(false);
                showLoading();
            } else {
                refreshLayout.setRefreshing(true);
            }
        } else {
            refreshLayout.setRefreshing(false);
            if (hasMore) {
                if (postsAdapter.getItemCount() == 0) {
                    showRetry();
                } else {
                    showContent();
                }
            } else {
                if (postsAdapter.getItemCount() == 0) {
                    showEmpty();
                } else {
                    showContent();
                }
            }
        }
    }
}
