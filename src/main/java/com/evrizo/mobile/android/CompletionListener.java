/*
 * The outcome of one asynchronous step: a value on success, or a bare failure.
 */
package com.evrizo.mobile.android;

public interface CompletionListener<T> {
    void onSuccess(T result);

    void onFailure();

    /** The failure, as the main screen's view model reports it. */
    default void onError() {
        onFailure();
    }
}
