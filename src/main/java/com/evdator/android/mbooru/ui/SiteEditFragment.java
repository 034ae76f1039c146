/*
 * Form for adding or editing a site. newInstance places an optional SiteBean in the arguments.
 * populateFields runs in onActivityCreated: with a bean it fills the form and titles the screen
 * for editing, and without one it titles it for adding. The save menu item calls save, which
 * validates the name and host, builds a new SiteBean, sends it to SaveService and finishes the
 * activity. Whether site was set in populateFields decides between ACTION_ADD_SITES and
 * ACTION_UPDATE_SITE.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.service.SaveService;
import toolbox.utils.IntentNames;

import java.util.ArrayList;

public class SiteEditFragment extends android.support.v4.app.Fragment
{

    /**
     * The argument key is built by IntentNames.getExtraName from this class and a name.
     */
    public static final String EXTRA_SITE = IntentNames.getExtraName(SiteEditFragment.class, "EXTRA_SITE");
    EditText hashEdit;
    private EditText nameEdit;
    private Spinner schemaSpinner;
    private SiteBean site;
    private Spinner typeSpinner;
    private String validateMessage;
    private EditText urlEdit;

    public SiteEditFragment()
    {
    }

    public static SiteEditFragment newInstance(SiteBean sitebean)
    {
        SiteEditFragment siteeditfragment = new SiteEditFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_SITE, sitebean);
        siteeditfragment.setArguments(bundle);
        return siteeditfragment;
    }

    private void populateFields()
    {
        // site is assigned inside the condition; missing arguments or a missing bean leave it
        // null, which puts the form in add mode.
        if(getArguments() != null && (site = getArguments().getParcelable(EXTRA_SITE)) != null)
        {
            getActivity().setTitle(R.string.title_edit_site);
            nameEdit.setText(site.getSite_name());
            Uri uri = Uri.parse(site.getSite_url());
            String scheme = uri.getScheme();
            // Only an https scheme selects index 1; any other scheme leaves the spinner at its
            // current selection.
            if(!TextUtils.isEmpty(scheme) && scheme.equals("https"))
                schemaSpinner.setSelection(1);
            // Only the authority is put back into the host field, so for a stored URL with
            // authority h and path /p the field shows h.
            urlEdit.setText(uri.getAuthority());
            typeSpinner.setSelection(site.getSite_type());
            hashEdit.setText(site.getHash_key());
        } else
        {
            getActivity().setTitle(R.string.title_add_site);
        }
    }

    private void save()
    {
        String name = nameEdit.getText().toString().trim();
        String host = urlEdit.getText().toString().trim();
        int type = typeSpinner.getSelectedItemPosition();
        // The hash key is stored as typed, without trimming, unlike the name and host.
        String hashKey = hashEdit.getText().toString();
        // The spinner text is prepended directly to the host, so it must include the "//" part of
        // the separator for Uri.parse to find an authority.
        String scheme = (String)schemaSpinner.getSelectedItem();
        if(TextUtils.isEmpty(name))
        {
            // validateMessage is used as a format string, with the name field's hint as its
            // argument.
            nameEdit.setError(String.format(validateMessage, nameEdit.getHint()));
            return;
        }
        // Parsing and then rebuilding from the authority drops any path or query: a host entry of
        // a.b/c?d is saved as the scheme followed by a.b. An empty host gives an empty authority
        // and stops the save.
        Uri uri = Uri.parse(scheme + host);
        if(TextUtils.isEmpty(uri.getAuthority()))
        {
            urlEdit.setError("Incorrect url");
            return;
        }
        String url = scheme + uri.getAuthority();
        SiteBean newSite = new SiteBean();
        newSite.setSite_name(name);
        newSite.setSite_type(type);
        newSite.setSite_url(url);
        newSite.setHash_key(hashKey);
        // No original bean means add mode, so the new site is sent as a one-element list.
        if(site == null)
        {
            ArrayList<SiteBean> list = new ArrayList<>();
            list.add(newSite);
            Intent intent = new Intent(getActivity(), SaveService.class);
            intent.setAction(SaveService.ACTION_ADD_SITES);
            intent.putExtra(SaveService.EXTRA_SITE_LIST, list);
            getActivity().startService(intent);
        } else
        {
            Intent intent1 = new Intent(getActivity(), SaveService.class);
            intent1.setAction(SaveService.ACTION_UPDATE_SITE);
            intent1.putExtra(SaveService.EXTRA_NEW_SITE, newSite);
            // For an update, the new bean and the original bean are both sent, the original under
            // EXTRA_SITE.
            intent1.putExtra(SaveService.EXTRA_SITE, site);
            getActivity().startService(intent1);
        }
        // The activity closes as soon as the service is started, without waiting for the result.
        getActivity().finish();
    }

    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // A retained instance keeps site and validateMessage across configuration changes.
        setRetainInstance(true);
        validateMessage = getResources().getString(R.string.validate);
    }

    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.fragment_site_edit, viewgroup, false);
        nameEdit = (EditText)view.findViewById(R.id.et_site_name);
        urlEdit = (EditText)view.findViewById(R.id.et_site_url);
        hashEdit = (EditText)view.findViewById(R.id.et_site_hash);
        typeSpinner = (Spinner)view.findViewById(R.id.spn_site_type);
        schemaSpinner = (Spinner)view.findViewById(R.id.spn_site_url_schema);
        return view;
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        menuinflater.inflate(R.menu.menu_site_edit, menu);
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // The type spinner listener is attached only after onCreateView has found the spinner.
        typeSpinner.setOnItemSelectedListener(new SiteTypeSpinnerListener(this));
    }

    public boolean onOptionsItemSelected(MenuItem menuitem)
    {
        boolean handled;
        switch(menuitem.getItemId())
        {
        case R.id.action_save:
            save();
            handled = true;
            break;
        default:
            // Items other than save go to the default handling.
            handled = super.onOptionsItemSelected(menuitem);
            break;
        }
        return handled;
    }

    public void onActivityCreated(Bundle bundle)
    {
        super.onActivityCreated(bundle);
        populateFields();
    }

    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
    }

    public void onDetach()
    {
        super.onDetach();
    }
}
