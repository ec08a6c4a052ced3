/*
 * Tracks whether the device has a usable default network and tells registered ConnectionListener
 * objects when that changes. start records the current state and registers this object as the
 * default-network callback; stop unregisters it. The system callbacks do not notify anyone
 * directly: they post delayed messages to a main-thread handler, so every listener call happens on
 * the main thread and only on a real change. A loss is confirmed by checking availability again
 * after one second, and a new availability cancels any pending loss check.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrizo.mobile.android.ConnectionListener;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.NetworkStateListener;
import com.evrizo.mobile.android.EvrizoApplication;

import app.callrecording.CtiRecordingSseManager;

import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

import logging.Logger;

public class NetworkStateMonitor extends ConnectivityManager.NetworkCallback {

    private final String TAG = "NET_STATE";
    private final Handler handler;
    /**
     * Last state delivered to listeners, seeded by start. A listener added later is not told the
     * current state until the next change.
     */
    private boolean connected = false;
    /**
     * A copy-on-write list lets listeners be added or removed while notifyListeners is iterating,
     * without a concurrent modification error.
     */
    private final CopyOnWriteArrayList<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();

    public NetworkStateMonitor() {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NotNull Message msg) {
                // 0: network lost, 1: network available
                switch (msg.what) {
                    case 0:
                        // Availability is checked again, so losing one network and moving to
                        // another within the one-second delay reports no disconnect.
                        if (!CursorUtils.isNetworkAvailable(EvrizoApplication.requireInstance())) {
                            if (connected) {
                                notifyListeners(false);
                            }
                        }
                        break;
                    case 1:
                        // Skipped when already connected, so repeated onAvailable calls produce a
                        // single onConnected.
                        if (!connected) {
                            notifyListeners(true);
                        }
                        break;
                }
                return true;
            }
        });
    }

    private void notifyListeners(boolean status) {
        for (ConnectionListener listener: listeners) {
            Logger.debug(TAG, "notifyCurrentNetworkStatus : " + listener.toString());
            if (status) {
                listener.onConnected();
            } else {
                listener.onDisconnected();
            }
            // A screen's listener then checks the new network state itself.
            if (listener instanceof NetworkStateListener) {
                ((NetworkStateListener) listener).onNetworkStateChanged();
            }
        }
        connected = status;
    }

    public void addListener(ConnectionListener listener) {
        // A duplicate registration is ignored, so each listener is called at most once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public void start(Context context) {
        connected = CursorUtils.isNetworkAvailable(context);
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) connManager.registerDefaultNetworkCallback(this);
    }

    public void stop(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) connManager.unregisterNetworkCallback(this);
    }

    @Override
    public void onAvailable(Network network) {
        Logger.debug(TAG, "onAvailable called");
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.AppForeground, false)
                && MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCTIV5, false)){
            CtiRecordingSseManager.getInstance().startSse();
        }
        // Cancels a pending loss check and schedules the connect message 500 ms later. For
        // example, onLost at t=0 and then onAvailable at t=200 removes the 1000 ms loss message,
        // so listeners see no disconnect.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        Logger.debug(TAG,"onLost called");
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCTIV5, false)){
            CtiRecordingSseManager.getInstance().stopSse();
        }
        handler.sendEmptyMessageDelayed(0, 1000);
    }
}
