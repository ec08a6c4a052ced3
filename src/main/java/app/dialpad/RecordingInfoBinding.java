/*
 * Binds a call-recording panel to a RecordingInfoPresenter: caller name and number, recording
 * label, and start and stop buttons with their icons and visibility. setPresenter sets bit 0x2 and
 * requests a rebind; invalidateAll sets 0x4, which additionally attaches the two click listeners.
 * executeBindings reads every presenter value in one pass whenever either bit is set, so any
 * presenter change refreshes all views together. Clicks arrive at onIndexClick with index 1 for
 * start and 2 for stop, and are forwarded to the presenter only when one is set.
 */
package app.dialpad;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import adapters.ViewDrawableAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import ui.click.IndexedClickListener;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;

import de.hdodenhof.circleimageview.CircleImageView;
import recording.RecordingInfoPresenter;

public class RecordingInfoBinding extends AbstractRecordingInfoBinding implements IndexedClickListener.OnIndexClickListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Gives views with layout ids slots 6 to 12 of the 13-slot array that mapBindings fills; the
     * private constructor reads those slots as guidelines, divider, timer, photo and spacer views.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(com.evrizo.mobile.android.R.id.photoFrame, 6);
        viewsWithIds.put(com.evrizo.mobile.android.R.id.caller_info_start_guideline, 7);
        viewsWithIds.put(com.evrizo.mobile.android.R.id.guideline_vertical_start, 8);
        viewsWithIds.put(com.evrizo.mobile.android.R.id.divider1, 9);
        viewsWithIds.put(com.evrizo.mobile.android.R.id.call_timer_tv, 10);
        viewsWithIds.put(com.evrizo.mobile.android.R.id.guideline_action_buttons, 11);
        viewsWithIds.put(com.evrizo.mobile.android.R.id.view2, 12);
    }
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout root;
    // listeners
    @Nullable
    private final View.OnClickListener startRecordingListener;
    @Nullable
    private final View.OnClickListener stopRecordingListener;

    public RecordingInfoBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }
    private RecordingInfoBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no field is observed, so onFieldChange always returns false. Presenter
        // values are read again only after setPresenter or invalidateAll.
        super(bindingComponent, root, 0
            , (Chronometer) bindings[10]
            , (Guideline) bindings[7]
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (View) bindings[9]
            , (Guideline) bindings[11]
            , (Guideline) bindings[8]
            , (ImageView) bindings[4]
            , (CircleImageView) bindings[6]
            , (TextView) bindings[3]
            , (ImageView) bindings[5]
            , (View) bindings[12]
            );
        this.callerName.setTag(null);
        this.callerNumber.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.startRecordingButton.setTag(null);
        this.recordingLabel.setTag(null);
        this.stopRecordingButton.setTag(null);
        setRootTag(root);
        // listeners
        startRecordingListener = new IndexedClickListener(this, 1);
        stopRecordingListener = new IndexedClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so there is never a change to record.
        return false;
    }

    @Override
    public void setRecording(@Nullable CallRecordingDTO Recording) {
        this.mRecording = Recording;
    }

    @Override
    public final void onIndexClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 2: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                RecordingInfoPresenter presenter = mPresenter;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.stopRecording();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                RecordingInfoPresenter presenter = mPresenter;

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {
                    presenter.startRecording();
                }
                break;
            }
        }
    }
    @Override
    public void setPresenter(@Nullable RecordingInfoPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // presenter
        RecordingInfoPresenter presenter = mPresenter;
        // Mask 0x6 covers a presenter change (0x2) or a full rebind (0x4).
        long presenterDirty = dirtyFlags & 0x6L;
        Drawable startIcon = null;
        String callerNameText = null;
        String callerNumberText;
        int callerNumberVisibility;
        CharSequence recordingLabelText;
        Drawable stopIcon;
        int stopVisibility;
        int startVisibility;

        if (presenterDirty != 0L) {
            boolean stopVisible;
            boolean callerNumberVisible;
            boolean startVisible;
            // With no presenter, texts and icons become null and every flag is false: the start
            // and stop buttons are hidden and the caller number is made invisible.
            if (presenter != null) {
                startIcon = presenter.getStartIcon();
                stopVisible = presenter.isStopVisible();
                callerNameText = presenter.getCallerName();
                callerNumberVisible = presenter.isCallerNumberVisible();
                startVisible = presenter.isStartVisible();
                callerNumberText = presenter.getCallerNumber();
                recordingLabelText = presenter.getRecordingLabel();
                stopIcon = presenter.getStopIcon();
            } else {
                stopIcon = null;
                callerNameText = null;
                callerNumberText = null;
                recordingLabelText = null;
                stopVisible = false;
                callerNumberVisible = false;
                startVisible = false;
            }
            if (presenterDirty != 0L) {
                dirtyFlags |= stopVisible ? 0x100L : 0x80L;
            }
            if ((dirtyFlags & 0x6L) != 0L) {
                dirtyFlags |= callerNumberVisible ? 0x10L : 0x8L;
            }
            if ((dirtyFlags & 0x6L) != 0L) {
                dirtyFlags |= startVisible ? 0x40L : 0x20L;
            }
            // INVISIBLE keeps the caller number's space in the layout, while the start and stop
            // buttons use GONE and give up their space.
            callerNumberVisibility = callerNumberVisible ? View.VISIBLE : View.INVISIBLE;
            stopVisibility = stopVisible ? View.VISIBLE : View.GONE;
            startVisibility = startVisible ? View.VISIBLE : View.GONE;
        } else {
            startIcon = null;
            recordingLabelText = null;
            callerNumberText = null;
            startVisibility = 0;
            stopVisibility = 0;
            callerNumberVisibility = 0;
            stopIcon = null;
        }

        // Uses the same 0x6 mask as the reads above, so the placeholder values from the else
        // branch are never applied.
        if ((0x6L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(callerName, callerNameText);
            TextViewBindingAdapter.setText(callerNumber, callerNumberText);
            callerNumber.setVisibility(callerNumberVisibility);
            ViewDrawableAdapter.setDrawable(startRecordingButton, startIcon);
            startRecordingButton.setVisibility(startVisibility);
            TextViewBindingAdapter.setText(recordingLabel, recordingLabelText);
            ViewDrawableAdapter.setDrawable(stopRecordingButton, stopIcon);
            stopRecordingButton.setVisibility(stopVisibility);
        }
        // The click listeners are attached only on a full rebind, not on every presenter change.
        if ((dirtyFlags & 0x4L) != 0L) {
            startRecordingButton.setOnClickListener(startRecordingListener);
            stopRecordingButton.setOnClickListener(stopRecordingListener);
        }
    }

}
