/*
 * Resolves whether external storage is mounted and which shared public folder downloads are
 * written to.
 */
package com.evdator.android.mbooru.utils;

import android.content.Context;
import android.os.Environment;

import com.evdator.android.mbooru.bean.SiteBean;

/**
 * Where downloads go. DownloadManager takes only a standard shared folder, so every site saves
 * into the pictures folder.
 */
public class StorageUtils {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The folder's name under the shared storage root.
     */
    public static String getSubDirectory(Context context, SiteBean site) {
        // context and site are not used, so every site gets the same folder.
        return Environment.DIRECTORY_PICTURES;
    }

    public static String getStorageDirectory(Context context, SiteBean site) {
        // The full path of that public folder on shared storage.
        return Environment.getExternalStoragePublicDirectory(getSubDirectory(context, site)).getPath();
    }
}
