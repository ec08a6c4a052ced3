/*
 * The recording panel of a call (RecordingInfoBinding's presenter): who the call is with, whether it
 * is recorded, and starting or stopping the recording on the recording server. The server's answer
 * changes the actions offered; onChanged then lets the panel's owner bind again.
 */
package recording;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;

import java.util.Collections;
import java.util.List;

import app.callrecording.CallRecordingsService;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import logging.Logger;

/**
 * Reads and changes the CallRecordingDTO it is given, so the caller's object sees the new allowed
 * actions once an action completes.
 */
public class RecordingInfoPresenter {
    /**
     * These strings are both the entries looked for in the allowed actions and the action names
     * sent to the server.
     */
    private static final String START = "START_REC";
    private static final String STOP = "STOP_REC";

    private final Context context;
    private final CallRecordingDTO recording;
    /**
     * May be null, in which case a change is made to the DTO without notifying anyone.
     */
    private final Runnable onChanged;

    public RecordingInfoPresenter(Context context, CallRecordingDTO recording, Runnable onChanged) {
        this.context = context;
        this.recording = recording;
        this.onChanged = onChanged;
    }

    /**
     * A null list counts as empty, so neither button shows and the label reads as not recording.
     */
    private List<String> actions() {
        List<String> actions = recording.getAllowedActions();
        return actions == null ? Collections.emptyList() : actions;
    }

    /**
     * A null or empty display name falls back to the number.
     */
    public String getCallerName() {
        return TextUtils.isEmpty(recording.getDisplayName()) ? recording.getNumber() : recording.getDisplayName();
    }

    public String getCallerNumber() {
        return recording.getNumber();
    }

    /**
     * The number line shows only when it differs from the name; with an empty display name the
     * name already is the number, so it is not shown twice.
     */
    public boolean isCallerNumberVisible() {
        return !TextUtils.isEmpty(recording.getNumber()) && !TextUtils.equals(recording.getNumber(), getCallerName());
    }

    public CharSequence getRecordingLabel() {
        // Recording counts as on whenever stopping is offered.
        return context.getString(isStopVisible() ? R.string.call_recording_on : R.string.call_recording_off);
    }

    public boolean isStartVisible() {
        return actions().contains(START);
    }

    public boolean isStopVisible() {
        return actions().contains(STOP);
    }

    public Drawable getStartIcon() {
        return AppCompatResources.getDrawable(context, R.drawable.call_recording_start);
    }

    public Drawable getStopIcon() {
        return AppCompatResources.getDrawable(context, R.drawable.call_recording_stop);
    }

    public void startRecording() {
        // Starting, once the server accepts it, leaves stopping as the only action offered.
        send(START, STOP);
    }

    public void stopRecording() {
        // Stopping, once the server accepts it, leaves starting as the only action offered.
        send(STOP, START);
    }

    /** Sends the action; once the server has taken it, the other one is offered. */
    private void send(final String action, final String next) {
        // The subscription is not kept, so it cannot be cancelled if the panel goes away before
        // the server answers.
        CallRecordingsService.getInstance(context).fetchCallRecordings(action, recording.getCallId(), "")
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged; the allowed actions stay as they were and
                        // onChanged does not run, so the same button stays offered.
                        Logger.error("RecordingInfoPresenter", action + " failed for " + recording.getCallId(), e);
                    }

                    @Override
                    public void onComplete() {
                        // Replaces the list with a single entry; after a start, for example, it
                        // holds just STOP_REC, so isStopVisible is true, isStartVisible false and
                        // the label reads as recording.
                        recording.setAllowedActions(Collections.singletonList(next));
                        if (onChanged != null) {
                            onChanged.run();
                        }
                    }
                });
    }
}
