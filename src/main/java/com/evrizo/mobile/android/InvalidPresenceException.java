/*
 * A presence document from the server that could not be applied to the stored presence.
 */
package com.evrizo.mobile.android;

public class InvalidPresenceException extends Exception {

    public InvalidPresenceException(String message) {
        super(message);
    }
}
