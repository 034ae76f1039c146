/*
 * Stand-in for the wallpaper app's art-source API (com.google.android.apps.muzei.api), which no
 * registry serves. Written from this app's calls (muzei/MbooruArtSource), not from the library.
 */
package com.google.android.apps.muzei.api;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;

/**
 * What a source publishes: the image, the two lines of text the host shows under it, a token
 * naming the artwork (here the post's page) and the intent the host opens when the user taps it.
 */
public class Artwork {
    private Uri imageUri;
    private String title;
    private String byline;
    private String token;
    private Intent viewIntent;

    public Uri getImageUri() {
        return imageUri;
    }

    public String getTitle() {
        return title;
    }

    public String getByline() {
        return byline;
    }

    public String getToken() {
        return token;
    }

    public Intent getViewIntent() {
        return viewIntent;
    }

    /**
     * toJson and fromJson in this stub are package-private and work on a String, with fromJson
     * giving null when parsing fails; the library's Artwork exposes them publicly and works on a
     * JSONObject.
     */
    String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("imageUri", imageUri != null ? imageUri.toString() : null);
            json.put("title", title);
            json.put("byline", byline);
            json.put("token", token);
            json.put("viewIntent", viewIntent != null ? viewIntent.toUri(Intent.URI_INTENT_SCHEME) : null);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Artwork fromJson(String string) {
        try {
            JSONObject json = new JSONObject(string);
            Builder builder = new Builder()
                    .title(json.optString("title", null))
                    .byline(json.optString("byline", null))
                    .token(json.optString("token", null));
            if (json.has("imageUri")) {
                builder.imageUri(Uri.parse(json.getString("imageUri")));
            }
            if (json.has("viewIntent")) {
                builder.viewIntent(Intent.parseUri(json.getString("viewIntent"), Intent.URI_INTENT_SCHEME));
            }
            return builder.build();
        } catch (JSONException | URISyntaxException e) {
            return null;
        }
    }

    public static class Builder {
        private final Artwork artwork = new Artwork();

        public Builder imageUri(Uri imageUri) {
            artwork.imageUri = imageUri;
            return this;
        }

        public Builder title(String title) {
            artwork.title = title;
            return this;
        }

        public Builder byline(String byline) {
            artwork.byline = byline;
            return this;
        }

        public Builder token(String token) {
            artwork.token = token;
            return this;
        }

        public Builder viewIntent(Intent viewIntent) {
            artwork.viewIntent = viewIntent;
            return this;
        }

        public Artwork build() {
            return artwork;
        }
    }
}
