// Stand-in for the native telephony engine (not in this project): a request made while not signed in.
package com.evrizo.engine.sdk.async;

public class AuthorizationException extends Exception {
    public AuthorizationException(String message) {
        super(message);
    }
}
