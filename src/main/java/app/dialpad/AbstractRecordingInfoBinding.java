/*
 * The binding base of the call_recording_item layout, the recording panel of a call: its views and
 * the presenter and recording variables, which RecordingInfoBinding binds.
 */
package app.dialpad;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;

import de.hdodenhof.circleimageview.CircleImageView;
import recording.RecordingInfoPresenter;

/**
 * Only the presenter can be set by id; the subclass supplies both setters.
 */
public abstract class AbstractRecordingInfoBinding extends ViewDataBinding {
    @NonNull
    public final Chronometer callTimer;
    @NonNull
    public final Guideline callerInfoStartGuideline;
    @NonNull
    public final TextView callerName;
    @NonNull
    public final TextView callerNumber;
    @NonNull
    public final View divider1;
    @NonNull
    public final Guideline guidelineActionButtons;
    @NonNull
    public final Guideline guidelineVerticalStart;
    @NonNull
    public final ImageView startRecordingButton;
    @NonNull
    public final CircleImageView photoFrame;
    @NonNull
    public final TextView recordingLabel;
    @NonNull
    public final ImageView stopRecordingButton;
    @NonNull
    public final View view2;
    /**
     * Neither bindable field is written here; only the subclass setters can do so.
     */
    @Bindable
    protected RecordingInfoPresenter mPresenter;
    /**
     * There is no id for the recording in setVariable, so it can only be set by calling
     * setRecording directly.
     */
    @Bindable
    protected CallRecordingDTO mRecording;

    /**
     * The views are stored exactly as passed, each in a final field, and localFieldCount goes
     * straight to ViewDataBinding.
     */
    protected AbstractRecordingInfoBinding(Object bindingComponent, View root, int localFieldCount, Chronometer callTimer,
                                           Guideline callerInfoStartGuideline, TextView callerName, TextView callerNumber,
                                           View divider1, Guideline guidelineActionButtons, Guideline guidelineVerticalStart,
                                           ImageView startRecordingButton, CircleImageView photoFrame, TextView recordingLabel,
                                           ImageView stopRecordingButton, View view2) {
        super(bindingComponent, root, localFieldCount);
        this.callTimer = callTimer;
        this.callerInfoStartGuideline = callerInfoStartGuideline;
        this.callerName = callerName;
        this.callerNumber = callerNumber;
        this.divider1 = divider1;
        this.guidelineActionButtons = guidelineActionButtons;
        this.guidelineVerticalStart = guidelineVerticalStart;
        this.startRecordingButton = startRecordingButton;
        this.photoFrame = photoFrame;
        this.recordingLabel = recordingLabel;
        this.stopRecordingButton = stopRecordingButton;
        this.view2 = view2;
    }

    /** 20 is the presenter's id, as RecordingInfoBinding notifies it. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (variableId == 20) {
            setPresenter((RecordingInfoPresenter) variable);
            return true;
        }
        // Every other id, the recording's included, returns false, so generic variable setting
        // cannot reach setRecording.
        return false;
    }

    public abstract void setPresenter(@Nullable RecordingInfoPresenter presenter);

    public abstract void setRecording(@Nullable CallRecordingDTO recording);
}
