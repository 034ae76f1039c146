/*
 * Shows the saved search tags in a list backed by a CursorLoader with id 0 on TagDao, sorted by
 * the order chosen in the toolbar. The host activity must implement SiteUserProvider. It supplies
 * the site and user when the activity is created and reports later changes through
 * SiteChangeListener while the fragment is started. PrefChangeListener switches between one shared
 * list and a list per site when that preference changes. Checked rows are gathered into a set of
 * tag names and opened in PostsActivity. Small package-level listener classes read and write this
 * fragment's package-private fields, so those fields are shared state.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evdator.android.common.insets.InsetsHelper;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.service.SaveService;
import com.evdator.android.mbooru.storage.TagDao;
import com.evdator.android.mbooru.utils.AppPreferences;
import com.evdator.android.mbooru.utils.volley.RequestManager;

import java.util.HashSet;

public class PostSearchFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * Arguments are empty; the site and user come from the host activity, not from the bundle.
     */
    public static PostSearchFragment newInstance() {
        Bundle args = new Bundle();
        PostSearchFragment fragment = new PostSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PostSearchFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // A host that is not a DelayListener leaves the field as it was; onDetach puts back the
        // no-op default.
        if (context instanceof DelayListener) {
            delayListener = (DelayListener) context;
        }

        // Unregistered in onDetach(), so preference changes are heard only while attached.
        PreferenceManager.getDefaultSharedPreferences(this.context)
                .registerOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, calls such as the one from NavigationClickListener reach a no-op instead
        // of the departed host.
        delayListener = defaultDelayListener;
        PreferenceManager.getDefaultSharedPreferences(getActivity())
                .unregisterOnSharedPreferenceChangeListener(prefListener);
        // Cleared because the retained instance outlives its activity; onAttach sets it again on
        // the next host.
        context = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Site changes arrive only between onStart() and onStop(), where registration and removal mirror each
        // other.
        SiteUserProvider provider = (SiteUserProvider) context;
        provider.addCallback(siteUserListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        SiteUserProvider provider = (SiteUserProvider) context;
        provider.removeCallback(siteUserListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);
        // The retained instance keeps orderMode, the adapter and the loaded site across
        // configuration changes, and only the views are rebuilt.
        setRetainInstance(true);
        setMenuVisibility(false);

        // Relies on onAttach having set context, which happens before onCreate.
        tagRepository = new TagDao(context);
        adapter = new SearchTagAdapter(this, context);
        // Reads the starting value of the shared-list flag; later changes arrive through
        // PrefChangeListener.
        shareSearchList = AppPreferences.isShareSearchList(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_search, container, false);

        list = (ListView) root.findViewById(R.id.list_search);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupToolbar();

        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // The inset callback pads the list bottom, and setClipToPadding(false) lets rows scroll
        // through that padded area instead of being cut off above it.
        InsetsHelper.from(getActivity()).addCallback(
                true,
                new InsetsChangeListener(this));
        list.setClipToPadding(false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SiteUserProvider provider = (SiteUserProvider) context;
        site = provider.getSite();
        user = provider.getCurrentUser();

        // Without a site no loader is started here; SiteChangeListener restarts loader 0 once a
        // site arrives.
        if (site != null) {
            getLoaderManager().initLoader(0, null, this);
        }
    }

    /**
     * Site and user are passed as extras next to the tag set, so PostsActivity searches the same
     * site this list shows.
     */
    public void startPosts(HashSet<String> tagSet) {
        Intent intent = new Intent(context, PostsActivity.class);
        intent.putExtra("extra_site", site);
        intent.putExtra("extra_user", user);
        intent.putExtra(PostsActivity.EXTRA_TAG_SET, tagSet);
        startActivity(intent);
    }

    /**
     * Opens posts for one tag by wrapping it in a one-element set.
     */
    public void searchTag(String tag) {
        HashSet<String> set = new HashSet<String>();
        set.add(tag);
        startPosts(set);
    }

    /**
     * Same SaveService insert as FilterDialogFragment, but it uses the site held by this fragment.
     */
    public void saveTag(String tagName) {
        TagBean tag = new TagBean();
        tag.setName(tagName);
        tag.setType(2);
        Intent service = new Intent(getActivity(), SaveService.class);
        service.setAction(SaveService.ACTION_INSERT_SEARCH_TAG);
        service.putExtra(SaveService.EXTRA_SITE, site);
        service.putExtra(SaveService.EXTRA_TAG, tag);
        getActivity().startService(service);
    }

    /* package */ final void searchSelected() {
        HashSet<String> set = new HashSet<String>();
        // The checked-positions array can hold positions whose value is false, so each value is
        // tested before its name is added.
        SparseBooleanArray checked = list.getCheckedItemPositions();
        // For example, entries {2: true, 5: false} add only the name at position 2; duplicate
        // names collapse in the HashSet.
        for (int i = 0; i < checked.size(); ++i) {
            if (!checked.valueAt(i)) {
                continue;
            }
            int key = checked.keyAt(i);
            set.add(adapter.getTagAt(key).getName());
        }

        if (set.size() == 0) {
            Toast.makeText(getContext(),
                    R.string.msg_at_least_select_a_tag, Toast.LENGTH_SHORT).show();
        } else {
            // The host is asked for a 250 ms delay just before PostsActivity is started; nothing
            // is sent to the host when no tag is selected.
            delayListener.setDelay(250);
            startPosts(set);
        }
    }

    private void setupToolbar() {
        if (toolbar != null) {
            toolbar.setOnMenuItemClickListener(new ToolbarMenuListener(this));
            toolbar.inflateMenu(R.menu.menu_posts_search);
            toolbar.setNavigationIcon(R.drawable.ic_close_grey_600_24dp);
            toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
            // Marks the menu item for the current orderMode; on a retained instance this restores
            // the previous choice, and on a fresh one it is the name order (0).
            int orderId = orderToId.get(orderMode);
            toolbar.getMenu().findItem(orderId).setChecked(true);
        }
    }

    /* package */ void setOrder(int itemId) {
        // SparseIntArray returns 0 for an id it does not hold, so an unknown item falls back to
        // name order.
        int mode = idToOrder.get(itemId);

        // The loader restarts only when the mode really changes, which avoids a needless query on
        // a repeated pick.
        if (this.orderMode != mode) {
            this.orderMode = mode;
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_posts_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the filter item is handled here; every other item goes to the default handling.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_filter:
                FilterDialogFragment.newInstance(site).show(getFragmentManager(), null);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.cancelAll(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle arg) {
        // Only id 0 is known; any other id yields null.
        CursorLoader loader = null;

        switch (id) {
            case 0:
                // A shared list passes no site to the DAO, and a per-site list passes the current
                // one.
                loader = shareSearchList
                        ? tagRepository.createTagCursorLoader(null, orderClause())
                        : tagRepository.createTagCursorLoader(site, orderClause());
                break;
        }

        return loader;
    }

    /**
     * Maps orderMode to an SQL ORDER BY clause: 0 gives "name ASC", 1 gives "_id ASC" and 2 gives
     * "count DESC"; any other mode gives null.
     */
    private String orderClause() {
        String orderClause = null;
        switch (orderMode) {
            case 0:
                orderClause = "name ASC";
                break;
            case 1:
                orderClause = "_id ASC";
                break;
            case 2:
                orderClause = "count DESC";
                break;
        }
        return orderClause;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        switch (loader.getId()) {
            case 0:
                // Swapping hands the new cursor to the adapter, and the loader remains the owner
                // of the cursor's lifecycle.
                adapter.swapCursor(cursor);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        switch (loader.getId()) {
            case 0:
                // Drops the adapter's cursor so it stops reading one the loader is about to close.
                adapter.swapCursor(null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Redraws rows so their look follows the list's changed checked state.
        adapter.notifyDataSetChanged();
    }

    /**
     * The two tables must stay exact inverses: setOrder reads the first, and setupToolbar reads
     * the second.
     */
    private static final SparseIntArray idToOrder = new SparseIntArray();
    private static final SparseIntArray orderToId = new SparseIntArray();
    private static final DelayListener defaultDelayListener;

    static {
        idToOrder.put(R.id.action_order_name, 0);
        idToOrder.put(R.id.action_order_date, 1);
        idToOrder.put(R.id.action_order_count, 2);

        orderToId.put(0, R.id.action_order_name);
        orderToId.put(1, R.id.action_order_date);
        orderToId.put(2, R.id.action_order_count);

        defaultDelayListener = new NoOpDelayListener();
    }

    SiteBean site = null;
    UserBean user = null;
    // Callback from host activity
    OnSiteUserChangedListener siteUserListener = new SiteChangeListener(this);
    /**
     * May be null before the first attach if the host is not a DelayListener.
     */
    DelayListener delayListener;
    Context context;
    TagDao tagRepository;
    // Actual tag list view
    ListView list;
    // Observe the share search list preference
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new PrefChangeListener(this);
    private SearchTagAdapter adapter;
    private int orderMode = 0;
    private Toolbar toolbar;
    /**
     * Package-private so PrefChangeListener can flip it; onCreateLoader reads it to pick a shared
     * or per-site query.
     */
    boolean shareSearchList;
}
