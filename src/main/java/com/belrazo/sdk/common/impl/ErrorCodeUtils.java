/*
 * Works in two steps. convertToSDKErrorCode folds a core or HTTP-style status into one of the
 * eight public constants, and convertToSDKErrorMessage turns that public code into fixed English
 * text. Callers feed the first result into the second.
 */
package com.belrazo.sdk.common.impl;

/** Maps the core's error codes to the SDK's public ones and their messages. */
public final class ErrorCodeUtils {
    public static final int SUCCESS = 0;
    public static final int UNKNOWN = 1;
    public static final int NETWORK = 2;
    public static final int NOT_LOGGED_IN = 3;
    public static final int LIMIT_EXCEEDED = 4;
    public static final int PERMISSION_DENIED = 5;
    public static final int INVALID_PARAMETER = 6;
    public static final int INVALID_OBJECT = 7;

    private ErrorCodeUtils() {
    }

    public static int convertToSDKErrorCode(int code) {
        switch (code) {
            case 0:
                return SUCCESS;
            case 400:
                return INVALID_PARAMETER;
            case 401:
                return NOT_LOGGED_IN;
            case 403:
                return PERMISSION_DENIED;
            case 404:
                return INVALID_OBJECT;
            case 413:
                return LIMIT_EXCEEDED;
            // 408 (request timeout) and 503 (service unavailable) both count as NETWORK.
            case 408:
            case 503:
                return NETWORK;
            default:
                // Codes 1 to 7 not matched above pass through unchanged, since they already equal
                // public constants. Anything else, for example 500 or -1, becomes UNKNOWN.
                return code >= 1 && code <= 7 ? code : UNKNOWN;
        }
    }

    public static String convertToSDKErrorMessage(int sdkCode) {
        switch (sdkCode) {
            case SUCCESS:
                return "Success";
            case NETWORK:
                return "Network error";
            case NOT_LOGGED_IN:
                return "The user is not logged in";
            case LIMIT_EXCEEDED:
                return "A limit of the plan is exceeded";
            case PERMISSION_DENIED:
                return "Permission denied";
            case INVALID_PARAMETER:
                return "Invalid parameter";
            case INVALID_OBJECT:
                return "Some object related with the request is invalid";
            // UNKNOWN and any code outside 0 to 7 share this text.
            default:
                return "Unknown error";
        }
    }
}
