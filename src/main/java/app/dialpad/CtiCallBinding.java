/*
 * One live call of the recording screen: who (the view holder's callerId), its status text and timer, and the record, pause/resume and save/discard buttons.
 * A plain binding over the cti_call_recording_item layout: its views are found by id. As a generated binding, each setter
 * sets its dirty flag (call 0x1, view holder 0x2, invalidateAll 0x4) and requests a rebind; executeBindings takes and
 * clears the flags and fills the views from the view holder: the caller id, the status text, each button's icon and whether it shows,
 * and the buttons' clicks.
 */
package app.dialpad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evrizo.mobile.android.R;

public class CtiCallBinding extends ViewDataBinding {
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    @NonNull
    public final android.widget.TextView callerId;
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
    /**
     * Starts at 0x4, the all flag, so a bind is pending from construction on.
     */
    private long mDirtyFlags = 0x4L;

    public CtiCallBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.avatar = root.findViewById(R.id.avatar);
        this.callerId = root.findViewById(R.id.caller_id);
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
        // The flag is set under the same lock as executeBindings and hasPendingBindings, so a set
        // racing a bind is either seen by that bind or left for the next one.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Nullable
    public com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO getCall() {
        return mCall;
    }

    public void setViewHolder(@Nullable app.callrecording.CallRecordingViewHolder viewHolder) {
        this.mViewHolder = viewHolder;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Nullable
    public app.callrecording.CallRecordingViewHolder getViewHolder() {
        return mViewHolder;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The call and the view holder come in only through their setters; setVariable refuses
        // every id.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.callrecording.CallRecordingViewHolder viewHolder = mViewHolder;
        // The flags are already cleared here, so a bind that returns because the view holder or
        // call is still null leaves nothing pending until the next setter or invalidateAll. The
        // call is only checked for null; every value shown comes from the view holder.
        if (dirtyFlags == 0L || viewHolder == null || mCall == null) {
            return;
        }
        TextViewBindingAdapter.setText(callerId, viewHolder.getCallerId());
        statusText.setText(viewHolder.getDisplayText());
        startStopButton.setImageDrawable(viewHolder.getStartStopIcon());
        // Each button shows only when the view holder allows its action; for example,
        // isRecordingAllowed false gives startStopButton GONE, which also frees its space.
        startStopButton.setVisibility(viewHolder.isRecordingAllowed() ? View.VISIBLE : View.GONE);
        pauseResumeButton.setImageDrawable(viewHolder.getPauseResumeIcon());
        pauseResumeButton.setVisibility(viewHolder.canPauseOrResume() ? View.VISIBLE : View.GONE);
        saveDeleteButton.setImageDrawable(viewHolder.getSaveButtonDrawable());
        saveDeleteButton.setVisibility(viewHolder.canSaveOrDiscard() ? View.VISIBLE : View.GONE);
        // 0x6 covers the view holder flag (0x2) and invalidateAll (0x4): a change of call alone
        // (0x1) refreshes texts and icons but keeps the listeners already set.
        if ((dirtyFlags & 0x6L) != 0L) {
            // Each lambda captures the local viewHolder, so clicks go to the holder bound in this
            // pass until a later pass with 0x2 or 0x4 replaces the listeners.
            startStopButton.setOnClickListener(v -> viewHolder.onStartStopClick());
            pauseResumeButton.setOnClickListener(v -> viewHolder.onPauseResumeClick());
            saveDeleteButton.setOnClickListener(v -> viewHolder.onSaveClick());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each setter
            // or invalidateAll.
            return mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites rather than ORs: any pending 0x1 or 0x2 is absorbed by 0x4, which already
            // refreshes every view and listener.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
