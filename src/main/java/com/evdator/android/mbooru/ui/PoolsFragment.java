/*
 * Shows a paged, searchable list of pools for the site and user supplied by the host. refreshPools
 * builds the API for the current site. loadPools sends page requests whose response or error
 * listener updates page, loading, hasMore and the list, after which updateViewState picks the
 * screen state. The adapter reads the same list and flags and asks for the next page when its
 * footer binds. A new query or a new site resets paging and the adapter, then refreshes. Paging
 * fields, the query and the rows are saved into and restored from the instance state bundle.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdator.android.common.insets.InsetsHelper;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.api.BooruAPI;
import com.evdator.android.mbooru.bean.PoolBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.utils.AppPreferences;
import com.evdator.android.mbooru.utils.volley.RequestManager;

import toolbox.recycler.NotifyingList;
import toolbox.state.StateView;
import toolbox.state.ViewState;

public class PoolsFragment extends android.support.v4.app.Fragment
        implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {
    /**
     * Page numbers start at 1.
     */
    private static final int VALUE_FIRST_PAGE = 1;
    private static final String STATE_KEY_ADAPTER_LIST = "STATE_KEY_ADAPTER_LIST";

    Context context;
    private BooruAPI api;

    SiteBean site;
    UserBean user;

    /**
     * Page size sent with each request. It is read from preferences in onCreate and overwritten by
     * saved state.
     */
    private int limit;

    /**
     * The last page whose response arrived; loadPools asks for page + 1 unless it is refreshing.
     */
    int page;
    private MenuItem searchItem;
    SearchView searchView;

    /**
     * The current search text; it starts empty, which means unfiltered.
     */
    String query;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefresh;
    StateView stateView;

    NotifyingList<PoolBean> pools;
    PoolsAdapter adapter;

    /**
     * True from loadPools until the response or error listener runs. It blocks next-page loads but
     * not refreshes.
     */
    boolean loading;
    /**
     * Cleared when a page comes back empty, and set again by resetPaging and by refresh loads.
     */
    boolean hasMore;

    public PoolsFragment() {
        page = VALUE_FIRST_PAGE;
        query = "";
        loading = false;
        hasMore = true;
    }

    public static PoolsFragment newInstance() {
        PoolsFragment f = new PoolsFragment();
        f.setArguments(new Bundle());
        return f;
    }

    /**
     * Replaces the adapter and the list together, because the list is built around its adapter.
     * The new adapter also restarts the slide-in animation from position 0, and swapAdapter with
     * true recycles the old views.
     */
    final void resetAdapter() {
        adapter = new PoolsAdapter(this);
        pools = new NotifyingList<>(STATE_KEY_ADAPTER_LIST, adapter);
        recyclerView.swapAdapter(adapter, true);
    }

    /**
     * Puts paging back to page 1 with more pages expected and empties the list, so the next
     * refreshPools loads page 1.
     */
    final void resetPaging() {
        page = VALUE_FIRST_PAGE;
        hasMore = true;
        pools.clear();
    }

    final void refreshPools() {
        // Any swipe spinner is stopped first. With no site, nothing else happens.
        swipeRefresh.setRefreshing(false);

        if (site != null) {
            api = ApiHelper.getAPI(site, user);

            // A site with no pools API gets the ERROR state, whose text onCreateView sets to the
            // not-supported message.
            if (api.getPoolsAPI() != null) {
                updateViewState();
                // Only an empty list with more pages expected starts a load, so restored rows are
                // not fetched again.
                if (pools.size() == 0 && hasMore) {
                    loadPools(true);
                }
            } else {
                stateView.setState(ViewState.ERROR);
            }

        }
    }

    /**
     * Registered in onStart and removed in onStop.
     */
    private OnSiteUserChangedListener siteListener = new PoolsSiteListener(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onCreate reads preferences through this context, which works because onAttach runs
        // first.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onStart() {
        // The host context must implement SiteUserProvider; onStop() removes the same listener.
        super.onStart();
        ((SiteUserProvider) context).addCallback(siteListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((SiteUserProvider) context).removeCallback(siteListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so fields such as site, user and api are
        // kept.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        limit = AppPreferences.getQueryLimit(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pools, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_pool);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        View error = rootView.findViewById(R.id.error_view);
        View loading = rootView.findViewById(R.id.loading_view);
        View retry = rootView.findViewById(R.id.retry_view);
        View empty = rootView.findViewById(R.id.empty_view);

        TextView errorTV = (TextView) error.findViewById(R.id.tv_error);
        // In this file only refreshPools sets the ERROR state, and only when the site has no pools
        // API.
        errorTV.setText(R.string.not_support);

        View retryButton = retry.findViewById(R.id.btn_retry);
        retryButton.setOnClickListener(new PoolsRetryListener(this));

        TextView emptyTV = (TextView) empty.findViewById(R.id.tv_empty);
        emptyTV.setText(R.string.no_pools);

        stateView = new StateView(swipeRefresh, loading, empty, error, retry);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.swipe_refresh_color_1,
                R.color.swipe_refresh_color_2, R.color.swipe_refresh_color_3,
                R.color.swipe_refresh_color_4);
        InsetsHelper.from(getActivity()).addCallback(true, new PoolsInsetsListener(this));
        // Rows scroll through the list's padding instead of being clipped by it.
        recyclerView.setClipToPadding(false);
        // The list must exist here because onActivityCreated restores saved rows into it.
        adapter = new PoolsAdapter(this);
        pools = new NotifyingList<>(STATE_KEY_ADAPTER_LIST, adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            limit = savedInstanceState.getInt("mLimit");
            page = savedInstanceState.getInt("mPage");
            query = savedInstanceState.getString("mName");
            hasMore = savedInstanceState.getBoolean("mHasMoreResults");
            pools.restoreState(savedInstanceState);
        }
        // Site and user are read from the host after any restore. That way refreshPools sees the
        // restored list and loads only if it is empty.
        site = ((SiteUserProvider) context).getSite();
        user = ((SiteUserProvider) context).getCurrentUser();
        refreshPools();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests under the same key that loadPools queues them with, which is this
        // fragment.
        RequestManager.cancelAll(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pools, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        searchItem = menu.findItem(R.id.action_search);
        // The query text listener is not set here; PoolsMenuExpandListener attaches it on expand
        // and removes it on collapse.
        if (searchItem != null) {
            searchView = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(searchItem);
            if (searchView != null) {
                searchView.setSubmitButtonEnabled(true);
                android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, new PoolsMenuExpandListener(this));
                updateTitle();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item to other handlers.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String newQuery) {
        setQuery(newQuery);
        // Collapsing also detaches the query listener, so text cleared by the collapse does not
        // reach onQueryTextChange.
        android.support.v4.view.MenuItemCompat.collapseActionView(searchItem);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the box drops the filter at once, while typed text only searches on submit.
        // Returning false keeps SearchView's default handling.
        if (TextUtils.isEmpty(newText)) {
            setQuery("");
        }
        return false;
    }

    /**
     * A query is appended to the pools title after a colon; an empty query leaves the plain title.
     */
    private void updateTitle() {
        String title = getString(R.string.nav_item_title_pools);
        if (!TextUtils.isEmpty(query)) {
            title += ":" + query;
        }
        getActivity().setTitle(title);
    }

    public void setQuery(String newQuery) {
        // An equal query does nothing. Otherwise the steps run in order: the title updates, paging
        // resets and the old list is cleared, a fresh adapter and list are built, and refreshPools
        // finds the list empty and loads page 1.
        if (!this.query.equals(newQuery)) {
            query = newQuery;
            updateTitle();
            resetPaging();
            resetAdapter();
            refreshPools();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onActivityCreated.
        outState.putInt("mLimit", limit);
        outState.putInt("mPage", page);
        outState.putString("mName", query);
        outState.putBoolean("mHasMoreResults", hasMore);
        pools.saveState(outState);
    }

    final void updateViewState() {
        // While loading with no rows, the full-screen loading view shows; while loading with rows,
        // the swipe spinner shows over them.
        if (loading) {
            if (pools.size() == 0) {
                swipeRefresh.setRefreshing(false);
                stateView.setState(ViewState.LOADING);
            } else {
                swipeRefresh.setRefreshing(true);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            // When not loading and the list is empty, RETRY shows while more pages may exist (for
            // example after the first page failed) and EMPTY shows once a page came back empty.
            // Any rows show CONTENT.
            if (hasMore) {
                if (pools.size() == 0) {
                    stateView.setState(ViewState.RETRY);
                } else {
                    stateView.setState(ViewState.CONTENT);
                }
            } else {
                if (pools.size() == 0) {
                    stateView.setState(ViewState.EMPTY);
                } else {
                    stateView.setState(ViewState.CONTENT);
                }
            }
        }
    }

    void loadPools(boolean refresh) {
        // A refresh always goes ahead and cancels any request in flight, while a next-page load is
        // skipped if one is running. Nothing happens until refreshPools has set api.
        if ((refresh || !loading) && api != null) {
            // A refresh expects more pages again; a next-page load keeps the current flag.
            hasMore = refresh || hasMore;
            RequestManager.cancelAll(this);
            loading = true;
            // This local shadows the field. A refresh asks for page 1, otherwise the next page
            // after the last loaded one.
            final int page = refresh ? VALUE_FIRST_PAGE : this.page + 1;
            updateViewState();
            // The listener keeps the requested page and the refresh flag. For example, with page 3
            // loaded, a next-page call asks for 4 and page becomes 4 when the response arrives.
            PoolsResponseListener listener = new PoolsResponseListener(this, page, refresh);
            PoolsErrorListener errorListener = new PoolsErrorListener(this);
            RequestManager.addToRequestQueue(
                    api.getPoolsAPI().list(limit, page, query, listener, errorListener), this);
        }
    }

    @Override
    public void onRefresh() {
        // The pull-to-refresh gesture reloads from page 1.
        loadPools(true);
    }


}
