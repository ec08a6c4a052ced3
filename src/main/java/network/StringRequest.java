/*
 * A Volley request that hands its response body, as text, to its listener. It may carry a text
 * body (sent with the given content type, JSON when null), and it may keep its response in the
 * cache for cacheTtl ms with a background refresh after softTtl ms, like ContactRequest.
 */
package network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Volley request whose answer is the response body decoded as text and handed to the listener as
 * T. The public constructors all go through the private one: they set an optional text body with
 * its content type, and the cache times, which default to 0. Caching uses
 * ContactRequest.cacheEntry, so with both times 0 the server's cache headers alone decide.
 */
public class StringRequest<T> extends Request<T> {
    private final Response.Listener<T> listener;
    private final String body;
    private final String contentType;
    private final long cacheTtl;
    private final long softTtl;

    public StringRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, null, null, listener, errorListener, 0, 0);
    }

    public StringRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener,
                         long cacheTtl, long softTtl) {
        this(method, url, null, null, listener, errorListener, cacheTtl, softTtl);
    }

    public StringRequest(int method, String url, String body, String contentType, Response.Listener<T> listener,
                         Response.ErrorListener errorListener) {
        this(method, url, body, contentType, listener, errorListener, 0, 0);
    }

    private StringRequest(int method, String url, String body, String contentType, Response.Listener<T> listener,
                          Response.ErrorListener errorListener, long cacheTtl, long softTtl) {
        super(method, url, errorListener);
        this.listener = listener;
        this.body = body;
        this.contentType = contentType;
        this.cacheTtl = cacheTtl;
        this.softTtl = softTtl;
    }

    @Override
    public String getBodyContentType() {
        if (body == null) {
            // Without a body, Volley's default content type is kept.
            return super.getBodyContentType();
        }
        // A body with a null content type is sent as UTF-8 JSON.
        return contentType != null ? contentType : "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        // The body is always encoded as UTF-8, whatever charset contentType names.
        return body != null ? body.getBytes(StandardCharsets.UTF_8) : super.getBody();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // The charset comes from the response's Content-Type header, with UTF-8 when none is
        // named.
        String text = new String(response.data,
                Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        // The cast checks nothing at this point, so T must be a type a String can stand for, such
        // as String or Object.
        return Response.success((T) text, ContactRequest.cacheEntry(response, cacheTtl, softTtl));
    }

    @Override
    protected void deliverResponse(T response) {
        // With a null listener the parsed response is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
