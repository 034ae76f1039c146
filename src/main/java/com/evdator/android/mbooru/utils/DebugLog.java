package com.evdator.android.mbooru.utils;

// Logging hooks; all of them are no-ops.
public class DebugLog {
    public static void logVerbose(String message) {
    }

    public static void logInfo(String message) {
    }

    /**
     * Callers still build their message strings before this call discards them.
     */
    public static void logDebug(String message) {
    }

    public static void logError(String message) {
    }
}
