// Stand-in for the native telephony engine (not in this project): calls appearing and going.
package com.evrizo.engine.sdk;

public interface CallLifecycleListener {
    void onCallCreated(Call call);

    void onCallTerminated(Call call);
}
