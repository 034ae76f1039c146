/*
 * Holds a list of RawPostBean entries, exposed read-only with no setter in this class.
 */
package com.evdator.android.mbooru.api.danbooru2.bean;

import java.util.List;

public class RawPostListBean {

	private List<RawPostBean> posts;

	public List<RawPostBean> getPosts() {
		return posts;
	}
}
