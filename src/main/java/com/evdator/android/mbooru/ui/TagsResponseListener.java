/*
 * Receives the similar tags a site returned for a query and sends them, together with that site
 * and query, to SaveService by starting it with an intent. Nothing here shows the tags to the
 * user.
 */
package com.evdator.android.mbooru.ui;

import android.content.Intent;

import com.android.volley.Response;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.service.SaveService;

import java.util.ArrayList;
import java.util.List;

class TagsResponseListener implements Response.Listener<List<TagBean>> {
    final AddTagDialogFragment dialog;
    final SiteBean site;
    /**
     * Query captured when the request was made, so the service gets the text that produced these
     * tags and not whatever is now in the box.
     */
    final String query;

    TagsResponseListener(AddTagDialogFragment theDialog, SiteBean theSite, String theQuery){this.dialog = theDialog;this.site = theSite;this.query = theQuery;}
    @Override
    public void onResponse(List<TagBean> response) {
        saveTags(response);
    }
    public void saveTags(List<TagBean> tags){
        // save async
        Intent saveIntent = new Intent(dialog.getActivity(), SaveService.class);
        saveIntent.setAction(SaveService.ACTION_INSERT_TAGS);
        // Copied into an ArrayList because the intent extra needs a serializable list type and not
        // a general List.
        ArrayList<TagBean> tagsArray = new ArrayList<>(tags);
        saveIntent.putExtra(SaveService.EXTRA_TAG_LIST, tagsArray);
        saveIntent.putExtra(SaveService.EXTRA_SITE, site);
        saveIntent.putExtra(SaveService.EXTRA_QUERY, query);
        // The delete flag is always sent as true with these tags.
        saveIntent.putExtra(SaveService.EXTRA_DELETE_FLAG, true);
        // Requires the dialog to still be attached, since getActivity supplies the context that
        // starts the service.
        dialog.getActivity().startService(saveIntent);
    }
}
