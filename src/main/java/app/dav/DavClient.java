/*
 * Builds an OkHttp client for DAV requests from the shared application client, then adjusts its
 * timeouts, redirects, cookies, logging and authentication. The one-argument constructor sets
 * everything common. The five-argument constructor chains to it and then chooses how credentials
 * are sent. create builds the client and drops the DavClient wrapper. With pre-authentication on,
 * every request carries a Basic Authorization header from the start; otherwise credentials are
 * given only when the server challenges through the authenticator.
 */
package app.dav;

import android.content.Context;

import at.bitfire.dav4jvm.BasicDigestAuthHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import app.network.HttpClientHolder;
import logging.Logger;

public class DavClient {
    private final String logTag = "CardDavHttpLogging";
    private final OkHttpClient.Builder builder;
    private final Context context;

    protected String username;
    protected String password;

    protected DavClient(Context context) {
        // newBuilder starts from the shared client's configuration, so the changes below apply
        // only to this builder and leave the shared client as it was.
        builder = HttpClientHolder.instance.getClient().newBuilder();
        this.context = context;

        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(15, TimeUnit.SECONDS);
        builder.readTimeout(45, TimeUnit.SECONDS);

        // Redirects are not followed, so a 3xx response is returned to the caller instead of being
        // retried at another location.
        builder.followRedirects(false).followSslRedirects(false);

        // Cookies are kept in memory for each exact URL, for as long as the built client lives.
        // Each response replaces the list stored for its URL rather than merging with it.
        builder.cookieJar(new CookieJar() {
            private final HashMap<HttpUrl, List<Cookie>> cookies = new HashMap<HttpUrl, List<Cookie>>();

            @NotNull
            @Override
            public List<Cookie> loadForRequest(@NotNull HttpUrl url) {
                List<Cookie> cookies = this.cookies.get(url);
                // An unknown URL gets a new empty list, never null.
                return cookies != null ? cookies : new ArrayList<>();
            }

            @Override
            public void saveFromResponse(@NotNull HttpUrl url, @NotNull List<Cookie> cookies) {
                this.cookies.put(url, cookies);
            }
        });

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(@NotNull String message) {
                Logger.debug(logTag, message);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // This interceptor is added before AuthHeaderInterceptor, so it sees each request before
        // that interceptor sets the Authorization header.
        builder.addInterceptor(loggingInterceptor);
    }

    public static OkHttpClient create(Context context, String username, String password, String path, boolean preAuthEnabled) {
        return new DavClient(context, username, password, path, preAuthEnabled).builder.build();
    }

    protected DavClient(Context context, String username, String password, String path, boolean preAuthEnabled) {
        // Chaining first makes sure the builder exists before an interceptor or authenticator is
        // added to it.
        this(context);
        this.username = username;
        this.password = password;
        if (preAuthEnabled) {
            builder.addInterceptor(new AuthHeaderInterceptor(
                    username,
                    password
            ));
        } else {
            // Without pre-authentication, the handler is installed as the authenticator, so
            // credentials are supplied only after the server challenges a request.
            BasicDigestAuthHandler authHandler = new BasicDigestAuthHandler(null, username, password);
            builder.authenticator(authHandler);
        }
    }

    /**
     * Sets the Authorization header on every outgoing request to Basic credentials built from the
     * stored username and password, replacing any value already there.
     */
    static class AuthHeaderInterceptor implements Interceptor {
        String username;
        String password;

        public AuthHeaderInterceptor(String username, String password) {
            this.username = username;
            this.password = password;
        }

        @NotNull
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request newReq = chain.request().newBuilder().header("Authorization", Credentials.basic(username, password)).build();
            return  chain.proceed(newReq);
        }
    }
}
