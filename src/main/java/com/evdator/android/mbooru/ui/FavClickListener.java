/*
 * Handles taps on a post's favorite buttons by toggling the favorite through ApiHelper, after
 * checking that the site type supports favorites and that a user is logged in. The button's tag
 * holds its view holder, set by PostAdapter.bindCursor, and the holder's layout position picks the
 * post from the adapter's cursor.
 */
package com.evdator.android.mbooru.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;

class FavClickListener implements View.OnClickListener {
    final PostAdapter adapter;
    FavClickListener(PostAdapter adapter){this.adapter = adapter;}
    @Override
    public void onClick(View v) {
        // This cast fails unless bindCursor has stored the holder as the view's tag.
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) v.getTag();
        PostBean post = adapter.getPost(holder.getLayoutPosition());
        switch (adapter.owner.site.getSite_type()){
            // Danbooru 1 and gelbooru sites only get a not-supported toast.
            case SiteBean.SITE_TYPE_DANBOORU1:
            case SiteBean.SITE_TYPE_GELBOORU:
                MbooruApplication.getInstance().showToast(R.string.not_support);
                break;
            default:
                // Without a user there is no account to favorite with, so only a login toast
                // shows.
                if (adapter.owner.user == null){
                    MbooruApplication.getInstance().showToast(R.string.require_login);
                } else {
                    // The post's current faved flag picks the call: faved posts are unfaved and
                    // the rest are faved, each given the application context instead of the
                    // fragment's context.
                    if (post.isFaved()){
                        ApiHelper.unfavPost(adapter.owner.context.getApplicationContext(), adapter.owner.site, adapter.owner.user, post);
                    } else {
                        ApiHelper.favPost(adapter.owner.context.getApplicationContext(), adapter.owner.site, adapter.owner.user, post);
                    }
                }
                break;
        }
    }
}
