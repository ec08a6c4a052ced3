/*
 * Binds a call-control panel's buttons to four inputs (a CallState, a CallController, a Call and a
 * ListDecoration) and sends their clicks back to those inputs. Each setter stores its value, sets
 * a dirty bit (CallState 0x1, controller 0x2, info 0x4, call 0x8) and requests a rebind. The three
 * observable inputs also set their bit through onFieldChange when they report a change.
 * executeBindings takes and clears the bits, then refreshes only the views whose mask matches; the
 * 0x10 bit from invalidateAll refreshes everything, including click listeners and theme-dependent
 * icons. Each button's click goes through an IndexedClickListener whose index picks a branch in
 * onIndexClick, and that branch acts only when the inputs it needs are non-null.
 */
package app.dialpad;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.adapters.ImageViewBindingAdapter;
import adapters.ViewDrawableAdapter;
import audio.ListDecoration;
import ui.click.IndexedClickListener;
import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.ui.ThemeUtils;
import com.evrizo.mobile.android.ui.voip.CallController;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Implements OnIndexClickListener so that one method, onIndexClick, handles all nine buttons, told
 * apart by the index their listener was built with.
 */
public class CallControlsBinding extends AbstractCallControlsBinding implements IndexedClickListener.OnIndexClickListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Gives the speaker_text view slot 19 in the array that mapBindings fills; the private
     * constructor reads it from that slot as a TextView.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(com.evrizo.mobile.android.R.id.speaker_text, 19);
    }
    /**
     * Bit set of pending changes, read and written only inside synchronized(this). It starts at
     * -1, which marks every bit, until the constructor's invalidateAll replaces it with 0x10.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    private final ImageView mergeIcon;
    @NonNull
    private final ImageView holdIcon;
    @NonNull
    private final ImageView swapIcon;
    @NonNull
    private final ImageView transferIcon;
    @NonNull
    private final ImageView keypadIcon;
    @NonNull
    private final ImageView addCallIcon;
    // listeners
    @Nullable
    private final View.OnClickListener holdListener;
    @Nullable
    private final View.OnClickListener muteListener;
    @Nullable
    private final View.OnClickListener swapListener;
    @Nullable
    private final View.OnClickListener speakerListener;
    @Nullable
    private final View.OnClickListener keypadListener;
    @Nullable
    private final View.OnClickListener transferListener;
    @Nullable
    private final View.OnClickListener addCallListener;
    @Nullable
    private final View.OnClickListener recordListener;
    @Nullable
    private final View.OnClickListener mergeListener;

    public CallControlsBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks mapBindings for 20 slots (indices 0 to 19). The private constructor casts each slot
        // to a fixed view type, so the slot numbers must match the layout or a ClassCastException
        // follows.
        this(bindingComponent, root, androidx.databinding.ViewDataBinding.mapBindings(bindingComponent, root, 20, includes, viewsWithIds));
    }
    private CallControlsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the count of observed fields: slot 0 CallState, slot 1 controller, slot 2 info,
        // the same ids used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 3
            , (LinearLayout) bindings[7]
            , (LinearLayout) bindings[17]
            , (LinearLayout) bindings[11]
            , (ImageView) bindings[18]
            , (LinearLayout) bindings[3]
            , (LinearLayout) bindings[9]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[2]
            , (LinearLayout) bindings[5]
            , (ImageView) bindings[6]
            , (TextView) bindings[19]
            , (LinearLayout) bindings[13]
            , (LinearLayout) bindings[15]
            );
        // Once each view is held in a field, its tag is cleared.
        this.addCallButton.setTag(null);
        this.recordButton.setTag(null);
        this.holdButton.setTag(null);
        this.recordIcon.setTag(null);
        this.keypadButton.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.mergeIcon = (ImageView) bindings[10];
        this.mergeIcon.setTag(null);
        this.holdIcon = (ImageView) bindings[12];
        this.holdIcon.setTag(null);
        this.swapIcon = (ImageView) bindings[14];
        this.swapIcon.setTag(null);
        this.transferIcon = (ImageView) bindings[16];
        this.transferIcon.setTag(null);
        this.keypadIcon = (ImageView) bindings[4];
        this.keypadIcon.setTag(null);
        this.addCallIcon = (ImageView) bindings[8];
        this.addCallIcon.setTag(null);
        this.mergeButton.setTag(null);
        this.muteButton.setTag(null);
        this.muteIcon.setTag(null);
        this.speakerButton.setTag(null);
        this.speakerIcon.setTag(null);
        this.swapButton.setTag(null);
        this.transferButton.setTag(null);
        setRootTag(root);
        // listeners
        holdListener = new IndexedClickListener(this, 6);
        muteListener = new IndexedClickListener(this, 1);
        swapListener = new IndexedClickListener(this, 7);
        speakerListener = new IndexedClickListener(this, 3);
        keypadListener = new IndexedClickListener(this, 2);
        transferListener = new IndexedClickListener(this, 8);
        addCallListener = new IndexedClickListener(this, 4);
        recordListener = new IndexedClickListener(this, 9);
        mergeListener = new IndexedClickListener(this, 5);
        // Runs last so that every view and listener field is assigned before the first rebind can
        // read them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Stays true while any bit remains set; only executeBindings resets the flags to zero.
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        case 0 :
            return onChangeCallState((com.evrizo.mobile.android.ui.voip.CallState) object, fieldId);
        case 1 :
            return onChangeController((CallController) object, fieldId);
        case 2 :
            return onChangeInfo((ListDecoration) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCallState(com.evrizo.mobile.android.ui.voip.CallState CallState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeController(CallController Controller, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInfo(ListDecoration Info, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setCall(@Nullable Call Call) {
        this.mCall = Call;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setInfo(@Nullable ListDecoration Info) {
        // Registers before storing, so the previous ListDecoration stops being observed in slot 2
        // and the new one (or none, if null) takes its place.
        updateRegistration(2, Info);
        this.mInfo = Info;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setController(@Nullable CallController Controller) {
        updateRegistration(1, Controller);
        this.mController = Controller;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(15);
        super.requestRebind();
    }
    @Override
    public void setCallState(@Nullable com.evrizo.mobile.android.ui.voip.CallState CallState) {
        updateRegistration(0, CallState);
        this.mCallState = CallState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public final void onIndexClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            case 3: {
                // localize variables for thread safety
                // info
                ListDecoration info = mInfo;
                // info != null
                boolean infoJavaLangObjectNull = false;

                infoJavaLangObjectNull = (info) != (null);
                if (infoJavaLangObjectNull) {
                    // The popup uses the root view's context and is anchored at speakerIcon. With
                    // no info set, a tap on the speaker does nothing.
                    info.showPopup(getRoot().getContext(), speakerIcon);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // controller != null
                boolean controllerJavaLangObjectNull = false;
                // controller
                CallController controller = mController;

                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {
                    // Shows the keypad only when a controller is set; otherwise the tap is
                    // ignored.
                    controller.showKeypad(true);
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                // call
                Call call = mCall;
                // callState
                com.evrizo.mobile.android.ui.voip.CallState callState = mCallState;
                // controller
                CallController controller = mController;
                // callState != null
                boolean callStateJavaLangObjectNull = (callState) != (null);

                // The hold branch needs a CallState even when it ends up using the controller
                // path, so a null CallState makes the tap do nothing. If the CallState handles
                // hold clicks, it takes the click. Otherwise the controller's isOnHold decides the
                // toggle: a held call is resumed and any other call is put on hold. A null call is
                // never touched.
                if (callStateJavaLangObjectNull) {
                    if (callState.handlesHoldClick()) {
                        callState.onHoldClick();
                    }
                    else if (controller != null) {
                        if (controller.isOnHold(call)) {
                            if (call != null) {
                                call.resume();
                            }
                        }
                        else {
                            if (call != null) {
                                call.hold();
                            }
                        }
                    }
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                // controller != null
                boolean controllerJavaLangObjectNull = false;
                // call
                Call call = mCall;
                // controller
                CallController controller = mController;

                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {
                    // Hands the call to the controller even when it is null; nothing here checks
                    // the call.
                    controller.merge(call);
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                // callState != null
                boolean callStateJavaLangObjectNull = false;
                // callState
                com.evrizo.mobile.android.ui.voip.CallState callState = mCallState;

                callStateJavaLangObjectNull = (callState) != (null);
                if (callStateJavaLangObjectNull) {
                    callState.swap();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // controller != null
                boolean controllerJavaLangObjectNull = false;
                // call
                Call call = mCall;
                // controller
                CallController controller = mController;

                controllerJavaLangObjectNull = (controller) != (null);
                // A null call counts as not muted, which leads to the else branch, whose null
                // check then skips mute. So a null call never reaches the controller. Example:
                // with a muted call the tap calls unmute(call); with an unmuted call it calls
                // mute(call).
                if (controllerJavaLangObjectNull) {
                    // call != null
                    boolean callJavaLangObjectNull = (call) != (null);
                    // call.isMuted()
                    boolean callIsMuted = callJavaLangObjectNull ? call.isMuted() : false;
                    // call != null
                    boolean callJavaLangObjectNull1 = (call) != (null);

                    if (callIsMuted) {
                        callJavaLangObjectNull1 = (call) != (null);
                        if (callJavaLangObjectNull1) {
                            controller.unmute(call);
                        }
                    }
                    else {
                        if (callJavaLangObjectNull) {
                            controller.mute(call);
                        }
                    }
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                // controller != null
                boolean controllerJavaLangObjectNull = false;
                // controller
                CallController controller = mController;

                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {
                    // The transfer starts from the root view's context; with no controller the tap
                    // is ignored.
                    controller.startTransfer(getRoot().getContext());
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // controller != null
                boolean controllerJavaLangObjectNull = false;
                // controller
                CallController controller = mController;

                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {
                    controller.showAddCall(true);
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                // call
                Call call = mCall;
                // controller != null
                boolean controllerJavaLangObjectNull = false;
                // controller
                CallController controller = mController;

                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {
                    // Like merge, this passes the call to the controller without checking it for
                    // null.
                    controller.toggleRecording(call);
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        com.evrizo.mobile.android.ui.voip.CallState callState = mCallState;
        CallController controller = mController;
        Call call = mCall;
        ListDecoration info = mInfo;
        // flags recording the theme variant of each icon
        long themeDirty = dirtyFlags & 0x10L;
        // Runs only on a full rebind. For each icon, isDarkTone of the voip_background colour,
        // resolved against that icon, chooses which of two bits is ORed into dirtyFlags.
        if (themeDirty != 0L) {
            if (themeDirty != 0L) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(keypadIcon,
                        com.evrizo.mobile.android.R.color.voip_background)) ? 262144L : 131072L;
            }
            if ((dirtyFlags & 0x10L) != 0L) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(muteIcon,
                        com.evrizo.mobile.android.R.color.voip_background)) ? 64L : 32L;
            }
            if ((dirtyFlags & 0x10L) != 0L) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(mergeIcon,
                        com.evrizo.mobile.android.R.color.voip_background)) ? 17179869184L : 8589934592L;
            }
            if ((dirtyFlags & 0x10L) != 0L) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(recordIcon,
                        com.evrizo.mobile.android.R.color.voip_background)) ? 4096L : 2048L;
            }
            if ((dirtyFlags & 0x10L) != 0L) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(holdIcon,
                        com.evrizo.mobile.android.R.color.voip_background)) ? 16384L : 8192L;
            }
            if ((dirtyFlags & 0x10L) != 0L) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(swapIcon,
                        com.evrizo.mobile.android.R.color.voip_background)) ? 256L : 128L;
            }
            if ((dirtyFlags & 0x10L) != 0L) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(addCallIcon,
                        com.evrizo.mobile.android.R.color.voip_background)) ? 1024L : 512L;
            }
            if ((dirtyFlags & 0x10L) != 0L) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(transferIcon,
                        com.evrizo.mobile.android.R.color.voip_background)) ? 1048576L : 524288L;
            }
        }
        // Mask 0x11 means the CallState changed or a full rebind is pending.
        long callStateDirty = dirtyFlags & 0x11L;
        boolean callIsMuted = false;
        int holdVisibility;
        int swapVisibility;
        boolean canSwap;
        // swapVisible chooses between the two buttons: when true, swap is shown and hold is
        // hidden; when false, including a null CallState, hold is shown and swap is hidden. A null
        // CallState also leaves canSwap false.
        if (callStateDirty != 0L) {
            boolean swapVisible;
            if (callState != null) {
                canSwap = callState.canSwap();
                swapVisible = callState.isSwapVisible();
            } else {
                swapVisible = false;
                canSwap = false;
            }
            if (callStateDirty != 0L) {
                dirtyFlags |= swapVisible ? 71303168L : 35651584L;
            }
            holdVisibility = swapVisible ? View.GONE : View.VISIBLE;
            swapVisibility = swapVisible ? View.VISIBLE : View.GONE;
        } else {
            swapVisibility = 0;
            holdVisibility = 0;
            canSwap = false;
        }
        // Mask 0x1a covers controller 0x2, call 0x8 and full 0x10. Every controller query takes
        // the call, so setting a new Call also recomputes all of them.
        long controllerDirty = dirtyFlags & 0x1aL;
        boolean canRecord;
        int addCallVisibility;
        int recordVisibility;
        boolean canMute;
        boolean canChangeAudioOutput;
        boolean canShowKeypad;
        boolean onHold;
        boolean recording;
        int mergeVisibility;
        boolean canMerge;
        boolean canHold;
        boolean canAddCall;
        if (controllerDirty != 0L) {
            boolean recordVisible;
            boolean mergeVisible;
            // With no controller every value is false: all gated controls are disabled, record and
            // merge are hidden, and add call is both hidden and disabled.
            if (controller != null) {
                canMute = controller.canMute(call);
                canChangeAudioOutput = controller.canChangeAudioOutput(call);
                canShowKeypad = controller.canShowKeypad(call);
                onHold = controller.isOnHold(call);
                recording = controller.isRecording(call);
                recordVisible = controller.isRecordingVisible(call);
                canMerge = controller.canMerge(call);
                mergeVisible = controller.isMergeVisible(call);
                canHold = controller.canHold(call);
                canAddCall = controller.canAddCall(call);
                canRecord = controller.canRecord(call);
            } else {
                canRecord = false;
                canMute = false;
                canChangeAudioOutput = false;
                canShowKeypad = false;
                onHold = false;
                recording = false;
                recordVisible = false;
                canMerge = false;
                mergeVisible = false;
                canHold = false;
                canAddCall = false;
            }
            if (controllerDirty != 0L) {
                dirtyFlags |= canShowKeypad ? 16777216L : 8388608L;
            }
            if ((dirtyFlags & 0x1aL) != 0L) {
                dirtyFlags |= recordVisible ? 1073741824L : 536870912L;
            }
            if ((dirtyFlags & 0x1aL) != 0L) {
                dirtyFlags |= mergeVisible ? 4294967296L : 2147483648L;
            }
            if ((dirtyFlags & 0x1aL) != 0L) {
                dirtyFlags |= canAddCall ? 268435456L : 134217728L;
            }
            recordVisibility = recordVisible ? View.VISIBLE : View.GONE;
            mergeVisibility = mergeVisible ? View.VISIBLE : View.GONE;
            // Add call uses canAddCall for both its visibility and its enabled state, so it is
            // hidden whenever it cannot be used. Keypad, mute and speaker stay visible and are
            // only disabled.
            addCallVisibility = canAddCall ? View.VISIBLE : View.GONE;
            // Mask 0x18 (call or full) is a subset of 0x1a, so this check nests safely. A
            // controller change alone leaves callIsMuted false, and that value is not applied,
            // because the mute apply block uses the same 0x18 mask.
            long muteDirty = dirtyFlags & 0x18L;
            if (muteDirty != 0L) {
                if (call != null) {
                    callIsMuted = call.isMuted();
                }
                if (muteDirty != 0L) {
                    dirtyFlags |= callIsMuted ? 65536L : 32768L;
                }
            }
        } else {
            canMute = false;
            canChangeAudioOutput = false;
            onHold = false;
            callIsMuted = false;
            recording = false;
            canShowKeypad = false;
            addCallVisibility = 0;
            canMerge = false;
            canHold = false;
            recordVisibility = 0;
            canAddCall = false;
            mergeVisibility = 0;
            canRecord = false;
        }
        long infoDirty = dirtyFlags & 0x14L;
        // The icon is fetched only when info or a full rebind is pending. A null info gives a null
        // drawable, which clears the speaker icon when it is applied.
        Drawable speakerDrawable = infoDirty != 0L && info != null ? info.getIcon(getRoot().getContext()) : null;
        // On a full rebind, this attaches every click listener and chooses each icon's drawable:
        // when voip_background, resolved against that icon, is a dark tone, the first resource is
        // used; otherwise the second.
        if ((0x10L & dirtyFlags) != 0L) {
            addCallButton.setOnClickListener(addCallListener);
            recordButton.setOnClickListener(recordListener);
            holdButton.setOnClickListener(holdListener);
            ImageViewBindingAdapter.setImageDrawable(recordIcon, AppCompatResources.getDrawable(recordIcon.getContext(),
                    ThemeUtils.isDarkTone(getColorFromResource(recordIcon, com.evrizo.mobile.android.R.color.voip_background))
                            ? com.evrizo.mobile.android.R.drawable.voip_control_rec
                            : com.evrizo.mobile.android.R.drawable.voip_control_rec_b));
            keypadButton.setOnClickListener(keypadListener);
            ImageViewBindingAdapter.setImageDrawable(mergeIcon, AppCompatResources.getDrawable(mergeIcon.getContext(),
                    ThemeUtils.isDarkTone(getColorFromResource(mergeIcon, com.evrizo.mobile.android.R.color.voip_background))
                            ? com.evrizo.mobile.android.R.drawable.voip_control_merge
                            : com.evrizo.mobile.android.R.drawable.ic_content_voip_control_call_merge));
            ViewDrawableAdapter.setDrawable(holdIcon, AppCompatResources.getDrawable(holdIcon.getContext(),
                    ThemeUtils.isDarkTone(getColorFromResource(holdIcon, com.evrizo.mobile.android.R.color.voip_background))
                            ? com.evrizo.mobile.android.R.drawable.voip_control_hold_w
                            : com.evrizo.mobile.android.R.drawable.voip_control_hold_b));
            ImageViewBindingAdapter.setImageDrawable(swapIcon, AppCompatResources.getDrawable(swapIcon.getContext(),
                    ThemeUtils.isDarkTone(getColorFromResource(swapIcon, com.evrizo.mobile.android.R.color.voip_background))
                            ? com.evrizo.mobile.android.R.drawable.voip_control_swap_w
                            : com.evrizo.mobile.android.R.drawable.voip_control_swap_b));
            ViewDrawableAdapter.setDrawable(transferIcon, AppCompatResources.getDrawable(transferIcon.getContext(),
                    ThemeUtils.isDarkTone(getColorFromResource(transferIcon, com.evrizo.mobile.android.R.color.voip_background))
                            ? com.evrizo.mobile.android.R.drawable.voip_control_transfer_w
                            : com.evrizo.mobile.android.R.drawable.voip_control_transfer_b));
            ImageViewBindingAdapter.setImageDrawable(keypadIcon, AppCompatResources.getDrawable(keypadIcon.getContext(),
                    ThemeUtils.isDarkTone(getColorFromResource(keypadIcon, com.evrizo.mobile.android.R.color.voip_background))
                            ? com.evrizo.mobile.android.R.drawable.voip_control_keypad_w
                            : com.evrizo.mobile.android.R.drawable.voip_control_keypad_b));
            ViewDrawableAdapter.setDrawable(addCallIcon, AppCompatResources.getDrawable(addCallIcon.getContext(),
                    ThemeUtils.isDarkTone(getColorFromResource(addCallIcon, com.evrizo.mobile.android.R.color.voip_background))
                            ? com.evrizo.mobile.android.R.drawable.voip_control_add_w
                            : com.evrizo.mobile.android.R.drawable.voip_control_add_b));
            mergeButton.setOnClickListener(mergeListener);
            muteButton.setOnClickListener(muteListener);
            ImageViewBindingAdapter.setImageDrawable(muteIcon, AppCompatResources.getDrawable(muteIcon.getContext(),
                    ThemeUtils.isDarkTone(getColorFromResource(muteIcon, com.evrizo.mobile.android.R.color.voip_background))
                            ? com.evrizo.mobile.android.R.drawable.voip_control_mute_w
                            : com.evrizo.mobile.android.R.drawable.voip_control_mute_b));
            speakerButton.setOnClickListener(speakerListener);
            swapButton.setOnClickListener(swapListener);
            transferButton.setOnClickListener(transferListener);
        }
        // Applies controller-derived state: enabled flags through
        // CallController.setControlEnabled, visibility of add call, record and merge, and the
        // selected state of the record and hold icons.
        if ((dirtyFlags & 0x1aL) != 0L) {
            CallController.setControlEnabled(addCallButton, canAddCall);
            addCallButton.setVisibility(addCallVisibility);
            recordButton.setVisibility(recordVisibility);
            CallController.setControlEnabled(recordButton, canRecord);
            CallController.setControlEnabled(holdButton, canHold);
            recordIcon.setSelected(recording);
            CallController.setControlEnabled(keypadButton, canShowKeypad);
            holdIcon.setSelected(onHold);
            mergeButton.setVisibility(mergeVisibility);
            CallController.setControlEnabled(mergeButton, canMerge);
            CallController.setControlEnabled(muteButton, canMute);
            CallController.setControlEnabled(speakerButton, canChangeAudioOutput);
        }
        // Applies the CallState result: hold and swap visibility, which are always opposite, and
        // swap's enabled state.
        if ((0x11L & dirtyFlags) != 0L) {
            holdButton.setVisibility(holdVisibility);
            swapButton.setVisibility(swapVisibility);
            CallController.setControlEnabled(swapButton, canSwap);
        }
        // The mute icon's selected state follows call.isMuted() and is false when there is no
        // call.
        if ((dirtyFlags & 0x18L) != 0L) {
            muteIcon.setSelected(callIsMuted);
        }
        // Uses the same 0x14 mask as speakerDrawable, so a null drawable here always means info is
        // null.
        if (infoDirty != 0L) {
            ImageViewBindingAdapter.setImageDrawable(speakerIcon, speakerDrawable);
        }
    }

}
