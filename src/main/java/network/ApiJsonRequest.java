/*
 * A Volley request to the app's server whose optional body and whose answer are JSON objects.
 */
package network;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class ApiJsonRequest extends JsonObjectRequest {
    public ApiJsonRequest(String url, JSONObject body, Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener) {
        super(url, body, listener, errorListener);
    }
}
