/*
 * Shows a searchable, sortable, paged list of artists from the current site's API, with
 * pull-to-refresh and more loading when the list footer is reached. The fragment holds the paging
 * state (page, query, order, hasMore, loading) and the NotifyingList that feeds ArtistAdapter.
 * loadPage sends one request at a time through RequestManager, and ArtistsResponseListener or
 * ArtistsErrorListener write the result back and call updateViewState. The host context must
 * implement SiteUserProvider: it supplies site and user in onActivityCreated and reports changes
 * between onStart and onStop. A search, a new order or a site change each go through resetPaging
 * and then refresh.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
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

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.api.BooruAPI;
import com.evdator.android.mbooru.bean.ArtistBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.utils.AppPreferences;
import com.evdator.android.mbooru.utils.volley.RequestManager;
import com.evdator.android.common.insets.InsetsHelper;

import toolbox.recycler.NotifyingList;
import toolbox.state.StateView;
import toolbox.state.ViewState;

public class ArtistsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {
    private static final String STATE_KEY_ADAPTER_LIST = "STATE_KEY_ADAPTER_LIST";
    SwipeRefreshLayout swipeRefresh;
    RecyclerView recyclerView;
    SearchView searchView;
    private MenuItem searchMenuItem;
    UserBean user;
    SiteBean site;
    private BooruAPI api;
    StateView stateView;
    ArtistAdapter adapter;
    Context context;
    /**
     * Created in onViewCreated and bound to the adapter, so changes to it notify the list view;
     * refresh, updateViewState and restoreState all need it to exist first.
     */
    NotifyingList<ArtistBean> artistList;
    /**
     * Page size read from preferences in onCreate and sent with every request.
     */
    private int limit;
    /**
     * The next-page request asks for page + 1.
     */
    int page = 1;
    /**
     * Current search text; the empty string means no filter, and search acts only when the new
     * text differs from this.
     */
    String query = "";
    /**
     * True while a request is in flight; it blocks next-page loads, but a refresh load still goes
     * ahead.
     */
    boolean loading = false;
    /**
     * Turns false when a page comes back empty, which hides the footer and stops further next-page
     * loads.
     */
    boolean hasMore = true;
    private static final String STATE_KEY_LIMIT = "mLimit";
    private static final String STATE_KEY_PAGE = "mPage";
    private static final String STATE_KEY_QUERY = "mName";
    private static final String STATE_KEY_HAS_MORE = "mHasMoreResults";
    private static final String STATE_KEY_ARTIST_ORDER = "mOrder";
    /**
     * Sort key sent to the API, "name" or "date" as set from the menu; onCreate replaces this
     * default with the stored preference.
     */
    private String order = "name";
    private OnSiteUserChangedListener callback = new ArtistsSiteUserCallback(this);

    // Lets the adapter start a load although loadPage is private.
    static void requestLoad(ArtistsFragment fragment, boolean refresh) {
        fragment.loadPage(refresh);
    }

    public static ArtistsFragment newInstance() {
        Bundle args = new Bundle();
        ArtistsFragment fragment = new ArtistsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves api, query and order as they are; clearing the NotifyingList also notifies the
     * adapter.
     */
    final void resetPaging() {
        page = 1;
        hasMore = true;
        artistList.clear();
    }

    final void refresh() {
        // The swipe spinner is turned off first; updateViewState turns it back on if rows are
        // shown while loading.
        swipeRefresh.setRefreshing(false);
        if (site != null) {
            // The API is rebuilt on each call because site or user may have changed; with no site,
            // nothing happens at all.
            api = ApiHelper.getAPI(site, user);
            if (api.getArtistsAPI() != null) {
                updateViewState();
                // Loads only when nothing is shown yet, so a list restored from saved state is not
                // fetched again.
                if (artistList.size() == 0 && hasMore) {
                    loadPage(true);
                }
            } else {
                // A site whose API has no artists endpoint gets the error view, whose text
                // onCreateView sets to R.string.not_support.
                stateView.setState(ViewState.ERROR);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onStart() {
        // The callback is registered only while started, so site or user changes are not delivered
        // while stopped; onStop removes the same instance.
        super.onStart();
        ((SiteUserProvider) context).addCallback(callback);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((SiteUserProvider) context).removeCallback(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so onCreate and onDestroy are
        // skipped on rotation while the views are rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // context is already set here because onAttach runs before onCreate.
        limit = AppPreferences.getQueryLimit(context);
        order = AppPreferences.getArtistOrder(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_artists, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_artist);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        View errorView = view.findViewById(R.id.error_view);
        View progressView = view.findViewById(R.id.loading_view);
        View retryView = view.findViewById(R.id.retry_view);
        View emptyView = view.findViewById(R.id.empty_view);

        ((TextView) errorView.findViewById(R.id.tv_error)).setText(R.string.not_support);

        // Retry forces a page-1 load whatever the loading flag says.
        retryView.findViewById(R.id.btn_retry).setOnClickListener(new ArtistsRetryClickListener(this));

        ((TextView) emptyView.findViewById(R.id.tv_empty)).setText(R.string.no_artists);

        // StateView decides which of these views is visible; swipeRefresh wraps the content.
        stateView = new StateView(swipeRefresh, progressView, emptyView, errorView, retryView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.swipe_refresh_color_1,
                R.color.swipe_refresh_color_2, R.color.swipe_refresh_color_3,
                R.color.swipe_refresh_color_4);

        // Insets pad the list and shift the refresh spinner, both through ArtistsInsetsListener.
        InsetsHelper.from(getActivity()).addCallback(true, new ArtistsInsetsListener(this));

        adapter = new ArtistAdapter(this);
        // Each new view gets a new, empty list bound to the new adapter; earlier contents come
        // back only through restoreState or a new load.
        artistList = new NotifyingList<>(STATE_KEY_ADAPTER_LIST, adapter);
        recyclerView.setAdapter(adapter);
        // With clipping to padding off, rows scroll through the inset padding instead of being cut
        // off at its edge.
        recyclerView.setClipToPadding(false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paging state and the list are restored before refresh, so refresh sees a non-empty list
        // and does not reload page 1.
        if (savedInstanceState != null) {
            limit = savedInstanceState.getInt(STATE_KEY_LIMIT);
            page = savedInstanceState.getInt(STATE_KEY_PAGE);
            query = savedInstanceState.getString(STATE_KEY_QUERY);
            order = savedInstanceState.getString(STATE_KEY_ARTIST_ORDER);
            hasMore = savedInstanceState.getBoolean(STATE_KEY_HAS_MORE);
            artistList.restoreState(savedInstanceState);
        }
        site = ((SiteUserProvider) context).getSite();
        user = ((SiteUserProvider) context).getCurrentUser();
        // refresh needs site, artistList and stateView, and all of them are set by this point.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests that loadPage queued with this fragment as their tag.
        RequestManager.cancelAll(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_artists, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The action view is looked up again each time the menu is prepared.
        searchMenuItem = menu.findItem(R.id.action_search);

        if (searchMenuItem != null) {
            searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
            if (searchView != null) {
                searchView.setSubmitButtonEnabled(true);
                // The query listener is not attached here; SearchMenuListener attaches it on
                // expand and removes it on collapse.
                MenuItemCompat.setOnActionExpandListener(searchMenuItem, new SearchMenuListener(this));
                updateTitle();
            }
        }

        // Any order other than "date" checks the name item.
        if (order.equals("date")) {
            menu.findItem(R.id.action_order_date).setChecked(true);
        } else {
            menu.findItem(R.id.action_order_name).setChecked(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.action_order_name:
                // Tapping the item that is already checked only unchecks it; the order stays the
                // same and nothing reloads.
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                    setOrder("name");
                }
                break;

            case R.id.action_order_date:
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                    setOrder("date");
                }
                break;

            default:
                consumed = false;
                break;
        }

        return consumed;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        search(query);
        // Collapsing also removes the query listener through SearchMenuListener.
        MenuItemCompat.collapseActionView(searchMenuItem);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the text brings back the unfiltered list at once, while non-empty text waits
        // for submit. Returning false leaves the change to the SearchView's default handling.
        if (TextUtils.isEmpty(newText)) {
            search("");
        }
        return false;
    }

    private void updateTitle() {
        final String title = getString(R.string.nav_item_title_artists);

        final String result;
        if (!TextUtils.isEmpty(query)) {
            // For example, title T with query foo gives "T:foo".
            result = title + ":" + query;
        } else {
            result = title;
        }

        getActivity().setTitle(result);
    }

    /**
     * A new adapter starts with lastAnimatedPosition at -1, so rows of the new result animate
     * again. swapAdapter with true removes and recycles the old views.
     */
    private void resetAdapter() {
        adapter = new ArtistAdapter(this);
        artistList = new NotifyingList<>(STATE_KEY_ADAPTER_LIST, adapter);
        recyclerView.swapAdapter(adapter, true);
    }

    public void search(String query) {
        if (!this.query.equals(query)) {
            this.query = query;
            updateTitle();
            // resetPaging clears the old list before resetAdapter replaces it; the new list starts
            // empty, so refresh loads page 1.
            resetPaging();
            resetAdapter();
            refresh();
        }
    }

    public void setOrder(String order) {
        if (!this.order.equals(order)) {
            // Stored before reloading, so the next onCreate reads the same order back.
            AppPreferences.setArtistOrder(context, order);
            this.order = order;
            // Unlike search, the adapter is kept; clearing the list is enough, and refresh loads
            // page 1 in the new order.
            resetPaging();
            refresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_KEY_LIMIT, limit);
        outState.putInt(STATE_KEY_PAGE, page);
        outState.putString(STATE_KEY_QUERY, query);
        outState.putString(STATE_KEY_ARTIST_ORDER, order);
        outState.putBoolean(STATE_KEY_HAS_MORE, hasMore);

        // The rows are saved along with the paging fields, so a recreated view can show them
        // without a new request.
        artistList.saveState(outState);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh always loads page 1, even while a next-page request is pending; loadPage
        // cancels that request.
        loadPage(true);
    }

    final void updateViewState() {
        // Loading with no rows shows the full-screen loading view, and loading with rows shows the
        // swipe spinner while the current state stays. When idle with no rows, the retry view
        // shows while hasMore holds and the empty view once it is false; any rows show content.
        if (loading) {
            if (artistList.size() == 0) {
                swipeRefresh.setRefreshing(false);
                stateView.setState(ViewState.LOADING);
            } else {
                swipeRefresh.setRefreshing(true);
            }
        } else {
            swipeRefresh.setRefreshing(false);
            if (hasMore) {
                if (artistList.size() == 0) {
                    stateView.setState(ViewState.RETRY);
                } else {
                    stateView.setState(ViewState.CONTENT);
                }
            } else {
                if (artistList.size() == 0) {
                    stateView.setState(ViewState.EMPTY);
                } else {
                    stateView.setState(ViewState.CONTENT);
                }

            }
        }
    }

    private void loadPage(boolean refresh) {
        // A refresh always goes ahead, but a next-page load is skipped while another is in flight.
        // Nothing happens until refresh has built api.
        if ((refresh || !loading) && api != null) {
            // A refresh turns paging back on even after the end was reached.
            hasMore = refresh || hasMore;
            // Older requests are cancelled, so only the newest response updates the list.
            RequestManager.cancelAll(this);
            this.loading = true;
            // For example, after page 3 has loaded, a next-page load asks for 4 and a refresh asks
            // for 1; the response listener stores that number as page.
            final int requestPage = refresh ? 1 : page + 1;
            updateViewState();

            RequestManager.addToRequestQueue(api.getArtistsAPI().list(limit,
                    requestPage, order, query, new ArtistsResponseListener(this, requestPage,
                            refresh), new ArtistsErrorListener(this)), this);
        }
    }
}
