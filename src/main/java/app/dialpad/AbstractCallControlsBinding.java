/*
 * The binding base of the voip_control layout, the in-call controls: its buttons and icons and the
 * call, callState, controller and info variables, which CallControlsBinding binds.
 */
package app.dialpad;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.evrizo.engine.sdk.Call;
import com.evrizo.mobile.android.ui.voip.CallController;
import com.evrizo.mobile.android.ui.voip.CallState;

import audio.ListDecoration;

/**
 * The bindable fields and the four abstract setters are left to the subclass; this class only maps
 * variable ids onto the setters.
 */
public abstract class AbstractCallControlsBinding extends ViewDataBinding {
    /**
     * Each view reference is final and assigned once in the constructor, so it stays the same view
     * for the life of the binding.
     */
    @NonNull
    public final LinearLayout addCallButton;
    @NonNull
    public final LinearLayout recordButton;
    @NonNull
    public final LinearLayout holdButton;
    @NonNull
    public final ImageView recordIcon;
    @NonNull
    public final LinearLayout keypadButton;
    @NonNull
    public final LinearLayout mergeButton;
    @NonNull
    public final LinearLayout muteButton;
    @NonNull
    public final ImageView muteIcon;
    @NonNull
    public final LinearLayout speakerButton;
    @NonNull
    public final ImageView speakerIcon;
    @NonNull
    public final TextView speakerText;
    @NonNull
    public final LinearLayout swapButton;
    @NonNull
    public final LinearLayout transferButton;
    /**
     * This class never writes the four bindable fields; only the subclass setters can do so.
     */
    @Bindable
    protected Call mCall;
    @Bindable
    protected CallState mCallState;
    @Bindable
    protected CallController mController;
    @Bindable
    protected ListDecoration mInfo;

    /**
     * localFieldCount goes straight to ViewDataBinding, which uses it for its observable-tracking
     * slots; the views are stored exactly as passed.
     */
    protected AbstractCallControlsBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout addCallButton,
                                          LinearLayout recordButton, LinearLayout holdButton, ImageView recordIcon,
                                          LinearLayout keypadButton, LinearLayout mergeButton, LinearLayout muteButton,
                                          ImageView muteIcon, LinearLayout speakerButton, ImageView speakerIcon,
                                          TextView speakerText, LinearLayout swapButton, LinearLayout transferButton) {
        super(bindingComponent, root, localFieldCount);
        this.addCallButton = addCallButton;
        this.recordButton = recordButton;
        this.holdButton = holdButton;
        this.recordIcon = recordIcon;
        this.keypadButton = keypadButton;
        this.mergeButton = mergeButton;
        this.muteButton = muteButton;
        this.muteIcon = muteIcon;
        this.speakerButton = speakerButton;
        this.speakerIcon = speakerIcon;
        this.speakerText = speakerText;
        this.swapButton = swapButton;
        this.transferButton = transferButton;
    }

    /** The ids that CallControlsBinding notifies: 1 call, 7 info, 15 controller, 26 callState. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Each cast trusts that the value matches its id: a null passes through, while a value of
        // another type throws ClassCastException.
        switch (variableId) {
            case 1:
                setCall((Call) variable);
                return true;
            case 7:
                setInfo((ListDecoration) variable);
                return true;
            case 15:
                setController((CallController) variable);
                return true;
            case 26:
                setCallState((CallState) variable);
                return true;
            default:
                // Returning false for an id tells the data-binding framework that this layout has
                // no such variable.
                return false;
        }
    }

    public abstract void setCall(@Nullable Call call);

    public abstract void setInfo(@Nullable ListDecoration info);

    public abstract void setController(@Nullable CallController controller);

    public abstract void setCallState(@Nullable CallState callState);
}
