/*
 * Downloads a list of available sites, shows it as a check box list and sends the ticked sites to
 * SaveService. loadSites queues a Volley request whose parser and listeners fill siteList in
 * place, which SiteAdapter reads directly, and switch between the list, loading, retry and empty
 * views. Each show method makes exactly one of those four views visible. siteList is saved in the
 * instance state and the instance is retained, so a rotation reuses the list instead of
 * downloading it again.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.SiteListBean;
import com.evdator.android.mbooru.service.SaveService;
import com.evdator.android.mbooru.utils.volley.ParsedRequest;
import com.evdator.android.mbooru.utils.volley.RequestManager;
import com.evdator.android.mbooru.utils.volley.ResponseParser;

import java.util.ArrayList;

public class SiteSourcesFragment extends Fragment {

    private RecyclerView recyclerView;
    private View loadingView;
    private View retryView;
    private View emptyView;
    private TextView emptyText;
    Context context;
    SiteAdapter adapter;
    /**
     * Shared with the adapter and the response listeners, which change its sites list in place
     * rather than replacing the bean.
     */
    SiteListBean siteList;
    /** True while the site list request is in flight, so a recreated view shows loading. */
    boolean loading;

    public SiteSourcesFragment(){
        super();
    }

    public static SiteSourcesFragment newInstance(){
        SiteSourcesFragment fragment = new SiteSourcesFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        adapter = new SiteAdapter(this);
        // The stable ids are the site ids returned by SiteAdapter.getItemId.
        adapter.setHasStableIds(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // Made here because onCreate is not called again for a retained instance, so a rotation
        // keeps this bean.
        this.siteList = new SiteListBean();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_site_sources, container, false);
        this.recyclerView = (RecyclerView)rootView.findViewById(R.id.list_site);
        this.loadingView = rootView.findViewById(R.id.loading_view);
        this.retryView = rootView.findViewById(R.id.retry_view);
        this.emptyView = rootView.findViewById(R.id.empty_view);
        this.emptyText = (TextView)emptyView.findViewById(R.id.tv_empty);
        emptyText.setText(R.string.no_sites);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.recyclerView.setClipToPadding(false);
        this.recyclerView.setHasFixedSize(false);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setAdapter(adapter);
        // Tapping the retry view starts the download again.
        this.retryView.setOnClickListener(new SiteSourcesRetryClickListener(this));
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(savedInstanceState !=null){
            // A bean saved in the instance state replaces the one made in onCreate.
            this.siteList = savedInstanceState.getParcelable("mSiteListBean");
        }
        // No sites list means nothing has loaded yet, so a download starts; otherwise the view is
        // rebuilt from the loading flag and the list size.
        if(this.siteList == null || this.siteList.getSites() == null) {
            showLoading();
            // An empty list is set first because the response listeners call clear and addAll on
            // it.
            siteList.setSites(new ArrayList<SiteBean>());
            loadSites();
        }else if(loading){
            showLoading();
        }else if(this.siteList.getSites().size() == 0){
            showEmpty();
        }else{
            showList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("mSiteListBean", siteList);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.action_done);
        if(item!=null){
            // The done action shows only while at least one site is ticked; the row click
            // listeners call invalidateOptionsMenu to re-run this.
            item.setVisible(adapter.getSelectedSites().size()>0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_site_source, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()){
            case R.id.action_done:
                Intent intent = new Intent(context, SaveService.class);
                intent.setAction(SaveService.ACTION_ADD_SITES);
                // Sends the ticked sites to SaveService with ACTION_ADD_SITES, then closes the
                // activity without waiting for the service.
                intent.putExtra(SaveService.EXTRA_SITE_LIST, adapter.getSelectedSites());
                context.startService(intent);
                getActivity().finish();
                result = true;
                break;
        }
        return result;
    }

    void loadSites(){
        // Both response listeners set it back to false.
        loading = true;
        ResponseParser<SiteListBean> parser = new SiteListParser(this);
        Response.Listener<SiteListBean> listener = new SiteListResponseListener(this);
        Response.ErrorListener errorListener = new SiteListErrorListener(this);
        // The system property, when set, replaces the default URL.
        String url = System.getProperty("mbooru.sites.url", "http://app-host.example/Mbooru/json/sites.json");
        ParsedRequest<SiteListBean> request = new ParsedRequest<>(url, parser, listener, errorListener);
        // The fragment is passed along with the request, and onDestroy calls cancelAll with the
        // same fragment.
        RequestManager.addToRequestQueue(request, this);
    }

    public void showList(){
        recyclerView.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void showLoading(){
        recyclerView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void showRetry(){
        recyclerView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    public void showEmpty(){
        recyclerView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RequestManager.cancelAll(this);
    }
}
