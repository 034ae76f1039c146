/*
 * One gelbooru tag: id, post count, name, type number and ambiguous flag.
 */
package com.evdator.android.mbooru.api.gelbooru.bean;

public class RawTagBean {

    public long id;

    public int count;

    public String name;

    public int type;

    public boolean ambiguous;
}
