/*
 * Holds one danbooru1 post. It has no setters or constructor, so its fields are filled from
 * outside and only read back through the getters, each returning the stored value unchanged.
 */
package com.evdator.android.mbooru.api.danbooru1.bean;

import java.util.Map;

/**
 * created_at is the time as an object; "s" holds the seconds since the epoch.
 */
public class RawPostBean {

	private long id;
	private Map<String, String> created_at;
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
	 * Full image size; the preview and sample sizes are kept in their own fields beside their
	 * URLs.
	 */
	private int width;
	private int height;
	private long file_size;
	/**
	 * file_url, preview_url and sample_url are kept as given, with no URL parsing or checks.
	 */
	private String file_url;
	private String preview_url;
	private int preview_width;
	private int preview_height;
	private String sample_url;
	private int sample_width;
	private String tags;

	public long getId() {
		return id;
	}

	/**
	 * Returns the map itself, not a copy, so a caller's changes show in this bean.
	 */
	public Map<String, String> getCreated_at() {
		return created_at;
	}

	public long getCreator_id() {
		return creator_id;
	}

	public String getAuthor() {
		return author;
	}

	public String getSource() {
		return source;
	}

	public String getMd5() {
		return md5;
	}

	public int getScore() {
		return score;
	}

	public String getRating() {
		return rating;
	}

	public boolean isHas_children() {
		return has_children;
	}

	public long getParent_id() {
		return parent_id;
	}

	public String getStatus() {
		return status;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public long getFile_size() {
		return file_size;
	}

	public String getFile_url() {
		return file_url;
	}

	public String getPreview_url() {
		return preview_url;
	}

	public int getPreview_width() {
		return preview_width;
	}

	public int getPreview_height() {
		return preview_height;
	}

	public String getSample_url() {
		return sample_url;
	}

	public int getSample_width() {
		return sample_width;
	}

	public String getTags() {
		return tags;
	}
}
