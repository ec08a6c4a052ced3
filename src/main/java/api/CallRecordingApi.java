/*
 * The server's saved call recordings: the list ({server}/recordings) and an action on one
 * recording ({server}/recordings/{id}/{SAVE|DISCARD|PAUSE|RESUME}). Each call is an Observable
 * that runs one request when subscribed and fails with the VolleyError (409 when the action is not
 * allowed in the recording's state).
 */
package api;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.evrizo.mobile.android.ServerConfig;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingsDTO;
import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import network.StringRequest;
import network.VolleyErrors;

public class CallRecordingApi {

    private static CallRecordingApi instance;
    private final Context context;

    private CallRecordingApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CallRecordingApi getInstance(Context context) {
        if (instance == null) {
            instance = new CallRecordingApi(context);
        }
        return instance;
    }

    public Observable<CallRecordingsDTO> getRecordings() {
        return request(Request.Method.GET, recordingsUri().build())
                .map(body -> new Gson().fromJson(body, CallRecordingsDTO.class));
    }

    public Observable<Object> performAction(String recordingId, CallRecordingDTO.CallReordingActions action) {
        return request(Request.Method.POST, recordingsUri().appendPath(recordingId).appendPath(action.name()).build())
                .map(body -> (Object) body);
    }

    private Uri.Builder recordingsUri() {
        return ServerConfig.getServerUri().buildUpon().appendPath("recordings");
    }

    private Observable<String> request(int method, Uri uri) {
        return Observable.create(emitter -> {
            StringRequest<String> request = new StringRequest<>(method, uri.toString(), body -> {
                emitter.onNext(body);
                emitter.onComplete();
            }, emitter::tryOnError);
            VolleyErrors.getInstance(context).getRequestQueue().add(request);
        });
    }
}
