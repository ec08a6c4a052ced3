// Stands in for the native telephony engine, which is not part of this project: audio route changes.
package com.evrizo.engine.sdk.audiohandling;

import java.util.Set;

public interface AudioManagerEvents {
    void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice selectedAudioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices);
}
