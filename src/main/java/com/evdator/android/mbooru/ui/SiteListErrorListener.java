/*
 * Handles a failed site list request: it clears the loading flag, shows the retry view and a toast
 * with the error message, then loads the site list bundled in the app's assets and shows that
 * instead.
 */
package com.evdator.android.mbooru.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.bean.SiteListBean;
import com.evdator.android.mbooru.utils.volley.VolleyErrors;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class SiteListErrorListener implements Response.ErrorListener {
    final SiteSourcesFragment fragment;

    SiteListErrorListener(SiteSourcesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Cleared first so a view rebuilt later does not show the loading view.
        fragment.loading = false;
        fragment.showRetry();
        String message = VolleyErrors.getErrorMessage(error, MbooruApplication.getInstance());
        MbooruApplication.getInstance().showToastText(message);
        // Fall back to the site list bundled in the assets
        try (InputStream is = fragment.context.getResources().getAssets().open("sites.json");
             InputStreamReader reader = new InputStreamReader(is)) {
            Gson gson = new Gson();
            SiteListBean list = gson.fromJson(reader, SiteListBean.class);
            // Appends to the same list the adapter reads; the adapter learns of the rows only
            // through the notify call below.
            fragment.siteList.getSites().addAll(list.getSites());
            fragment.showList();
            fragment.adapter.notifyItemRangeInserted(0, fragment.adapter.getItemCount());
        } catch (IOException e) {
            // If the asset cannot be opened or read, the retry view stays on screen.
            fragment.showRetry();
        }
    }
}
