// Stand-in for the native telephony engine (not in this project): headset button listeners (no event used).
package com.evrizo.engine.sdk.audiohandling;

public interface BluetoothHeadsetButtonEvents {
}
