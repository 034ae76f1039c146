/*
 * Shows a vertical pager of posts from the local post store through PostPagerAdapter on the child
 * fragment manager. Site, user, post, tag set and start position come from the arguments.
 * reloadPost then takes the post and page count from the host and restarts loader 0, whose
 * ImageLoaderCallbacks fill the adapter and jump to the stored position. Selecting a page reports
 * the post and position to the host and, on the last page, asks the host for more posts. Site or
 * user changes arrive from the host's SiteUserProvider between onStart and onStop and reload the
 * posts.
 */
package com.evdator.android.mbooru.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.ui.widget.PageTransformerAdapter;
import com.evdator.android.mbooru.ui.widget.SafeVerticalViewPager;
import com.evdator.android.mbooru.ui.widget.TransitionType;
import com.evdator.android.mbooru.utils.AppPreferences;
import toolbox.utils.IntentNames;

import java.util.HashSet;

public class ImagePageFragment extends Fragment implements ViewPager.OnPageChangeListener, OnSiteUserChangedListener {
    public static final String EXTRA_POST =
            IntentNames.getExtraName(ImagePageFragment.class, "EXTRA_POST");
    public static final String EXTRA_SITE =
            IntentNames.getExtraName(ImagePageFragment.class, "EXTRA_SITE");
    public static final String EXTRA_USER =
            IntentNames.getExtraName(ImagePageFragment.class, "EXTRA_USER");
    public static final String EXTRA_TAG_SET =
            IntentNames.getExtraName(ImagePageFragment.class, "EXTRA_TAG_SET");
    public static final String EXTRA_PAGE =
            IntentNames.getExtraName(ImagePageFragment.class, "EXTRA_PAGE");
    public static final String EXTRA_POSITION =
            IntentNames.getExtraName(ImagePageFragment.class, "EXTRA_POSITION");
    private static PostDetailHost NO_OP_CALLBACKS = PostDetailActivity.NONE;
    SiteBean site;
    UserBean user;
    /**
     * Holds the no-op host while detached; the attached activity must implement PostDetailHost,
     * which the cast in onAttach enforces.
     */
    PostDetailHost callbacks = NO_OP_CALLBACKS;
    Context context;
    SafeVerticalViewPager pager;
    PostPagerAdapter adapter;
    HashSet<String> tagSet = new HashSet<String>();
    HashSet<String> excludedTags = new HashSet<String>();
    /**
     * The pager position to show once the cursor loads, and afterwards the last selected page.
     */
    int position;
    private PostBean post;
    private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new ImageLoaderCallbacks(this);

    @Override
    public void onSiteUserChanged(SiteBean site, UserBean user) {
        this.site = site;
        this.user = user;
        reloadPost();
    }

    public static ImagePageFragment newInstance(SiteBean site, UserBean user, PostBean post, HashSet<String> tagSet, int position) {
        ImagePageFragment fragment = new ImagePageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_POST, post);
        bundle.putParcelable(EXTRA_SITE, site);
        bundle.putParcelable(EXTRA_USER, user);
        bundle.putSerializable(EXTRA_TAG_SET, tagSet);
        bundle.putInt(EXTRA_POSITION, position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.callbacks = (PostDetailHost) this.context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.context = null;
        this.callbacks = NO_OP_CALLBACKS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        this.post = getArguments().getParcelable(EXTRA_POST);
        this.site = getArguments().getParcelable(EXTRA_SITE);
        this.user = getArguments().getParcelable(EXTRA_USER);
        this.tagSet = (HashSet<String>) getArguments().getSerializable(EXTRA_TAG_SET);
        this.position = getArguments().getInt(EXTRA_POSITION, 0);
        // The post statuses preference fills the excluded tags the loader filters on; context is
        // already set because onAttach runs before onCreate.
        this.excludedTags.addAll(AppPreferences.getPostStatuses(context));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_post_detail_image, container, false);
        pager = (SafeVerticalViewPager) view.findViewById(R.id.viewpager);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new PostPagerAdapter(this, getChildFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        pager.setPageTransformer(true, new PageTransformerAdapter(TransitionType.NONE));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load waits until the activity exists, because reloadPost reads the host and
        // uses the loader manager.
        reloadPost();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host activity must implement SiteUserProvider; the listener is added on start and
        // removed on stop.
        SiteUserProvider provider = (SiteUserProvider) context;
        provider.addCallback(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        SiteUserProvider provider = (SiteUserProvider) context;
        provider.removeCallback(this);
    }

    private void reloadPost() {
        this.post = callbacks.getPost();
        // The host's page count replaces the position from the arguments before the loader runs.
        position = callbacks.getPageCount();

        // No query starts without a site. restartLoader drops any earlier load, so the current
        // site and tags are used.
        if (site != null) {
            getLoaderManager().restartLoader(0, null, loaderCallbacks);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The post at the selected page becomes the host's current post and position.
        this.post = adapter.getPost(position);
        this.position = position;
        callbacks.setPost(post);
        callbacks.setPosition(this.position);

        // The host is asked for more posts when the last page is selected.
        if (adapter.getCount() - position <= 1) {
            // With 20 pages, selecting position 19 gives 20 - 19 = 1, so loadPosts is called with
            // 20.
            callbacks.loadPosts(adapter.getCount());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
