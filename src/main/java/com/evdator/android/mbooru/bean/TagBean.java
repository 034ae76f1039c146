/*
 * Carries a tag's local row id, site tag id, name, type and post count, and parcels them in a
 * fixed order. compareTo orders tags by name, so sorted collections of tags follow
 * String.compareTo on names.
 */
package com.evdator.android.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag. _id is the local row id of a saved search tag, id the site's own tag id. Tags sort by
 * name.
 */
public class TagBean implements Parcelable, Comparable<TagBean> {
    public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
        @Override
        public TagBean createFromParcel(Parcel in) {
            TagBean tag = new TagBean();
            tag._id = in.readLong();
            tag.id = in.readLong();
            tag.name = in.readString();
            tag.type = in.readInt();
            tag.count = in.readInt();
            return tag;
        }

        @Override
        public TagBean[] newArray(int size) {
            return new TagBean[size];
        }
    };

    /**
     * Public and without accessors. Unlike id, it is never read or set by TagCacheDao.readTag or
     * tagToValues, so tags built there keep 0.
     */
    public long _id;
    private long id;
    private String name;
    private int type;
    private int count;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int compareTo(TagBean another) {
        // String.compareTo is case-sensitive, and every upper-case letter sorts before every
        // lower-case one, so "Zed" comes before "apple".
        return name.compareTo(another.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match createFromParcel: _id, id, name, type, count.
        dest.writeLong(_id);
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(count);
    }
}
