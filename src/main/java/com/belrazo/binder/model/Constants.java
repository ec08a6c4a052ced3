package com.belrazo.binder.model;

public final class Constants {
    private Constants() {
    }

    /** How far a subscribed binder has loaded. */
    public enum BinderState {
        NONE, READY, UPTODATE, MEET_UPTODATE
    }

    /** A waiting-room user's status; its name is what the server receives. */
    public enum WaitingStatus {
        WAITING_USER_STATUS_WAITING, WAITING_USER_STATUS_ADMITTED, WAITING_USER_STATUS_DENIED
    }
}
