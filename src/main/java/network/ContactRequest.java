/*
 * A DiversionGsonRequest that keeps its response in the cache for the longer of its two times and
 * has Volley refresh it in the background once the shorter has passed, whatever the server's
 * headers say (the Kotlin services pass cacheTtl and softTtl, the contact and user-configuration
 * services softTtl and ttl). A first time of 0 leaves caching to those headers.
 */
package network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import ue.DiversionGsonRequest;

public class ContactRequest<T> extends DiversionGsonRequest<T> {
    private final long cacheTtl;
    private final long softTtl;

    public ContactRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                          Response.ErrorListener errorListener, long cacheTtl, long softTtl) {
        super(method, url, clazz, listener, errorListener);
        this.cacheTtl = cacheTtl;
        this.softTtl = softTtl;
    }

    @Override
    protected Cache.Entry cacheEntry(NetworkResponse response) {
        return cacheEntry(response, cacheTtl, softTtl);
    }

    static Cache.Entry cacheEntry(NetworkResponse response, long cacheTtl, long softTtl) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (cacheTtl <= 0) {
            return entry;
        }
        if (entry == null) {
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
            entry.allResponseHeaders = response.allHeaders;
        }
        long now = System.currentTimeMillis();
        entry.ttl = now + Math.max(cacheTtl, softTtl);
        entry.softTtl = now + Math.min(softTtl, cacheTtl);
        return entry;
    }
}
