/*
 * Connects a RecyclerView of stored Muzei sources to a CursorLoader that MuzeiSourceDao builds for
 * the host's current site, and switches between the list, a no-sources message and a not-supported
 * message. Helper classes in this package work through its package-visible fields.
 * MuzeiItemListener reacts to SelectionTracker changes, MuzeiSourceActionCallback is the action
 * mode callback, SwipeDeleteCallback calls removeSource on a right swipe, and ListPaddingListener
 * pads the list. lastSourceId starts as the stored default source and is compared with that
 * default again in onStop.
 */
package com.evdator.android.mbooru.ui;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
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
 * changed default source is applied when onStop() runs.
 */
public class MuzeiSourcesFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * The only id that yields a loader; any other id gets null from onCreateLoader(int, Bundle).
     */
    private static final int LOADER_SITE_LOCAL = 0;
    /**
     * Set in onAttach and cleared in onDetach; the host must implement SiteUserProvider for the
     * casts in the lifecycle methods.
     */
    Context context;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Read from preferences in onCreate. removeSource sets it to 0 when that source is deleted,
     * and onStop passes it to changeSource whenever it differs from the stored default.
     */
    long lastSourceId;
    private TextView errorText;
    private View emptyView;
    RecyclerView recyclerView;
    MuzeiSourceAdapter adapter;
    SelectionTracker selectionTracker;
    MuzeiSourceDao sourceDao;
    ActionMode actionMode;
    SiteBean site = null;
    UserBean user = null;

    private OnSiteUserChangedListener siteUserListener = new MuzeiSiteUserChangeListener(this);

    private SelectionListener selectionListener = new MuzeiItemListener(this);
    private ActionMode.Callback actionModeCallback = new MuzeiSourceActionCallback(this);

    public MuzeiSourcesFragment() {
    }

    public static MuzeiSourcesFragment newInstance() {
        MuzeiSourcesFragment fragment = new MuzeiSourcesFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance survives configuration changes, so onCreate runs once and
        // lastSourceId and sourceDao carry over, while the views, adapter and tracker are rebuilt
        // in onViewCreated.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // context is non-null here because onAttach has already run.
        lastSourceId = AppPreferences.getDefaultSource(context);
        sourceDao = new MuzeiSourceDao(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_muzei, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
        emptyView = rootView.findViewById(R.id.error_view);
        errorText = (TextView) emptyView.findViewById(R.id.tv_error);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InsetsHelper.from(getActivity())
                .addCallback(true, new ListPaddingListener(this));
        recyclerView.setClipToPadding(true);

        // setHasStableIds must be called before setAdapter registers an observer, or
        // RecyclerView.Adapter throws.
        adapter = new MuzeiSourceAdapter(this);
        adapter.setHasStableIds(true);
        // A new tracker is made for each view, so any earlier selection comes back only from the
        // bundle in onActivityCreated.
        selectionTracker = new SelectionTracker(selectionListener);
        selectionTracker.setAdapter(adapter);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new SpacingItemDecoration(0, 0, 4, 4));

        // Zero drag directions turn off dragging; only rightward swipes trigger removal.
        ItemTouchHelper.Callback callback = new SwipeDeleteCallback(this,
                0,
                ItemTouchHelper.RIGHT);

        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Selection saved in onSaveInstanceState() is restored only on recreation, and a surviving selection reopens
        // the action mode.
        if (savedInstanceState != null) {
            selectionTracker.restoreState(savedInstanceState);
            if (selectionTracker.hasSelection()) {
                startActionMode();
            }
        }

        // With a null site, neither the list nor a message is switched on, and no loader is
        // started.
        site = ((SiteUserProvider) context).getSite();
        user = ((SiteUserProvider) context).getCurrentUser();
        if (site != null) {
            // initLoader reuses a running loader with this id and delivers its last cursor again
            // instead of querying anew; a site whose API has no posts part gets the not-supported
            // view, and any existing loader is destroyed.
            if (ApiHelper.getAPI(site, user).getPostsAPI() != null) {
                showList();
                getLoaderManager().initLoader(LOADER_SITE_LOCAL, null, this);
            } else {
                showNotSupported();
                getLoaderManager().destroyLoader(LOADER_SITE_LOCAL);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ((SiteUserProvider) context).addCallback(siteUserListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((SiteUserProvider) context).removeCallback(siteUserListener);

        // For example, if the stored default is 7 and removeSource deleted source 7, lastSourceId
        // is 0 and changeSource is called with 0; when the two ids are equal, nothing is called.
        if (lastSourceId != AppPreferences.getDefaultSource(context)) {
            MbooruArtSource.Helper.changeSource(context, lastSourceId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment.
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
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Stays null for any id other than LOADER_SITE_LOCAL.
        CursorLoader loader = null;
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
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_SITE_LOCAL:
                // The cursor is swapped into the adapter even when it is empty, so the rows always
                // match the latest query.
                if (data == null || data.getCount() == 0) {
                    showNoSources();
                } else {
                    showList();
                }
                adapter.swapCursor(data);
                if (actionMode != null) {
                    // Invalidating makes the action mode run its prepare step again against the
                    // new data.
                    actionMode.invalidate();
                }
                break;
            default:
                //do nothing
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The adapter lets go of the cursor before the loader closes it.
        adapter.swapCursor(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The selection is saved into the bundle that onActivityCreated later restores.
        selectionTracker.saveState(outState);
    }

    /**
     * Takes the source at the swiped adapter position, builds delete operations for that
     * one-element list and hands them to MbooruArtSource.Helper.deleteSource; the adapter itself
     * is not changed here.
     */
    void removeSource(int position) {
        List<MuzeiSourceBean> sources = new ArrayList<>();
        MuzeiSourceBean source = adapter.getSource(position);
        sources.add(source);
        // If the current default is removed, lastSourceId becomes 0 and onStop() no longer restores it.
        if (source._id == lastSourceId) {
            lastSourceId = 0L;
        }
        ArrayList<ContentProviderOperation> operations = new MuzeiSourceDao(context)
                .buildDeleteOperations(sources);
        MbooruArtSource.Helper.deleteSource(context, operations);
    }

    /**
     * The host activity must be an AppCompatActivity for this cast.
     */
    final void startActionMode() {
        ((AppCompatActivity) getActivity()).startSupportActionMode(actionModeCallback);
    }
}
