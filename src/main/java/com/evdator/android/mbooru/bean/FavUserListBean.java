/*
 * Wraps a list of user name strings so it can travel as a Parcelable. writeToParcel writes the
 * list, and CREATOR reads it back in the same order into a fresh bean.
 */
package com.evdator.android.mbooru.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FavUserListBean implements Parcelable {
	/**
	 * The constructor sets this to an empty list, but setFavorited_users may replace it with any
	 * list, including null.
	 */
	private List<String> favorited_users;

	public FavUserListBean() {
		this.favorited_users = new ArrayList<>();
	}

	public List<String> getFavorited_users() {
		return favorited_users;
	}

	public void setFavorited_users(List<String> favorited_users) {
		this.favorited_users = favorited_users;
	}

	public static final Parcelable.Creator<FavUserListBean> CREATOR = new Parcelable.Creator<FavUserListBean>() {
		public FavUserListBean createFromParcel(Parcel in) {
			// readStringList fills an existing list, so an empty one is made first and then set on
			// the bean.
			List<String> users = new ArrayList<>();
			in.readStringList(users);
			FavUserListBean u = new FavUserListBean();
			u.setFavorited_users(users);
			return u;
		}


		public FavUserListBean[] newArray(int size) {
			return new FavUserListBean[size];
		}
	};

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeStringList(this.favorited_users);
	}
}
