/*
 * Parcelable comment: writeToParcel writes id, post id, creator name, creator id, body and time,
 * and CREATOR reads them in the same order. Neighbouring fields of the same type would swap
 * silently if one side changed order. For example, reading creator_id before post_id would
 * exchange the two longs without any error.
 */
package com.evdator.android.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment on a post; created_at is in milliseconds.
 */
public class CommentBean implements Parcelable {
    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            CommentBean comment = new CommentBean();
            comment.id = in.readLong();
            comment.post_id = in.readLong();
            comment.creator = in.readString();
            comment.creator_id = in.readLong();
            comment.body = in.readString();
            // Read last, as it is written last. The value is taken as already in milliseconds, so
            // a source in seconds must be multiplied first, 90 seconds becoming 90000.
            comment.created_at = in.readLong();
            return comment;
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };

    private long id;
    private long post_id;
    private String creator;
    private long creator_id;
    private String body;
    private long created_at;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPost_id(long post_id) {
        this.post_id = post_id;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreator_id(long creator_id) {
        this.creator_id = creator_id;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(post_id);
        dest.writeString(creator);
        dest.writeLong(creator_id);
        dest.writeString(body);
        dest.writeLong(created_at);
    }
}
