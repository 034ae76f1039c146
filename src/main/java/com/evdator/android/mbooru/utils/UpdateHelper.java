/*
 * Builds a Volley request for the release list, with a parser that turns the JSON array into a
 * Release for its first entry. The address comes from the mbooru.releases.url system property when
 * set, otherwise from the built-in default. The listener and error listener pass to ParsedRequest
 * unchanged.
 */
package com.evdator.android.mbooru.utils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evdator.android.mbooru.utils.volley.ParsedRequest;
import com.evdator.android.mbooru.utils.volley.ResponseParser;

import java.util.List;

public class UpdateHelper {
    public static ParsedRequest<Release> fetchLatestRelease(Listener<Release> listener, ErrorListener errorListener) {
        ResponseParser<Release> releaseParser = new ResponseParser<Release>() {
            @Override
            public Release onParse(String response) {
                Gson gson = new Gson();
                // tag_name is an int field, so a tag that is not a plain number makes the Gson
                // parse fail.
                List<GithubRelease> releases = gson.fromJson(response, new TypeToken<List<GithubRelease>>() {}.getType());

                // Stays null for an empty or null array, and the parser returns it as it is.
                Release release = null;
                if(releases != null && releases.size() > 0) {
                    GithubRelease latestRelease = releases.get(0);
                    // The first array element counts as latest; tag 42 named 1.2 gives a path
                    // ending download/42/mbooru-1.2-release.apk.
                    String downloadUrl = "https://github.com/example-user/Mbooru/releases/download/" + latestRelease.tag_name + "/mbooru-" + latestRelease.name + "-release.apk";

                    release = new Release();
                    release.versionName = latestRelease.name;
                    release.versionCode = latestRelease.tag_name;
                    release.url = downloadUrl;

                    DebugLog.logDebug("downloadUrl " + release.url);
                    DebugLog.logDebug("newVersionCode " + release.versionCode);
                    DebugLog.logDebug("newVersionName " + release.versionName);
                }

                return release;
            }
        };

        return new ParsedRequest<Release>(System.getProperty("mbooru.releases.url", "https://api.github.com/repos/example-user/mbooru/releases"), releaseParser, listener, errorListener);
    }

    public static class Release {
        public String url;
        public int versionCode;
        public String versionName;
    }

    public static class GithubRelease {
        public int tag_name;
        public String name;
    }
}
