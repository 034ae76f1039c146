/*
 * Holds a site account's id, login name, password, password hash and blacklisted tags, and moves
 * them between screens as a Parcel. CREATOR reads the fields in the same order writeToParcel
 * writes them. It rebuilds the blacklist as a list of TagBean through TagBean.CREATOR.
 */
package com.evdator.android.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A logged-in user of a site. An id of 0 means no user.
 */
public class UserBean implements Parcelable {
    public static final Creator<UserBean> CREATOR = new Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel in) {
            UserBean user = new UserBean();
            user.id = in.readLong();
            user.login_name = in.readString();
            user.password = in.readString();
            user.password_hash = in.readString();
            user.blacklisted_tags = in.createTypedArrayList(TagBean.CREATOR);
            return user;
        }

        @Override
        public UserBean[] newArray(int size) {
            return new UserBean[size];
        }
    };

    /**
     * BaseSiteActivity compares users only by this value. Two objects with the same id count as
     * the same user there, even if other fields differ.
     */
    private long id;
    private String login_name;
    private String password;
    private String password_hash;
    /**
     * Has a setter but no getter here, and stays null until it is set or read from a parcel.
     */
    private List<TagBean> blacklisted_tags;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    /**
     * password has no setter in this class; it gets a value only through CREATOR.
     */
    public String getPassword() {
        return password;
    }

    public String getPassword_hash() {
        return password_hash;
    }

    public void setPassword_hash(String password_hash) {
        this.password_hash = password_hash;
    }

    public void setBlacklisted_tags(List<TagBean> blacklisted_tags) {
        this.blacklisted_tags = blacklisted_tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(login_name);
        dest.writeString(password);
        dest.writeString(password_hash);
        // A null blacklist is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(blacklisted_tags);
    }
}
