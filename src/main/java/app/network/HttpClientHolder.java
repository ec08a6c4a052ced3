/*
 * The app's one shared OkHttp client; callers derive their own clients from it with newBuilder().
 */
package app.network;

import okhttp3.OkHttpClient;

public final class HttpClientHolder {
    public static final HttpClientHolder instance = new HttpClientHolder();
    private final OkHttpClient client = new OkHttpClient();

    private HttpClientHolder() {
    }

    public OkHttpClient getClient() {
        return client;
    }
}
