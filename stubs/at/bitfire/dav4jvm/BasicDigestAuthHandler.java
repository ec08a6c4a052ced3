/*
 * Stand-in for dav4jvm's BasicDigestAuthHandler (the CardDAV library is not on Maven Central): an
 * OkHttp authenticator that answers a server's Basic or Digest challenge with the given user name
 * and password, through okhttp-digest. With a domain, only requests to that host are answered.
 */
package at.bitfire.dav4jvm;

import com.burgstaller.okhttp.DispatchingAuthenticator;
import com.burgstaller.okhttp.basic.BasicAuthenticator;
import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class BasicDigestAuthHandler implements Authenticator {

    private final String domain;
    private final DispatchingAuthenticator authenticator;

    public BasicDigestAuthHandler(String domain, String username, String password) {
        this.domain = domain;
        Credentials credentials = new Credentials(username, password);
        authenticator = new DispatchingAuthenticator.Builder()
                .with("digest", new DigestAuthenticator(credentials))
                .with("basic", new BasicAuthenticator(credentials))
                .build();
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        if (domain != null && !domain.equalsIgnoreCase(response.request().url().host())) {
            return null;
        }
        return authenticator.authenticate(route, response);
    }
}
