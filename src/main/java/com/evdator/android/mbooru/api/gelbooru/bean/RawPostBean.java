/*
 * Mutable holder for one gelbooru post. Each field has a plain setter that stores the value
 * unchanged, with no checks or parsing, and getters hand the values back. Any field whose setter
 * is never called keeps Java's default of 0, false or null.
 */
package com.evdator.android.mbooru.api.gelbooru.bean;

/**
 * Attributes of one post element; the list parser fills it through the setters.
 */
public class RawPostBean {

	/**
	 * The setters take typed values, so turning attribute text into long, int or boolean happens
	 * in the caller before each set.
	 */
	private long id;
	private int score;
	/**
	 * A String, unlike the numeric id and creator_id, so whatever text arrives is kept as is, an
	 * empty value included.
	 */
	private String parent_id;
	private String rating;
	private String tags;
	private int change;
	private String md5;
	private long creator_id;
	private boolean has_children;
	/**
	 * Stored as text; nothing here turns it into a time.
	 */
	private String created_at;
	private String status;
	private String source;
	private boolean has_notes;
	private boolean has_comments;
	private String file_url;
	/**
	 * Full image size. Sample and preview sizes follow, each pair beside its own URL.
	 */
	private int width;
	private int height;
	private String sample_url;
	private int sample_width;
	private int sample_height;
	private String preview_url;
	private int preview_width;
	private int preview_height;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getParent_id() {
		return parent_id;
	}

	/**
	 * An empty string is stored as given rather than turned into 0.
	 */
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}


	public void setChange(int change) {
		this.change = change;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public long getCreator_id() {
		return creator_id;
	}

	public void setCreator_id(long creator_id) {
		this.creator_id = creator_id;
	}

	public boolean isHas_children() {
		return has_children;
	}

	public void setHas_children(boolean has_children) {
		this.has_children = has_children;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}


	public void setHas_notes(boolean has_notes) {
		this.has_notes = has_notes;
	}

	public void setHas_comments(boolean has_comments) {
		this.has_comments = has_comments;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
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

	public String getSample_url() {
		return sample_url;
	}

	/**
	 * Set independently of file_url; nothing ties the sample fields to the full-image ones.
	 */
	public void setSample_url(String sample_url) {
		this.sample_url = sample_url;
	}

	public int getSample_width() {
		return sample_width;
	}

	public void setSample_width(int sample_width) {
		this.sample_width = sample_width;
	}

	public int getSample_height() {
		return sample_height;
	}

	public void setSample_height(int sample_height) {
		this.sample_height = sample_height;
	}

	public String getPreview_url() {
		return preview_url;
	}

	/**
	 * The preview URL and its size are set by separate calls, so a reader may find one without the
	 * other if the caller skips a set.
	 */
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
}
