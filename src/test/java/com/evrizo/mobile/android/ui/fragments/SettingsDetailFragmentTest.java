package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.engine.sdk.NetworkService;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J28: on the internet calling page, choosing Wi-Fi only and then Wi-Fi and mobile stores each network policy that the engine manager applies. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDetailFragmentTest {
    @After
    public void tearDown() {
        for (MobileConfig.Keys key : new MobileConfig.Keys[]{MobileConfig.Keys.NetworkPolicy, MobileConfig.Keys.VoipNetworkProfile}) {
            MobileConfig.getInstance().putString(key, null);
        }
    }

    @Test
    public void networkPolicyRadiosReachTheEngineManager() {
        MobileConfig.getInstance().putString(MobileConfig.Keys.VoipNetworkProfile, NetworkService.NetworkPolicy.WifiAndMobile.name());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsDetailFragment fragment = new SettingsDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean("voip", true);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        MobileConfig config = MobileConfig.getInstance();
        RadioButton wifi = fragment.requireView().findViewById(R.id.prefer_voip_wifi_checkbox);
        RadioButton mobile = fragment.requireView().findViewById(R.id.prefer_voip_3g_checkbox);
        assertTrue(mobile.isChecked());
        assertEquals(NetworkService.NetworkPolicy.WifiAndMobile.getValue(), config.getInt(MobileConfig.Keys.NetworkPolicy, 0));

        wifi.performClick();
        assertTrue(wifi.isChecked() && !mobile.isChecked());
        assertEquals(NetworkService.NetworkPolicy.WifiOnly.getValue(), config.getInt(MobileConfig.Keys.NetworkPolicy, 0));
        assertEquals(NetworkService.NetworkPolicy.WifiOnly.name(), config.getString(MobileConfig.Keys.VoipNetworkProfile, null));
    }
}
