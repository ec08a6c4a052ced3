/*
 * Sends transfer requests to the server's "transfer" REST path through the application's shared
 * Volley queue and reports results through three callback interfaces. Each public method builds
 * its URL from the configured server URI, creates a request with an HTTP method code, a success
 * listener and an error listener, and queues it without waiting. confirmTransfer sends DELETE to
 * transfer/{id}, checkTransferAvailable sends GET to transfer, and createTransfer sends POST with
 * the type and destination as query parameters. Every error listener takes the HTTP status from
 * the network response, using 0 when there is none.
 */
package com.evrizo.mobile.android;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;
import network.StringRequest;
import network.VolleyErrors;

/**
 * Wraps HTTP calls that expose transfer initiation workflows.
 */
public class TransferManager {

    private String tag = "HttpInitiatedTransferManager";

    /**
     * Lazily created singleton without synchronization; the manager holds no per-request state.
     */
    private static TransferManager instance = null;

    private TransferManager() {

    }

    /**
     * Returns null when no server URI is configured; otherwise "<server>/transfer/abc" for "abc",
     * with the segment encoded by appendPath.
     */
    private Uri buildTransferUri(String msisdn) {
        Uri serverUri = ServerConfig.getServerUri();
        if (serverUri == null) {
            return null;
        }

        Uri.Builder builder = serverUri.buildUpon();

        builder.appendPath("transfer");
        builder.appendPath(msisdn);

        return builder.build();
    }

    private Uri buildBaseTransferUri() {
        Uri serverUri = ServerConfig.getServerUri();
        if (serverUri == null) {
            return null;
        }

        Uri.Builder builder = serverUri.buildUpon();

        builder.appendPath("transfer");

        return builder.build();
    }

    /**
     * Builds "<server>/transfer?transferType=...&destination=...", with the destination passed as
     * a query parameter instead of a path segment.
     */
    private Uri buildCreateTransferUri(String conversationId, MobileConfig.TransferTypes transferType) {
        Uri serverUri = ServerConfig.getServerUri();
        if (serverUri == null) {
            return null;
        }

        Uri.Builder builder = serverUri.buildUpon();


        builder.appendPath("transfer");
        String type;
        // Attended and blind types are sent by their enum names; any other requested type is
        // replaced by the type configured in MobileConfig.
        switch (transferType) {
            case ATTENDED_TRANSFER:
            case BLIND_TRANSFER:
                type = transferType.name();
                break;
            default:
                // The configured value is an ordinal into TransferTypes, defaulting to 0; an index
                // of 1 sends the name of the second declared constant.
                int index = MobileConfig.getInstance().getInt(MobileConfig.Keys.FeatureTransfer, 0);
                type = MobileConfig.TransferTypes.values()[index].name();
                break;
        }
        builder.appendQueryParameter("transferType", type);
        builder.appendQueryParameter("destination", conversationId);

        return builder.build();
    }

    public static TransferManager getInstance() {
        if (instance == null) {
            instance = new TransferManager();
        }

        return instance;
    }

    /**
     * Sends a DELETE request for the given transfer path segment.
     *
     * @param conversationId segment appended to the transfer path.
     * @param resultCallback callback that receives the transfer outcome.
     */
    public void confirmTransfer(String conversationId, final TransferResultCallback resultCallback) {
        final String url = buildTransferUri(conversationId).toString();

        // Volley's method code 3 is DELETE; the response body is not read, any 2xx counts as
        // success.
        StringRequest<String> request = new StringRequest<>(3 /* DELETE */,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        resultCallback.onSuccess();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Stays 0 when the failure has no HTTP response, such as a timeout or no
                // connection, so callers can tell that apart from a server status.
                int errorCode = 0;
                if (error != null) {
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        errorCode = response.statusCode;
                    }
                }
                String message = VolleyErrors.getErrorMessage(error);
                resultCallback.onError(errorCode, message);
            }
        });
        EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(request);
    }

    /**
     * Checks whether there is an active transfer without creating a new one.
     *
     * @param callback callback that reports availability.
     */
    public void checkTransferAvailable(final TransferAvailabilityCallback callback) {
        // Targets the bare transfer path with GET, which only queries state and creates nothing.
        final String url = buildBaseTransferUri().toString();

        StringRequest<String> request = new StringRequest<>(0 /* GET */,
                url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        callback.onResult(true);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                int errorCode = 0;
                if (error != null) {
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        errorCode = response.statusCode;
                    }
                }
                String message = VolleyErrors.getErrorMessage(error);

                // A 404 is treated as the answer "no transfer available" rather than as an error;
                // every other failure goes to onError.
                if (errorCode == 404) {
                    callback.onResult(false);
                } else {
                    callback.onError(errorCode, message);
                }
            }
        });
        EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(request);
    }

    /**
     * Requests a new transfer of the requested type and provides the resulting id.
     *
     * @param conversationId destination of the transfer.
     * @param transferType   type of transfer that should be initiated.
     * @param callback       callback that receives either the transfer id or an error.
     */
    public void createTransfer(String conversationId, MobileConfig.TransferTypes transferType, final TransferIdCallback callback) {
        final String url = buildCreateTransferUri(conversationId, transferType).toString();
        // The POST body is an empty JSON object; all inputs travel in the URL.
        JSONObject object = new JSONObject();
        JsonObjectRequest request = new JsonObjectRequest(1 /* POST */,
                url,
                object,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            // Expects a body shaped like {"transferId":{"id":"..."}} and passes
                            // the id string on.
                            JSONObject transferIdObject = response.optJSONObject("transferId");
                            if (transferIdObject == null) {
                                callback.onError(0, "");
                                return;
                            }
                            String transferId = transferIdObject.optString("id");
                            callback.onTransferId(transferId);
                        } else {
                            // A null response body is reported as an error with code 0 and an
                            // empty message.
                            callback.onError(0, "");
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                int errorCode = 0;
                if (error != null) {
                    NetworkResponse response = error.networkResponse;
                    if (response != null) {
                        errorCode = response.statusCode;
                    }
                }
                String message = VolleyErrors.getErrorMessage(error);
                // The error text is parsed as JSON and the first entry's "code" in the "field"
                // array becomes the second argument; {"field":[{"code":"X"}]} gives "X". Non-JSON
                // text or a missing code leaves it empty, so this callback receives a code, not
                // the raw message.
                String field = "";
                try {
                    JSONObject json = new JSONObject(message);

                    JSONArray arr = json.optJSONArray("field");
                    if (arr != null && arr.length() > 0) {
                        json = arr.getJSONObject(0);
                        field = json.optString("code", null);
                        if (TextUtils.isEmpty(field)) {
                            field = "";
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onError(errorCode, field);
            }
        });
        EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(request);
    }

    /**
     * Delivers the result of a transfer confirmation request.
     */
    public interface TransferResultCallback {
        void onSuccess();

        /**
         * The second argument is the error message from VolleyErrors for confirmations.
         */
        void onError(int errorCode, String json);
    }

    /**
     * Delivers the outcome of a transfer creation request.
     */
    public interface TransferIdCallback {
        void onTransferId(String transferId);

        /**
         * For creation the second argument holds the field code parsed from the error body, or an
         * empty string.
         */
        void onError(int errorCode, String json);
    }

    /**
     * Reports whether an active transfer is available.
     */
    public interface TransferAvailabilityCallback {
        void onResult(boolean isAvailable);

        /**
         * A 404 never reaches this method; it arrives as onResult(false).
         */
        void onError(int errorCode, String json);
    }
}
