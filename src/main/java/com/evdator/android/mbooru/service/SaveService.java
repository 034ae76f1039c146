/*
 * Runs storage, cache and update-check jobs away from the caller's thread. The caller sends an
 * intent whose action picks the job, and IntentService hands intents one at a time to
 * onHandleIntent on its worker thread. onHandleIntent matches the action and calls one private
 * handler, which reads the extras it needs and passes them to a storage object: SiteDao, PostDao
 * and UserStore come from getInstance, and the tag, artist and pool writers are built new for each
 * call. The cache handlers keep the size stored in AppPreferences in step with what AppUtils
 * measures or clears.
 */
package com.evdator.android.mbooru.service;

import android.app.IntentService;
import android.content.Intent;

import com.evdator.android.mbooru.bean.ArtistBean;
import com.evdator.android.mbooru.bean.PoolBean;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.provider.HistoryUris;
import com.evdator.android.mbooru.storage.ArtistCacheWriter;
import com.evdator.android.mbooru.storage.PoolCacheWriter;
import com.evdator.android.mbooru.storage.PostDao;
import com.evdator.android.mbooru.storage.SiteDao;
import com.evdator.android.mbooru.storage.TagDao;
import com.evdator.android.mbooru.storage.TagCacheDao;
import com.evdator.android.mbooru.storage.UserStore;
import com.evdator.android.mbooru.utils.AppPreferences;
import com.evdator.android.mbooru.utils.UpdateHelper;
import com.evdator.android.mbooru.utils.volley.RequestManager;

import java.util.ArrayList;
import java.util.HashSet;

import toolbox.utils.AppUtils;
import toolbox.utils.IntentNames;

public class SaveService extends IntentService {
  /**
   * Besides naming the class, this is passed to the IntentService constructor, which uses it as
   * the name of the worker thread.
   */
  public static final String TAG = IntentNames.getClassName(SaveService.class);

  /* Site stuffs */
  public static final String ACTION_ADD_SITES    = IntentNames.getActionName(SaveService.class, "ACTION_ADD_SITES");
  public static final String ACTION_UPDATE_SITE  = IntentNames.getActionName(SaveService.class, "ACTION_UPDATE_SITE");
  public static final String ACTION_REMOVE_SITE  = IntentNames.getActionName(SaveService.class, "ACTION_REMOVE_SITE");
  /**
   * Only updateSite reads this extra, as the replacement site. EXTRA_SITE holds the site being
   * replaced there, and every other handler except deleteSearchTag reads EXTRA_SITE as the site
   * the data belongs to.
   */
  public static final String EXTRA_NEW_SITE      = IntentNames.getExtraName(SaveService.class, "EXTRA_NEW_SITE");
  public static final String EXTRA_SITE          = IntentNames.getExtraName(SaveService.class, "EXTRA_SITE");
  public static final String EXTRA_SITE_LIST     = IntentNames.getExtraName(SaveService.class, "EXTRA_SITE_LIST");
  /**
   * Read by insertTags, insertArtists, insertPools and deletePools to scope the cached rows to a
   * search query.
   */
  public static final String EXTRA_QUERY         = IntentNames.getExtraName(SaveService.class, "EXTRA_QUERY");
  /**
   * Read by insertPosts, insertTags, insertArtists and insertPools. If it is absent the value is
   * false, and it is passed unchanged to the storage call.
   */
  public static final String EXTRA_DELETE_FLAG   = IntentNames.getExtraName(SaveService.class, "EXTRA_DELETE_FLAG");

  /* Posts stuffs */
  public static final String ACTION_INSERT_POSTS = IntentNames.getActionName(SaveService.class, "ACTION_INSERT_POSTS");
  public static final String ACTION_DELETE_POSTS = IntentNames.getActionName(SaveService.class, "ACTION_DELETE_POSTS");
  public static final String ACTION_UPDATE_POST  = IntentNames.getActionName(SaveService.class, "ACTION_UPDATE_POST");
  /**
   * Must hold a HashSet<String>, because insertPosts and deletePosts cast the serializable extra
   * to that type. Any other type throws ClassCastException.
   */
  public static final String EXTRA_TAG_SET       = IntentNames.getExtraName(SaveService.class, "EXTRA_TAG_SET");
  public static final String EXTRA_POST          = IntentNames.getExtraName(SaveService.class, "EXTRA_POST");
  public static final String EXTRA_POST_LIST     = IntentNames.getExtraName(SaveService.class, "EXTRA_POST_LIST");

  /* Pools stuffs */
  public static final String ACTION_INSERT_POOLS = IntentNames.getActionName(SaveService.class, "ACTION_INSERT_POOLS");
  public static final String ACTION_DELETE_POOLS = IntentNames.getActionName(SaveService.class, "ACTION_DELETE_POOLS");
  public static final String EXTRA_POOL_LIST     = IntentNames.getExtraName(SaveService.class, "EXTRA_POOL_LIST");

  /* Tags stuffs */
  public static final String ACTION_INSERT_TAGS  = IntentNames.getActionName(SaveService.class, "ACTION_INSERT_TAGS");
  public static final String ACTION_DELETE_TAGS  = IntentNames.getActionName(SaveService.class, "ACTION_DELETE_TAGS");
  /**
   * Carries a single tag for the search-tag actions, while ACTION_INSERT_TAGS reads a list from
   * EXTRA_TAG_LIST instead.
   */
  public static final String EXTRA_TAG           = IntentNames.getExtraName(SaveService.class, "EXTRA_TAG");
  public static final String EXTRA_TAG_LIST      = IntentNames.getExtraName(SaveService.class, "EXTRA_TAG_LIST");

  /* Search tag stuffs */
  public static final String ACTION_INSERT_SEARCH_TAG = IntentNames.getActionName(SaveService.class, "ACTION_INSERT_SEARCH_TAG");
  /**
   * The search-tag actions go through TagDao, a different store from the TagCacheDao used by
   * ACTION_INSERT_TAGS and ACTION_DELETE_TAGS.
   */
  public static final String ACTION_DELETE_SEARCH_TAG = IntentNames.getActionName(SaveService.class, "ACTION_DELETE_SEARCH_TAG");

  /* Artist stuffs */
  public static final String ACTION_INSERT_ARTISTS = IntentNames.getActionName(SaveService.class, "ACTION_INSERT_ARTISTS");
  public static final String ACTION_DELETE_ARTISTS = IntentNames.getActionName(SaveService.class, "ACTION_DELETE_ARTISTS");
  public static final String EXTRA_ARTIST_LIST     = IntentNames.getExtraName(SaveService.class, "EXTRA_ARTIST_LIST");

  /* User stuffs */
  public static final String ACTION_INSERT_USER = IntentNames.getActionName(SaveService.class, "ACTION_INSERT_USER");
  public static final String ACTION_DELETE_USER = IntentNames.getActionName(SaveService.class, "ACTION_DELETE_USER");
  public static final String EXTRA_USER         = IntentNames.getExtraName(SaveService.class, "EXTRA_USER");

  /* Cache stuffs */
  public static final String ACTION_CLEAR_CACHE      = IntentNames.getActionName(SaveService.class, "ACTION_CLEAR_CACHE");
  public static final String ACTION_CALC_CACHE_SIZE  = IntentNames.getActionName(SaveService.class, "ACTION_CALC_CACHE_SIZE");
  /**
   * calcCacheSize only records the current size, while this action also clears the cache once the
   * size reaches the preferred maximum.
   */
  public static final String ACTION_CHECK_CACHE_SIZE = IntentNames.getActionName(SaveService.class, "ACTION_CHECK_CACHE_SIZE");
  public static final String ACTION_CLEAR_HISTORY    = IntentNames.getActionName(SaveService.class, "ACTION_CLEAR_HISTORY");

  /* App update stuffs */
  public static final String ACTION_CHECK_UPDATE = IntentNames.getActionName(SaveService.class, "ACTION_CHECK_UPDATE");

  /**
   * Android builds services through a public constructor with no arguments, so the thread name is
   * supplied here.
   */
  public SaveService() {
    super(TAG);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    String action = intent.getAction();

    // Calling equals on the constant means a null action matches nothing. An intent with an action
    // that matches no constant is dropped without any work or error.
    if (ACTION_ADD_SITES.equals(action)) {
      addSites(intent);
    } else if (ACTION_UPDATE_SITE.equals(action)) {
      updateSite(intent);
    } else if (ACTION_REMOVE_SITE.equals(action)) {
      removeSite(intent);
    } else if (ACTION_INSERT_POSTS.equals(action)) {
      insertPosts(intent);
    } else if (ACTION_DELETE_POSTS.equals(action)) {
      deletePosts(intent);
    } else if (ACTION_UPDATE_POST.equals(action)) {
      updatePost(intent);
    } else if (ACTION_INSERT_TAGS.equals(action)) {
      insertTags(intent);
    } else if (ACTION_DELETE_TAGS.equals(action)) {
      deleteTags(intent);
    } else if (ACTION_INSERT_ARTISTS.equals(action)) {
      insertArtists(intent);
    } else if (ACTION_DELETE_ARTISTS.equals(action)) {
      deleteArtists(intent);
    } else if (ACTION_INSERT_USER.equals(action)) {
      insertUser(intent);
    } else if (ACTION_DELETE_USER.equals(action)) {
      deleteUser(intent);
    } else if (ACTION_INSERT_SEARCH_TAG.equals(action)) {
      insertSearchTag(intent);
    } else if (ACTION_DELETE_SEARCH_TAG.equals(action)) {
      deleteSearchTag(intent);
    } else if (ACTION_INSERT_POOLS.equals(action)) {
      insertPools(intent);
    } else if (ACTION_DELETE_POOLS.equals(action)) {
      deletePools(intent);
    } else if (ACTION_CLEAR_CACHE.equals(action)) {
      clearCache(intent);
    } else if (ACTION_CALC_CACHE_SIZE.equals(action)) {
      calcCacheSize(intent);
    } else if (ACTION_CHECK_CACHE_SIZE.equals(action)) {
      checkCacheSize(intent);
    } else if (ACTION_CLEAR_HISTORY.equals(action)) {
      clearHistory(intent);
    } else if (ACTION_CHECK_UPDATE.equals(action)) {
      checkUpdate();
    }
  }

  private void addSites(Intent intent) {
    // The caller must supply this list, because the loop below dereferences it.
    ArrayList<SiteBean> list = intent.getParcelableArrayListExtra(EXTRA_SITE_LIST);
    for (SiteBean site : list) {
      // Sites are inserted one call at a time, in list order.
      SiteDao.getInstance(getApplicationContext()).insertSite(site);
    }
  }

  private void updateSite(Intent intent) {
    SiteBean newSite = intent.getParcelableExtra(EXTRA_NEW_SITE);
    SiteBean oldSite = intent.getParcelableExtra(EXTRA_SITE);
    // The old site comes from EXTRA_SITE and the new one from EXTRA_NEW_SITE, passed in that
    // order.
    SiteDao.getInstance(getApplicationContext()).replaceSite(oldSite, newSite);
  }

  private void removeSite(Intent intent) {
    SiteBean site = intent.getParcelableExtra(EXTRA_SITE);
    SiteDao.getInstance(getApplicationContext()).deleteSite(site);
  }

  private void updatePost(Intent intent) {
    PostBean post = intent.getParcelableExtra(EXTRA_POST);
    SiteBean site = intent.getParcelableExtra(EXTRA_SITE);
    PostDao.getInstance(getApplicationContext()).updatePost(site, post);
  }

  private void insertPosts(Intent intent) {
    ArrayList<PostBean> posts = intent.getParcelableArrayListExtra(EXTRA_POST_LIST);
    SiteBean site = intent.getParcelableExtra(EXTRA_SITE);
    HashSet<String> tagSet = (HashSet<String>) intent.getSerializableExtra(EXTRA_TAG_SET);
    boolean deleteFlag = intent.getBooleanExtra(EXTRA_DELETE_FLAG, false);
    // The site, the tag set that scopes the posts, the posts and the delete flag all go into one
    // replacePosts call.
    PostDao.getInstance(getApplicationContext()).replacePosts(site, tagSet, posts, deleteFlag);
  }

  private void deletePosts(Intent intent) {
    SiteBean site = intent.getParcelableExtra(EXTRA_SITE);
    HashSet<String> tagSet = (HashSet<String>) intent.getSerializableExtra(EXTRA_TAG_SET);
    // Removes stored posts by site and tag set. No post list is needed.
    PostDao.getInstance(getApplicationContext()).deleteByQuery(site, tagSet);
  }

  private void insertTags(Intent intent) {
    ArrayList<TagBean> tags = intent.getParcelableArrayListExtra(EXTRA_TAG_LIST);
    SiteBean site = intent.getParcelableExtra(EXTRA_SITE);
    String query = intent.getStringExtra(EXTRA_QUERY);
    boolean deleteFlag = intent.getBooleanExtra(EXTRA_DELETE_FLAG, false);
    // A fresh TagCacheDao is built for each call, with the service as its context.
    new TagCacheDao(this).saveTags(site, query, tags, deleteFlag);
  }

  private void deleteTags(Intent intent) {
    SiteBean site = intent.getParcelableExtra(EXTRA_SITE);
    // Tag cache rows are removed by site alone. Any query extra is not read.
    new TagCacheDao(this).deleteTags(site);
  }

  private void insertSearchTag(Intent intent) {
    SiteBean site = intent.getParcelableExtra(EXTRA_SITE);
    TagBean tag = intent.getParcelableExtra(EXTRA_TAG);
    new TagDao(this).insertTag(site, tag);
  }

  private void deleteSearchTag(Intent intent) {
    TagBean tag = intent.getParcelableExtra(EXTRA_TAG);
    // Only the tag is passed. No site is read for this removal.
    new TagDao(this).deleteTag(tag);
  }

  private void insertArtists(Intent intent) {
    ArrayList<ArtistBean> artists = intent.getParcelableArrayListExtra(EXTRA_ARTIST_LIST);
    SiteBean site = intent.getParcelableExtra(EXTRA_SITE);
    String query = intent.getStringExtra(EXTRA_QUERY);
    boolean deleteFlag = intent.getBooleanExtra(EXTRA_DELETE_FLAG, false);
    new ArtistCacheWriter(this).replaceArtists(site, query, artists, deleteFlag);
  }

  private void deleteArtists(Intent intent) {
    SiteBean site = intent.getParcelableExtra(EXTRA_SITE);
    // Artist rows are removed by site alone, unlike deletePools, which also narrows by query.
    new ArtistCacheWriter(this).deleteBySite(site);
  }

  private void insertUser(Intent intent) {
    SiteBean site = intent.getParcelableExtra(EXTRA_SITE);
    UserBean user = intent.getParcelableExtra(EXTRA_USER);
    UserStore.getInstance(getApplicationContext()).saveUser(site, user);
  }

  private void deleteUser(Intent intent) {
    SiteBean site = intent.getParcelableExtra(EXTRA_SITE);
    UserStore.getInstance(getApplicationContext()).deleteUser(site);
  }

  private void insertPools(Intent intent) {
    ArrayList<PoolBean> pools = intent.getParcelableArrayListExtra(EXTRA_POOL_LIST);
    SiteBean site = intent.getParcelableExtra(EXTRA_SITE);
    String query = intent.getStringExtra(EXTRA_QUERY);
    boolean deleteFlag = intent.getBooleanExtra(EXTRA_DELETE_FLAG, false);
    new PoolCacheWriter(this).replacePools(site, query, pools, deleteFlag);
  }

  private void deletePools(Intent intent) {
    SiteBean site = intent.getParcelableExtra(EXTRA_SITE);
    String query = intent.getStringExtra(EXTRA_QUERY);
    // Pool rows are removed for this site and query together.
    new PoolCacheWriter(this).deleteByQuery(site, query);
  }

  private void calcCacheSize(Intent intent) {
    // Stores the raw value from AppUtils.getCacheSize, which checkCacheSize treats as bytes.
    AppPreferences.setCacheSize(this, AppUtils.getCacheSize(this));
  }

  private void clearCache(Intent intent) {
    AppUtils.clearCache(getApplicationContext());
    // Writes zero rather than measuring again, so the stored size matches the cache that was just
    // emptied.
    AppPreferences.setCacheSize(this, 0L);
  }

  private void clearHistory(Intent intent) {
    // With no selection or arguments, the provider is asked to delete every history row.
    getContentResolver().delete(HistoryUris.historyUri, null, null);
  }

  private void checkCacheSize(Intent intent) {
    // Integer division truncates: 5,767,168 bytes (5.5 MiB) becomes 5, so a cache just under the
    // next whole MiB counts as the lower value.
    long currentCacheSizeMiB = AppUtils.getCacheSize(this) / 1024L / 1024L;
    long maxCacheSizeMiB = AppPreferences.getCacheMaxSize(this);
    // The test uses greater-or-equal, so a cache of 100 MiB with a maximum of 100 is cleared. A
    // maximum of 0 clears the cache on every check.
    if (currentCacheSizeMiB >= maxCacheSizeMiB) {
      AppUtils.clearCache(this);
      // Resets the stored size so it agrees with the emptied cache, as clearCache does.
      AppPreferences.setCacheSize(this, 0L);
    }
  }

  private void checkUpdate() {
    // Requests held by RequestManager for this context are cancelled before the new update fetch
    // is added.
    RequestManager.cancelAll(this);
    // The fetch runs asynchronously, so its result reaches the listeners after onHandleIntent has
    // returned. Each listener keeps the service as its Context.
    RequestManager.addToRequestQueue(UpdateHelper.fetchLatestRelease(
        new UpdateResponseListener(this),
        new UpdateErrorListener(this)
    ), this);
  }
}
