/*
 * Carries the generic Map<String, String> type for Gson deserialization.
 */
package com.evdator.android.mbooru.utils.volley;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class StringMapTypeToken extends TypeToken<Map<String, String>> {
}
