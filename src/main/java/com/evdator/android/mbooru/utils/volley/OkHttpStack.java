/*
 * Adapts OkHttp to Volley's HttpStack. performRequest copies the Volley request's URL, headers,
 * method and body into an OkHttp request and executes it synchronously on the calling Volley
 * thread. It then converts the OkHttp response into an Apache HttpResponse with status line,
 * streaming entity and headers. The shared client is cloned for each call, so per-request timeouts
 * do not leak into other requests.
 */
package com.evdator.android.mbooru.utils.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley {@link HttpStack} that sends each request through a copy of the given OkHttp client, so
 * the client's cache, cookies and interceptors apply, with the request's own timeout.
 */
public class OkHttpStack implements HttpStack {
    private final OkHttpClient client;

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // The clone is taken before the timeouts are set, because setting them on the shared
        // client would change them for every concurrent request.
        OkHttpClient callClient = client.clone();
        // One value bounds connect, read and write separately. For example, 2500 ms applies to
        // each phase, not to the call as a whole.
        int timeoutMs = request.getTimeoutMs();
        callClient.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        callClient.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        callClient.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder()
                .url(request.getUrl());
        // The request's own headers go last, so they win over the additional ones.
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // The method is chosen first because createBody depends on it.
        String method = methodName(request);
        builder.method(method, createBody(request, method));

        // execute blocks until the response headers arrive; an IOException propagates to Volley's
        // network layer.
        Response response = callClient.newCall(builder.build()).execute();

        // Only HTTP/1.0 is mapped separately, so HTTP/2 responses are reported as HTTP/1.1.
        BasicHttpResponse httpResponse = new BasicHttpResponse(new BasicStatusLine(
                response.protocol() == Protocol.HTTP_1_0 ? HttpVersion.HTTP_1_0 : HttpVersion.HTTP_1_1,
                response.code(), response.message()));
        ResponseBody body = response.body();
        BasicHttpEntity entity = new BasicHttpEntity();
        // The body stream is handed over unread, so Volley reads and closes it. contentLength may
        // be -1 when the length is unknown.
        entity.setContent(body.byteStream());
        entity.setContentLength(body.contentLength());
        entity.setContentEncoding(response.header("Content-Encoding"));
        if (body.contentType() != null) {
            entity.setContentType(body.contentType().toString());
        }
        httpResponse.setEntity(entity);
        Headers headers = response.headers();
        for (int i = 0; i < headers.size(); i++) {
            // addHeader keeps repeated names, for example several Set-Cookie lines.
            httpResponse.addHeader(headers.name(i), headers.value(i));
        }
        return httpResponse;
    }

    private static String methodName(Request<?> request) throws AuthFailureError {
        switch (request.getMethod()) {
            case Request.Method.DEPRECATED_GET_OR_POST:
                // The method is decided by the body: a null body gives GET and any body gives
                // POST.
                return request.getBody() == null ? "GET" : "POST";
            case Request.Method.POST:
                return "POST";
            case Request.Method.PUT:
                return "PUT";
            case Request.Method.DELETE:
                return "DELETE";
            case Request.Method.HEAD:
                return "HEAD";
            case Request.Method.OPTIONS:
                return "OPTIONS";
            case Request.Method.TRACE:
                return "TRACE";
            case Request.Method.PATCH:
                return "PATCH";
            default:
                // Covers GET and any unknown method code.
                return "GET";
        }
    }

    /**
     * The request's body, or an empty one for a POST, PUT or PATCH without params; null for the
     * methods that carry none.
     */
    private static RequestBody createBody(Request<?> request, String method) throws AuthFailureError {
        // OkHttp rejects a body on GET and HEAD, so none is built.
        if (method.equals("GET") || method.equals("HEAD")) {
            return null;
        }
        byte[] body = request.getBody();
        if (body == null) {
            // For example, DELETE without a body returns null, while POST without one gets an
            // empty body, because OkHttp requires a body for POST, PUT and PATCH.
            if (!method.equals("POST") && !method.equals("PUT") && !method.equals("PATCH")) {
                return null;
            }
            body = new byte[0];
        }
        // The content type comes from the Volley request, which defaults to form-encoded UTF-8.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }
}
