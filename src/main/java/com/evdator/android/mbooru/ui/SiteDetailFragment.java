/*
 * Detail pane for one SiteBean: it shows the site's name, URL and type label, and offers menu
 * actions to remove, edit or browse the site. setSite stores the bean and refreshes the views. The
 * setMenuVisibility override keeps the menu hidden while no site is set. Because the instance is
 * retained, the site outlives activity recreation, and onActivityCreated refills the views that
 * onCreateView recreates. Remove shows a RemoveSiteDialogFragment with this fragment as its
 * target, and syncSite sends ACTION_REMOVE_SITE for the current site to SaveService.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.service.SaveService;

public class SiteDetailFragment extends android.support.v4.app.Fragment
{

    private Context context;
    private TextView nameView;
    private SiteBean site;
    private TextView typeView;
    /**
     * Entries are indexed by site type, so a type of 1 shows the second entry of
     * R.array.site_type; a type outside the array's range throws.
     */
    private String typeNames[];
    private TextView urlView;

    public SiteDetailFragment()
    {
    }

    /**
     * With no site, the fields are cleared and false is passed to setMenuVisibility.
     */
    private void updateViews()
    {
        // The text views must already exist, so setSite must not run before onCreateView.
        if(site != null)
        {
            nameView.setText(site.getSite_name());
            urlView.setText(site.getSite_url());
            typeView.setText(typeNames[site.getSite_type()]);
            setMenuVisibility(true);
        } else
        {
            nameView.setText(null);
            urlView.setText(null);
            typeView.setText(null);
            setMenuVisibility(false);
        }
    }

    public void onAttach(Context context1)
    {
        super.onAttach(context1);
        // context is kept for starting services and activities, and it is set to null again in
        // onDetach().
        context = context1;
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Retaining the instance keeps site and typeNames across configuration changes; only the
        // views are rebuilt.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        typeNames = getResources().getStringArray(R.array.site_type);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.fragment_site_details, viewgroup, false);
        nameView = (TextView)view.findViewById(R.id.tv_site_name);
        urlView = (TextView)view.findViewById(R.id.tv_site_url);
        typeView = (TextView)view.findViewById(R.id.tv_site_type);
        return view;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        menuinflater.inflate(R.menu.menu_site_detail, menu);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
    }

    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        boolean handled = true;
        switch(menuitem.getItemId())
        {
        case R.id.action_remove_site:
            RemoveSiteDialogFragment removesitedialogfragment = new RemoveSiteDialogFragment();
            // Setting this fragment as the target lets the dialog reach back to it.
            removesitedialogfragment.setTargetFragment(this, 0);
            removesitedialogfragment.show(getFragmentManager(), null);
            break;
        case R.id.action_edit_site:
            // This uses the context stored in onAttach.
            startActivity(SiteEditActivity.createEditIntent(context, site));
            break;
        case R.id.action_browse_site:
            // The browse item opens the stored URL with ACTION_VIEW. It relies on site being
            // non-null, which the hidden menu guarantees while there is no site.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(site.getSite_url()));
            startActivity(intent);
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    public void onDetach()
    {
        super.onDetach();
        context = null;
    }

    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        // Refills the fields for a site that is already set. With none, the menu is hidden.
        if(site != null)
        {
            nameView.setText(site.getSite_name());
            urlView.setText(site.getSite_url());
            typeView.setText(typeNames[site.getSite_type()]);
        } else
        {
            setMenuVisibility(false);
        }
    }

    /**
     * A request to show the menu is honoured only when a site is set; hiding always goes through.
     */
    public void setMenuVisibility(boolean menuVisible)
    {
        if(site == null)
            menuVisible = false;
        super.setMenuVisibility(menuVisible);
    }

    /**
     * Passing null clears the fields and hides the menu.
     */
    public void setSite(SiteBean sitebean)
    {
        site = sitebean;
        updateViews();
    }

    public void syncSite()
    {
        // Removal uses the current site as the extra. context must still be set, since it is null
        // after onDetach().
        Intent intent = new Intent(getActivity(), SaveService.class);
        intent.setAction(SaveService.ACTION_REMOVE_SITE);
        intent.putExtra(SaveService.EXTRA_SITE, site);
        context.startService(intent);
    }
}
