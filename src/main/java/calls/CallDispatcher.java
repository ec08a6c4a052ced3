/*
 * Places a callback call: asks the user server to call this phone back and connect it to the number
 * (POST {server}/callback?destination=...). The outcome goes to CallbackCallActivity as the in-app
 * "CALLBACK_SUCCESS" broadcast, with "state" false and the reason in "reson" on failure; when the
 * server refuses, the number is dialled directly instead.
 */
package calls;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.ServerConfig;
import com.evrizo.mobile.android.call.FailedCallbackTryingDirectException;

import logging.Logger;
import network.VolleyErrors;

public class CallDispatcher {
    private static CallDispatcher instance;

    public static synchronized CallDispatcher getInstance() {
        if (instance == null) {
            instance = new CallDispatcher();
        }
        return instance;
    }

    public void dial(final String number) {
        final Context context = EvrizoApplication.requireInstance();
        Uri serverUri = ServerConfig.getServerUri();
        if (serverUri == null) {
            dialDirect(context, number, "no server");
            return;
        }
        String url = serverUri.buildUpon().appendPath("callback").appendQueryParameter("destination", number).build().toString();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> broadcast(context, true, null),
                error -> dialDirect(context, number, VolleyErrors.getErrorMessage(error)));
        VolleyErrors.getInstance(context).getRequestQueue().add(request);
    }

    private void dialDirect(Context context, String number, String why) {
        Logger.debug("CallDispatcher", "callback to " + number + " failed (" + why + "), dialling directly");
        try {
            EvrizoCallsManager.getInstance().dialNative(context, number);
            broadcast(context, false, new FailedCallbackTryingDirectException(why));
        } catch (ActivityNotFoundException e) {
            broadcast(context, false, e);
        }
    }

    private void broadcast(Context context, boolean success, Throwable reason) {
        Intent intent = new Intent("CALLBACK_SUCCESS").setPackage(context.getPackageName());
        intent.putExtra("state", success);
        if (reason != null) {
            intent.putExtra("reson", reason);
        }
        context.sendBroadcast(intent);
    }
}
