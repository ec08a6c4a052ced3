// Stand-in for the native telephony engine (not in this project): the Bluetooth SCO link of a call.
package com.evrizo.engine.sdk.audiohandling;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class AppRTCBluetoothManager {
    private final Context context;
    private final AudioManager audioManager;
    private final Set<BluetoothHeadsetButtonEvents> buttonListeners = new HashSet<>();
    private boolean useBluetoothWithoutPermission = true;
    private boolean started;
    private boolean scoOn;

    AppRTCBluetoothManager(Context context, AudioManager audioManager) {
        this.context = context;
        this.audioManager = audioManager;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        stopScoAudio(true);
        started = false;
    }

    void startScoAudio() {
        if (started && !scoOn) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            scoOn = true;
        }
    }

    /** force also stops a link that this manager did not start, as when a phone call takes the headset. */
    public void stopScoAudio(boolean force) {
        if (scoOn || force) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            scoOn = false;
        }
    }

    /** Without the permission to talk to Bluetooth devices the headset is used only when allowed here. */
    boolean isUsable() {
        return useBluetoothWithoutPermission || Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isUseBluetoothWithoutPermission() {
        return useBluetoothWithoutPermission;
    }

    public void setUseBluetoothWithoutPermission(boolean useBluetoothWithoutPermission) {
        this.useBluetoothWithoutPermission = useBluetoothWithoutPermission;
    }

    public String getBluetoothHeadsetName() {
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            if (info.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                return String.valueOf(info.getProductName());
            }
        }
        return null;
    }

    public void registerBluetoothEventsListener(BluetoothHeadsetButtonEvents listener) {
        buttonListeners.add(listener);
    }

    public void unRegisterBluetoothEventsListener(BluetoothHeadsetButtonEvents listener) {
        buttonListeners.remove(listener);
    }
}
