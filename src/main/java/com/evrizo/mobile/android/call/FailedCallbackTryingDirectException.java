/*
 * The reason sent with a failed callback (CallbackCallActivity's "reson" extra): the server did not
 * place the callback, so the number is being dialled directly instead.
 */
package com.evrizo.mobile.android.call;

public class FailedCallbackTryingDirectException extends Exception {
    public FailedCallbackTryingDirectException(String message) {
        super(message);
    }
}
