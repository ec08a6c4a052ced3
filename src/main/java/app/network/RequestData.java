/*
 * Holds the URL, body and retry count for one outgoing request. The URL is parsed in the
 * constructor, so a malformed string fails there with MalformedURLException instead of failing
 * later.
 */
package app.network;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class RequestData {

    private URL url;
    private byte[] body;
    private int retryCount = 0;
    private String label = "";
    private ArrayList<Object> extras = new ArrayList<Object>();

    public RequestData(String urlString, byte[] body, int retryCount) throws MalformedURLException {
        this.url = new URL(urlString);
        this.body = body;
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public URL getUrl() {
        return this.url;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
