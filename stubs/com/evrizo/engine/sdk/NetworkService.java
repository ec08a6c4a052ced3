// Stand-in for the native telephony engine (not in this project): the networks that calls may use.
package com.evrizo.engine.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class NetworkService {
    public enum NetworkPolicy {
        None(0), WifiOnly(1), WifiAndMobile(2);

        private final int value;

        NetworkPolicy(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static NetworkPolicy fromInt(int value) {
            for (NetworkPolicy policy : values()) {
                if (policy.value == value) {
                    return policy;
                }
            }
            return None;
        }
    }

    private final Context context;
    private NetworkPolicy networkPolicy = NetworkPolicy.WifiAndMobile;

    NetworkService(Context context) {
        this.context = context;
    }

    public void setNetworkPolicy(NetworkPolicy networkPolicy) {
        this.networkPolicy = networkPolicy;
    }

    /** Whether the policy lets a call use the device's current network. */
    boolean allowsCalls() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = connectivity == null ? null : connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        if (capabilities == null || networkPolicy == NetworkPolicy.None) {
            return false;
        }
        return networkPolicy == NetworkPolicy.WifiAndMobile || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
