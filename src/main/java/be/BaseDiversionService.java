/*
 * The base of the app's REST services: it holds their request factory, their settings and the
 * app's Volley queue, to which they add their requests.
 */
package be;

import com.android.volley.RequestQueue;

import ue.NetworkProvider;

public abstract class BaseDiversionService {
    private final RequestFactory requestFactory;
    private final NetworkProvider networkProvider;
    private final RequestQueue requestQueue;

    protected BaseDiversionService(RequestFactory requestFactory, NetworkProvider networkProvider,
                                   RequestQueue requestQueue) {
        this.requestFactory = requestFactory;
        this.networkProvider = networkProvider;
        this.requestQueue = requestQueue;
    }

    public NetworkProvider getCacheConfig() {
        return networkProvider;
    }

    /** The same settings, under the name that the user-configuration service calls. */
    public NetworkProvider getCacheSettings() {
        return networkProvider;
    }

    /** The settings under the name that the events service reads its service id by. */
    public NetworkProvider getServiceConfig() {
        return networkProvider;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /** The same queue, under the name that the Kotlin services call. */
    public RequestQueue requestQueue() {
        return requestQueue;
    }
}
