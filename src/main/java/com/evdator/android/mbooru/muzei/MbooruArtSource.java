/*
 * Runs a Muzei remote art source that rotates posts from a booru site into the wallpaper.
 * onTryUpdate finds the selected source (a site id and tag set) through AppPreferences and
 * MuzeiSourceDao. It takes the first queued art row from MuzeiArtDao, marks it rotated, downloads
 * its image into a cache file, publishes it and schedules the next rotation. When the queue runs
 * low or empty, fetchArtNew and fetchArtNext page through the site API, store the posts as art
 * rows and advance the source's currentPage. Source changes and deletions arrive as intents built
 * by Helper and run on the service's worker thread through onHandleIntent.
 */
package com.evdator.android.mbooru.muzei;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.toolbox.RequestFuture;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.api.BooruAPI;
import com.evdator.android.mbooru.storage.MuzeiArtDao;
import com.evdator.android.mbooru.storage.MuzeiSourceDao;
import com.evdator.android.mbooru.storage.SiteUserDao;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.TagBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.provider.MbooruContract;
import com.evdator.android.mbooru.utils.AppPreferences;
import com.evdator.android.mbooru.utils.DebugLog;
import com.evdator.android.mbooru.utils.volley.RequestManager;
import com.google.android.apps.muzei.api.Artwork;
import com.google.android.apps.muzei.api.RemoteMuzeiArtSource;
import com.google.android.apps.muzei.api.RetryException;
import com.google.android.apps.muzei.api.UserCommand;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import toolbox.utils.AppUtils;
import toolbox.utils.IntentNames;
import toolbox.utils.IoUtils;
import toolbox.utils.SqlUtils;

public class MbooruArtSource extends RemoteMuzeiArtSource {
    /**
     * Number of posts taken from page 1 on each refresh, to pick up newly added posts without
     * moving the paging position.
     */
    private static final int ART_NEW_LIMIT = 6;
    /**
     * Page size for sequential paging; a page shorter than this marks the source as exhausted.
     */
    private static final int ART_NEXT_LIMIT = 6;
    /**
     * When the queued art count for the source falls to 1–4, more posts are fetched before
     * rotating.
     */
    private static final int ART_NEXT_THRESHOLD = 5;
    private static final int COMMAND_ID_SHARE = 1;
    /**
     * Checked only for UPDATE_REASON_OTHER updates; once retryCount exceeds 10, the empty-queue
     * path returns without fetching or rescheduling.
     */
    private static final int MAX_RETRY_COUNT = 10;
    private static final String SOURCE_NAME = "MbooruArtSource";
    private MuzeiArtDao mMuzeiArtDao;
    private MuzeiSourceDao mMuzeiSourceDao;
    /**
     * Static, so the count is shared by every instance in the process; it is reset to 0 after a
     * publish or a successful refill.
     */
    private static int retryCount = 0;
    /**
     * Action and extra names come from IntentNames with this class; Helper builds its intents from
     * the same constants.
     */
    public static final String ACTION_CHANGE_SOURCE = IntentNames.getActionName(MbooruArtSource.class, "ACTION_CHANGE_SOURCE");
    public static final String EXTRA_SOURCE_ID = IntentNames.getExtraName(MbooruArtSource.class, "EXTRA_SOURCE_ID");
    public static final String ACTION_DELETE_SOURCE = IntentNames.getActionName(MbooruArtSource.class, "ACTION_DELETE_SOURCE");
    public static final String EXTRA_OPERATIONS = IntentNames.getExtraName(MbooruArtSource.class, "EXTRA_OPERATIONS");

    public MbooruArtSource() {
        // SOURCE_NAME also names the cache subdirectory used for downloaded images and the default
        // art.
        super(SOURCE_NAME);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The DAOs are created here, so every intent and update handler can use them.
        this.mMuzeiArtDao = new MuzeiArtDao(this);
        this.mMuzeiSourceDao = new MuzeiSourceDao(this);
        List<UserCommand> commands = new ArrayList<>();
        // built-in "next artwork" command
        commands.add(new UserCommand(BUILTIN_COMMAND_ID_NEXT_ARTWORK));
        // Id 1 is dispatched in onCustomCommand, and the built-in next-artwork command is left to
        // the superclass.
        commands.add(new UserCommand(COMMAND_ID_SHARE, getString(R.string.action_share_artwork)));
        setUserCommands(commands);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The superclass handles Muzei's own intents first; only the two custom actions are
        // dispatched below, and any other action is ignored here.
        super.onHandleIntent(intent);
        String action = intent.getAction();
        if (ACTION_CHANGE_SOURCE.equals(action)) {
            changeSource(intent);
        } else if (ACTION_DELETE_SOURCE.equals(action)) {
            deleteSource(intent);
        }
    }

    private void changeSource(Intent intent) {
        DebugLog.logDebug("Source change");
        // A missing extra yields 0, which onTryUpdate treats as "no source" and answers with the
        // placeholder art.
        long sourceId = intent.getLongExtra(EXTRA_SOURCE_ID, 0L);
        AppPreferences.setDefaultSource(this, sourceId);
        // Clearing the current art, cancelling in-flight requests and deleting all queued art
        // keeps the next update from showing posts of the previous source.
        AppPreferences.setCurrentArt(this, 0L);
        RequestManager.cancelAll(this);
        this.mMuzeiArtDao.deleteAll();
        MuzeiSourceBean settings = this.mMuzeiSourceDao.querySourceById(sourceId);
        if (settings != null) {
            // Paging is reset so the first fetch for this source requests page 1 again.
            settings.currentPage = 0;
            settings.noMoreResult = false;
            this.mMuzeiSourceDao.updateSource(settings);
        }
        // The update one second later takes the normal path: with an empty queue and currentPage
        // 0, it fetches the first page and then publishes.
        scheduleUpdate(System.currentTimeMillis() + 1000);
    }

    private void deleteSource(Intent intent) {
        ArrayList<ContentProviderOperation> operations = intent.getParcelableArrayListExtra(EXTRA_OPERATIONS);
        // The caller prepares the operations; they are applied as one batch against the contract's
        // authority.
        SqlUtils.applyBatch(getContentResolver(), MbooruContract.contentUri.getAuthority(), operations);
    }

    private void publishInitial() {
        // Placeholder art from the bundled asset; tapping it opens SettingsActivity with no
        // action, which forwards to MbooruActivity.
        Artwork artwork = new Artwork.Builder().imageUri(getDefaultArt()).title("Summer Rain").byline("Touch to add source").viewIntent(new Intent(this, SettingsActivity.class)).build();
        publishArtwork(artwork);
    }

    @Override
    protected void onTryUpdate(int reason) throws RetryException {
        DebugLog.logInfo("Reason " + reason);
        // The initial update always shows the placeholder, whatever source is saved.
        if (UPDATE_REASON_INITIAL == reason) {
            DebugLog.logDebug("Initial publish");
            publishInitial();
        } else if (AppPreferences.isUpdateOverWifi(this) && !isOnWifi()) {
            // With wifi-only updates on and no wifi, nothing is fetched; the next attempt comes
            // one rotate interval later, e.g. an interval of 3 gives 3*60*60*1000 = 10,800,000 ms.
            scheduleUpdate(System.currentTimeMillis() + AppPreferences.getRotateInterval(this) * 60 * 60 * 1000);
        } else {
            long sourceId = AppPreferences.getDefaultSource(this);
            if (sourceId <= 0) {
                DebugLog.logDebug("No source, publish initial");
                publishInitial();
                return;
            }
            MuzeiSourceBean settings = this.mMuzeiSourceDao.querySourceById(sourceId);
            if (settings == null) {
                DebugLog.logDebug("Source not exist, publish initial");
                // Clearing the stale id makes later updates stop at the sourceId <= 0 check.
                AppPreferences.setDefaultSource(this, 0L);
                publishInitial();
                return;
            }
            // A single cursor row carries both the site and the user; if the cursor is null or
            // empty, nothing is published or scheduled.
            Cursor siteInfo = SiteUserDao.getInstance(this).querySiteCursor(settings.siteId);
            if (siteInfo != null) {
                try {
                    if (siteInfo.getCount() != 0) {
                        siteInfo.moveToFirst();
                        SiteBean site = SiteUserDao.getInstance(this).readSite(siteInfo);
                        UserBean user = SiteUserDao.getInstance(this).readUser(siteInfo);
                        // An unreadable site ends the update without publishing or scheduling.
                        if (site == null) {
                            siteInfo.close();
                            return;
                        }
                        siteInfo.close();
                        DebugLog.logDebug("Site: " + site.getSite_name() + ": " + settings.tags.toString());
                        DebugLog.logDebug("User: " + (user != null ? user.getLogin_name() : null));
                        Cursor artCursor = this.mMuzeiArtDao.queryArtBySource(settings);
                        if (artCursor != null) {
                            try {
                                if (artCursor.getCount() != 0) {
                                    // Example: with 3 queued rows and noMoreResult false, page 1
                                    // and the next page are fetched, then the first row is still
                                    // rotated now. A RetryException from fetchArtNext aborts this
                                    // rotation.
                                    if (artCursor.getCount() < ART_NEXT_THRESHOLD && !settings.noMoreResult) {
                                        DebugLog.logDebug("Arts almost run out, fetch more");
                                        fetchArtNew(site, settings);
                                        fetchArtNext(site, settings);
                                    }
                                    artCursor.moveToFirst();
                                    // The row shown is the first one in queryArtBySource's order.
                                    MuzeiArtBean art = this.mMuzeiArtDao.readArt(artCursor);
                                    artCursor.close();
                                    // The row is marked rotated and recorded as the current art
                                    // before its image is fetched.
                                    art.isRotated = true;
                                    this.mMuzeiArtDao.updateArt(art);
                                    AppPreferences.setCurrentArt(this, art._id);
                                    PostBean post = art.post;
                                    Intent openIntent = new Intent(this, SettingsActivity.class);
                                    openIntent.setAction(SettingsActivity.ACTION_VIEW_POST);
                                    openIntent.putExtra(SettingsActivity.EXTRA_SITE_ID, site.getSite_id());
                                    openIntent.putExtra(SettingsActivity.EXTRA_POST_ID, post.getPostId());
                                    String artName = "";
                                    String artist = "";
                                    String copyright = "";
                                    String character = "";
                                    for (int i = 0; i < post.getTags().size(); i++) {
                                        TagBean tag = post.getTags().get(i);
                                        if (tag.getType() == 1 && TextUtils.isEmpty(artist)) {
                                            artist = tag.getName();
                                        } else if (tag.getType() == 3 && TextUtils.isEmpty(copyright)) {
                                            copyright = tag.getName();
                                        } else if (tag.getType() == 4 && TextUtils.isEmpty(character)) {
                                            character = tag.getName();
                                        } else if (i < 3) {
                                            artName = artName + tag.getName() + "\n";
                                        }
                                    }
                                    if (!TextUtils.isEmpty(copyright) || !TextUtils.isEmpty(character)) {
                                        DebugLog.logDebug("Copyright " + copyright);
                                        DebugLog.logDebug("Character " + character);
                                        artName = character + "\n" + copyright;
                                    }
                                    String imageUrl = null;
                                    // The image size preference picks the URL: 1 gives the sample,
                                    // 2 the JPEG and 3 the original file.
                                    switch (AppPreferences.getImageSize(this)) {
                                        case 1:
                                            imageUrl = post.getSample_url();
                                            break;
                                        case 2:
                                            imageUrl = post.getJpeg_url();
                                            break;
                                        case 3:
                                            imageUrl = post.getFile_url();
                                            break;
                                    }
                                    Uri imageUri = Uri.parse(imageUrl);
                                    DebugLog.logDebug("Download image to cache");
                                    // The extension keeps its dot, e.g. a last segment "abc.png"
                                    // gives ".png"; a segment without a dot gives "".
                                    String filename = imageUri.getLastPathSegment();
                                    String ext = "";
                                    if (filename.contains(".")) {
                                        ext = filename.substring(filename.lastIndexOf('.'));
                                    }
                                    // Naming the file by MD5 lets a post that is shown again reuse
                                    // its cached file; without an MD5, the time-stamped name never
                                    // matches an earlier file.
                                    String cache = "muzei-art-cache-" + System.currentTimeMillis() + ext;
                                    if (!TextUtils.isEmpty(post.getMd5())) {
                                        cache = "muzei-art-cache-" + post.getMd5() + ext;
                                    }
                                    File cacheFile = AppUtils.getCacheDirectory(this, SOURCE_NAME);
                                    if (cacheFile == null) {
                                        // With no cache directory, RetryException makes Muzei
                                        // retry the update later.
                                        throw new RetryException();
                                    }
                                    String cachePath = cacheFile.getAbsolutePath() + "/" + cache;
                                    File imageFile = new File(cachePath);
                                    // A download happens only when no cache file with this name
                                    // exists.
                                    if (!imageFile.exists()) {
                                        try {
                                            // The Referer header is set to the post's page URL on
                                            // the site.
                                            GlideUrl gu = new GlideUrl(imageUrl, new LazyHeaders.Builder().addHeader("Referer", ApiHelper.getPostUrl(site, post)).build());
                                            // Integer.MIN_VALUE is Glide's original-size marker;
                                            // get() blocks this worker thread until Glide has the
                                            // file. The file is then copied into our cache and
                                            // published as a file URI.
                                            File downloadedFile = Glide.with(this).load(gu).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                                            IoUtils.copyFile(downloadedFile, imageFile);
                                            imageUri = Uri.parse("file://" + imageFile.getAbsolutePath());
                                        } catch (IOException | InterruptedException | ExecutionException e) {
                                            // For reasons other than UPDATE_REASON_OTHER, a failed
                                            // download makes Muzei retry; otherwise the remote URL
                                            // is published directly.
                                            if (reason != UPDATE_REASON_OTHER) {
                                                throw new RetryException();
                                            }
                                            imageUri = Uri.parse(imageUrl);
                                        }
                                    }
                                    Artwork.Builder builder = new Artwork.Builder();
                                    builder.imageUri(imageUri);
                                    builder.title(artName);
                                    builder.byline(artist);
                                    builder.viewIntent(openIntent);
                                    // The token is the post's page URL, which the share command
                                    // sends as plain text.
                                    builder.token(ApiHelper.getPostUrl(site, post));
                                    publishArtwork(builder.build());
                                    // The next rotation is scheduled one rotate interval ahead,
                                    // and the retry counter starts over.
                                    scheduleUpdate(System.currentTimeMillis() + AppPreferences.getRotateInterval(this) * 60 * 60 * 1000);
                                    retryCount = 0;
                                    return;
                                }
                            } finally {
                                if (artCursor != null) {
                                    artCursor.close();
                                }
                            }
                        }
                        // This point is reached when the art query returned null or no rows.
                        if (reason == UPDATE_REASON_OTHER) {
                            if (retryCount > MAX_RETRY_COUNT) {
                                return;
                            } else {
                                retryCount++;
                            }
                        }
                        DebugLog.logDebug("Arts is empty retryCount: " + retryCount);
                        // The queue is empty and the last page was reached: paging restarts, all
                        // art is cleared, and the retry refetches from page 1.
                        if (settings.noMoreResult) {
                            DebugLog.logDebug("Arts rotate reach end, restart");
                            settings.noMoreResult = false;
                            settings.currentPage = 0;
                            this.mMuzeiArtDao.deleteAll();
                            this.mMuzeiSourceDao.updateSource(settings);
                            throw new RetryException();
                        }
                        // The first fetch requests only the next page; later refills also refresh
                        // page 1 for new posts.
                        if (settings.currentPage == 0) {
                            fetchArtNext(site, settings);
                            DebugLog.logDebug("Arts first fetch");
                        } else {
                            fetchArtNew(site, settings);
                            fetchArtNext(site, settings);
                            DebugLog.logDebug("Arts run out, fetch more");
                        }
                        // A one-second follow-up publishes from the refilled queue.
                        scheduleUpdate(System.currentTimeMillis() + 1000);
                        retryCount = 0;
                    }
                } finally {
                    if (siteInfo != null) {
                        siteInfo.close();
                    }
                }
            }
        }
    }

    @Override
    protected void onCustomCommand(int id) {
        // The superclass handles the built-in next-artwork command, and only the share command is
        // handled here.
        super.onCustomCommand(id);
        Artwork artwork = getCurrentArtwork();
        switch (id) {
            case COMMAND_ID_SHARE:
                if (artwork == null) {
                    // This runs on the service's worker thread, so the Toast is posted to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MbooruArtSource.this, R.string.featuredart_source_error_no_artwork_to_share, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, artwork.getToken());
                Intent chooserIntent = Intent.createChooser(shareIntent, "Share artwork");
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chooserIntent);
                return;
            default:
                return;
        }
    }

    private boolean isOnWifi() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiInfo.isConnected();
    }

    /**
     * Copies the bundled asset into the cache directory once and reuses that file afterwards; if
     * the copy throws IOException, the result is null.
     */
    private Uri getDefaultArt() {
        Uri uri;
        File cacheFile = AppUtils.getCacheDirectory(this, SOURCE_NAME);
        File imageFile = new File(cacheFile, "summer_rain.jpg");
        if (imageFile.exists()) {
            return Uri.parse("file://" + imageFile.getAbsolutePath());
        }
        try {
            AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd("summer_rain.jpg");
            IoUtils.copyAssetFile(assetFileDescriptor, imageFile);
            uri = Uri.parse("file://" + imageFile.getAbsolutePath());
        } catch (IOException e) {
            uri = null;
        }
        return uri;
    }

    /**
     * Joins the tags with a trailing space each, e.g. {a, b} gives "a b " in the Set's iteration
     * order. The future serves as both the listener and the error listener, and get() blocks the
     * calling worker thread for up to 25 seconds. An interrupt, a failure or a timeout returns
     * null.
     */
    private List<PostBean> fetchArt(SiteBean site, Set<String> tags, int limit, int page) {
        RequestFuture<List<PostBean>> future = RequestFuture.newFuture();
        BooruAPI api = ApiHelper.getAPI(site, null);
        StringBuilder builder = new StringBuilder();
        for (String s : tags) {
            builder.append(s).append(" ");
        }
        String tagQuery = builder.toString();
        future.setRequest(RequestManager.addToRequestQueue(api.getPostsAPI().list(limit, page, tagQuery, future, future)));
        List<PostBean> posts = null;
        try {
            posts = future.get(25000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            DebugLog.logError(e.getMessage());
        } catch (ExecutionException | TimeoutException e) {
            // failed or timed out request yields no posts
        }
        return posts;
    }

    /**
     * Always requests page 1 and leaves currentPage unchanged; a null result is ignored, so no
     * rows are added.
     */
    public void fetchArtNew(SiteBean site, MuzeiSourceBean settings) {
        List<PostBean> fetch = fetchArt(site, settings.tags, ART_NEW_LIMIT, 1);
        if (fetch != null) {
            List<MuzeiArtBean> arts = new ArrayList<>();
            for (PostBean post : fetch) {
                MuzeiArtBean art = new MuzeiArtBean();
                art.isRotated = false;
                art.post = post;
                art.sourceId = settings._id;
                art.page = 1;
                arts.add(art);
            }
            ArrayList<ContentProviderOperation> operations = this.mMuzeiArtDao.buildInsertOperations(arts);
            SqlUtils.applyBatch(getContentResolver(), MbooruContract.contentUri.getAuthority(), operations);
        }
    }

    /**
     * Requests page currentPage + 1, and a null result throws RetryException. Rows are stamped
     * with the page number before the increment, so currentPage 0 requests page 1, stamps rows 0
     * and ends at 1. The source is saved before the rows are inserted.
     */
    public void fetchArtNext(SiteBean site, MuzeiSourceBean settings) throws RetryException {
        List<PostBean> fetch = fetchArt(site, settings.tags, ART_NEXT_LIMIT, settings.currentPage + 1);
        if (fetch == null) {
            throw new RetryException();
        }
        // Example: a page of 4 posts with a limit of 6 means the results are used up, so the
        // empty-queue path will restart from the beginning.
        if (fetch.size() < ART_NEXT_LIMIT) {
            settings.noMoreResult = true;
        }
        List<MuzeiArtBean> arts = new ArrayList<>();
        for (PostBean post : fetch) {
            MuzeiArtBean art = new MuzeiArtBean();
            art.isRotated = false;
            art.post = post;
            art.sourceId = settings._id;
            art.page = settings.currentPage;
            arts.add(art);
        }
        settings.currentPage++;
        this.mMuzeiSourceDao.updateSource(settings);
        ArrayList<ContentProviderOperation> operations = this.mMuzeiArtDao.buildInsertOperations(arts);
        SqlUtils.applyBatch(getContentResolver(), MbooruContract.contentUri.getAuthority(), operations);
    }

    /**
     * Static entry points that let other components send work to this service as intents.
     */
    public static class Helper {
        /**
         * The caller builds the operations; the service applies them as one batch on its worker
         * thread.
         */
        public static void deleteSource(Context context, ArrayList<ContentProviderOperation> operations) {
            Intent deleteIntent = new Intent(context, MbooruArtSource.class);
            deleteIntent.setAction(MbooruArtSource.ACTION_DELETE_SOURCE);
            deleteIntent.putParcelableArrayListExtra(MbooruArtSource.EXTRA_OPERATIONS, operations);
            context.startService(deleteIntent);
        }

        /**
         * The service resets paging, clears the queue and schedules a prompt update for the new
         * source.
         */
        public static void changeSource(Context context, long sourceId) {
            Intent updateIntent = new Intent(context, MbooruArtSource.class);
            updateIntent.setAction(MbooruArtSource.ACTION_CHANGE_SOURCE);
            updateIntent.putExtra(MbooruArtSource.EXTRA_SOURCE_ID, sourceId);
            context.startService(updateIntent);
        }
    }
}
