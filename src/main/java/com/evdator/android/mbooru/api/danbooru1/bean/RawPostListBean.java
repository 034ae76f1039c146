/*
 * Holds a list of RawPostBean entries, read and replaced through a plain getter and setter.
 */
package com.evdator.android.mbooru.api.danbooru1.bean;

import java.util.List;

public class RawPostListBean {

	private List<RawPostBean> posts;

	public List<RawPostBean> getPosts() {
		return posts;
	}

	public void setPosts(List<RawPostBean> posts) {
		this.posts = posts;
	}
}
