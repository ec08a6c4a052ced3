package com.belrazo.sdk2.meet.model;

/** What a call's peer called from; the value is the call log's client type. */
public enum ClientType {
    INVALID(0), APP(10), PHONE(20);

    private final int value;

    ClientType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ClientType fromValue(int value) {
        for (ClientType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return INVALID;
    }
}
