/*
 * Keeps an in-memory map of active calls, fed by a server-sent event stream, and exposes it as
 * LiveData. startSse opens the stream through an OkHttp-backed EventSourceFactory using a cached
 * request. Each message goes through onMessage to updateCallsFromJson, which drops terminated
 * calls, stamps recording start times and publishes a snapshot of the map. When the stream closes,
 * onClosed reopens it if the app is in the foreground and online. stopSse discards the singleton,
 * so the next getInstance starts with an empty map.
 */
package app.callrecording;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.ServerConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO;
import com.evrizo.mobile.android.rx.services.cti.model.CallActionDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import logging.Logger;
import app.network.HttpClientHolder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sse.EventSource;
import app.sse.EventSourceFactory;

public class CtiRecordingSseManager implements EventSource.Listener {
    private static  CtiRecordingSseManager INSTANCE;
    /**
     * Non-null only while a stream is open; startSse opens a new one only when this is null, and
     * onClosed and stopSse reset it.
     */
    private EventSource mSseClient;
    private EventSourceFactory httpClient;
    private Request mRequest;
    private CtiUrlProvider mCticallUrlProvider;
    private HashMap<String, CTICallStateDTO> mCallsById = new HashMap<>();

    private MutableLiveData<ArrayList<CTICallStateDTO>> liveCalls = new MutableLiveData<>();
    /**
     * The event is checked first, but the later checks can overwrite its result. A
     * RECORDING_STOPPED event clears the time, yet if the call is not recording and its actions
     * still list STOP_REC, a call without a time gets now. A recording call without a time gets
     * now too, and one that already has a time keeps it.
     */
    private CTICallStateDTO stampRecordingTime(CTICallStateDTO callStateDTO) {

        // make sure to set approximate recording started time.

        if(callStateDTO.getEvent() != null) {
            switch (callStateDTO.getEvent()) {
                case RECORDING_STARTED: {
                    callStateDTO.setRecordingStartTime(new Date());
                    break;
                }
                case RECORDING_STOPPED: {
                    callStateDTO.setRecordingStartTime(null);
                    break;
                }
            }
        }
        if(!callStateDTO.isRecording() && callStateDTO.getActions() != null){
            if(callStateDTO.getActions().contains(CallActionDTO.Action.STOP_REC) && !callStateDTO.hasRecordingStartTime()){
                callStateDTO.setRecordingStartTime(new Date());
            }
        }else if(callStateDTO.isRecording() && !callStateDTO.hasRecordingStartTime()) {
            callStateDTO.setRecordingStartTime(new Date());
        }

        return callStateDTO;
    }

    private CtiRecordingSseManager(){
    }

    // a message may hold several calls; each of them is applied.
    private synchronized void updateCallsFromJson(String json) {
        // Synchronized on the manager, like publishCalls and startSse, so map changes and the
        // snapshot taken from the map don't interleave. Each call is a new object parsed by Gson
        // and replaces the stored entry; it takes the stored entry's recording start time first,
        // so a recording keeps the time stamped when it started.
        Gson gson = new Gson();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // if this is an array of calls
            JSONArray calls = jsonObject.optJSONArray("calls");
            // A message without a "calls" array changes nothing but still republishes the current
            // map.
            if(calls != null){
                for (int i = 0; i < calls.length(); i++) {
                    JSONObject callObject = calls.optJSONObject(i);
                    if(callObject != null) {
                        CTICallStateDTO call = gson.fromJson(callObject.toString(), CTICallStateDTO.class);
                        // if call has got terminated status, remove it
                        if(call.getStatus() == CTICallStateDTO.Status.TERMINATED){
                            mCallsById.remove(call.getCallId());
                        }else {
                            if(mCallsById.containsKey(call.getCallId())){
                                call.setRecordingStartTime(mCallsById.get(call.getCallId()).getRecordingStartAt());
                            }
                            call = stampRecordingTime(call);
                            mCallsById.put(call.getCallId(), call);
                        }
                    }
                }
            }
            publishCalls();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private CtiUrlProvider getUrlProvider(){
        if(mCticallUrlProvider == null){
            mCticallUrlProvider = new CtiUrlProvider();
        }

        return mCticallUrlProvider;
    }

    public static CtiRecordingSseManager getInstance(){
        if (INSTANCE == null) {
            INSTANCE = new CtiRecordingSseManager();
        }
        return INSTANCE;
    }


    private EventSourceFactory getSseClientLazy(){

        if(httpClient == null) {
            // Derived from the shared client so it keeps that client's settings. The read timeout
            // of 0, which OkHttp treats as no timeout, keeps the stream open while it is idle
            // between events.
            OkHttpClient client = HttpClientHolder.instance.getClient().newBuilder().readTimeout(0, TimeUnit.SECONDS).build();
            httpClient = new EventSourceFactory(client);
        }
        return httpClient;
    }

    private Request getRequest(){
        // Reused on reconnects and rebuilt when the auth token changes, so the Authorization
        // header carries the current token.
        if(mRequest == null || (ServerConfig.getAuthToken() != null && !ServerConfig.getAuthToken().equals(mRequest.header("Authorization")))) {
            mRequest = new Request.Builder()
                    .url(getUrlProvider().getCtiUrl().toString())
                    .addHeader("Authorization", ServerConfig.getAuthToken())
                    .build();
        }
        return mRequest;
    }


    private synchronized void publishCalls(){
        // Copies the map's values into a new list so observers get a snapshot that later map
        // changes don't touch. postValue delivers on the main thread, and if several posts arrive
        // before it runs, only the last one is seen.
        ArrayList<CTICallStateDTO> calls =  new ArrayList<>(mCallsById.values());
        liveCalls.postValue(calls);
    }

    @Override
    public void onMessage(EventSource eventSource, String id, String type, String message) {
        Logger.log("CTICallRecordingSSE","onMessage serverSentEvent: "+ eventSource.toString());
        Logger.log("CTICallRecordingSSE","onMessage serverSentEvent Message: "+ message);
        updateCallsFromJson(message);
    }

    @Override
    public boolean onRetryTime(EventSource eventSource, long l) {
        Logger.log("CTICallRecordingSSE","onRetryTime : ");
        return false;
    }

    @Override
    public synchronized void onClosed(EventSource eventSource) {
        // Cleared before the reconnect check so that the null test in startSse lets it open a new
        // stream.
        mSseClient = null;
        Logger.log("CTICallRecordingSSE","onClosed : ");
        if(INSTANCE == this && MobileConfig.getInstance().getBoolean(MobileConfig.Keys.AppForeground, false) && CursorUtils.isNetworkAvailable(EvrizoApplication.requireInstance())) {
            // reconnect while this manager is current and the app is in foreground and online.
            startSse();
        }
    }


    @Override
    public void onOpen(EventSource serverSentEvent, Response response) {
        Logger.log("CTICallRecordingSSE","onOpen response: "+ response.toString());
    }

    @Override
    public Request onPreRetry(EventSource serverSentEvent, Request request) {
        Logger.log("CTICallRecordingSSE","onPreRetry : ");
        return null;
    }

    @Override
    public boolean onRetryError(EventSource serverSentEvent,Throwable e, Response response) {
        Logger.log("CTICallRecordingSSE","onRetryError : ");
        return false;
    }

    @Override
    public void onComment(EventSource serverSentEvent, String s) {
        Logger.log("CTICallRecordingSSE","onComment : "+ s);
    }

    private class CtiUrlProvider {

        CtiUrlProvider() {}


        public Uri getCtiUrl(){
            return ServerConfig.getCtiUri();
        }

    }

    public MutableLiveData<ArrayList<CTICallStateDTO>> getLiveCalls(){
        return liveCalls;
    }


    public synchronized void startSse(){
        Logger.log("CTICallRecordingSSE","startSSE : "+ mSseClient);
        // Opens nothing if a stream already exists or the FeatureCTIV5 flag is off; the factory
        // and the request are created on first use.
        if(mSseClient == null && MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCTIV5, false)){
            Logger.log("CTICallRecordingSSE","starting sse--");
            mSseClient =  getSseClientLazy().newEventSource(getRequest(),this);
        }
    }

    public synchronized void stopSse(){
        Logger.log("CTICallRecordingSSE","stopSSE : "+ mSseClient);
        // The instance is discarded only when a stream is open. After that, getInstance builds a
        // manager with its own empty map and its own LiveData, and the old LiveData gets nothing
        // further.
        if(mSseClient != null){
            INSTANCE = null;
            mSseClient.close();
            mSseClient = null;
        }

    }

}
