package com.evdator.android.mbooru.api.danbooru2.bean;

import java.util.List;

/**
 * No setter: nothing in this class assigns posts, so getPosts can return null.
 */
public class RawPostListBean {

	private List<RawPostBean> posts;

	public List<RawPostBean> getPosts() {
		return posts;
	}
}
