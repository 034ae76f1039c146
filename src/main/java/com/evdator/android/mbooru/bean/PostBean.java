/*
 * Holds one post's metadata and moves it between Android components as a Parcel. CREATOR reads the
 * fields in exactly the order writeToParcel writes them. The boolean has_children travels as an
 * int, and the tags travel as a typed list rebuilt through TagBean.CREATOR. Most members are plain
 * field access. The favourite state is read only through isFaved and isUnFaved, and it is changed
 * through setFav or the three named setters.
 */
package com.evdator.android.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A post as the app shows and caches it (stored as JSON in the post table). fav is 1 for a
 * favorited post, 0 for one that is not, -1 when the site cannot tell.
 */
public class PostBean implements Parcelable {
    /**
     * Rebuilds a post field by field. Parcel data carries no field names, so each read must match
     * the type and position of its write in writeToParcel; one mismatch shifts every later value.
     */
    public static final Creator<PostBean> CREATOR = new Creator<PostBean>() {
        @Override
        public PostBean createFromParcel(Parcel in) {
            // A new post starts with tags as an empty ArrayList, which the read at the end then
            // replaces.
            PostBean post = new PostBean();
            post.postId = in.readLong();
            post.postLocalId = in.readLong();
            post.created_at = in.readLong();
            post.creator_id = in.readLong();
            post.author = in.readString();
            post.source = in.readString();
            post.md5 = in.readString();
            post.score = in.readInt();
            post.rating = in.readString();
            // Any nonzero int reads back as true, which matches the 1 or 0 that writeToParcel
            // writes.
            post.has_children = in.readInt() != 0;
            post.parent_id = in.readLong();
            post.status = in.readString();
            post.width = in.readInt();
            post.height = in.readInt();
            post.file_size = in.readLong();
            post.file_url = in.readString();
            post.preview_url = in.readString();
            post.preview_width = in.readInt();
            post.preview_height = in.readInt();
            post.sample_url = in.readString();
            post.sample_width = in.readInt();
            post.sample_height = in.readInt();
            post.sample_file_size = in.readLong();
            post.jpeg_url = in.readString();
            post.jpeg_width = in.readInt();
            post.jpeg_height = in.readInt();
            post.jpeg_file_size = in.readLong();
            post.vote = in.readInt();
            post.fav = in.readInt();
            // Read last because it was written last; createTypedArrayList builds a fresh list of
            // TagBean through TagBean.CREATOR.
            post.tags = in.createTypedArrayList(TagBean.CREATOR);
            return post;
        }

        @Override
        public PostBean[] newArray(int size) {
            // Used when the framework unparcels arrays of posts; every slot starts null.
            return new PostBean[size];
        }
    };

    private long postId;
    /**
     * postLocalId has a setter and travels in the parcel, but this class offers no getter for it.
     */
    private long postLocalId;
    private long created_at;
    private long creator_id;
    private String author;
    private String source;
    private String md5;
    private int score;
    private String rating;
    private boolean has_children;
    private long parent_id;
    private String status;
    /**
     * Each image form has its own URL, size and dimensions: the full file (width, height,
     * file_size, file_url), the preview, the sample and the jpeg.
     */
    private int width;
    private int height;
    private long file_size;
    private String file_url;
    private String preview_url;
    private int preview_width;
    private int preview_height;
    private String sample_url;
    /**
     * sample_width and sample_height have setters but no getters here, and the same holds for
     * jpeg_width and jpeg_height; they are read only when parcelling.
     */
    private int sample_width;
    private int sample_height;
    private long sample_file_size;
    private String jpeg_url;
    private int jpeg_width;
    private int jpeg_height;
    private long jpeg_file_size;
    private int vote;
    /**
     * Defaults to 0, so a new post counts as not favorited until a setter changes it.
     */
    private int fav;
    /**
     * Starts as an empty list, so getTags on a new post returns a list rather than null unless
     * setTags is given null.
     */
    private List<TagBean> tags = new ArrayList<>();

    public long getPostId() {
        return postId;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setPostLocalId(long postLocalId) {
        this.postLocalId = postLocalId;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(long creator_id) {
        this.creator_id = creator_id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public boolean isHas_children() {
        return has_children;
    }

    public void setHas_children(boolean has_children) {
        this.has_children = has_children;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public int getPreview_width() {
        return preview_width;
    }

    public void setPreview_width(int preview_width) {
        this.preview_width = preview_width;
    }

    public int getPreview_height() {
        return preview_height;
    }

    public void setPreview_height(int preview_height) {
        this.preview_height = preview_height;
    }

    public String getSample_url() {
        return sample_url;
    }

    public void setSample_url(String sample_url) {
        this.sample_url = sample_url;
    }

    public void setSample_width(int sample_width) {
        this.sample_width = sample_width;
    }

    public void setSample_height(int sample_height) {
        this.sample_height = sample_height;
    }

    public long getSample_file_size() {
        return sample_file_size;
    }

    public void setSample_file_size(long sample_file_size) {
        this.sample_file_size = sample_file_size;
    }

    public String getJpeg_url() {
        return jpeg_url;
    }

    public void setJpeg_url(String jpeg_url) {
        this.jpeg_url = jpeg_url;
    }

    public void setJpeg_width(int jpeg_width) {
        this.jpeg_width = jpeg_width;
    }

    public void setJpeg_height(int jpeg_height) {
        this.jpeg_height = jpeg_height;
    }

    public long getJpeg_file_size() {
        return jpeg_file_size;
    }

    public void setJpeg_file_size(long jpeg_file_size) {
        this.jpeg_file_size = jpeg_file_size;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    /**
     * Both isFaved and isUnFaved return false when fav is -1. Callers must check both to tell the
     * three states apart.
     */
    public boolean isFaved() {
        return fav == 1;
    }

    public boolean isUnFaved() {
        return fav == 0;
    }

    public void setFaved() {
        fav = 1;
    }

    public void setUnFaved() {
        fav = 0;
    }

    /**
     * Under -1, neither isFaved nor isUnFaved holds.
     */
    public void setFavUnknown() {
        fav = -1;
    }

    /**
     * Returns the list itself, not a copy, so any change the caller makes alters this post's tags.
     */
    public List<TagBean> getTags() {
        return tags;
    }

    public void setTags(List<TagBean> tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Written in the order CREATOR reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(postId);
        dest.writeLong(postLocalId);
        dest.writeLong(created_at);
        dest.writeLong(creator_id);
        dest.writeString(author);
        dest.writeString(source);
        dest.writeString(md5);
        dest.writeInt(score);
        dest.writeString(rating);
        // Written as 1 or 0 so that CREATOR can turn the int back into a boolean.
        dest.writeInt(has_children ? 1 : 0);
        dest.writeLong(parent_id);
        dest.writeString(status);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(file_size);
        dest.writeString(file_url);
        dest.writeString(preview_url);
        dest.writeInt(preview_width);
        dest.writeInt(preview_height);
        dest.writeString(sample_url);
        dest.writeInt(sample_width);
        dest.writeInt(sample_height);
        dest.writeLong(sample_file_size);
        dest.writeString(jpeg_url);
        dest.writeInt(jpeg_width);
        dest.writeInt(jpeg_height);
        dest.writeLong(jpeg_file_size);
        dest.writeInt(vote);
        // Carries all three favourite states, including -1, so the unknown state survives the
        // trip.
        dest.writeInt(fav);
        // writeTypedList writes the size and then each TagBean through its own writeToParcel, to
        // be read back by createTypedArrayList.
        dest.writeTypedList(tags);
    }
}
