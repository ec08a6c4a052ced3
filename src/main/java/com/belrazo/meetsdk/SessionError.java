package com.belrazo.meetsdk;

/**
 * Why a meet session could not start, join or go on.
 */
public class SessionError {
    private final int errorCode;
    private final String errorMessage;

    public SessionError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "SessionError{" + errorCode + ", " + errorMessage + "}";
    }
}
