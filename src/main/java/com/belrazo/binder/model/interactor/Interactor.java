package com.belrazo.binder.model.interactor;

/** The base of the request layer's interactors. */
public interface Interactor {
    /** The result of one asynchronous request. */
    interface Callback<T> {
        void onCompleted(T result);

        void onError(int errorCode, String message);
    }
}
