/*
 * Shows a paged, searchable list of tags for the current site and user, filtered by tag type and
 * sorted by name, date or count. Site and user come from the hosting activity, which must
 * implement SiteUserProvider and notifies a listener while this fragment is started. Changing
 * query, order or type clears paging state and calls reloadTags, which picks the API and fetches
 * page one; later pages are requested by the adapter's footer. Fields such as loading, hasMore,
 * page and tagList are shared with the adapter and listener classes, and updateViewState turns
 * them into loading, empty, retry or content screens.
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
import android.util.SparseArray;
import android.util.SparseIntArray;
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
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.utils.AppPreferences;
import com.evdator.android.mbooru.utils.volley.RequestManager;
import toolbox.state.StateView;
import toolbox.state.ViewState;
import toolbox.recycler.NotifyingList;

public class TagListFragment extends android.support.v4.app.Fragment
        implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {
    /**
     * Two-way maps between tag type codes and their filter menu items; -1 means any type.
     */
    private static final SparseIntArray typeToMenuId, menuIdToType;
    /**
     * Maps each order menu item to the order name sent with every request.
     */
    private static final SparseArray<String> orderMenuIdToName;
    static {
        typeToMenuId = new SparseIntArray();
        typeToMenuId.put(-1, R.id.action_type_any);
        typeToMenuId.put(0, R.id.action_type_general);
        typeToMenuId.put(1, R.id.action_type_artist);
        typeToMenuId.put(2, R.id.action_type_unknown);
        typeToMenuId.put(3, R.id.action_type_copyright);
        typeToMenuId.put(4, R.id.action_type_character);
        typeToMenuId.put(5, R.id.action_type_circle);
        typeToMenuId.put(6, R.id.action_type_faults);

        menuIdToType = new SparseIntArray();
        menuIdToType.put(R.id.action_type_any, -1);
        menuIdToType.put(R.id.action_type_general, 0);
        menuIdToType.put(R.id.action_type_artist, 1);
        menuIdToType.put(R.id.action_type_unknown, 2);
        menuIdToType.put(R.id.action_type_copyright, 3);
        menuIdToType.put(R.id.action_type_character, 4);
        menuIdToType.put(R.id.action_type_circle, 5);
        menuIdToType.put(R.id.action_type_faults, 6);

        orderMenuIdToName = new SparseArray<>();
        orderMenuIdToName.put(R.id.action_order_name, "name");
        orderMenuIdToName.put(R.id.action_order_date, "date");
        orderMenuIdToName.put(R.id.action_order_count, "count");
    }

    /**
     * Page size, read from preferences in onCreate and kept across state restores.
     */
    private int limit;
    /**
     * Page counter; a paging request asks for page + 1, while a reset starts again at 1.
     */
    int page = 1;

    /**
     * Empty string means no name filter; setQuery calls equals on it, so it must not be null.
     */
    String query = "";
    private String order = "name";
    private int type = -1;

    /**
     * Hosting activity, set in onAttach and cleared in onDetach.
     */
    Context context;

    StateView viewState;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;

    private MenuItem searchItem;
    SearchView searchView;

    /**
     * True while a tag request is in flight; paging requests are dropped until it clears.
     */
    boolean loading = false;
    /**
     * Whether more pages may exist; starting true lets an empty list be fetched.
     */
    boolean hasMore = true;

    SiteBean site;
    UserBean user;

    /**
     * Chosen in reloadTags from site and user; requestTags sends nothing while it is null.
     */
    private BooruAPI api;

    String[] tagTypeNames;
    int[] tagTypeColors;

    TagAdapter adapter;
    /**
     * Created with the adapter and a bundle key, and saved to and restored from instance state.
     */
    NotifyingList<TagBean> tagList;

    /**
     * Registered in onStart and removed in onStop, so site changes arrive only while started.
     */
    private OnSiteUserChangedListener siteListener = new TagListSiteChangeListener(this);

    public static TagListFragment newInstance() {
        TagListFragment fragment = new TagListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Returns paging to page one with more pages expected and empties the list.
     */
    final void resetList() {
        page = 1;
        hasMore = true;
        tagList.clear();
    }

    final void reloadTags() {
        // Any refresh spinner stops first; updateViewState may turn it on again.
        refreshLayout.setRefreshing(false);
        // Without a site nothing loads and the view state is left unchanged.
        if (site == null) return;

        // The API is rebuilt on every reload so a changed site or user takes effect.
        api = ApiHelper.getAPI(site, user);
        if (api.getTagsAPI() == null) {// 该API不支持查询标签
            viewState.setState(ViewState.ERROR);
            return;
        }

        updateViewState();
        // Only an empty list with more pages expected starts a first-page request; a non-empty
        // list is shown as it is.
        if (tagList.size() == 0 && hasMore)
            requestTags(true);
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
        // The cast in this method requires the host activity to implement SiteUserProvider.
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
        // Keeps this instance and its fields across configuration changes.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        tagTypeNames = getResources().getStringArray(R.array.tag_type);
        tagTypeColors = getResources().getIntArray(R.array.tag_color);

        // context is already set here because onAttach runs before onCreate.
        limit = AppPreferences.getQueryLimit(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tags, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.list_tag);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        // StateView
        View viewError = view.findViewById(R.id.error_view);
        View viewLoading = view.findViewById(R.id.loading_view);
        View viewRetry = view.findViewById(R.id.retry_view);
        View viewEmpty = view.findViewById(R.id.empty_view);
        ((TextView) viewError.findViewById(R.id.tv_error)).setText(R.string.not_support);
        // The retry button is handled by a separate listener class that holds this fragment.
        viewRetry.findViewById(R.id.btn_retry).setOnClickListener(new TagListRetryClickListener(this));
        ((TextView) viewEmpty.findViewById(R.id.tv_empty)).setText(R.string.no_tags);
        // Built from the refresh layout and the four status views found above; setState later
        // chooses among them.
        viewState = new StateView(refreshLayout, viewLoading, viewEmpty, viewError, viewRetry);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_refresh_color_1,
                R.color.swipe_refresh_color_2, R.color.swipe_refresh_color_3,
                R.color.swipe_refresh_color_4);

        // Window inset changes go to a listener class that holds this fragment.
        InsetsHelper.from(getActivity()).addCallback(true, new TagListInsetsListener(this));

        recyclerView.setClipToPadding(false);
        adapter = new TagAdapter(this);
        // tagList is created with the adapter here, so it cannot be used before this method runs.
        tagList = new NotifyingList<>("STATE_KEY_ADAPTER_LIST", adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keys match those written in onSaveInstanceState; the list restores under its own key.
        if (savedInstanceState != null) {
            limit = savedInstanceState.getInt("mLimit");
            page = savedInstanceState.getInt("mPage");
            query = savedInstanceState.getString("mName");
            order = savedInstanceState.getString("mOrder");
            type = savedInstanceState.getInt("mType");
            hasMore = savedInstanceState.getBoolean("mHasMoreResults");
            tagList.restoreState(savedInstanceState);
        }
        // Site and user are read after restoring so reloadTags uses the host's current choice.
        site = ((SiteUserProvider) context).getSite();
        user = ((SiteUserProvider) context).getCurrentUser();
        // Runs after onViewCreated, so tagList, adapter and refreshLayout already exist.
        reloadTags();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests queued with this fragment as their tag.
        RequestManager.cancelAll(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tags, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The search view and its expand listener are wired each time the menu is prepared.
        searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            searchView = (SearchView) android.support.v4.view.MenuItemCompat.getActionView(searchItem);
            if (searchView != null) {
                searchView.setSubmitButtonEnabled(true);
                android.support.v4.view.MenuItemCompat.setOnActionExpandListener(searchItem, new SearchExpandListener(this));
                updateTitle();
            }
        }
        // Checks the order item matching the current order so the menu reflects restored state.
        switch (order) {
            case "date":
                menu.findItem(R.id.action_order_date).setChecked(true);
                break;
            case "name":
                menu.findItem(R.id.action_order_name).setChecked(true);
                break;
            case "count":
                menu.findItem(R.id.action_order_count).setChecked(true);
                break;
        }
        // Checks the item for the current type; for example type -1 checks action_type_any.
        menu.findItem(typeToMenuId.get(type)).setChecked(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns false for items this fragment does not handle, leaving them to others.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_order_name:
            case R.id.action_order_date:
            case R.id.action_order_count:
                toggleOrderFilter(item);
                break;
            case R.id.action_type_any:
            case R.id.action_type_general:
            case R.id.action_type_artist:
            case R.id.action_type_unknown:
            case R.id.action_type_copyright:
            case R.id.action_type_character:
            case R.id.action_type_circle:
            case R.id.action_type_faults:
                toggleTypeFilter(item);
                break;
            default:
                handled = false;
        }
        return handled;
    }

    private void toggleTypeFilter(MenuItem item) {
        // Only an unchecked item changes the filter, and setType ignores a repeat of the current
        // type.
        if (item.isChecked()) {
            item.setChecked(false);
        } else {
            item.setChecked(true);
            setType(menuIdToType.get(item.getItemId()));
        }
    }

    private void toggleOrderFilter(MenuItem item) {
        if (item.isChecked()) {
            item.setChecked(false);
        } else {
            item.setChecked(true);
            setOrder(orderMenuIdToName.get(item.getItemId()));
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // setQuery ignores a query equal to the current one, so resubmitting it does not reload.
        setQuery(query);
        // Collapsing makes SearchExpandListener detach this fragment as text listener.
        android.support.v4.view.MenuItemCompat.collapseActionView(searchItem);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Clearing the text drops the filter at once, while other edits wait for submit; returning
        // false leaves the default handling to SearchView.
        if (TextUtils.isEmpty(query))
            setQuery("");
        return false;
    }

    private void updateTitle() {
        String title = getString(R.string.nav_item_title_tags);
        // For the query cat, the title becomes the tags title followed by ":cat".
        if (!TextUtils.isEmpty(query))
            title += ":" + query;
        getActivity().setTitle(title);
    }

    private void resetAdapter() {
        // A fresh adapter and list drop the old rows and reset the slide-in position, so new
        // results animate from the top.
        adapter = new TagAdapter(this);
        tagList = new NotifyingList<>("STATE_KEY_ADAPTER_LIST", adapter);
        // Passing true removes and recycles the views of the old adapter.
        recyclerView.swapAdapter(adapter, true);
    }

    private void setQuery(String query) {
        // The fields reset before the new adapter is built, and reloadTags runs last so it sees
        // the empty list and requests page one.
        if (!this.query.equals(query)) {
            this.query = query;
            updateTitle();

            resetList();
            resetAdapter();
            reloadTags();
        }
    }

    private void setOrder(String order) {
        // Unlike setQuery the adapter is kept, so positions already animated do not slide in
        // again.
        if (!this.order.equals(order)) {
            this.order = order;
            resetList();
            reloadTags();
        }
    }

    private void setType(int type) {
        if (this.type != type) {
            this.type = type;
            resetList();
            reloadTags();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match those read in onActivityCreated.
        outState.putInt("mLimit", limit);
        outState.putInt("mPage", page);
        outState.putString("mName", query);
        outState.putString("mOrder", order);
        outState.putInt("mType", type);
        outState.putBoolean("mHasMoreResults", hasMore);
        tagList.saveState(outState);
    }

    final void updateViewState() {
        // A first load with nothing shown uses the full loading view; a later load uses the swipe
        // spinner over the list.
        if (loading == true) {
            if (tagList.size() == 0) {
                refreshLayout.setRefreshing(false);
                viewState.setState(ViewState.LOADING);
            } else {
                refreshLayout.setRefreshing(true);
            }
        } else {
            refreshLayout.setRefreshing(false);
            // With no load running and nothing shown, expected pages mean nothing arrived, so
            // retry is offered; otherwise the result is empty.
            if (hasMore == true) {
                if (tagList.size() == 0) {
                    viewState.setState(ViewState.RETRY);
                } else {
                    viewState.setState(ViewState.CONTENT);
                }
            } else {
                if (tagList.size() == 0) {
                    viewState.setState(ViewState.EMPTY);
                } else {
                    viewState.setState(ViewState.CONTENT);
                }
            }
        }
    }

    void requestTags(boolean reset) {
        // A reset request always goes through; a paging request is dropped while another is
        // loading.
        if (!reset && loading) return;
        // Nothing is sent until reloadTags has set the API.
        if (api == null) return;
        // A reset expects more pages again; a paging request keeps the current hasMore.
        hasMore = reset || hasMore;

        // Only one request runs at a time, so a reset cancels any pending page load.
        RequestManager.cancelAll(this);
        loading = true;

        // The local page shadows the field, which changes only on success.
        int page = reset ? 1 : this.page + 1;

        // Called after loading is set so the loading view or spinner shows.
        updateViewState();

        // The response listener receives the requested page and the reset flag.
        TagListResponseListener tagsListener = new TagListResponseListener(this, page, reset);
        TagListErrorListener errorListener = new TagListErrorListener(this);
        // Type -1 is sent as null for no type filter; with page 2 and reset false, page 3 is
        // requested.
        RequestManager.addToRequestQueue(api.getTagsAPI().list(limit, page, order,
                type == -1 ? null : type, query, tagsListener, errorListener), this);
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads from page one and cancels any pending request.
        requestTags(true);
    }
}
