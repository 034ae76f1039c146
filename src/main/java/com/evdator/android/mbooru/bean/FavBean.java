/*
 * Carries only a success flag, which stays false until setSuccess(true) is called.
 */
package com.evdator.android.mbooru.bean;

/**
 * The outcome of a favorite or unfavorite request.
 */
public class FavBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
