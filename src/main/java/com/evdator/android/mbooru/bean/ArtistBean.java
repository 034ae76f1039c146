/*
 * Parcelable artist: writeToParcel writes id, name and the URL list, and CREATOR reads them back
 * in that same order, so an artist can travel in intents or saved state. A new field must be
 * written and read at the same position in both.
 */
package com.evdator.android.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * An artist with the URLs listed for them.
 */
public class ArtistBean implements Parcelable {
    public static final Creator<ArtistBean> CREATOR = new Creator<ArtistBean>() {
        @Override
        public ArtistBean createFromParcel(Parcel in) {
            ArtistBean artist = new ArtistBean();
            artist.id = in.readLong();
            artist.name = in.readString();
            artist.urls = in.createStringArrayList();
            return artist;
        }

        @Override
        public ArtistBean[] newArray(int size) {
            return new ArtistBean[size];
        }
    };

    private long id;
    private String name;
    /**
     * Starts empty, so getUrls gives an empty list rather than null unless setUrls passes null.
     */
    private List<String> urls = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getUrls() {
        // Returns the list itself, so adding to it changes this artist.
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeStringList(urls);
    }
}
