/*
 * One moebooru user with id, name and the list of blacklisted tags.
 */
package com.evdator.android.mbooru.api.moebooru.bean;

import java.util.List;

public class RawUserBean {

    public long id;
    public String name;
    public List<String> blacklisted_tags;
}
