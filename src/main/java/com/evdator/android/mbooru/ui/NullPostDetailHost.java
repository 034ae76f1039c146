/*
 * Implements PostDetailHost with no effects. Every setter and action does nothing, the object
 * getters return null, and getPageCount and isPageMode return 0 and false. Fragments keep it in
 * their callbacks field while detached, so calls made before attach or after detach need no null
 * checks.
 */
package com.evdator.android.mbooru.ui;

import com.evdator.android.mbooru.bean.PostBean;
import com.evdator.android.mbooru.bean.SiteBean;
import com.evdator.android.mbooru.bean.UserBean;

final class NullPostDetailHost implements PostDetailHost {

    NullPostDetailHost() {
    }

    @Override
    public void setPost(PostBean post) {
        // Do nothing.
    }

    @Override
    public PostBean getPost() {
        return null;
    }

    @Override
    public SiteBean getSite() {
        return null;
    }

    @Override
    public UserBean getCurrentUser() {
        return null;
    }

    @Override
    public void showMessage(String message) {
        // Do nothing.
    }

    @Override
    public void copyText(String s) {
        // Do nothing.
    }

    @Override
    public void openPost(PostBean post, String url) {
        // Do nothing.
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public boolean isPageMode() {
        return false;
    }

    @Override
    public void setPosition(int position) {
        // Do nothing.
    }

    @Override
    public void loadPosts(int position) {
        // Do nothing.
    }

    @Override
    public void hideControls() {
        // Do nothing.
    }

}
