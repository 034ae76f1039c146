/*
 * Manages sites in a two-pane SlidingPaneLayout with a site list and a detail pane. The list
 * reports choices through OnSiteSelectedListener, and onSiteSelected pushes the chosen site into
 * the detail fragment and slides the pane to match. The Home button opens the list on a narrow
 * screen. Otherwise it restarts the main activity in a fresh task when sites exist, or finishes.
 */
package com.evdator.android.mbooru.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.MenuItem;

import com.evdator.android.mbooru.MbooruActivity;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;

public class SiteActivity extends com.evdator.android.mbooru.ui.ToolbarActivity
        implements OnSiteSelectedListener {

    public SiteListFragment listFragment;
    public SiteDetailFragment detailsFragment;
    public SlidingPaneLayout slidingPane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_site);
        slidingPane=(SlidingPaneLayout) findViewById(R.id.site_slidingpanelayout);
        slidingPane.setSliderFadeColor(getResources().getColor(android.R.color.transparent));
        slidingPane.setPanelSlideListener(new SiteDrawerListener(this));
        // The fragments are created and added once; after recreation the restored instances are
        // looked up by container so the fields stay valid.
        if (savedInstanceState==null) {
            listFragment=SiteListFragment.newInstance();
            detailsFragment=new SiteDetailFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.site_list_fragment, listFragment)
                    .add(R.id.site_details_fragment,detailsFragment).commit();
        }else{
            listFragment=(SiteListFragment)getSupportFragmentManager().findFragmentById(R.id.site_list_fragment);
            detailsFragment=(SiteDetailFragment)getSupportFragmentManager().findFragmentById(R.id.site_details_fragment);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result=true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // If the pane can slide and is closed, Home reveals the list first. Only with an
                // open or fixed pane does it leave the screen: with at least one site it clears
                // the task and starts the main activity, and with none it just finishes.
                if(slidingPane.isSlideable()&&!slidingPane.isOpen()){
                    slidingPane.openPane();
                } else if(listFragment.getSiteCount()>0){
                    Intent intent = new Intent(this, MbooruActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }else {
                    finish();
                }
                break;
            default:
                result=super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onSiteSelected(SiteBean site) {

        // A site closes the pane so its details are visible; null clears the details and reopens
        // the list.
        if(site != null) {
            detailsFragment.setSite(site);
            slidingPane.closePane();
        } else {
            detailsFragment.setSite(null);
            slidingPane.openPane();
        }
    }
}
