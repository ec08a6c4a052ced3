// Stand-in for the native telephony engine (not in this project): audio route changes.
package com.evrizo.engine.sdk.audiohandling;

import java.util.Set;

public interface AudioManagerEvents {
    void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice selectedAudioDevice, Set<AppRTCAudioManager.AudioDevice> availableAudioDevices);
}
