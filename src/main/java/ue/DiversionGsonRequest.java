/*
 * A Volley request whose JSON response Gson turns into an object of the given class; an empty
 * body gives null, a body that doesn't parse a ParseError. The response is cached as the
 * server's headers say.
 */
package ue;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class DiversionGsonRequest<T> extends Request<T> {
    private static final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public DiversionGsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                                Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    /** A map of its own, to which a subclass may add headers. */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<>(super.getHeaders());
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data,
                    Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
            return Response.success(gson.fromJson(json, clazz), cacheEntry(response));
        } catch (JsonParseException | IllegalArgumentException e) {
            return Response.error(new ParseError(e));
        }
    }

    protected Cache.Entry cacheEntry(NetworkResponse response) {
        return HttpHeaderParser.parseCacheHeaders(response);
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
