package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

// Interface implemented by the activity that hosts the fragments.  Allows the fragments to
// send information about their state to the host.
interface PostDetailHost {
    /**
     * Shared no-op host that fragments switch to when detached, so their callback calls need no
     * null checks.
     */
    PostDetailHost NONE = new NullPostDetailHost();

    void setPost(PostBean post);

    PostBean getPost();

    SiteBean getSite();

    UserBean getCurrentUser();

    void showMessage(String message);

    void copyText(String s);

    void openPost(PostBean post, String url);

    int getPageCount();

    boolean isPageMode();

    void setPosition(int position);

    void loadPosts(int position);

    void hideControls();
}
