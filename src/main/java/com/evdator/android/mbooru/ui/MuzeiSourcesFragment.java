package com.evdator.android.mbooru.ui;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.b.bk;
import android.support.v4.b.z;
import android.support.v4.c.l;
import android.support.v4.c.t;
import android.support.v7.a.ag;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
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
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.muzei.MbooruArtSource;
import com.evdator.android.mbooru.muzei.MuzeiSourceBean;
import com.evdator.android.mbooru.storage.MuzeiSourceDao;
import com.evdator.android.mbooru.ui.selection.SelectionListener;
import com.evdator.android.mbooru.ui.selection.SelectionTracker;
import com.evdator.android.mbooru.utils.AppPreferences;
import com.evdator.android.mbooru.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.List;

import toolbox.recycler.SpacingItemDecoration;

/**
 * Lists the Muzei sources stored for the current site, with multi-select and swipe-to-delete. A
 * changed default source is applied when u() runs.
 */
public class MuzeiSourcesFragment extends z
        implements bk<Cursor> {
    /**
     * The only id that yields a loader; any other id gets null from a(int, Bundle).
     */
    private static final int LOADER_SITE_LOCAL = 0;
    Context context;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Default source id read at creation. It is set to 0 when that source is swiped away.
     */
    long lastSourceId;
    private TextView errorText;
    private View emptyView;
    RecyclerView recyclerView;
    MuzeiSourceAdapter adapter;
    SelectionTracker selectionTracker;
    MuzeiSourceDao sourceDao;
    android.support.v7.g.a_2 actionMode;
    SiteBean site = null;
    UserBean user = null;

    private SiteUserCallback2 siteUserListener = new SiteUserChangeListener(this);

    private SelectionListener selectionListener = new MuzeiItemListener(this);
    private android.support.v7.g.b_2 actionModeCallback = new MuzeiSourceActionCallback(this);

    public MuzeiSourcesFragment() {
    }

    public static MuzeiSourcesFragment newInstance() {
        MuzeiSourcesFragment fragment = new MuzeiSourcesFragment();
        Bundle args = new Bundle();
        fragment.g(args);
        return fragment;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        this.context = context;
    }

    @Override
    public void d() {
        super.d();
        context = null;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        d(true);
        c(true);
        lastSourceId = AppPreferences.getDefaultSource(context);
        sourceDao = new MuzeiSourceDao(context);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_muzei, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        emptyView = rootView.findViewById(R.id.error_view);
        errorText = (TextView) emptyView.findViewById(R.id.tv_error);
        return rootView;
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        InsetsHelper.from(l())
                .addCallback(true, new ListPaddingListener(this));
        recyclerView.setClipToPadding(true);

        adapter = new MuzeiSourceAdapter(this);
        // Must stay before recyclerView.setAdapter, because RecyclerView rejects this once the
        // adapter has observers.
        adapter.setHasStableIds(true);
        selectionTracker = new SelectionTracker(selectionListener);
        selectionTracker.setAdapter(adapter);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(k()));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, 0, 4, 4));

        // Drag directions 0 and swipe RIGHT: items cannot be reordered, only swiped right to
        // delete.
        ItemTouchHelper.Callback callback = new SwipeDeleteCallback(this,
                0,
                ItemTouchHelper.RIGHT);

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Selection saved in e() is restored only on recreation, and a surviving selection reopens
        // the action mode.
        if (savedInstanceState != null) {
            selectionTracker.restoreState(savedInstanceState);
            if (selectionTracker.hasSelection()) {
                startActionMode();
            }
        }

        site = ((SiteUserProvider) context).getSite();
        user = ((SiteUserProvider) context).getUser();
        if (site != null) {
            // Sites whose API has no posts part show the not-supported message instead of the
            // list.
            if (ApiHelper.getAPI(site, user).getPostsAPI() != null) {
                showList();
                r().a(0, null, this);
            } else {
                showNotSupported();
                r().a(LOADER_SITE_LOCAL);
            }
        }
    }

    @Override
    public void t() {
        super.t();
        ((SiteUserProvider) context).registerCallback(siteUserListener);
    }

    @Override
    public void u() {
        super.u();
        ((SiteUserProvider) context).unregisterCallback(siteUserListener);

        // The source is changed only when the id differs from the stored default. After the
        // default was removed, this passes 0.
        if (lastSourceId != AppPreferences.getDefaultSource(context)) {
            MbooruArtSource.Helper.changeSource(context, lastSourceId);
        }
    }

    @Override
    public void v() {
        super.v();
        RequestManager.cancelAll(this);
    }

    final void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    final void showNotSupported() {
        errorText.setText(R.string.not_support);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showNoSources() {
        errorText.setText(R.string.no_sources);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public t<Cursor> a(int id, Bundle args) {
        l loader = null;
        switch (id) {
            case LOADER_SITE_LOCAL:
                loader = sourceDao.createSiteCursorLoader(site);
                break;
            default:
                //An invalid id was passed in
                break;
        }
        return loader;
    }

    @Override
    public void a(t<Cursor> loader, Cursor data) {
        switch (loader.n()) {
            case LOADER_SITE_LOCAL:
                // A null or empty cursor is still handed to the adapter, so old rows are cleared.
                if (data == null || data.getCount() == 0) {
                    showNoSources();
                } else {
                    showList();
                }
                adapter.swapCursor(data);
                if (actionMode != null) {
                    actionMode.d();
                }
                break;
            default:
                //do nothing
                break;
        }
    }

    @Override
    public void a(t<Cursor> loader) {
        // Drops the adapter's cursor so it keeps no reference to the released one.
        adapter.swapCursor(null);
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean a(MenuItem item) {
        int id = item.getItemId();
        // Always false; no menu items are handled here.
        return false;
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        selectionTracker.saveState(outState);
    }

    void removeSource(int position) {
        // Deletes one source per swipe, with no confirmation. It is wrapped in a one-item list for
        // buildDeleteOperations.
        List<MuzeiSourceBean> sources = new ArrayList<>();
        MuzeiSourceBean source = adapter.getSource(position);
        sources.add(source);
        // If the current default is removed, lastSourceId becomes 0 and u() no longer restores it.
        if (source._id == lastSourceId) {
            lastSourceId = 0L;
        }
        ArrayList<ContentProviderOperation> operations = new MuzeiSourceDao(context)
                .buildDeleteOperations(sources);
        MbooruArtSource.Helper.deleteSource(context, operations);
    }

    final void startActionMode() {
        ((ag) l()).startSupportActionMode(actionModeCallback);
    }
}
