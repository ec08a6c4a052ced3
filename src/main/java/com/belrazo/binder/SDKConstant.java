package com.belrazo.binder;

/** Constants of the SDK's server side. */
public final class SDKConstant {
    /** The mail domain of binders' e-mail addresses. */
    public static final String BINDER_EMAIL_DOMAIN = "binder.example";

    private SDKConstant() {
    }
}
