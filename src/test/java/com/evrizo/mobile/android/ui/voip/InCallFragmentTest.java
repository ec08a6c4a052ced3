/*
 * Places a VoIP call by launching the main activity with a tel: view intent after VoipAccount
 * signs in against a seed with mobile VoIP and recording control. It then drives the in-call
 * controls through their data bindings. The engine's CallService is polled with await for call
 * counts and states, and views are checked once their panels appear. stop signs the account out
 * after the test.
 */
package com.evrizo.mobile.android.ui.voip;

import static com.evrizo.mobile.android.VoipAccount.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallService;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.VoipAccount;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.fragments.DialerFragment;

import app.dialpad.CallControlsBinding;
import app.dialpad.DialpadBinding;
import app.dialpad.InCallBindingImpl;
import app.dialpad.RecordingInfoBinding;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/**
 * During a call placed from a tel: link on the main screen, the in-call keypad sends digits to the call and shows them,
 * the record button records the call on the server, add call dials a second call from the dialer while the first is held,
 * and merge joins the two into one conference call.
 */
@RunWith(RobolectricTestRunner.class)
public class InCallFragmentTest {
    @After
    public void stop() throws Exception {
        VoipAccount.signOut();
    }

    @Test
    public void keypadRecordAddCallAndMerge() throws Exception {
        CallService service = VoipAccount.signIn("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',features:['mobileVoIP']},"
                + "settings:{FeatureCallRecordingControl:true}}");
        EvrizoApplication app = (EvrizoApplication) RuntimeEnvironment.getApplication();
        // Robolectric reports drawing over other apps as allowed for the rest of the test.
        ShadowSettings.setCanDrawOverlays(true);

        ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("tel:5551"), app, MainFragmentActivity.class)).setup();
        MainFragmentActivity main = screen.get();
        // The tel: link must produce exactly one call, in the connected state.
        await(() -> service.getCalls().size() == 1 && service.getCalls().get(0).getCallState() == Call.CallStates.Connected);
        Call first = service.getCalls().get(0);
        // The engine's new call reaches the main screen as its intents ("voipcall", "midcall"), which bring up the call controls.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            // Robolectric only records started activities, so the loop drains them all and
            // forwards only those aimed at MainFragmentActivity.
            if (next.getComponent() != null && MainFragmentActivity.class.getName().equals(next.getComponent().getClassName())) {
                screen.newIntent(next);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The controls fragment carries the inCall tag; its root view holds the controls binding.
        View controlsView = main.getSupportFragmentManager().findFragmentByTag("inCall").requireView();
        CallControlsBinding controls = DataBindingUtil.getBinding(controlsView);

        controls.keypadButton.performClick();
        // The keypad is the first child of the panel container and the recording info the second.
        InCallBindingImpl keypad = DataBindingUtil.getBinding(((ViewGroup) controlsView.findViewById(R.id.incall_panels)).getChildAt(0));
        await(() -> keypad.getRoot().getVisibility() == View.VISIBLE);
        keypad.key1.performClick();
        keypad.key5.performClick();
        assertEquals("15", keypad.incallDtmfInput.getText().toString());

        controls.recordButton.performClick();
        RecordingInfoBinding recording = DataBindingUtil.getBinding(((ViewGroup) controlsView.findViewById(R.id.incall_panels)).getChildAt(1));
        // Recording is seen through three signals: the icon selected, the panel visible and the
        // label reading the recording-on string.
        await(() -> controls.recordIcon.isSelected() && recording.getRoot().getVisibility() == View.VISIBLE
                && app.getString(R.string.call_recording_on).contentEquals(recording.recordingLabel.getText()));

        controls.addCallButton.performClick();
        // Add call must put the first call on hold and show the dialer in the main container.
        await(() -> first.getCallState() == Call.CallStates.OnHold && main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof DialerFragment);
        DialpadBinding dialer = DataBindingUtil.getBinding(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView());
        dialer.key5.performClick();
        dialer.key2.performClick();
        dialer.callButton.performClick();
        // The second call is at index 1 and must be connected.
        await(() -> service.getCalls().size() == 2 && service.getCalls().get(1).getCallState() == Call.CallStates.Connected);
        // Waits until the merge button is both visible and enabled before pressing it.
        await(() -> controls.mergeButton.getVisibility() == View.VISIBLE && controls.mergeButton.isEnabled());

        controls.mergeButton.performClick();
        // After merging, the engine holds one connected conference call, and the merge button
        // hides again.
        await(() -> service.getCalls().size() == 1 && service.getCalls().get(0).getCallState() == Call.CallStates.Connected);
        assertTrue(service.getCalls().get(0).isConference());
        await(() -> controls.mergeButton.getVisibility() == View.GONE);
    }
}
