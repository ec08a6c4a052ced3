/*
 * The binding base of the voip_dialpad layout, the in-call DTMF keypad: its twelve keys, the DTMF
 * input and the call and controller variables, which InCallBindingImpl binds.
 */
package app.dialpad;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.ui.voip.CallController;

/**
 * Holds the twelve key rows and the DTMF text view plus the call and controller values; a subclass
 * supplies the setters and the actual binding of these views.
 */
public abstract class VoipDialpadBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout key10;
    @NonNull
    public final LinearLayout key1;
    @NonNull
    public final LinearLayout key2;
    @NonNull
    public final LinearLayout key3;
    @NonNull
    public final LinearLayout key4;
    @NonNull
    public final LinearLayout key5;
    @NonNull
    public final LinearLayout key6;
    @NonNull
    public final LinearLayout key7;
    @NonNull
    public final LinearLayout key8;
    @NonNull
    public final LinearLayout key9;
    @NonNull
    public final LinearLayout key12;
    @NonNull
    public final LinearLayout key11;
    @NonNull
    public final TextView incallDtmfInput;
    /**
     * Protected so the subclass can store it in setCall and read it while binding.
     */
    @Bindable
    protected Call call;
    @Bindable
    protected CallController controller;

    /**
     * Parameter order differs from field order: key11 comes first and key10 next to last, so
     * callers must pass the views in this order; each one lands in the field of the same name.
     */
    protected VoipDialpadBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout key11,
                                 LinearLayout key1, LinearLayout key2, LinearLayout key3, LinearLayout key4, LinearLayout key5,
                                 LinearLayout key6, LinearLayout key7, LinearLayout key8, LinearLayout key9, LinearLayout key12,
                                 LinearLayout key10, TextView incallDtmfInput) {
        // localFieldCount goes to ViewDataBinding unchanged and sets how many observables the
        // subclass can register.
        super(bindingComponent, root, localFieldCount);
        this.key10 = key10;
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        this.key5 = key5;
        this.key6 = key6;
        this.key7 = key7;
        this.key8 = key8;
        this.key9 = key9;
        this.key12 = key12;
        this.key11 = key11;
        this.incallDtmfInput = incallDtmfInput;
    }

    /** The ids that InCallBindingImpl notifies: 1 the call, 16 the controller. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Example: setVariable(1, call) routes to setCall and returns true, while setVariable(5,
        // x) returns false, reporting no such variable here. A value of the wrong type for 1 or 16
        // fails the cast; null passes it and reaches the setter.
        if (variableId == 1) {
            setCall((Call) variable);
        } else if (variableId == 16) {
            setController((CallController) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Implemented by the subclass, which keeps the value and schedules a rebind; null must be
     * accepted.
     */
    public abstract void setCall(@Nullable Call call);

    /**
     * Implemented by the subclass like setCall; null must be accepted.
     */
    public abstract void setController(@Nullable CallController controller);
}
