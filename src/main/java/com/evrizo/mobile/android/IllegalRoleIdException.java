/*
 * A role id that the user's configuration does not know.
 */
package com.evrizo.mobile.android;

public class IllegalRoleIdException extends RuntimeException {
    public IllegalRoleIdException(String roleId) {
        super("Unknown role id: " + roleId);
    }
}
