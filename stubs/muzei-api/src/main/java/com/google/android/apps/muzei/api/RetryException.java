/*
 * Stand-in for the wallpaper app's art-source API (com.google.android.apps.muzei.api), which no
 * registry serves. Written from this app's calls (muzei/MbooruArtSource), not from the library.
 */
package com.google.android.apps.muzei.api;

/**
 * Thrown by {@link RemoteMuzeiArtSource#onTryUpdate(int)} when the update failed for now; the
 * source then tries again once, a fixed delay later.
 */
public class RetryException extends Exception {
    public RetryException() {
    }
}
