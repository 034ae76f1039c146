/*
 * Shows no screen of its own: it forwards a tap on Muzei artwork into the app and finishes. For
 * ACTION_VIEW_POST, it looks up the site and user by site id and opens PostDetailActivity limited
 * to that one post through an "id:" tag. Any other action opens MbooruActivity with navIndexExtra
 * set to 5.
 */
package com.evdator.android.mbooru.muzei;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evdator.android.mbooru.MbooruActivity;
import com.evdator.android.mbooru.storage.SiteUserDao;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.ui.PostDetailActivity;

import java.util.HashSet;

import toolbox.utils.IntentNames;

public class SettingsActivity extends AppCompatActivity {
    public static final String ACTION_VIEW_SETTING = IntentNames.getActionName(SettingsActivity.class, "ACTION_VIEW_SETTING");
    public static final String ACTION_VIEW_POST = IntentNames.getActionName(SettingsActivity.class, "ACTION_VIEW_POST");
    public static final String EXTRA_SITE_ID = IntentNames.getExtraName(SettingsActivity.class, "EXTRA_SITE_ID");
    public static final String EXTRA_POST_ID = IntentNames.getExtraName(SettingsActivity.class, "EXTRA_POST_ID");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();
        if (ACTION_VIEW_POST.equals(action)) {
            long siteId = getIntent().getLongExtra(EXTRA_SITE_ID, 0L);
            long postId = getIntent().getLongExtra(EXTRA_POST_ID, 0L);
            HashSet<String> tags = new HashSet<>();
            // The post is selected through a tag query, e.g. postId 42 gives "id:42".
            tags.add("id:" + postId);
            Cursor siteCursor = SiteUserDao.getInstance(this).querySiteCursor(siteId);
            SiteBean site;
            UserBean user;
            try {
                // An unknown site finishes without launching anything, and the finally block still
                // closes the cursor.
                if (siteCursor == null || siteCursor.getCount() <= 0) {
                    finish();
                    return;
                }
                siteCursor.moveToFirst();
                // The site and user are read before the finally block closes the cursor.
                site = SiteUserDao.getInstance(this).readSite(siteCursor);
                user = SiteUserDao.getInstance(this).readUser(siteCursor);
            } finally {
                if (siteCursor != null) {
                    siteCursor.close();
                }
            }
            Intent browseIntent = new Intent(this, PostDetailActivity.class);
            browseIntent.setAction(PostDetailActivity.ACTION_VIEW_POST);
            // These extras use literal string keys, while the tag set uses PostDetailActivity's
            // constant.
            browseIntent.putExtra("extra_site_id", siteId);
            browseIntent.putExtra("extra_site", site);
            browseIntent.putExtra("extra_user", user);
            browseIntent.putExtra(PostDetailActivity.EXTRA_TAG_SET, tags);
            startActivity(browseIntent);
        } else {
            Intent browseIntent = new Intent(this, MbooruActivity.class);
            browseIntent.putExtra(MbooruActivity.navIndexExtra, 5);
            startActivity(browseIntent);
        }
        // Finishing in both branches keeps this activity from staying on the back stack.
        finish();
    }
}
