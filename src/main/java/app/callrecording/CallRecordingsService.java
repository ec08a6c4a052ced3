/*
 * Sends a POST for a call's recording and reports only success or failure. fetchCallRecordings
 * builds the URL from the call's recording URI plus one path segment. Inside the callback given to
 * Observable.create, it creates a Volley DiversionGsonRequest carrying a small JSON body and queues it on
 * the shared request queue. A response ends the emitter with onComplete, and an error is passed to
 * tryOnError.
 */
package app.callrecording;

import io.reactivex.rxjava3.core.Observable;
import android.content.Context;
import android.net.Uri;

import be.BaseDiversionService;
import be.DefaultRequestFactory;
import be.RequestFactory;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.evrizo.mobile.android.ServerConfig;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingsDTO;
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import ue.DiversionGsonRequest;
import ue.NetworkProvider;
import network.VolleyErrors;
import logging.Logger;

public class CallRecordingsService extends BaseDiversionService {

    private static CallRecordingsService instance;

    public CallRecordingsService(RequestFactory requestFactory, NetworkProvider networkProvider, RequestQueue requestQueue) {
        super(requestFactory, networkProvider, requestQueue);
    }

    /**
     * Built only once, so later calls ignore the context; both NetworkProvider timeouts are set to
     * 0 before that first instance is made.
     */
    public static CallRecordingsService getInstance(Context context){
        if(instance == null){
            NetworkProvider networkProvider = new NetworkProvider();
            networkProvider.setConnectTimeout(0);
            networkProvider.setReadTimeout(0);
            instance = new CallRecordingsService(new DefaultRequestFactory(),networkProvider, VolleyErrors.getInstance(context).getRequestQueue());
        }
        return instance;
    }

    public Observable<CallRecordingsDTO> fetchCallRecordings(final String path, final String callId, final  String token){

        return Observable.create(emitter -> {
            // appendPath encodes path as a single segment, so a slash inside it is escaped rather
            // than adding a path level.
            String recordingUrl = new RecordingUrlBuilder(callId).buildUriWithPath(path).toString();
            final JSONObject jsonBody   = new JSONObject();
            jsonBody.put("stateToken", "");
            // Serialized once outside the request, so getBody hands back the same bytes whenever
            // Volley asks for them.
            final String body = jsonBody.toString();
            // method 1 is POST
            DiversionGsonRequest gsonRequest = new DiversionGsonRequest<CTICallStateDTO>(1,recordingUrl,CTICallStateDTO.class,
                    response -> {
                        if(response != null) {
                            Logger.log("CTICallsManager", "CTICallRecordingResponse: callId: "+ path +" action: " +callId);
                        }
                        // The parsed body is not passed on; completion only signals that the
                        // request succeeded.
                        emitter.onComplete();

                    }, error -> {
                        Logger.logError("CTICallsManager","error getCallRecordings ");
                        if(error != null) {
                            Logger.logError("CTICallsManager","error getCallRecordings "+ error.getMessage());
                        }
                        emitter.tryOnError(error);
            }){
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return body.getBytes(StandardCharsets.UTF_8);
                }

                @Override
                public String getBodyContentType() {
                    return "application/json";
                }
            };
            getRequestQueue().add(gsonRequest);
        });
    }

    private class RecordingUrlBuilder {

        private String callId;

        public RecordingUrlBuilder(String callId) {
            this.callId = callId;
        }

        public Uri getBaseUri(){
            // The base URI comes from ServerConfig for each call id; the builder holds no other
            // state.
            return ServerConfig.getRecordingUri(callId);
        }

        Uri buildUriWithPath(String path){
            return getBaseUri().buildUpon()
                    .appendPath(path).build();
        }
    }
}
