/*
 * One danbooru2 user, holding only its id and name.
 */
package com.evdator.android.mbooru.api.danbooru2.bean;

public class RawUserBean {

    public long id;

    public String name;
}
