/*
 * Issues an HTTP request through Volley and turns the raw response body into a T through a
 * pluggable ResponseParser. The constructors set the method, the form parameters and optional
 * headers. Volley calls getHeaders and getParams while sending, parseNetworkResponse on its worker
 * thread to decode and parse the body, and deliverResponse with the parsed value. Any failure
 * while decoding or parsing becomes a ParseError for the error listener.
 */
package com.evdator.android.mbooru.utils.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evdator.android.mbooru.utils.DebugLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request whose response body is converted by a {@link ResponseParser}.
 */
public class ParsedRequest<T> extends Request<T> {
    private final Response.Listener<T> mListener;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;
    private final ResponseParser<T> mParser;

    /**
     * This is the main constructor, and the others delegate to it. params and header may be null,
     * in which case no form fields or custom headers are sent.
     */
    public ParsedRequest(int method, String url, Map<String, String> params, Map<String, String> header,
                         ResponseParser<T> parser, Response.Listener<T> listener, Response.ErrorListener
                                 errorListener) {
        super(method, url, errorListener);
        mParams = params;
        mListener = listener;
        mHeaders = header;
        mParser = parser;
    }

    public ParsedRequest(int method, String url, Map<String, String> params, ResponseParser<T>
            parser, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, params, null, parser, listener, errorListener);
    }

    /**
     * Sends a GET with no parameters or headers.
     */
    public ParsedRequest(String url, ResponseParser<T> parser, Response.Listener<T> listener,
                         Response.ErrorListener errorListener) {
        this(Request.Method.GET, url, null, null, parser, listener,
                errorListener);
    }

    /**
     * Sends a POST with param as form fields and no custom headers.
     */
    public ParsedRequest(String url, Map<String, String> param, ResponseParser<T> parser,
                         Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(Request.Method.POST, url, param, null, parser, listener,
                errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A null or empty header map falls back to Volley's default headers instead of overriding
        // them.
        if (mHeaders == null || mHeaders.size() <= 0) {
            return super.getHeaders();
        } else {
            return mHeaders;
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return mParams;
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, and Volley's default charset is used
            // when the header names none.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // The parsed cache headers let the queue's disk cache store this response and reuse
            // it.
            return Response.success(mParser.onParse(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            DebugLog.logError(e.toString());
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            DebugLog.logError(e.toString());
            return Response.error(new ParseError(e));
        }
    }

}
