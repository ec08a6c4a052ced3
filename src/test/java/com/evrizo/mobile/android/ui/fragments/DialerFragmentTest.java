/*
 * Signs in through VoipAccount, opens the dialer from the side menu, and presses keys through the
 * dialpad's data binding. Six presses build 55012*, and backspace drops the star. The call button
 * clears the field and leaves exactly one call to 55012 in the CallService, which is awaited until
 * connected. The After method signs out.
 */
package com.evrizo.mobile.android.ui.fragments;

import static com.evrizo.mobile.android.VoipAccount.await;
import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallService;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.VoipAccount;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.util.List;

import app.dialpad.DialpadBinding;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** On the dialer that the side menu opens, keys add digits, backspace takes the last one off, and the call button dials over VoIP. */
@RunWith(RobolectricTestRunner.class)
public class DialerFragmentTest {
    @After
    public void stop() throws Exception {
        VoipAccount.signOut();
    }

    @Test
    public void keysBackspaceAndCallDialTheNumber() throws Exception {
        CallService service = VoipAccount.signIn("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',features:['mobileVoIP']}}");

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        VoipAccount.openMenuRow(main, R.string.menu_dialer);
        // The binding is read from the root view of the fragment in the container.
        DialpadBinding dialpad = DataBindingUtil.getBinding(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView());

        for (View key : new View[] {dialpad.key5, dialpad.key5, dialpad.key0, dialpad.key1, dialpad.key2, dialpad.keyStar}) {
            key.performClick();
        }
        assertEquals("55012*", dialpad.dialedNumber.getText().toString());
        dialpad.backspaceButton.performClick();
        assertEquals("55012", dialpad.dialedNumber.getText().toString());

        dialpad.callButton.performClick();
        // The field is emptied as soon as the call is placed.
        assertEquals("", dialpad.dialedNumber.getText().toString());
        List<Call> calls = service.getCalls();
        assertEquals(1, calls.size());
        assertEquals("55012", calls.get(0).getRemotePartyId());
        // Connection happens asynchronously, so the call state is polled through
        // VoipAccount.await.
        await(() -> calls.get(0).getCallState() == Call.CallStates.Connected);
    }
}
