// Stands in for the native telephony engine, which is not part of this project: a request made while the
// engine is not signed in.
package com.evrizo.engine.sdk.async;

public class AuthorizationException extends Exception {
    public AuthorizationException(String message) {
        super(message);
    }
}
