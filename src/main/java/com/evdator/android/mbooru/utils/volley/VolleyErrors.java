/*
 * Turns a Volley error into a user-facing message from the app's string resources. getErrorMessage
 * tests the error against a fixed sequence of types, and the first match wins. Server and auth
 * failures go to getStatusCodeMessage, which reads the HTTP status code. Anything unmatched,
 * including null or a non-Volley object, gets the generic error string.
 */
package com.evdator.android.mbooru.utils.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.evdator.android.mbooru.R;

import java.util.Map;

public class VolleyErrors {
    /**
     * Takes Object so callers can pass any error. Timeouts share the server_error text that
     * unmapped status codes also use.
     */
    public static String getErrorMessage(Object volleyError, Context context) {
        if (volleyError instanceof TimeoutError) {
            return context.getResources().getString(R.string.server_error);
        } else if (isHttpStatusError(volleyError)) {
            return getStatusCodeMessage(volleyError, context);
        } else if (isConnectionError(volleyError)) {
            return context.getResources().getString(R.string.network_error);
        } else if (volleyError instanceof ParseError) {
            return context.getResources().getString(R.string.parse_error);
        } else {
            return context.getResources().getString(R.string.error);
        }
    }

    private static boolean isConnectionError(Object volleyError) {
        return volleyError instanceof NoConnectionError || volleyError instanceof NetworkError;
    }

    private static boolean isHttpStatusError(Object volleyError) {
        // These two Volley types can carry the networkResponse whose status code
        // getStatusCodeMessage reads.
        return volleyError instanceof ServerError || volleyError instanceof AuthFailureError;
    }

    /**
     * This is only called after isHttpStatusError has matched, so the cast to VolleyError holds.
     */
    private static String getStatusCodeMessage(Object volleyError, Context context) {
        String message;
        final VolleyError httpError = (VolleyError) volleyError;
        final NetworkResponse netResponse = httpError.networkResponse;
        // Without a network response there is no status code, so the generic error text is used.
        if (netResponse != null) {
            // Each listed code maps to its own string resource, and the order of the cases has no
            // effect because each one ends in break.
            switch (netResponse.statusCode) {
                case 200:
                    // The body may carry a JSON object with a "reason" entry
                    try {
                        Gson gson = new Gson();
                        // Decodes the body with the platform default charset and reads it as a
                        // flat string map; for example {"reason":"bad tag"} yields the message bad
                        // tag.
                        Map<String, String> result = gson.fromJson(new String(netResponse.data), new StringMapTypeToken()
                                .getType());
                        if (result != null && result.containsKey("reason")) {
                            message = result.get("reason");
                        } else {
                            message = httpError.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Malformed JSON, or a body that is not a string-to-string object, ends up
                        // here and falls back to the error's own message.
                        message = httpError.getMessage();
                    }
                    break;
                case 401:
                    message = context.getResources().getString(R.string.status_code_401);
                    break;
                case 404:
                    message = context.getResources().getString(R.string.status_code_404);
                    break;
                case 420:
                    message = context.getResources().getString(R.string.status_code_420);
                    break;
                case 422:
                    message = context.getResources().getString(R.string.status_code_422);
                    break;
                case 423:
                    message = context.getResources().getString(R.string.status_code_423);
                    break;
                case 424:
                    message = context.getResources().getString(R.string.status_code_424);
                    break;
                case 403:
                    message = context.getResources().getString(R.string.status_code_403);
                    break;
                case 421:
                    message = context.getResources().getString(R.string.status_code_421);
                    break;
                case 503:
                    message = context.getResources().getString(R.string.status_code_503);
                    break;
                case 450:
                    message = context.getResources().getString(R.string.status_code_450);
                    break;
                // Status codes not listed above reuse the generic server error text.
                default:
                    message = context.getResources().getString(R.string.server_error);
                    break;
            }
        } else {
            message = context.getResources().getString(R.string.error);
        }
        return message;
    }
}
