/*
 * One danbooru2 tag with its category number and post count.
 */
package com.evdator.android.mbooru.api.danbooru2.bean;

public class RawTagBean {

    public long id;

    public String name;

    public int category;

    public int post_count;
}
