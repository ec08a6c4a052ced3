/*
 * An activity id that the user's configuration does not know.
 */
package com.evrizo.mobile.android;

public class IllegalActivityIdException extends RuntimeException {
    public IllegalActivityIdException(String activityId) {
        super("Unknown activity id: " + activityId);
    }
}
