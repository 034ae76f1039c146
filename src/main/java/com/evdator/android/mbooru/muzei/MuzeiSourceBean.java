/*
 * Holds an art source, a site id and a tag set, with the paging state that MbooruArtSource
 * advances and resets.
 */
package com.evdator.android.mbooru.muzei;

import java.util.Iterator;
import java.util.Set;

public class MuzeiSourceBean {
    public long _id;
    public int currentPage;
    public boolean noMoreResult;
    public long siteId;
    public Set<String> tags;

    @Override
    public String toString() {
        // Each tag becomes "#tag" followed by three spaces; null or empty tags give "#".
        if (this.tags != null && this.tags.size() != 0) {
            StringBuilder builder = new StringBuilder();
            Iterator<String> it = this.tags.iterator();
            while (it.hasNext()) {
                String tag = it.next();
                builder.append("#").append(tag).append("   ");
            }
            return builder.toString();
        }
        return "#";
    }
}
