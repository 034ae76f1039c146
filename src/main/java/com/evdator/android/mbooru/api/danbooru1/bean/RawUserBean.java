/*
 * One danbooru1 user: id, name and a list of blacklisted entries.
 */
package com.evdator.android.mbooru.api.danbooru1.bean;

import java.util.List;

public class RawUserBean {

    public long id;

    public String name;

    public List<String> blacklisted;
}
