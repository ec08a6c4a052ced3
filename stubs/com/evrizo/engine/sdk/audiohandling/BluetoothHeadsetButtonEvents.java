// Stands in for the native telephony engine, which is not part of this project: listeners for a Bluetooth
// headset's buttons (none of its events is used by the app).
package com.evrizo.engine.sdk.audiohandling;

public interface BluetoothHeadsetButtonEvents {
}
