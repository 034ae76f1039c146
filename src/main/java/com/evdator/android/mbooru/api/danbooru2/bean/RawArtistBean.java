/*
 * One danbooru2 artist, whose URLs arrive as a list of small key-value objects.
 */
package com.evdator.android.mbooru.api.danbooru2.bean;

import java.util.List;
import java.util.Map;

public class RawArtistBean {

    public long id;

    public String name;

    /**
     * One object per URL, the address under "url".
     */
    public List<Map<String, String>> urls;
}
