/*
 * Reads and writes app settings by name. Each method looks up its key string in resources. Getters
 * then read the default shared preferences, falling back to a resource value or a literal. Setters
 * write through an editor with apply(), which updates memory at once and saves to disk in the
 * background. Number getters turn stored text into int or long, while string, set and boolean
 * values are returned as stored. getPostColumn picks between the two column getters by screen
 * orientation, and the two reset methods build a rating set and hand it to setPostRatings.
 */
package com.evdator.android.mbooru.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.evdator.android.mbooru.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Static accessors over the default SharedPreferences. Keys come from string resources, so
 * changing a key's text orphans values stored under the old one. Numeric values are stored as
 * strings and parsed on read.
 */
public class AppPreferences {
    /**
     * A null site removes the key, since SharedPreferences treats a null string value as removal.
     */
    public static void setDefaultSite(Context context, String site) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_default_site);
        prefs.edit().putString(prefKey, site).apply();
    }

    /**
     * Returns null until a site has been stored, so callers need their own fallback.
     */
    public static String getDefaultSite(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_default_site);
        return prefs.getString(prefKey, null);
    }

    /**
     * Same storage rules as setDefaultSite: apply() saves in the background and null removes the
     * key.
     */
    public static void setUser(Context context, String user) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_user);
        prefs.edit().putString(prefKey, user).apply();
    }

    /**
     * Returns null when no user is stored.
     */
    public static String getUser(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_user);
        return prefs.getString(prefKey, null);
    }

    /**
     * Integer.valueOf throws NumberFormatException if the stored or resource text is not a whole
     * number, for example "ten".
     */
    public static int getPostLimit(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefDefaultItems = context.getResources().getString(R.string.pref_defvalue_post_limit);
        String prefKey = context.getString(R.string.pref_key_post_limit);

        return Integer.valueOf(prefs.getString(prefKey, prefDefaultItems));
    }

    /**
     * Falls back to the portrait default resource when no value has been chosen.
     */
    public static int getPostColumnPortrait(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefDefaultCols = context.getResources().getString(R.string.pref_defvalue_post_column_port);
        String prefKey = context.getString(R.string.pref_key_post_column_port);

        return Integer.valueOf(prefs.getString(prefKey, prefDefaultCols));
    }

    /**
     * Same parsing as the portrait getter, with its own key and default.
     */
    public static int getPostColumnLandscape(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefDefaultCols = context.getResources().getString(R.string.pref_defvalue_post_column_land);
        String prefKey = context.getString(R.string.pref_key_post_column_land);

        return Integer.valueOf(prefs.getString(prefKey, prefDefaultCols));
    }

    /**
     * Only ORIENTATION_PORTRAIT reads the portrait setting; landscape and any other reported
     * orientation, such as undefined, use the landscape setting.
     */
    public static int getPostColumn(Context context) {
        int cols;

        if (Configuration.ORIENTATION_PORTRAIT == context.getResources().getConfiguration().orientation)
            cols = AppPreferences.getPostColumnPortrait(context);
        else
            cols = AppPreferences.getPostColumnLandscape(context);

        return cols;
    }

    /**
     * Stored as decimal text, so 1048576 becomes "1048576", which getCacheSize parses back with
     * Long.valueOf.
     */
    public static void setCacheSize(Context context, long cacheSize) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_cache_size);
        prefs.edit().putString(prefKey, String.valueOf(cacheSize)).apply();
    }

    /**
     * Gives 0 when no size has been recorded.
     */
    public static long getCacheSize(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_cache_size);

        return Long.valueOf(prefs.getString(prefKey, "0"));
    }

    /**
     * Parsed as int, unlike the long in getCacheSize, so a stored value above 2147483647 throws
     * NumberFormatException.
     */
    public static int getCacheMaxSize(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_cache_max_size);
        String prefDefaultMaxSize = context.getResources().getString(R.string.pref_defvalue_cache_max_size);

        return Integer.valueOf(prefs.getString(prefKey, prefDefaultMaxSize));
    }

    /**
     * The fallback set is rebuilt from the resource array on each call. A stored set returned by
     * SharedPreferences must not be modified; copy it, edit the copy and save it with
     * setPostRatings.
     */
    public static Set<String> getPostRatings(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_post_rating);
        Set<String> defaultRatings = new HashSet<String>(Arrays.asList(context.getResources().getStringArray(R.array.pref_defvalues_post_rating)));

        return prefs.getStringSet(prefKey, defaultRatings);
    }

    /**
     * Replaces the whole stored set; an empty set is stored and read back as empty, not replaced
     * by the defaults.
     */
    public static void setPostRatings(Context context, Set<String> ratings) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_post_rating);
        prefs.edit().putStringSet(prefKey, ratings).apply();
    }

    /**
     * Same default handling as getPostRatings, using the status resource array.
     */
    public static Set<String> getPostStatuses(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_post_status);
        Set<String> defaultStatuses = new HashSet<String>(Arrays.asList(context.getResources().getStringArray(R.array.pref_defvalues_post_status)));

        return prefs.getStringSet(prefKey, defaultStatuses);
    }

    /**
     * Leaves exactly one rating, the text of R.string.rating_safe, replacing whatever was
     * selected.
     */
    public static void resetPostRatingsToSafe(Context context) {
        String safeRating = context.getResources().getString(R.string.rating_safe);
        Set<String> newRatings = new HashSet<String>();
        newRatings.add(safeRating);
        setPostRatings(context, newRatings);
    }

    /**
     * Reads R.array.pref_values_post_rating, a different array from the pref_defvalues_post_rating
     * fallback in getPostRatings, so a reset matches the unset state only if both arrays hold the
     * same items.
     */
    public static void resetPostRatingsToDefault(Context context) {
        String[] values = context.getResources().getStringArray(R.array.pref_values_post_rating);
        setPostRatings(context, new HashSet<>(Arrays.asList(values)));
    }

    /**
     * Stores the order text as given; getArtistOrder returns it without parsing.
     */
    public static void setArtistOrder(Context context, String order) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_artist_order);
        prefs.edit().putString(prefKey, order).apply();
    }

    public static String getArtistOrder(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_artist_order);
        String prefDefaultOrder = context.getResources().getString(R.string.pref_defvalue_artist_order);

        return prefs.getString(prefKey, prefDefaultOrder);
    }

    /**
     * Stored as a real boolean, unlike the numeric settings.
     */
    public static void setPostShowStats(Context context, boolean state) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_post_show_stats);
        prefs.edit().putBoolean(prefKey, state).apply();
    }

    /**
     * Defaults to true when the key is absent.
     */
    public static boolean isPostShowStats(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_post_show_stats);

        return prefs.getBoolean(prefKey, true);
    }

    /**
     * Defaults to false when the key is absent.
     */
    public static boolean isDownloadOverWifi(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_download_over_wifi);

        return prefs.getBoolean(prefKey, false);
    }

    /**
     * Kept as decimal text, so 12 becomes "12" and getVersion parses it like the other numeric
     * settings.
     */
    public static void setVersion(Context context, int version) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_version);
        prefs.edit().putString(prefKey, String.valueOf(version)).apply();
    }

    /**
     * Returns 0 when no version has been saved.
     */
    public static int getVersion(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_version);
        return Integer.valueOf(prefs.getString(prefKey, "0"));
    }

    /**
     * Parsed as int from the stored text or from the pref_defvalue_rotate_interval resource.
     */
    public static int getRotateInterval(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_rotate_interval);
        String prefDefaultInterval = context.getResources().getString(R.string.pref_defvalue_rotate_interval);

        return Integer.valueOf(prefs.getString(prefKey, prefDefaultInterval));
    }

    /**
     * Defaults to false when the key is absent.
     */
    public static boolean isUpdateOverWifi(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_update_over_wifi);

        return prefs.getBoolean(prefKey, false);
    }

    /**
     * Stored as decimal text; getDefaultSource reads it back with Long.valueOf and gives 0 when
     * unset.
     */
    public static void setDefaultSource(Context context, long defaultSource) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_default_source);
        prefs.edit().putString(prefKey, String.valueOf(defaultSource)).apply();
    }

    public static long getDefaultSource(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_default_source);
        return Long.valueOf(prefs.getString(prefKey, "0"));
    }

    /**
     * Written as decimal text under pref_key_current_art with apply().
     */
    public static void setCurrentArt(Context context, long currentArt) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_current_art);
        prefs.edit().putString(prefKey, String.valueOf(currentArt)).apply();
    }

    /**
     * Defaults to false when the key is absent.
     */
    public static boolean isShareSearchList(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_share_search_list);

        return prefs.getBoolean(prefKey, false);
    }

    /**
     * This getter and the two after it read a number kept as text, so they parse and throw the
     * same way as getPostLimit.
     */
    public static int getSystemUi(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_system_ui);
        String prefDefaultSystemUi = context.getString(R.string.pref_defvalue_system_ui);

        return Integer.valueOf(prefs.getString(prefKey, prefDefaultSystemUi));
    }

    public static int getToolbarBackground(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_toolbar_background);
        String prefDefaultBackground = context.getString(R.string.pref_defvalue_toolbar_background);

        return Integer.valueOf(prefs.getString(prefKey, prefDefaultBackground));
    }

    public static int getImageSize(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_image_size);
        String prefDefaultSize = context.getString(R.string.pref_defvalue_image_size);

        return Integer.valueOf(prefs.getString(prefKey, prefDefaultSize));
    }

    public static void setPostStaggeredGrid(Context context, boolean staggered) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_post_staggered_grid);
        prefs.edit().putBoolean(prefKey, staggered).apply();
    }

    /**
     * Boolean.valueOf yields true only for the text "true" in any letter case; any other default
     * resource text gives false.
     */
    public static boolean isPostStaggeredGrid(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefKey = context.getString(R.string.pref_key_post_staggered_grid);
        String prefDefaultStaggered = context.getString(R.string.pref_defvalue_post_staggered_grid);

        return prefs.getBoolean(prefKey, Boolean.valueOf(prefDefaultStaggered));
    }

    /**
     * Same int parsing as getPostLimit, with its own key and default resource.
     */
    public static int getQueryLimit(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String prefDefaultItems = context.getResources().getString(R.string.pref_defvalue_query_limit);
        String prefKey = context.getString(R.string.pref_key_query_limit);

        return Integer.valueOf(prefs.getString(prefKey, prefDefaultItems));
    }
}
