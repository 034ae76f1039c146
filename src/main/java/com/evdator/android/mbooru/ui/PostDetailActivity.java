/*
 * Shows one post as a set of section pages (stats, tags, comments) in a ViewPager. When the layout
 * also has an image pane ("wide mode"), it adds an image fragment, tabs and a favourite button.
 * The activity starts only from an ACTION_VIEW_POST intent that carries the post, its search tags
 * and its position. Its fragments call back through PostDetailHost: setPost swaps the current
 * post, refreshes the title, button and menu, and broadcasts ACTION_SWAP_POST; loadPosts queues a
 * paged list request for the same tags. Downloads go through openPost, which first asks for
 * storage permission and keeps the request pending until the answer arrives.
 */
package com.evdator.android.mbooru.ui;

import android.Manifest;
import android.animation.LayoutTransition;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdator.android.mbooru.MbooruApplication;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.api.BooruAPI;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.utils.AppPreferences;
import com.evdator.android.mbooru.utils.DebugLog;
import com.evdator.android.mbooru.utils.StorageUtils;
import com.evdator.android.mbooru.utils.volley.RequestManager;

import java.util.HashSet;

import toolbox.fullscreen.FullscreenController;
import toolbox.utils.DownloadUtils;
import toolbox.utils.EnableDownloadDialog;
import toolbox.utils.FileUtils;
import toolbox.utils.IntentNames;
import toolbox.utils.MessageUtils;
import toolbox.state.StateView;
import toolbox.state.ViewState;

public class PostDetailActivity extends BooruActivity
        implements ViewPager.OnPageChangeListener, PostDetailHost {

    /**
     * Intent keys are derived from this class by IntentNames, so callers must use these constants
     * rather than literal strings.
     */
    public static final String EXTRA_POST = IntentNames.getExtraName(PostDetailActivity.class, "EXTRA_POST");
    public static final String EXTRA_POST_POSITION = IntentNames.getExtraName(PostDetailActivity.class, "EXTRA_POST_POSITION");
    public static final String EXTRA_POST_PAGE = IntentNames.getExtraName(PostDetailActivity.class, "EXTRA_POST_PAGE");
    public static final String EXTRA_TAG_SET = IntentNames.getExtraName(PostDetailActivity.class, "EXTRA_TAG_SET");
    /**
     * onCreate accepts only ACTION_VIEW_POST; setPost broadcasts ACTION_SWAP_POST locally whenever
     * the current post changes.
     */
    public static final String ACTION_VIEW_POST = IntentNames.getActionName(PostDetailActivity.class, "ACTION_VIEW_POST");
    public static final String ACTION_SWAP_POST = IntentNames.getActionName(PostDetailActivity.class, "ACTION_SWAP_POST");

    /**
     * Current post. It comes from the intent or saved state, is replaced by setPost, and may be
     * null, which updateMenuVisibility and refresh both handle.
     */
    PostBean post;
    /**
     * Search tags from the intent; loadPosts joins them into the query string.
     */
    HashSet<String> tagSet = new HashSet<>();
    private HashSet<String> defaultTags=new HashSet<>();
    /**
     * Item position of the post in the result list. It is set from the intent, restored from saved
     * state, changed by setPosition and returned by getPageCount.
     */
    int position;

    private MenuItem shareItem;
    private MenuItem favItem;
    private MenuItem unfavItem;
    private MenuItem refreshItem;
    private MenuItem downloadItem;
    private MenuItem browsePostItem;

    private ShareActionProvider shareProvider;
    String title;
    /**
     * While true, loadPosts returns without requesting; the value survives recreation through
     * saved state.
     */
    boolean noMoreResults;
    /**
     * Changed only through setLoading, which also rebuilds the menu; loadPosts skips while it is
     * true.
     */
    private boolean loading;
    ViewPager postPager;
    private DetailPagerAdapter pagerAdapter;
    /**
     * True when the inflated layout contains an image pane; it decides which views and controls
     * are set up.
     */
    boolean wideMode;
    private Spinner sectionSpinner;
    String[] sectionTitles;
    private FullscreenController pagingHelper;
    private TabLayout postTabs;
    private FloatingActionButton favFab;
    private StateView stateSwitcher;
    private View postPagerContainer;
    private ImageView protectionIcon;
    /**
     * Download deferred until storage permission is granted. openPost sets it and
     * onRequestPermissionsResult runs or drops it.
     */
    private Runnable pendingPermissionAction;

    /**
     * Read from the download-over-Wi-Fi preference and passed to each enqueued download.
     */
    private boolean saveOriginal;

    private TitleSpinnerAdapter sectionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_detail);
        sectionTitles = new String[]{getString(R.string.subtitle_stats),
                getString(R.string.subtitle_tags),
                getString(R.string.subtitle_comments)};
        // Wide mode is detected purely by the presence of the image pane in the chosen layout, so
        // it can differ after a configuration change.
        wideMode = findViewById(R.id.post_image) != null;

        Intent intent = getIntent();
        String action = intent.getAction();
        // Any other action closes the activity immediately, without setting up views.
        if (ACTION_VIEW_POST.equals(action)) {
            post = intent.getParcelableExtra(EXTRA_POST);
            // The intent must carry a HashSet under EXTRA_TAG_SET, because addAll is called on it
            // without a null check.
            HashSet<String> tags = (HashSet<String>) intent.getSerializableExtra(EXTRA_TAG_SET);
            tagSet.addAll(tags);
            position = intent.getIntExtra(EXTRA_POST_POSITION, 0);

            // Saved values win over the intent's, since setPost and setPosition may have changed
            // the post and position after launch.
            if (savedInstanceState != null) {
                noMoreResults = savedInstanceState.getBoolean("mNoMoreResults", false);
                post = savedInstanceState.getParcelable("mPostBean");
                position = savedInstanceState.getInt("mPosition");
            }

            title = getString(R.string.title_post);
            defaultTags.addAll(AppPreferences.getPostRatings(this));
            saveOriginal = AppPreferences.isDownloadOverWifi(this);

            // setupActionBar and setupSectionSpinner read wideMode, so they must run after it is
            // computed.
            setupActionBar();
            setupSectionSpinner();

            // setupPaging must come before initViews: initViews registers this activity as page
            // listener, and onPageSelected dereferences pagingHelper.
            setupPaging();

            initViews(savedInstanceState);
        } else {
            finish();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    private void initViews(Bundle savedInstanceState) {
        postPagerContainer=findViewById(R.id.post_pager_container);
        postPager = (ViewPager) findViewById(R.id.post_pager);
        favFab = (FloatingActionButton) findViewById(R.id.btn_fav);
        postTabs = (TabLayout) findViewById(R.id.post_tab);
        protectionIcon = (ImageView) findViewById(R.id.iv_post_protection);
        postPager.addOnPageChangeListener(this);
        pagerAdapter = new DetailPagerAdapter(this, getSupportFragmentManager());

        // Keeps up to three pages on each side of the current one alive, so section pages are not
        // destroyed and recreated while swiping.
        postPager.setOffscreenPageLimit(3);
        postPager.setAdapter(pagerAdapter);

        if(savedInstanceState==null){
            getSupportFragmentManager().beginTransaction().commit();
        }

        if (wideMode) {
            // After recreation the fragment manager restores the image fragment itself, so it is
            // added only when the pane is still empty.
            if (getSupportFragmentManager().findFragmentById(R.id.post_image) == null) {
                ImagePageFragment headerFragment =
                        ImagePageFragment.newInstance(getSite(), getCurrentUser(),
                                post, tagSet, position);
                getSupportFragmentManager()
                        .beginTransaction().
                        add(R.id.post_image, headerFragment)
                        .commit();
            }
            // In wide mode the tabs take the role the spinner has in the narrow layout.
            postTabs.setupWithViewPager(postPager);
            postTabs.setTabGravity(TabLayout.GRAVITY_FILL);
            // The button starts hidden; updateUi shows it only for a signed-in user and a known
            // favourite state.
            favFab.setVisibility(View.GONE);
            favFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the state: a faved post is unfaved, any other post is faved.
                    if (post!=null){
                        if (post.isFaved()){
                            ApiHelper.unfavPost(getApplicationContext(),getSite(),getCurrentUser(),post);
                        }else{
                            ApiHelper.favPost(getApplicationContext(),getSite(),getCurrentUser(),post);
                        }
                    }
                }
            });
            LinearLayout container = (LinearLayout) findViewById(R.id.content_container);
            LayoutTransition transition = new LayoutTransition();
            transition.setDuration(400L);
            container.setLayoutTransition(transition);
        }

        // The state switcher swaps the whole content pane in wide mode but only the pager
        // otherwise.
        View contentView;
        if (wideMode) {
            contentView = findViewById(R.id.content_view);
        } else {
            contentView = postPager;

        }
        View errorView = findViewById(R.id.error_view);
        View loadingView = findViewById(R.id.loading_view);
        View retryView = findViewById(R.id.retry_view);
        View emptyView = findViewById(R.id.empty_view);
        TextView errorText = (TextView) errorView.findViewById(R.id.tv_error);
        errorText.setText(R.string.not_support);
        View retryButton = retryView.findViewById(R.id.btn_retry);
        // Retry is handled by a ToolbarClickListener bound to this activity.
        retryButton.setOnClickListener(new ToolbarClickListener(this));
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);
        emptyText.setText(R.string.no_posts);
        // All four state views must exist in both layouts, since they are looked up without null
        // checks.
        stateSwitcher = new StateView(contentView, loadingView, emptyView, errorView, retryView);
    }

    /**
     * Requires a non-null post, because it reads the post id and its favourite state; setPost only
     * calls it after checking for null.
     */
    private void updateUi() {

        if(wideMode){
            if(getCurrentUser()==null){
                favFab.setVisibility(View.GONE);
            }else{
                favFab.setVisibility(View.VISIBLE);
                // A faved post shows the filled heart, an unfaved post the outline, and an unknown
                // state hides the button.
                if (post.isFaved()){
                    favFab.setImageResource(R.drawable.ic_favorite_white_24dp);
                }else if (post.isUnFaved()){
                    favFab.setImageResource(R.drawable.ic_favorite_outline_white_24dp);
                }else {
                    favFab.setVisibility(View.GONE);
                }
            }
        }

        // For example, with a title_post string of "Post" and post id 42, the title becomes "Post
        // 42".
        title = getString(R.string.title_post) + " " + post.getPostId();
        setTitle(title);

        // The spinner adapter exists only in the narrow layout.
        if (sectionAdapter!=null)
            sectionAdapter.notifyDataSetChanged();

        // Invalidating the menu leads to onPrepareOptionsMenu, which reapplies
        // updateMenuVisibility for the new post.
        invalidateOptionsMenu();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("mNoMoreResults", noMoreResults);
        outState.putParcelable("mPostBean", post);
        outState.putInt("mPosition", position);
        // Wide mode and pager index are stored so that onRestoreInstanceState can remap the page
        // when the layout changes between modes.
        outState.putBoolean("mIsWideMode", wideMode);
        outState.putInt("currentItem", postPager.getCurrentItem());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        boolean isWideMode=savedInstanceState.getBoolean("mIsWideMode");
        // Only a change of mode is handled here; a same-mode restore keeps the pager's own saved
        // page. Narrow indexes are one higher than wide ones. For example, narrow item 2 becomes
        // wide item 1, and narrow item 3 with a wide count of 3 becomes the last wide item, 2.
        if(isWideMode!=wideMode){
            int currentItem =savedInstanceState.getInt("currentItem");
            if(wideMode){
                if(currentItem<pagerAdapter.getCount()){
                    postPager.setCurrentItem(currentItem - 1);
                }else{
                    postPager.setCurrentItem(pagerAdapter.getCount()-1);
                }
            }else{
                postPager.setCurrentItem(currentItem+1);
            }
        }

    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is shown only in wide mode; the narrow layout shows the section spinner
            // instead.
            actionBar.setDisplayShowTitleEnabled(wideMode);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any page change brings back controls that a fullscreen toggle had hidden.
        if (!pagingHelper.isVisible()) {
            pagingHelper.show();
        }
        if (sectionSpinner != null) {
            // Keeps the spinner in step with swipes; the spinner's own listener moves the pager
            // the other way.
            sectionSpinner.setSelection(position, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void setupSectionSpinner() {

        // Only the narrow layout has the spinner, so sectionSpinner and sectionAdapter stay null
        // in wide mode.
        if (!wideMode) {
            sectionSpinner = (Spinner) findViewById(R.id.section_spinner);
            sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position,
                                           long id) {
                    postPager.setCurrentItem(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            sectionAdapter = new TitleSpinnerAdapter(this);
            sectionSpinner.setAdapter(sectionAdapter);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels the requests queued under this activity, which loadPosts passes as the queue
        // tag.
        RequestManager.cancelAll(this);
    }

    private void setupPaging() {
        pagingHelper = new FullscreenController(this, 3, 1,
                new VisibilityListener(this));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The items are fetched again on every prepare, so the fields always point into the
        // current menu; updateMenuVisibility needs them non-null and runs only from here.
        shareItem = menu.findItem(R.id.action_share);
        shareProvider =
                (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        favItem = menu.findItem(R.id.action_fav);
        unfavItem = menu.findItem(R.id.action_unfav);
        refreshItem = menu.findItem(R.id.action_refresh);
        downloadItem = menu.findItem(R.id.action_download);
        browsePostItem = menu.findItem(R.id.action_browse_post);
        updateMenuVisibility();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.action_refresh:
                refresh();
                break;
            case R.id.action_fav:
                ApiHelper.favPost(getApplicationContext(), getSite(), getCurrentUser(), post);
                break;
            case R.id.action_unfav:
                ApiHelper.unfavPost(getApplicationContext(), getSite(), getCurrentUser(), post);
                break;
            case R.id.action_download:
                // Download uses the post's sample URL and goes through openPost, so the permission
                // check applies.
                openPost(post,post.getSample_url());
                break;
            case R.id.action_set_wallpaper:
                Intent setIntent = new Intent(Intent.ACTION_SET_WALLPAPER);
                // Opens a chooser for wallpaper apps; no image from this post is attached.
                startActivity(Intent.createChooser(setIntent, "Select wallpaper"));
                break;
            case R.id.action_browse_post:
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(getPostUrl()));
                startActivity(browserIntent);
                break;
            case R.id.action_share: {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getPostUrl());
                // The share intent is built when the item is selected and then handed to the
                // action provider.
                shareProvider.setShareIntent(shareIntent);
            }
            break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void updateMenuVisibility() {
        // The refresh item is always hidden and its progress view cleared, whatever the loading
        // state.
        refreshItem.setActionView(null);
        refreshItem.setVisible(false);

        if (post == null) {
            shareItem.setVisible(false);
            favItem.setVisible(false);
            unfavItem.setVisible(false);
            browsePostItem.setVisible(false);
            downloadItem.setVisible(false);
        } else {
            shareItem.setVisible(true);
            browsePostItem.setVisible(true);
            downloadItem.setVisible(true);

            // Without a user both fav items are hidden; a faved post offers only unfav, an unfaved
            // post only fav, and an unknown state shows both.
            if (getCurrentUser() == null) {
                favItem.setVisible(false);
                unfavItem.setVisible(false);
            } else {
                if (post.isFaved()) {
                    favItem.setVisible(false);
                    unfavItem.setVisible(true);
                } else if (post.isUnFaved()) {
                    favItem.setVisible(true);
                    unfavItem.setVisible(false);
                } else {
                    favItem.setVisible(true);
                    unfavItem.setVisible(true);
                }
            }
        }
    }

    /**
     * Loads only when there is no post yet, starting from position 0, which is page 1; with a post
     * it does nothing.
     */
    final void refresh() {
        if (post == null) {
            showLoading();
            loadPosts(0);
        }
    }

    public String getPostUrl() {
        return ApiHelper.getPostUrl(getSite(), post);
    }

    @Override
    public void setPost(PostBean post) {
        // A null post is logged and ignored, leaving the current post and UI unchanged.
        if (post == null) {
            DebugLog.logError("Post is null");
        } else {
            this.post = post;
            updateUi();
            // Fragments listening for ACTION_SWAP_POST learn from this broadcast that getPost now
            // returns a different post.
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent(ACTION_SWAP_POST));
        }
    }

    @Override
    public void loadPosts(int position) {
        // Prevents overlapping requests and stops paging once the end was reached.
        if (loading || noMoreResults) {
            return;
        }
        // The flag stays true, blocking further calls, until something calls setLoading(false).
        setLoading(true);

        if (this.post == null) {
            showLoading();
        }

        // Worked example with a limit of 20: position 0 gives page 1, 19 gives 1, 20 gives 2 and
        // 45 gives 3.
        int limit = AppPreferences.getPostLimit(this);
        // Converts an item position to a 1-based page.
        int page = (position == 0) ? 1 : position / AppPreferences.getPostLimit(this) + 1;

        PostsResponseListener postsResponseListener = new PostsResponseListener(this);
        PostsErrorListener postsErrorListener = new PostsErrorListener(this);

        // Tags are joined with a trailing space, in HashSet order.
        StringBuilder builder = new StringBuilder();
        for (String tag : tagSet) {
            builder.append(tag).append(" ");
        }

        // With tags {"a", "b"} this yields "a b " or "b a "; an empty set yields an empty string.
        String tags = builder.toString();

        // The API is chosen per site and user, so the list request follows the active account.
        BooruAPI api = ApiHelper.getAPI(getSite(), getCurrentUser());
        RequestManager.addToRequestQueue(api.getPostsAPI().list(limit, page, tags,
                postsResponseListener, postsErrorListener), this);
    }

    @Override
    public PostBean getPost() {
        return post;
    }

    /**
     * Returns the stored item position, not a number of pages.
     */
    @Override
    public int getPageCount() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;

    }

    public void setLoading(boolean loading) {
        // The menu is rebuilt only when the flag actually changes.
        if (this.loading != loading) {
            this.loading = loading;
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean isPageMode() {
        return wideMode;
    }

    @Override
    public void hideControls() {
        // Toggles the fullscreen controller; page selection shows the controls again.
        pagingHelper.toggle();
    }

    /**
     * Shows the toolbar and action bar, fades the protection icon out, and in wide mode brings
     * back the section pane and the favourite button.
     */
    public void enterFullscreen() {

        showToolbar();
        actionBarHelper.show();
        protectionIcon.animate().alpha(0).setDuration(750).start();

        if (wideMode) {
            postPagerContainer.setVisibility(View.VISIBLE);
            favFab.show();

        }
    }

    /**
     * Reverses enterFullscreen: it hides the bars, fades the icon in and, in wide mode, hides the
     * section pane and button.
     */
    public void exitFullscreen() {

        hideToolbar();
        actionBarHelper.hide();
        protectionIcon.animate().alpha(1).setDuration(750).start();

        if (wideMode) {
            postPagerContainer.setVisibility(View.GONE);
            favFab.hide();

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 1 is the one openPost uses when asking for storage permission.
            case 1: {
                // Run the download that was waiting for the storage permission
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (pendingPermissionAction != null) {
                        pendingPermissionAction.run();
                        pendingPermissionAction = null;
                    }
                } else {
                    // On denial the pending download is dropped, so a later grant will not start
                    // it.
                    pendingPermissionAction = null;
                }
                return;
            }
        }
    }

    @Override
    public void showMessage(String message) {
        MessageUtils.showText(this,message);
    }

    @Override
    public void copyText(String text) {

        MessageUtils.copyText(this, text);
        MbooruApplication.getInstance().showToast(R.string.copied_to_clipboard);
    }

    /**
     * Without storage permission it asks for it and stores a PostLoadTask to run on grant. With
     * permission and a non-empty URL it checks for mounted storage and an enabled download
     * manager, then enqueues the file into the site's storage subdirectory.
     */
    @Override
    public void openPost(PostBean post, String url) {
        if (ContextCompat
                .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);

            pendingPermissionAction = new PostLoadTask(this, post, url);
        } else if (!TextUtils.isEmpty(url)) {

            if (!StorageUtils.isExternalStorageMounted()) {
                MbooruApplication.getInstance().showToast(R.string.external_storage_unmount);
            } else {

                try {
                    // The download manager check may throw; any exception is reported as
                    // unsupported.
                    if (!DownloadUtils.isDownloadManagerEnabled(this)) {
                        new EnableDownloadDialog().show(getSupportFragmentManager(), null);
                        return;
                    }
                } catch (Exception ex) {
                    MbooruApplication.getInstance().showToast(R.string.not_support);
                    return;
                }

                String subDirectory = StorageUtils.getSubDirectory(this, getSite());
                // If the storage directory can't be ensured, nothing is queued and no message is
                // shown.
                if (FileUtils.ensureDirectory(StorageUtils.getStorageDirectory(this, getSite())) != null) {
                    Uri uri = Uri.parse(url);

                    // The file is named after the URL's last path segment.
                    String filename = uri.getLastPathSegment();
                    // For example, a URL ending in /data/abc.jpg is saved as abc.jpg.
                    try {
                        // The post's page URL is passed alongside the file URI; an
                        // IllegalArgumentException from queuing opens the dialog for enabling
                        // downloads.
                        DownloadUtils.enqueueDownload(this, uri, ApiHelper.getPostUrl(getSite(), post), saveOriginal, subDirectory, filename);

                    } catch (IllegalArgumentException ex) {

                        new EnableDownloadDialog().show(getSupportFragmentManager(), null);

                    } catch (Exception ex) {
                        MbooruApplication.getInstance().showToast(R.string.not_support);
                    }
                }
            }
        }
    }


    /**
     * These helpers switch the state view between content, loading, retry and empty.
     */
    final void showContent() {
        stateSwitcher.setState(ViewState.CONTENT);
    }

    private void showLoading() {
        stateSwitcher.setState(ViewState.LOADING);
    }

    final void showRetry() {
        stateSwitcher.setState(ViewState.RETRY);
    }

    final void showEmpty() {
        stateSwitcher.setState(ViewState.EMPTY);
    }
}
