/*
 * Stateless static helpers. Each date call builds its own SimpleDateFormat, so that method shares
 * no formatter between threads.
 */
package com.evdator.android.mbooru.utils;

import android.database.DatabaseUtils;
import android.os.Build;
import android.text.TextUtils;
import android.widget.PopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Small text helpers: dates for display, SQL value lists and joined tag sets.
 */
public class DateFormatter {

    /**
     * Formats a time in milliseconds, e.g. "2015-06-01 13:45".
     */
    public static String format(long millis) {
        // Uses the default locale and time zone, so the same millis can print different local
        // times on different devices.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Builds an SQL value list with each value quoted, e.g. {a, b} gives "('a','b')".
     */
    public static String format(Set<String> values) {
        List<String> quoted = new ArrayList<>();
        for (String value : values) {
            // sqlEscapeString wraps each value in single quotes and doubles any embedded quote, so
            // it's becomes 'it''s'. An empty set gives "()".
            quoted.add(DatabaseUtils.sqlEscapeString(value));
        }
        return "(" + TextUtils.join(",", quoted) + ")";
    }

    /**
     * Joins the values with spaces, e.g. {a, b} gives "a b".
     */
    public static String join(Set<String> values) {
        // Values appear in the set's iteration order.
        return TextUtils.join(" ", values);
    }

    /**
     * Lets the popup show its items' icons where the platform allows it.
     */
    public static void apply(PopupMenu popup) {
        // setForceShowIcon exists only from API 29, so older versions are left to their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popup.setForceShowIcon(true);
        }
    }
}
