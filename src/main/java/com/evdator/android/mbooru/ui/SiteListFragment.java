/*
 * Shows the saved sites from the site content provider in a single-choice list and reports the
 * chosen site to the host activity, which must implement OnSiteSelectedListener. A CursorLoader
 * with id 0 queries SiteUri.CONTENT_URI; each result is swapped into a SiteCursorAdapter, and
 * onLoadFinished compares the new row count with the previous one to keep, move or clear the
 * selection. The checked position is saved in the instance state and read back before the loader
 * starts. The options menu opens SiteEditActivity either to add sites from defaults or to enter a
 * custom site.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.provider.SiteUri;

public class SiteListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener{

    /**
     * Takes the listener's place after detach, so selectSite has a listener to call even with no
     * activity attached.
     */
    private static final OnSiteSelectedListener emptyListener = new NoOpSiteSelectListener();
    /**
     * -1 means no row is checked.
     */
    private int checkedPosition = -1;
    private OnSiteSelectedListener listener;
    private ListView listView;
    /**
     * Row count of the previous load; it stays 0 until the first load, so that load never counts
     * as an addition.
     */
    private int lastCount=0;
    private SiteCursorAdapter adapter;
    private Context context;
    /**
     * Indexed by site_type, so the order matters: types 0 to 3 map to these four colours in turn.
     */
    int[] colorIds = {R.color.colorMoebooru, R.color.colorDanbooru1,
            R.color.colorDanbooru2, R.color.colorGelbooru};

    public SiteListFragment(){
        super();
    }

    public static SiteListFragment newInstance(){
        SiteListFragment fragment = new SiteListFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
        listener = emptyListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the activity does not implement
        // OnSiteSelectedListener.
        listener = (OnSiteSelectedListener) context;
        // A new adapter on each attach; onViewCreated binds it to the list.
        adapter = new SiteCursorAdapter(this, context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The retained instance keeps checkedPosition and lastCount across configuration changes,
        // which onLoadFinished relies on.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_site_list, container, false);
        this.listView = (ListView)rootView.findViewById(R.id.list_site);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.listView.setClipToPadding(false);
        this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        this.listView.setOnItemClickListener(this);
        this.listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState != null){
            // Read back before the loader starts; it is reselected only when the next load has the
            // same row count as lastCount.
            checkedPosition = savedInstanceState.getInt("mCurCheckPosition", -1);
        }
        // initLoader reuses an existing loader with id 0 and delivers its latest cursor again.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mCurCheckPosition", checkedPosition);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_site_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=false;

        switch (item.getItemId()){
            case R.id.action_new_site_defaults:
                startActivity(SiteEditActivity.createAddDefaultsIntent(context));
                result = true;
                break;
            case R.id.action_new_site_custom:
                startActivity(SiteEditActivity.createEditIntent(context, null));
                result = true;
                break;
        }
        return result;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only id 0 is handled; any other id yields a null loader.
        Loader<Cursor> loader = null;
        switch (id){
            case 0:
                loader = new CursorLoader(
                        getActivity(),
                        SiteUri.CONTENT_URI,
                        null,
                        null,
                        null,
                        null
                );
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch(loader.getId()){
            case 0: {
                // swapCursor returns the old cursor without closing it; CursorLoader closes the
                // cursors it replaces.
                this.adapter.swapCursor(data);
                if (data != null) {
                    // Same count: restore the previous selection; more rows: select the newly added site.
                    if (data.getCount() == lastCount && checkedPosition != -1) {
                        selectSite(checkedPosition);
                    } else if (data.getCount() > lastCount && lastCount != 0) {
                        checkedPosition = data.getCount() - 1;
                        selectSite(checkedPosition);
                    } else{
                        // Reached on a first load, on fewer rows, or on the same count with
                        // nothing checked; the check is cleared and null is reported.
                        this.listView.setItemChecked(checkedPosition, false);
                        checkedPosition = -1;
                        selectSite(checkedPosition);
                    }
                    lastCount = data.getCount();
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.adapter.swapCursor(null);
    }

    /**
     * Checks the row and reports its site; -1 reports null instead, telling the listener that no
     * site is chosen.
     */
    private void selectSite(int position){
        if(position!=-1){
            this.checkedPosition = position;
            this.listView.setItemChecked(position, true);
            SiteBean site = this.adapter.getSite(position);
            listener.onSiteSelected(site);
        }else{
            listener.onSiteSelected(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectSite(position);
    }

    public int getSiteCount(){
        // CursorAdapter reports 0 rows while it has no cursor.
        return this.adapter.getCount();
    }
}
