/*
 * Wraps a TYPE that says why a device activation request failed; DeviceActivationService picks it
 * from the HTTP status.
 */
package com.evrizo.mobile.android.rx.services.deviceactivation

class DeviceActivationException(val type: TYPE) : Exception() {
    enum class TYPE {
        INVALID_NUMBER,
        VERIFICATION_CODE_REQUIRED,
        SERVER_NOT_FOUND,
        BAD_REQUEST,
        UNKNOWN,
        OTHER
    }
}
