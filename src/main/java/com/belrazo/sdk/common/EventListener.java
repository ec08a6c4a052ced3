package com.belrazo.sdk.common;

/** Hears an event of a screen of the SDK. */
public interface EventListener<T> {
    void onEvent(T data);
}
