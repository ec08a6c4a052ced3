/*
 * Drives the call engine through a placed call and a call to the user's own id on Robolectric's
 * paused main looper. At each stage it checks which tones the tone generator recorded and which
 * mode the audio manager reports. Each test starts from the engine that signIn has signed in, and
 * moves the looper clock forward with idleFor so the engine's delayed steps run. playedTones turns
 * the recorded tones into their type numbers, in play order, for comparison.
 */
package com.evrizo.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Looper;

import com.evrizo.engine.sdk.deviceactivation.DeviceActivationInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The engine's call states drive AudioController's tones and the call audio mode. */
@RunWith(RobolectricTestRunner.class)
public class AudioControllerTest {
    private AudioManager audioManager;
    private CallService callService;

    /**
     * Runs before each test. Login completes only once the main looper's clock is advanced, so the
     * one-second idle must come before the isLoggedIn check and before any call is placed.
     */
    @Before
    public void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        Engine engine = EngineFactory.getInstance(context);
        engine.login(new DeviceActivationInfo("alice", "example.org", "ticket", "https://localhost"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(engine.isLoggedIn());
        callService = engine.getCallService();
    }

    @Test
    public void ringbackUntilConnectedThenHangupToneAndAudioModeBack() {
        Call call = callService.makeCall("200");
        // The ringback tone is already recorded when makeCall returns, before any idling.
        assertEquals(List.of(ToneGenerator.TONE_SUP_RINGTONE), playedTones());

        // After four seconds of looper time the call is Connected and the audio mode is
        // in-communication.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Call.CallStates.Connected, call.getCallState());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());

        call.hangup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(ToneGenerator.TONE_SUP_RINGTONE, ToneGenerator.TONE_PROP_PROMPT), playedTones());
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
        assertTrue(callService.getCalls().isEmpty());
    }

    @Test
    public void callingOwnNumberPlaysBusyToneAndEnds() {
        // Calling the signed-in user's own id ends in Busy after one second, with the busy tone
        // recorded after ringback. Four seconds later the call is Terminated and removed from the
        // service.
        Call call = callService.makeCall("alice");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Call.CallStates.Busy, call.getCallState());
        assertEquals(List.of(ToneGenerator.TONE_SUP_RINGTONE, ToneGenerator.TONE_SUP_BUSY), playedTones());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Call.CallStates.Terminated, call.getCallState());
        assertTrue(callService.getCalls().isEmpty());
    }

    private static List<Integer> playedTones() {
        List<Integer> types = new ArrayList<>();
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) {
            types.add(tone.type());
        }
        return types;
    }
}
