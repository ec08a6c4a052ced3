/*
 * A Volley request that sends raw bytes (an uploaded photo) with the content type set on it and
 * hands the whole NetworkResponse to its listener.
 */
package requests;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class ByteArrayRequest extends Request<NetworkResponse> {
    private final byte[] body;
    private final Response.Listener<NetworkResponse> listener;
    /**
     * Sent as the body's content type unless setContentType replaces it.
     */
    private String contentType = "application/octet-stream";

    public ByteArrayRequest(int method, String url, byte[] body, Response.Listener<NetworkResponse> listener,
                            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    /**
     * Has effect only if called before Volley reads the body content type while sending the
     * request.
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

    @Override
    public byte[] getBody() {
        // Returns the array it was given, not a copy, so changing that array afterwards changes
        // what is sent.
        return body;
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Passes the response through unparsed, with a cache entry built from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Runs on Volley's delivery thread, which is the main thread by default.
        listener.onResponse(response);
    }
}
