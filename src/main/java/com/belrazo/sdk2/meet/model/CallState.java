package com.belrazo.sdk2.meet.model;

/** Where a call stands; the value is the call-log status the server keeps. */
public enum CallState {
    INITIALIZED(0), RINGING(10), CONNECTING(20), CONNECTED(30), ENDED(40), CANCELED(50), NO_ANSWER(60), DECLINED(70), FAILED(80);

    private final int value;

    CallState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** True once the call is over. */
    public boolean isTerminal() {
        return value >= ENDED.value;
    }

    public static CallState fromValue(int value) {
        for (CallState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return FAILED;
    }
}
