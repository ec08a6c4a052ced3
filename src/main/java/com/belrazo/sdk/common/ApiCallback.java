package com.belrazo.sdk.common;

/** The result of one asynchronous call of the SDK. */
public interface ApiCallback<T> {
    void onCompleted(T result);

    void onError(int errorCode, String message);
}
