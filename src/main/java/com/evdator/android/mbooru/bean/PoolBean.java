/*
 * Parcelable pool: writeToParcel writes eight fields in a fixed order and CREATOR reads them back
 * in the same order. The public flag travels as an int through writeInt and readInt, 1 for true
 * and 0 for false. Fields of the same type that sit next to each other, such as created_at and
 * updated_at, would swap silently if only one side changed order.
 */
package com.evdator.android.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pool of posts; times are in milliseconds.
 */
public class PoolBean implements Parcelable {
    public static final Creator<PoolBean> CREATOR = new Creator<PoolBean>() {
        @Override
        public PoolBean createFromParcel(Parcel in) {
            // Starts from the no-argument constructor, so every field is set only by the reads
            // below.
            PoolBean pool = new PoolBean();
            pool.id = in.readLong();
            pool.name = in.readString();
            pool.description = in.readString();
            pool.post_count = in.readInt();
            pool.user_id = in.readLong();
            // Any non-zero int reads as public, so the 1 written for a public pool comes back true
            // and the 0 comes back false.
            pool.is_public = in.readInt() != 0;
            pool.created_at = in.readLong();
            pool.updated_at = in.readLong();
            return pool;
        }

        @Override
        public PoolBean[] newArray(int size) {
            return new PoolBean[size];
        }
    };

    private long id;
    private String name;
    private String description;
    private int post_count;
    private long user_id;
    private boolean is_public;
    private long created_at;
    private long updated_at;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPost_count() {
        return post_count;
    }

    public void setPost_count(int post_count) {
        this.post_count = post_count;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setIs_public(boolean is_public) {
        this.is_public = is_public;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeInt(post_count);
        dest.writeLong(user_id);
        dest.writeInt(is_public ? 1 : 0);
        dest.writeLong(created_at);
        dest.writeLong(updated_at);
    }
}
