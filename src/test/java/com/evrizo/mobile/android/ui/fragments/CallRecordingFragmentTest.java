/*
 * Runs a live VoIP call through VoipAccount and checks the recording controls on that call's row,
 * then the saved-recordings list. VoipAccount.signIn starts the session with CTI enabled and the
 * after hook signs out; the statically imported await polls until a condition holds. liveCall
 * reads the first live call from CtiRecordingSseManager, so the recording state the stream reports
 * is checked as well as what the row shows. The saved list is checked in a separate
 * AppCompatActivity that hosts CallRecordingsFragment, using that test's await.
 */
package com.evrizo.mobile.android.ui.fragments;

import static com.evrizo.mobile.android.VoipAccount.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callrecording.CtiRecordingSseManager;

import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallService;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.VoipAccount;
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With a VoIP call up, the side menu's Call recordings row lists it as a live call from the server's CTI stream, named by
 * its other party; its record button starts the recording on the server, the row then offers pause, which keeps the recording's
 * start time, and a second tap stops it;
 * the stopped recording's save button keeps it: the saved recordings list it with the length recorded from start to stop.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordingFragmentTest {
    @After
    public void stop() throws Exception {
        VoipAccount.signOut();
    }

    @Test
    public void liveCallIsRecordedFromItsRow() throws Exception {
        CallService service = VoipAccount.signIn("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',features:['mobileVoIP']},"
                + "settings:{FeatureCTIV5:true}}");
        EvrizoApplication app = (EvrizoApplication) RuntimeEnvironment.getApplication();
        EvrizoCallsManager.getInstance().placeCall("bob@example.org", app, null, null);
        // Placing the call is asynchronous; the wait ends once the call service holds exactly one
        // call and that call is Connected.
        await(() -> service.getCalls().size() == 1 && service.getCalls().get(0).getCallState() == Call.CallStates.Connected);

        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        VoipAccount.openMenuRow(main, R.string.menu_recordings);
        await(() -> main.findViewById(R.id.cti_calls_recyclerview) != null);
        RecyclerView calls = main.findViewById(R.id.cti_calls_recyclerview);
        // The list is laid out again on each poll because a RecyclerView creates no rows until it
        // is laid out; two children are expected, and the call's row is the one at index 1.
        await(() -> {
            calls.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            calls.layout(0, 0, 480, 800);
            return calls.getChildCount() == 2;
        });
        View row = calls.getChildAt(1);
        View record = row.findViewById(R.id.start_stop_button);
        View pause = row.findViewById(R.id.pause_resume_button);
        // A hidden empty view shows that the screen treats its call list as non-empty.
        assertEquals(View.GONE, main.findViewById(R.id.empty_view).getVisibility());
        assertEquals("bob@example.org", ((TextView) row.findViewById(R.id.caller_id)).getText().toString());
        assertTrue(record.isShown() && record.isEnabled());
        // Before recording starts, record is offered and pause is hidden.
        assertEquals(View.GONE, pause.getVisibility());

        // started is taken before the first tap, so the time measured from it is an upper bound on
        // the recording's length.
        long started = System.currentTimeMillis();
        record.performClick();
        await(() -> pause.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.personal_call_recording_started),
                ((TextView) row.findViewById(R.id.status_text)).getText().toString());
        assertTrue(record.isEnabled());
        // The start time is captured while recording, so the pause below can be checked to leave
        // it unchanged.
        Date recordingStart = liveCall().getRecordingStartAt();
        // Sleeping just over a second makes the recording last at least 1 s, the 00:01 lower bound
        // checked at the end.
        Thread.sleep(1100);
        pause.performClick();
        await(() -> liveCall().getEvent() == CTICallStateDTO.Event.EXTERNAL_RECORDING_PAUSED);
        assertEquals(recordingStart, liveCall().getRecordingStartAt());
        // A second tap on record stops the recording, and the wait ends when the save button
        // appears.
        record.performClick();
        await(() -> row.findViewById(R.id.save_delete_button).getVisibility() == View.VISIBLE);
        // Seconds elapsed since before the first tap, as MM:SS; for example 3.4 s becomes 3 and
        // then "00:03".
        String longest = DateUtils.formatElapsedTime((System.currentTimeMillis() - started) / 1000);
        assertEquals(View.GONE, pause.getVisibility());

        View save = row.findViewById(R.id.save_delete_button);
        save.performClick();
        await(() -> save.getVisibility() == View.GONE);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list view can be found right away.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CallRecordingsFragment()).commitNow();
        List<View> saved = CallRecordingsFragmentTest.await(activity.findViewById(R.id.calls_recyclerview), 1);
        assertEquals("bob@example.org", ((TextView) saved.get(0).findViewById(R.id.recording_name)).getText().toString());
        String length = ((TextView) saved.get(0).findViewById(R.id.recording_details)).getText().toString();
        // The strings compare as times only because both are zero-padded MM:SS of the same width;
        // for example "00:02" lies between "00:01" and "00:03".
        assertTrue(length + " not within 00:01.." + longest, length.compareTo("00:01") >= 0 && length.compareTo(longest) <= 0);
    }

    private static CTICallStateDTO liveCall() {
        // Only the first live call is read; the test places a single call.
        return CtiRecordingSseManager.getInstance().getLiveCalls().getValue().get(0);
    }
}
