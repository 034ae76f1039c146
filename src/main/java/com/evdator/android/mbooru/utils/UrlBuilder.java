/*
 * Assembles a query URL. Parameters collect in a HashMap through chained addParam calls, and
 * build() appends them, UTF-8 form-encoded, after a question mark. Null names or values are
 * dropped, and a repeated name keeps its last value.
 */
package com.evdator.android.mbooru.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlBuilder {

    private String baseUrl;
    private Map<String, Object> params;

    private UrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
        this.params = new HashMap<>();
    }

    public static UrlBuilder create(String baseUrl) {
        return new UrlBuilder(baseUrl);
    }

    public UrlBuilder addParam(String name, Object value) {
        if (name != null && value != null) {
            params.put(name, value);
        }
        return this;
    }

    /**
     * HashMap iteration decides parameter order: base "/posts" with limit 20 and tags "a b" gives
     * /posts?limit=20&tags=a+b or /posts?tags=a+b&limit=20. The base URL itself is not encoded,
     * and with no parameters it is returned unchanged.
     */
    public String build() {
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl);

        if(params.size() == 0)
            return sb.toString();

        sb.append("?");

        boolean firstRun = true;
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (firstRun) {
                    firstRun = false;
                } else {
                    sb.append("&");
                }

                sb.append(URLEncoder.encode(entry.getKey(), "utf-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue().toString(), "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
        }

        return sb.toString();
    }
}
