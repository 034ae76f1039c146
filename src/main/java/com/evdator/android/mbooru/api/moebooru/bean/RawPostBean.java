/*
 * One moebooru post in public fields. The full file, a JPEG version, a sample and a preview each
 * have their own URL and size.
 */
package com.evdator.android.mbooru.api.moebooru.bean;

public class RawPostBean {

    public long id;
    /**
     * Seconds since the epoch.
     */
    public long created_at;
    public long creator_id;
    public String author;
    public String source;
    public String md5;
    public int score;
    public String rating;
    public boolean has_children;
    public long parent_id;
    public String status;
    public int width;
    public int height;
    public long file_size;
    public String file_url;
    public String preview_url;
    /**
     * The preview size carries an actual_ prefix, unlike the other image sizes.
     */
    public int actual_preview_width;
    public int actual_preview_height;
    public String jpeg_url;
    public int jpeg_width;
    public int jpeg_height;
    public long jpeg_file_size;
    public String sample_url;
    public int sample_width;
    public int sample_height;
    public long sample_file_size;
    /**
     * Space separated tag names.
     */
    public String tags;
}
