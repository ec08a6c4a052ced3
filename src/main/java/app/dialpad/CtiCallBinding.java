/*
 * One live call of the recording screen: who, its status text and timer, and the record, pause/resume and save/discard buttons.
 * A plain binding over the cti_call_recording_item layout: its views are found by id; executeBindings fills them from the bound values.
 */
package app.dialpad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.R;

public class CtiCallBinding extends ViewDataBinding {
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    @NonNull
    public final android.widget.TextView statusText;
    @NonNull
    public final android.widget.Chronometer chronometer;
    @NonNull
    public final android.widget.ImageView startStopButton;
    @NonNull
    public final android.widget.ImageView pauseResumeButton;
    @NonNull
    public final android.widget.ImageView saveDeleteButton;
    @Nullable
    protected com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO mCall;
    @Nullable
    protected app.callrecording.CallRecordingViewHolder mViewHolder;

    public CtiCallBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.avatar = root.findViewById(R.id.avatar);
        this.statusText = root.findViewById(R.id.status_text);
        this.chronometer = root.findViewById(R.id.chronometer);
        this.startStopButton = root.findViewById(R.id.start_stop_button);
        this.pauseResumeButton = root.findViewById(R.id.pause_resume_button);
        this.saveDeleteButton = root.findViewById(R.id.save_delete_button);
        setRootTag(root);
    }

    @NonNull
    public static CtiCallBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.cti_call_recording_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CtiCallBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CtiCallBinding bind(@NonNull View view) {
        return new CtiCallBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    public void setCall(@Nullable com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO call) {
        this.mCall = call;
        requestRebind();
    }

    @Nullable
    public com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO getCall() {
        return mCall;
    }

    public void setViewHolder(@Nullable app.callrecording.CallRecordingViewHolder viewHolder) {
        this.mViewHolder = viewHolder;
        requestRebind();
    }

    @Nullable
    public app.callrecording.CallRecordingViewHolder getViewHolder() {
        return mViewHolder;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
        if (mViewHolder != null) {
            statusText.setText(mViewHolder.getDisplayText());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
