/*
 * Shows an image from a cached post matching the user's favourite tags as this fragment's
 * background. In onActivityCreated it reads the site and user from the host, which must implement
 * SiteUserProvider. A CursorLoader then asks the local post provider for the lowest-_id post that
 * matches those tags, adding the chosen rating tags when fewer than three are chosen.
 * loadBackground draws that post's sample image with Glide into backgroundView. When a user is
 * signed in, fetchFavPosts also asks the site's API for the same tags; each site id gets a capped
 * number of attempts, and every request is tagged with this fragment so it can be cancelled. The
 * SiteUserListener is registered only between onStart and onStop.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.api.ApiHelper;
import com.evdator.android.mbooru.api.BooruAPI;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.provider.PostUri;
import com.evdator.android.mbooru.storage.PostDao;
import com.evdator.android.mbooru.utils.AppPreferences;
import com.evdator.android.mbooru.utils.DebugLog;
import com.evdator.android.mbooru.utils.volley.RequestManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

public class BackgroundFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Host context, set in onAttach and cleared in onDetach; loadBackground checks it for null
     * before starting Glide.
     */
    Context context;
    ImageView backgroundView;
    private ImageView protectionView;
    /**
     * The post whose sample image is shown or being loaded; it is null when no row matches, and
     * refreshBackground then falls back to the bundled asset.
     */
    private PostBean post;
    /**
     * Rating tags chosen in preferences, read once in onCreate; they narrow the local query and
     * the network fetch only when fewer than three are chosen.
     */
    private Set<String> ratingTags;
    /**
     * site and user are filled from the host in onActivityCreated and are package-visible, so
     * other classes in this package can read or replace them.
     */
    SiteBean site = null;
    UserBean user = null;
    /**
     * Built with a reference to this fragment when the field is initialised, so the same instance
     * is added in onStart and removed in onStop.
     */
    private OnSiteUserChangedListener siteUserListener = new SiteUserListener(this);
    /**
     * Fetch attempts per site id. The first call for a site stores 1 and each later call adds one,
     * so stored counts 1 to 6 each allow a request; a seventh call for that site finds 6, which is
     * above 5, and returns early. The map lasts only as long as this fragment instance.
     */
    private HashMap<Long, Long> fetchCounts = new HashMap<>();//重试机制

    public static BackgroundFragment newInstance() {
        Bundle args = new Bundle();
        BackgroundFragment fragment = new BackgroundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public BackgroundFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onStart() {
        // The host must implement SiteUserProvider, or this cast throws. Paired with
        // removeCallback in onStop().
        super.onStart();
        ((SiteUserProvider) context).addCallback(siteUserListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((SiteUserProvider) context).removeCallback(siteUserListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // context is already set here because onAttach runs before onCreate; rating changes made
        // later are not seen until the fragment is created again.
        ratingTags = AppPreferences.getPostRatings(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_background, container, false);
        backgroundView = (ImageView) rootView.findViewById(R.id.iv_background);
        protectionView = (ImageView) rootView.findViewById(R.id.background_protection);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The primary colour sits in the view's background layer, so it stays visible while the
        // image drawable is empty.
        backgroundView.setBackgroundResource(R.color.colorPrimary);
        protectionView.setImageResource(R.drawable.bg_drawer_account);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host cast is needed here as well. loadFavPost runs first so a cached image can show
        // before any network reply, and the network fetch starts only when a user is signed in.
        site = ((SiteUserProvider) context).getSite();
        user = ((SiteUserProvider) context).getCurrentUser();
        //更新背景
        loadFavPost();
        //load Fav Post
        if (user != null) {
            fetchFavPosts();
        }
    }

    /**
     * With both site and user, restartLoader drops any earlier query and builds a new one from the
     * current site, user and ratingTags. Otherwise the loader is destroyed, post is cleared and
     * null is passed to loadBackground.
     */
    final void loadFavPost() {
        if (site != null && user != null) {
            getLoaderManager().restartLoader(0, null, this);
        } else {
            //destroy post
            getLoaderManager().destroyLoader(0);
            post = null;
            loadBackground(null);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // site and user are non-null here because loadFavPost calls restartLoader only after
        // checking both.
        HashSet<String> postTags = new HashSet<>();
        // The chosen rating tags are mixed in only when fewer than all 3 are chosen. With all 3, only
        // ApiHelper.getFavTags contributes.
        if (ratingTags.size() < 3) {
            postTags.addAll(ratingTags);
        }
        postTags.addAll(ApiHelper.getFavTags(site, user));
        //build query
        String query = new TreeSet<>(postTags).toString();
        // The TreeSet sorts the tags, so the same set always gives the same string, which is
        // matched against the query column.
        String[] selectionArgs = new String[]{String.valueOf(site.getSite_id()), query};
        // Matches the site id and the exact bracketed tag string; for example, tags b and a give
        // "[a, b]".
        String selection = "site = ? AND query = ?";

        // The sort order string also carries LIMIT 1, so at most the row with the lowest _id comes
        // back.
        return new CursorLoader(context, PostUri.CONTENT_URI,
                null,
                selection,
                selectionArgs,
                "_id ASC LIMIT 1 "
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A Glide load starts only when nothing was shown, the sample URL differs from the shown
        // one, or the view has no drawable yet, so a cursor delivered again with the same row does
        // not reload the image.
        if (data != null && data.getCount() > 0) {
            data.moveToFirst();
            PostBean tempPost = PostDao.getInstance(context).readPost(data);
            if (post == null
                    || !tempPost.getSample_url().equals(post.getSample_url())
                    || backgroundView.getDrawable() == null) {
                post = tempPost;
                loadBackground(post.getSample_url());
            }
        } else {
            // An empty or null cursor clears post and resets the image.
            post = null;
            loadBackground(null);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Each call first updates fetchCounts for the current site, then builds the tag set with the
     * same rating rule as onCreateLoader.
     */
    void fetchFavPosts() {
        DebugLog.logDebug("Fav Post is empty, fetch");
        Long attempts = fetchCounts.get(site.getSite_id());
        if (attempts == null) {
            fetchCounts.put(site.getSite_id(), 1L);
        } else if (attempts > 5L) {
            return;
        } else {
            fetchCounts.put(site.getSite_id(), (attempts + 1L));
        }
        HashSet<String> postTags = new HashSet<>();
        if (ratingTags.size() < 3) {
            postTags.addAll(ratingTags);
        }
        postTags.addAll(ApiHelper.getFavTags(site, user));

        // Uses the same tag object as addToRequestQueue below and the call in onDestroy().
        RequestManager.cancelAll(this);
        // The success listener receives the tag set along with the fragment.
        BackgroundResponseListener successListener = new BackgroundResponseListener(this, postTags);
        SilentErrorListener errorListener = new SilentErrorListener(this);
        BooruAPI api = ApiHelper.getAPI(site, user);
        // Tags are space-joined with a trailing space, in HashSet order, unlike the bracketed
        // form used for the local query.
        StringBuilder queryBuilder = new StringBuilder();
        // For tags a and b this gives "a b " or "b a ", depending on HashSet iteration order.
        for (String tag : postTags) {
            queryBuilder.append(tag);
            queryBuilder.append(" ");
        }
        String query = queryBuilder.toString();
        // The post limit comes from preferences. Tagging the request with this fragment lets
        // cancelAll(this), here and in onDestroy, drop it.
        RequestManager.addToRequestQueue(api.getPostsAPI().list(AppPreferences.getPostLimit(context),
                1, query, successListener, errorListener), this);
    }


    final void refreshBackground() {
        // Reloads the current post's sample image, or the bundled asset when there is no post.
        loadBackground(post != null ? post.getSample_url() : "file:///android_asset/bg_summer_rain.jpg");
    }

    /**
     * A width of 0 means the view has not been laid out, so the load is handed to a global layout
     * listener, which receives only the fragment and not imageUrl. Otherwise Glide decodes a
     * bitmap sized to the view, centre-crops it and delivers it to a BackgroundTarget.
     */
    void loadBackground(String imageUrl) {
        if (backgroundView.getWidth() == 0) {
            backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
        } else {
            // context is set to null in onDetach(), so a load requested after that does nothing.
            if (context != null) {
                Glide.with(context)
                        .load(imageUrl)
                        .asBitmap()
                        .override(backgroundView.getWidth(), backgroundView.getHeight())
                        .centerCrop()
                        .into(new BackgroundTarget(this));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any fetch still tagged with this fragment, so Volley delivers no reply after the
        // fragment is destroyed.
        RequestManager.cancelAll(this);
    }

}
