/*
 * Holds one danbooru2 post. With no setters or constructor, its fields are filled from outside and
 * read through getters that return them unchanged.
 */
package com.evdator.android.mbooru.api.danbooru2.bean;

public class RawPostBean {

	private long id;
	/**
	 * Kept as text, unlike the danbooru1 map and the moebooru seconds count; no date parsing
	 * happens here.
	 */
	private String created_at;
	private long uploader_id;
	private String uploader_name;
	private String source;
	private String md5;
	private int score;
	private String rating;
	private boolean has_children;
	private long parent_id;
	/**
	 * Three separate flags take the place of the single status string the other post shapes keep.
	 */
	private boolean is_pending;
	private boolean is_flagged;
	private boolean is_deleted;
	/**
	 * Full image size; the image_ prefix differs from the plain width and height of the other post
	 * shapes.
	 */
	private int image_width;
	private int image_height;
	private long file_size;
	private String file_url;
	private String preview_file_url;
	private String large_file_url;
	private String fav_string;
	private String tag_string_general;
	private String tag_string_artist;
	private String tag_string_copyright;
	private String tag_string_character;

	public long getId() {
		return id;
	}

	public String getCreated_at() {
		return created_at;
	}

	public long getUploader_id() {
		return uploader_id;
	}

	public String getUploader_name() {
		return uploader_name;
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

	public boolean isIs_pending() {
		return is_pending;
	}

	public boolean isIs_flagged() {
		return is_flagged;
	}

	public boolean isIs_deleted() {
		return is_deleted;
	}

	public int getImage_width() {
		return image_width;
	}

	public int getImage_height() {
		return image_height;
	}

	public long getFile_size() {
		return file_size;
	}

	public String getFile_url() {
		return file_url;
	}

	public String getPreview_file_url() {
		return preview_file_url;
	}

	public String getLarge_file_url() {
		return large_file_url;
	}

	public String getFav_string() {
		return fav_string;
	}

	public String getTag_string_general() {
		return tag_string_general;
	}

	public String getTag_string_artist() {
		return tag_string_artist;
	}

	public String getTag_string_copyright() {
		return tag_string_copyright;
	}

	public String getTag_string_character() {
		return tag_string_character;
	}
}
