/*
 * Shows the current post's details: id, creation date, author, creator id, size, source, rating,
 * score, links to its parent and children, and three file versions whose URLs can be handed to the
 * host. bindPost fills the screen from the PostDetailHost host, first from onActivityCreated.
 * Between onStart and onStop a PostStatsRefreshReceiver is registered for
 * PostDetailActivity.ACTION_SWAP_POST broadcasts. The site, user, post and context fields are
 * package-visible, so OpenParentClickListener and OpenChildrenClickListener can read them at click
 * time. The host must implement PostDetailHost, since onAttach casts the context to it.
 */
package com.evdator.android.mbooru.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdator.android.common.insets.InsetsHelper;
import com.evdator.android.mbooru.R;
import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;
import com.evdator.android.mbooru.utils.DateFormatter;
import com.evdator.android.mbooru.utils.DebugLog;
import toolbox.utils.FileUtils;
import toolbox.utils.IntentNames;

public class PostStatsFragment extends Fragment implements View.OnClickListener {

    public static final String EXTRA_SITE = IntentNames.getExtraName(PostStatsFragment.class, "EXTRA_SITE");
    public static final String EXTRA_USER = IntentNames.getExtraName(PostStatsFragment.class, "EXTRA_USER");
    public static final String EXTRA_POST = IntentNames.getExtraName(PostStatsFragment.class, "EXTRA_POST");
    private static final PostDetailHost DEFAULT_LISTENER = PostDetailHost.NONE;
    /**
     * site, user and post are filled by bindPost from the host on each call.
     */
    SiteBean site;
    UserBean user;
    PostBean post;
    PostDetailHost listener = DEFAULT_LISTENER;
    private View contentContainer;
    private View retryView;
    private View loadingView;
    private View emptyView;
    private TextView emptyText;
    private TextView idText;
    private TextView createdAtText;
    private TextView authorText;
    private TextView creatorIdText;
    private TextView sizeText;
    private TextView sourceText;
    private TextView ratingText;
    private TextView scoreText;
    private ImageButton parentButton;
    private View parentContainer;
    private ImageButton childrenButton;
    private View childrenContainer;
    private View largerUrlContainer;
    private ImageButton downloadLargerButton;
    private ImageButton copyLargerButton;
    private View largerSizeContainer;
    private ImageButton browserLargerButton;
    private TextView sampleSizeText;
    private ImageButton downloadSampleButton;
    private ImageButton browserSampleButton;
    private ImageButton copySampleButton;
    private TextView largerSizeText;
    /**
     * Set in onAttach and cleared in onDetach. onStart, onStop and the two navigation listeners
     * use it, so they rely on the fragment being attached.
     */
    Context context;
    private ImageButton downloadOriginButton;
    private ImageButton browserOriginButton;
    private TextView originSizeText;
    private ImageButton copyOriginButton;
    /**
     * A single receiver is built with the fragment, so onStart and onStop register and unregister
     * the same instance.
     */
    private BroadcastReceiver refreshReceiver = new PostStatsRefreshReceiver(this);

    public static PostStatsFragment newInstance(SiteBean site, UserBean user, PostBean post) {
        PostStatsFragment postStatsFragment = new PostStatsFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_POST, post);
        args.putParcelable(EXTRA_SITE, site);
        args.putParcelable(EXTRA_USER, user);
        postStatsFragment.setArguments(args);
        return postStatsFragment;
    }

    // Keeps the host context, which also acts as the listener.
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws a ClassCastException if the host does not implement PostDetailHost.
        listener = (PostDetailHost) context;
    }

    // Drops the host references.
    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = DEFAULT_LISTENER;
        this.context = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain each id looked up below, because bindPost, onViewCreated and
        // onClick use these fields without null checks.
        View layout = inflater.inflate(R.layout.fragment_post_detail_stats, container, false);
        contentContainer = layout.findViewById(R.id.content_container);
        loadingView = layout.findViewById(R.id.loading_view);
        retryView = layout.findViewById(R.id.retry_view);
        emptyView = layout.findViewById(R.id.empty_view);
        // The empty text is looked up inside the empty view, not in the whole layout.
        emptyText = (TextView) emptyView.findViewById(R.id.tv_empty);

        idText = (TextView) layout.findViewById(R.id.tv_id);
        createdAtText = (TextView) layout.findViewById(R.id.tv_created_at);
        authorText = (TextView) layout.findViewById(R.id.tv_author);
        creatorIdText = (TextView) layout.findViewById(R.id.tv_creator_id);
        sizeText = (TextView) layout.findViewById(R.id.tv_height_width);
        sourceText = (TextView) layout.findViewById(R.id.tv_source);
        ratingText = (TextView) layout.findViewById(R.id.tv_rating);
        scoreText = (TextView) layout.findViewById(R.id.tv_score);

        parentContainer = layout.findViewById(R.id.container_parent_id);
        parentButton = (ImageButton) layout.findViewById(R.id.btn_parent_id);

        childrenContainer = layout.findViewById(R.id.container_children);
        childrenButton = (ImageButton) layout.findViewById(R.id.btn_children);

        downloadOriginButton = (ImageButton) layout.findViewById(R.id.btn_download_origin);
        browserOriginButton = (ImageButton) layout.findViewById(R.id.btn_browser_origin);
        copyOriginButton = (ImageButton) layout.findViewById(R.id.btn_copy_origin);
        originSizeText = (TextView) layout.findViewById(R.id.tv_origin_size);

        downloadSampleButton = (ImageButton) layout.findViewById(R.id.btn_download_sample);
        browserSampleButton = (ImageButton) layout.findViewById(R.id.btn_browser_sample);
        copySampleButton = (ImageButton) layout.findViewById(R.id.btn_copy_sample);
        sampleSizeText = (TextView) layout.findViewById(R.id.tv_sample_size);

        largerUrlContainer = layout.findViewById(R.id.post_stats_larger_url_container);
        largerSizeContainer = layout.findViewById(R.id.post_stats_larger_size_container);
        downloadLargerButton = (ImageButton) layout.findViewById(R.id.btn_download_larger);
        browserLargerButton = (ImageButton) layout.findViewById(R.id.btn_browser_larger);
        copyLargerButton = (ImageButton) layout.findViewById(R.id.btn_copy_larger);
        largerSizeText = (TextView) layout.findViewById(R.id.tv_larger_size);

        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Padding follows window insets, and PostStatsInsetsListener drops the top inset in page mode.
        InsetsHelper.from(getActivity()).addCallback(true, new PostStatsInsetsListener(this, view));
        emptyText.setText(getString(R.string.no_stats));
        // All nine URL buttons share this fragment as their click listener, and onClick tells them
        // apart by view id.
        downloadSampleButton.setOnClickListener(this);
        browserSampleButton.setOnClickListener(this);
        copySampleButton.setOnClickListener(this);
        downloadLargerButton.setOnClickListener(this);
        browserLargerButton.setOnClickListener(this);
        copyLargerButton.setOnClickListener(this);
        downloadOriginButton.setOnClickListener(this);
        browserOriginButton.setOnClickListener(this);
        copyOriginButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This first bind runs once the host is attached, so listener is the activity and not
        // NONE.
        bindPost();
    }

    // Listens for post changes while visible.
    @Override
    public void onStart() {
        super.onStart();
        // Registration uses the context from onAttach. onStop removes the same receiver, so the
        // fragment gets these broadcasts only while it is started.
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter(PostDetailActivity.ACTION_SWAP_POST));
    }

    @Override
    public void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
    }

    /**
     * showContent and showLoading each set all four state views, so whichever ran last decides
     * what is shown.
     */
    private void showContent() {
        contentContainer.setVisibility(View.VISIBLE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        contentContainer.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each file version has three buttons: download calls openPost with the post and the URL,
        // browser calls showMessage with the URL, and copy calls copyText. Sample maps to
        // getSample_url, larger to getJpeg_url and origin to getFile_url.
        switch (v.getId()) {
            case R.id.btn_download_sample:
                listener.openPost(post, post.getSample_url());
                break;
            case R.id.btn_browser_sample:
                listener.showMessage(post.getSample_url());
                break;
            case R.id.btn_copy_sample:
                listener.copyText(post.getSample_url());
                break;
            case R.id.btn_download_larger:
                listener.openPost(post, post.getJpeg_url());
                break;
            case R.id.btn_browser_larger:
                listener.showMessage(post.getJpeg_url());
                break;
            case R.id.btn_copy_larger:
                listener.copyText(post.getJpeg_url());
                break;
            case R.id.btn_download_origin:
                listener.openPost(post, post.getFile_url());
                break;
            case R.id.btn_browser_origin:
                listener.showMessage(post.getFile_url());
                break;
            case R.id.btn_copy_origin:
                listener.copyText(post.getFile_url());
                break;
        }
    }

    /**
     * Each call reads site, user and post from the host again and redraws every field, so it can
     * be run again to show a different post.
     */
    public void bindPost() {
        site = listener.getSite();
        user = listener.getCurrentUser();
        post = listener.getPost();
        // A missing site or post leaves the loading view up and the text fields as they were. A
        // null user does not block binding.
        if (site == null || post == null) {
            showLoading();
        } else {
            showContent();

            // Appending an empty string turns each number into text, so setText gets a string and
            // not an int that it would treat as a resource id.
            idText.setText(post.getPostId() + "");
            createdAtText.setText(DateFormatter.format(post.getCreated_at()));
            authorText.setText(post.getAuthor());
            creatorIdText.setText(post.getCreator_id() + "");
            // For example, a 1200 by 800 image reads "1200 X 800".
            sizeText.setText(post.getWidth() + " X " + post.getHeight());
            sourceText.setText(post.getSource() + "");
            ratingText.setText(post.getRating() + "");
            scoreText.setText(post.getScore() + "");

            // A parent id of 0 means there is no parent, so the row is hidden and no click
            // listener is attached.
            if (post.getParent_id() == 0L) {
                parentContainer.setVisibility(View.GONE);

            } else {
                parentContainer.setVisibility(View.VISIBLE);
                parentButton.setOnClickListener(new OpenParentClickListener(this));

            }

            // The children row and its listener depend only on the has-children flag, not on any
            // count.
            if (post.isHas_children()) {
                childrenContainer.setVisibility(View.VISIBLE);
                childrenButton.setOnClickListener(new OpenChildrenClickListener(this));
            } else {
                childrenContainer.setVisibility(View.GONE);
            }

            // The three URLs and their sizes are logged before the size fields are set.
            DebugLog.logInfo("Sample " + post.getSample_url() + " size: " + post.getSample_file_size());
            DebugLog.logInfo("Larger " + post.getJpeg_url() + " size: " + post.getJpeg_file_size());
            DebugLog.logInfo("Origin " + post.getFile_url() + " size: " + post.getFile_size());
            // A size of -1 means unknown for the original file, which then shows the unknown
            // string instead of a formatted size.
            if (post.getFile_size() == -1L) {
                originSizeText.setText(R.string.unknown);
            } else {
                originSizeText.setText(FileUtils.formatSize(post.getFile_size()));
            }

            // The sample file uses the same -1 rule, compared here as an int.
            if (post.getSample_file_size() == -1) {
                sampleSizeText.setText(R.string.unknown);
            } else {
                sampleSizeText.setText(FileUtils.formatSize(post.getSample_file_size()));
            }

            // When the larger file size is 0, that version is dropped entirely: both its URL
            // buttons row and its size row are hidden. Here -1 is not special and goes to
            // formatSize like any other size.
            if (post.getJpeg_file_size() == 0) {
                largerSizeContainer.setVisibility(View.GONE);
                largerUrlContainer.setVisibility(View.GONE);
            } else {
                largerSizeContainer.setVisibility(View.VISIBLE);
                largerUrlContainer.setVisibility(View.VISIBLE);
                largerSizeText.setText(FileUtils.formatSize(post.getJpeg_file_size()));
            }
        }
    }
}
