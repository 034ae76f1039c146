/*
 * Gives Gson the full Set<String> type, which erasure would otherwise lose.
 */
package com.evdator.android.mbooru.storage;

import com.google.gson.reflect.TypeToken;

import java.util.Set;

class TagSetTypeToken extends TypeToken<Set<String>> {
}
