/*
 * Reads this device's VoIP settings from the server, handing it the push token and whether the
 * engine is to register again: GET <base>/voipsettings/<sipInstanceId>?pushToken=&reRegister=.
 * The answer is emitted once and the Observable completes; a failure (a 404 when VoIP is not set
 * up for the user) is passed on as the VolleyError.
 */
package voipsettings;

import android.net.Uri;

import be.BaseDiversionService;
import be.RequestFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.rx.services.voip.model.VoipSettingDTO;

import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observable;
import logging.Logger;
import ue.DiversionGsonRequest;
import ue.NetworkProvider;

public class VoipSettingsService extends BaseDiversionService {

    private static final String TAG = "VoipSettingsService";

    public VoipSettingsService(RequestFactory factory, NetworkProvider networkProvider, RequestQueue queue) {
        super(factory, networkProvider, queue);
    }

    public Observable<VoipSettingDTO> getSettings(String sipInstanceId, String pushToken, boolean reRegister) {
        return Observable.create(emitter -> {
            String url = AppConfig.getBaseUri().buildUpon()
                    .appendPath("voipsettings")
                    .appendPath(sipInstanceId != null ? sipInstanceId : "")
                    .appendQueryParameter("pushToken", pushToken)
                    .appendQueryParameter("reRegister", String.valueOf(reRegister))
                    .build().toString();
            Logger.debug(TAG, "getSettings " + url);
            Request<VoipSettingDTO> request = new DiversionGsonRequest<>(Request.Method.GET, url, VoipSettingDTO.class,
                    response -> {
                        if (response != null) {
                            emitter.onNext(response);
                        }
                        emitter.onComplete();
                    }, error -> {
                        Logger.error(TAG, "getSettings error " + error.getMessage());
                        emitter.tryOnError(error);
                    });
            request.setRetryPolicy(new DefaultRetryPolicy((int) TimeUnit.SECONDS.toMillis(30), 0, 1f));
            getRequestQueue().add(request);
        });
    }
}
