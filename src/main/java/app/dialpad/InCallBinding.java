/*
 * Declares the abstract binding for the voip_incall layout. It exposes the speaker icon, caller
 * name text, status bar and the bindings of the nested button layouts as final fields. It also
 * declares setters for the controller, call view model, call state and call, which subclasses
 * implement to store the values and schedule a rebind. The static bind methods attach a binding to
 * an already inflated view of that layout.
 */
package app.dialpad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.voip.CallController;
import com.evrizo.mobile.android.ui.voip.CallState;
import com.evrizo.mobile.android.ui.voip.CallViewModel;


public abstract class InCallBinding extends ViewDataBinding {
    @NonNull
    public final ImageView speakerIcon;
    @Bindable
    protected CallController controller;
    @Bindable
    protected CallViewModel callViewModel;
    @Bindable
    protected CallState callState;
    @Bindable
    protected Call call;
    @NonNull
    public final MuteButtonBinding muteButton;
    @NonNull
    public final EndCallButtonBinding endCallButton;
    @NonNull
    public final HoldButtonBinding holdButton;
    @NonNull
    public final DialpadBinding dialpadButton;
    @NonNull
    public final TextView callerNameText;
    @NonNull
    public final View statusBar;
    @NonNull
    public final AddCallButtonBinding addCallButton;

    /**
     * The subclass constructor resolves every view and nested binding first; this constructor only
     * stores them, so the fields are set before any setter can run.
     */
    protected InCallBinding(Object _bindingComponent, View _root, int _localFieldCount
            , ImageView speakerIcon
            , MuteButtonBinding muteButton
            , EndCallButtonBinding endCallButton
            , HoldButtonBinding holdButton
            , DialpadBinding dialpadButton
            , TextView callerNameText
            , View statusBar
            , AddCallButtonBinding addCallButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.speakerIcon = speakerIcon;
        this.muteButton = muteButton;
        this.endCallButton = endCallButton;
        this.holdButton = holdButton;
        this.dialpadButton = dialpadButton;
        this.callerNameText = callerNameText;
        this.statusBar = statusBar;
        this.addCallButton = addCallButton;
    }

    /**
     * Binds with the given component and casts the result to InCallBinding, using voip_incall as
     * the layout id.
     */
    @Deprecated
    public static InCallBinding bind(@NonNull View view, @Nullable Object component) {
        return (InCallBinding) bind(component, view, R.layout.voip_incall);
    }

    /**
     * Uses the process-wide default binding component set through DataBindingUtil.
     */
    public static InCallBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Subclasses decide how each value is observed and which views it refreshes; null is accepted
     * for all four values.
     */
    public abstract void setController(@Nullable CallController Controller);

    public abstract void setCallViewModel(@Nullable CallViewModel CallViewModel);

    public abstract void setCallState(@Nullable CallState CallState);

    public abstract void setCall(@Nullable Call Call);

}
