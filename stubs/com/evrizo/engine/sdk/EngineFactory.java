// Stand-in for the native telephony engine (not in this project): one engine per application.
package com.evrizo.engine.sdk;

import android.content.Context;

public final class EngineFactory {
    private static Engine instance;

    private EngineFactory() {}

    public static synchronized Engine getInstance(Context context) {
        if (!hasInstance(context)) {
            instance = new Engine(context.getApplicationContext());
        }
        return instance;
    }

    public static synchronized boolean hasInstance(Context context) {
        return instance != null && instance.getContext() == context.getApplicationContext();
    }
}
