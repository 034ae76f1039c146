/*
 * Wraps four SaveService jobs (insert posts, clear history, check update, check cache size) in
 * static helpers. Each builds an explicit intent with the action and the extras that SaveService's
 * handler reads, then starts the service.
 */
package com.evdator.android.mbooru.service;

import android.content.Context;
import android.content.Intent;

import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;

import java.util.ArrayList;
import java.util.HashSet;

public class SaveServiceLauncher {

  public static void startInsertPosts(Context context,
                                      SiteBean site,
                                      ArrayList<PostBean> posts,
                                      HashSet<String> postTags,
                                      boolean deleteFlag) {
    Intent intent = new Intent(context, SaveService.class);
    intent.setAction(SaveService.ACTION_INSERT_POSTS);
    intent.putExtra(SaveService.EXTRA_SITE, site);
    intent.putExtra(SaveService.EXTRA_POST_LIST, posts);
    // The tag set goes under EXTRA_TAG_SET as a HashSet, the type insertPosts casts it back to.
    intent.putExtra(SaveService.EXTRA_TAG_SET, postTags);
    intent.putExtra(SaveService.EXTRA_DELETE_FLAG, deleteFlag);
    context.startService(intent);
  }

  public static void startClearHistory(Context context) {
    Intent intent = new Intent(context, SaveService.class);
    intent.setAction(SaveService.ACTION_CLEAR_HISTORY);
    context.startService(intent);
  }

  public static void startCheckUpdate(Context context) {
    Intent intent = new Intent(context, SaveService.class);
    intent.setAction(SaveService.ACTION_CHECK_UPDATE);
    context.startService(intent);
  }

  public static void startCheckCacheSize(Context context) {
    Intent intent = new Intent(context, SaveService.class);
    intent.setAction(SaveService.ACTION_CHECK_CACHE_SIZE);
    context.startService(intent);
  }
}
