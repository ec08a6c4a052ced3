/*
 * Holds a meet participant's user id and name, both fixed when it is constructed.
 */
package com.belrazo.meetsdk;

/**
 * Someone in a meet session.
 */
public class Participant {
    private final String userId;
    private final String name;

    public Participant(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
