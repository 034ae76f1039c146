/*
 * Converts a decoded response body string into a typed result.
 */
package com.evdator.android.mbooru.utils.volley;

import org.xmlpull.v1.XmlPullParserException;

public interface ResponseParser<T> {
    T onParse(String data) throws XmlPullParserException;
}
