/*
 * The binding base of the voip_dialer layout: its views and the presenter variable, which
 * DialpadBinding binds.
 */
package app.dialpad;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.ui.KeyboardlessEditText;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import calls.dialpad.DialpadPresenter;

/**
 * Adds a getter for the presenter, unlike the other binding bases here; the subclass supplies the
 * setter.
 */
public abstract class BaseDialpadBinding extends ViewDataBinding {
    @NonNull
    public final FloatingActionButton callButton;
    @NonNull
    public final ImageView backspaceButton;
    @NonNull
    public final RelativeLayout bottomBar;
    /**
     * The twelve key fields cover 0 to 9, hash and star, each a separate LinearLayout rather than
     * an indexed list.
     */
    @NonNull
    public final LinearLayout key0;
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
    public final LinearLayout keyHash;
    @NonNull
    public final LinearLayout keyStar;
    @NonNull
    public final RelativeLayout dialStringLayout;
    /**
     * A KeyboardlessEditText holds the digits typed on the keys.
     */
    @NonNull
    public final KeyboardlessEditText dialedNumber;
    @NonNull
    public final TextView emergencyNumber;
    @NonNull
    public final ImageButton hideButton;
    @NonNull
    public final TextView hideLabel;
    @NonNull
    public final LinearLayout hideLayout;
    @NonNull
    public final ImageButton transferButton;
    @NonNull
    public final LinearLayout transferLayout;
    @NonNull
    public final TextView transferLabel;
    /**
     * This class never writes the presenter; it stays null until the subclass setter stores one.
     */
    @Bindable
    protected DialpadPresenter mPresenter;

    /**
     * Every view is assigned once to a final field in the order given; callers must pass them in
     * exactly this parameter order, since many share a type and a swap would compile.
     */
    protected BaseDialpadBinding(Object bindingComponent, View root, int localFieldCount, FloatingActionButton callButton,
                                 ImageView backspaceButton, RelativeLayout bottomBar, LinearLayout key0, LinearLayout key1,
                                 LinearLayout key2, LinearLayout key3, LinearLayout key4, LinearLayout key5, LinearLayout key6,
                                 LinearLayout key7, LinearLayout key8, LinearLayout key9, LinearLayout keyHash,
                                 LinearLayout keyStar, RelativeLayout dialStringLayout, KeyboardlessEditText dialedNumber,
                                 TextView emergencyNumber, ImageButton hideButton, TextView hideLabel, LinearLayout hideLayout,
                                 ImageButton transferButton, LinearLayout transferLayout, TextView transferLabel) {
        super(bindingComponent, root, localFieldCount);
        this.callButton = callButton;
        this.backspaceButton = backspaceButton;
        this.bottomBar = bottomBar;
        this.key0 = key0;
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        this.key5 = key5;
        this.key6 = key6;
        this.key7 = key7;
        this.key8 = key8;
        this.key9 = key9;
        this.keyHash = keyHash;
        this.keyStar = keyStar;
        this.dialStringLayout = dialStringLayout;
        this.dialedNumber = dialedNumber;
        this.emergencyNumber = emergencyNumber;
        this.hideButton = hideButton;
        this.hideLabel = hideLabel;
        this.hideLayout = hideLayout;
        this.transferButton = transferButton;
        this.transferLayout = transferLayout;
        this.transferLabel = transferLabel;
    }

    /**
     * Returns whatever the subclass setter last stored, or null before the first call.
     */
    @Nullable
    public DialpadPresenter getPresenter() {
        return mPresenter;
    }

    /** 16 is the presenter's id, as DialpadBinding notifies it. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other id returns false, so this layout accepts no variable but the presenter.
        if (variableId == 16) {
            setPresenter((DialpadPresenter) variable);
            return true;
        }
        return false;
    }

    public abstract void setPresenter(@Nullable DialpadPresenter presenter);
}
