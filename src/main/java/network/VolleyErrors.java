/*
 * The app's one Volley request queue and its error helpers. getInstance builds the queue once,
 * on a disk cache in the app's cache folder; every request goes through a stack that adds the
 * Authorization header the request's tag asks for: "jwtToken" sends the chat/directory JWT as
 * Bearer, "ignoreAuthHeader" sends none, any other request the server ticket of
 * AppConfig.getAuthorizationHeader(). Headers that a request sets itself win.
 */
package network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HttpResponse;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class VolleyErrors {
    private static VolleyErrors instance;
    private final RequestQueue requestQueue;
    private final File cacheDir;

    private VolleyErrors(Context context) {
        cacheDir = new File(context.getCacheDir(), "volley");
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new AuthHeaderStack());
    }

    public static synchronized VolleyErrors getInstance(Context context) {
        if (instance == null) {
            instance = new VolleyErrors(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return requestQueue.add(request);
    }

    /** Empties the response cache and returns the number of bytes it held. */
    public long purgeCache() {
        long bytes = 0;
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                bytes += file.length();
            }
        }
        requestQueue.getCache().clear();
        return bytes;
    }

    /** The HTTP status of the error's response, 0 when there is none. */
    public static int getStatusCode(VolleyError error) {
        return error != null && error.networkResponse != null ? error.networkResponse.statusCode : 0;
    }

    /** The HTTP status, as the token manager's log lines call it. */
    public static int describe(VolleyError error) {
        return getStatusCode(error);
    }

    /** The HTTP status, as the address book manager's log lines call it. */
    public static int errorSummary(VolleyError error) {
        return getStatusCode(error);
    }

    /** The error's response body in the charset its headers name, null when there is none. */
    public static String getResponseBody(VolleyError error) {
        if (error == null || error.networkResponse == null || error.networkResponse.data == null) {
            return null;
        }
        String charset = HttpHeaderParser.parseCharset(error.networkResponse.headers, "UTF-8");
        return new String(error.networkResponse.data, Charset.forName(charset));
    }

    /** The response body when there is one, else the error's own message, else its kind. */
    public static String getErrorMessage(VolleyError error) {
        if (error == null) {
            return "";
        }
        String body = getResponseBody(error);
        if (!TextUtils.isEmpty(body)) {
            return body;
        }
        return error.getMessage() != null ? error.getMessage() : error.getClass().getSimpleName();
    }

    /** The error message, as the token manager's log lines call it. */
    public static String details(VolleyError error) {
        return getErrorMessage(error);
    }

    /** The error message, as the address book manager's log lines call it. */
    public static String errorDetails(VolleyError error) {
        return getErrorMessage(error);
    }

    /** The error message, as the caller-id requests call it. */
    public static String getMessage(VolleyError error) {
        return getErrorMessage(error);
    }

    private static class AuthHeaderStack extends HurlStack {
        @Override
        public HttpResponse executeRequest(Request<?> request, Map<String, String> additionalHeaders)
                throws IOException, AuthFailureError {
            Map<String, String> headers = new HashMap<>(additionalHeaders);
            Object tag = request.getTag();
            String authorization = null;
            if ("jwtToken".equals(tag)) {
                authorization = "Bearer " + JwtTokenManager.INSTANCE.getAccessToken();
            } else if (!"ignoreAuthHeader".equals(tag)) {
                authorization = AppConfig.getAuthorizationHeader();
            }
            if (!TextUtils.isEmpty(authorization)) {
                headers.put("Authorization", authorization);
            }
            return super.executeRequest(request, headers);
        }
    }
}
