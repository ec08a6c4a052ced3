// Stand-in for the native telephony engine (not in this project): call audio routes over AudioManager.
package com.evrizo.engine.sdk.audiohandling;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public class AppRTCAudioManager {
    public enum AudioDevice { NONE, EARPIECE, SPEAKER_PHONE, WIRED_HEADSET, BLUETOOTH }

    private final AudioManager audioManager;
    private final AppRTCBluetoothManager bluetoothManager;
    private AudioManagerEvents events;
    private boolean running;
    private int savedAudioMode = AudioManager.MODE_NORMAL;
    private int savedRingerMode = AudioManager.RINGER_MODE_NORMAL;
    private boolean savedSpeakerphone;
    private AudioDevice defaultAudioDevice = AudioDevice.EARPIECE;
    private AudioDevice userSelectedAudioDevice = AudioDevice.NONE;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    private Set<AudioDevice> audioDevices = Collections.emptySet();
    private final AudioDeviceCallback deviceCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            updateAudioDeviceState();
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            updateAudioDeviceState();
        }
    };

    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        bluetoothManager = new AppRTCBluetoothManager(context, audioManager);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    /** Saves the audio state to give back at stop, and follows device changes until then. */
    public void start(AudioManagerEvents events) {
        this.events = events;
        if (running) {
            return;
        }
        running = true;
        savedAudioMode = audioManager.getMode();
        savedRingerMode = audioManager.getRingerMode();
        savedSpeakerphone = audioManager.isSpeakerphoneOn();
        audioManager.registerAudioDeviceCallback(deviceCallback, new Handler(Looper.getMainLooper()));
        bluetoothManager.start();
        updateAudioDeviceState();
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        audioManager.unregisterAudioDeviceCallback(deviceCallback);
        bluetoothManager.stop();
        audioManager.setSpeakerphoneOn(savedSpeakerphone);
        audioManager.setMode(savedAudioMode);
        selectedAudioDevice = AudioDevice.NONE;
        events = null;
    }

    public void setModeForCall() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public int getSavedAudioMode() {
        return savedAudioMode;
    }

    public int getSavedRingerMode() {
        return savedRingerMode;
    }

    public void setDefaultAudioDevice(AudioDevice device) {
        defaultAudioDevice = device;
        updateAudioDeviceState();
    }

    /** NONE leaves the choice to this manager. */
    public void selectAudioDevice(AudioDevice device) {
        userSelectedAudioDevice = device;
        updateAudioDeviceState();
    }

    public AudioDevice getSelectedAudioDevice() {
        return selectedAudioDevice;
    }

    public AppRTCBluetoothManager getAppRTCBluetoothManager() {
        return bluetoothManager;
    }

    /** The output devices Android reports now. */
    public Set<AudioDevice> getAudioDevices() {
        Set<AudioDevice> devices = EnumSet.noneOf(AudioDevice.class);
        for (AudioDeviceInfo info : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (info.getType()) {
                case AudioDeviceInfo.TYPE_BUILTIN_EARPIECE:
                    devices.add(AudioDevice.EARPIECE);
                    break;
                case AudioDeviceInfo.TYPE_BUILTIN_SPEAKER:
                    devices.add(AudioDevice.SPEAKER_PHONE);
                    break;
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    devices.add(AudioDevice.WIRED_HEADSET);
                    break;
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                    if (bluetoothManager.isUsable()) {
                        devices.add(AudioDevice.BLUETOOTH);
                    }
                    break;
                default:
                    break;
            }
        }
        return devices;
    }

    /** Picks and applies the route while started, and reports a change of route or devices. */
    public void updateAudioDeviceState() {
        if (!running) {
            return;
        }
        Set<AudioDevice> available = getAudioDevices();
        AudioDevice device = defaultAudioDevice;
        if (userSelectedAudioDevice != AudioDevice.NONE && available.contains(userSelectedAudioDevice)) {
            device = userSelectedAudioDevice;
        } else if (available.contains(AudioDevice.BLUETOOTH)) {
            device = AudioDevice.BLUETOOTH;
        } else if (available.contains(AudioDevice.WIRED_HEADSET)) {
            device = AudioDevice.WIRED_HEADSET;
        }
        if (device == AudioDevice.BLUETOOTH) {
            bluetoothManager.startScoAudio();
        } else {
            bluetoothManager.stopScoAudio(false);
        }
        audioManager.setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        if (device != selectedAudioDevice || !available.equals(audioDevices)) {
            selectedAudioDevice = device;
            audioDevices = available;
            if (events != null) {
                events.onAudioDeviceChanged(device, available);
            }
        }
    }
}
