package com.belrazo.binder.model;

import com.belrazo.isdk.MxBinderSdk;

/** Hands every layer the one binder SDK core of the process. */
public final class SdkFactory {
    private SdkFactory() {
    }

    public static MxBinderSdk getBinderSdk() {
        return MxBinderSdk.getInstance();
    }
}
