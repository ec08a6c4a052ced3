/*
 * Binds the in-call keypad layout and turns key presses into DTMF requests. Each of the twelve key
 * views gets an IndexedClickListener carrying a fixed index from 1 to 12. A click comes back
 * through onIndexClick, which reads the current call and controller and asks the controller to
 * send the matching character. setCall and setController store their values and set dirty bits,
 * but executeBindings does work only on a full invalidation. On that pass it attaches the key
 * listeners and paints eleven divider views with a separator colour chosen from the brightness of
 * voip_background. The dirty-bit field, guarded by synchronizing on this, is the state shared by
 * the setters, hasPendingBindings and executeBindings.
 */
package app.dialpad;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.R;

/**
 * One callback serves every key; the index stored in each IndexedClickListener is the only thing
 * that tells the keys apart when onIndexClick runs.
 */
public class InCallBindingImpl extends VoipDialpadBinding implements ui.click.IndexedClickListener.OnIndexClickListener {

    /**
     * The layout includes no other layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that have no binding expressions but still need a place in the bindings array,
     * found by resource id; the DTMF input view goes to slot 24, which the private constructor
     * passes to the base class as its TextView argument.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(com.evrizo.mobile.android.R.id.incall_dtmf_input, 24);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * The divider views have no public field in the base class; they are kept here only so
     * executeBindings can set their backgrounds on a full invalidation.
     */
    @Nullable
    private final android.view.View divider1;
    @Nullable
    private final android.view.View divider2;
    @Nullable
    private final android.view.View divider3;
    @Nullable
    private final android.view.View divider4;
    @Nullable
    private final android.view.View divider5;
    @Nullable
    private final android.view.View divider6;
    @Nullable
    private final android.view.View divider7;
    @Nullable
    private final android.view.View divider8;
    @Nullable
    private final android.view.View divider9;
    @Nullable
    private final android.view.View divider10;
    @Nullable
    private final android.view.View divider11;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener keyListener11;
    /**
     * Each listener field is created once in the constructor with the index that matches the
     * number in its name, and executeBindings attaches it to the key field with the same number.
     */
    @Nullable
    private final android.view.View.OnClickListener keyListener6;
    @Nullable
    private final android.view.View.OnClickListener keyListener2;
    @Nullable
    private final android.view.View.OnClickListener keyListener12;
    @Nullable
    private final android.view.View.OnClickListener keyListener9;
    @Nullable
    private final android.view.View.OnClickListener keyListener5;
    @Nullable
    private final android.view.View.OnClickListener keyListener1;
    @Nullable
    private final android.view.View.OnClickListener keyListener8;
    @Nullable
    private final android.view.View.OnClickListener keyListener4;
    @Nullable
    private final android.view.View.OnClickListener keyListener10;
    @Nullable
    private final android.view.View.OnClickListener keyListener7;
    @Nullable
    private final android.view.View.OnClickListener keyListener3;

    /**
     * mapBindings walks the inflated view tree and fills a 25-slot array, with slot 0 holding the
     * root layout and slot 24 the DTMF input; that array feeds the private constructor.
     */
    public InCallBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private InCallBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches the one observable this binding registers, the
        // controller in slot 0 (see setController); the key views come from the odd slots 1 to 23.
        super(bindingComponent, root, 1
                , (android.widget.LinearLayout) bindings[21]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.LinearLayout) bindings[11]
                , (android.widget.LinearLayout) bindings[13]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.LinearLayout) bindings[17]
                , (android.widget.LinearLayout) bindings[23]
                , (android.widget.LinearLayout) bindings[19]
                , (android.widget.TextView) bindings[24]
        );
        // Clears the tag that mapBindings read to place each key view in the bindings array, so
        // the tag no longer holds that marker after binding.
        this.key11.setTag(null);
        this.key1.setTag(null);
        this.key2.setTag(null);
        this.key3.setTag(null);
        this.key4.setTag(null);
        this.key5.setTag(null);
        this.key6.setTag(null);
        this.key7.setTag(null);
        this.key8.setTag(null);
        this.key9.setTag(null);
        this.key12.setTag(null);
        this.key10.setTag(null);
        // Slot 0 is always the root view handed to mapBindings.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The dividers sit in the even slots 2 to 22 between the key slots, but their numbers do
        // not follow slot order; for example, divider6 comes from slot 2 and divider1 from slot
        // 10.
        this.divider1 = (android.view.View) bindings[10];
        this.divider1.setTag(null);
        this.divider2 = (android.view.View) bindings[12];
        this.divider2.setTag(null);
        this.divider3 = (android.view.View) bindings[14];
        this.divider3.setTag(null);
        this.divider4 = (android.view.View) bindings[16];
        this.divider4.setTag(null);
        this.divider5 = (android.view.View) bindings[18];
        this.divider5.setTag(null);
        this.divider6 = (android.view.View) bindings[2];
        this.divider6.setTag(null);
        this.divider7 = (android.view.View) bindings[20];
        this.divider7.setTag(null);
        this.divider8 = (android.view.View) bindings[22];
        this.divider8.setTag(null);
        this.divider9 = (android.view.View) bindings[4];
        this.divider9.setTag(null);
        this.divider10 = (android.view.View) bindings[6];
        this.divider10.setTag(null);
        this.divider11 = (android.view.View) bindings[8];
        this.divider11.setTag(null);
        // Stores this binding on the root view so it can later be looked up from the view.
        setRootTag(root);
        // listeners
        keyListener11 = new ui.click.IndexedClickListener(this, 11);
        keyListener6 = new ui.click.IndexedClickListener(this, 6);
        keyListener2 = new ui.click.IndexedClickListener(this, 2);
        keyListener12 = new ui.click.IndexedClickListener(this, 12);
        keyListener9 = new ui.click.IndexedClickListener(this, 9);
        keyListener5 = new ui.click.IndexedClickListener(this, 5);
        keyListener1 = new ui.click.IndexedClickListener(this, 1);
        keyListener8 = new ui.click.IndexedClickListener(this, 8);
        keyListener4 = new ui.click.IndexedClickListener(this, 4);
        keyListener10 = new ui.click.IndexedClickListener(this, 10);
        keyListener7 = new ui.click.IndexedClickListener(this, 7);
        keyListener3 = new ui.click.IndexedClickListener(this, 3);
        // Replaces the all-ones initial flag value with 0x4 and schedules the first
        // executeBindings, which attaches these listeners and sets the divider backgrounds.
        invalidateAll();
    }

    /**
     * Reports pending work for any set bit, including the 0x1 and 0x2 bits from the setters, even
     * though executeBindings changes views only when 0x4 is set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR, so any pending 0x1 or 0x2 bits are overwritten;
            // the 0x4 pass redoes every view update this class makes.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * Called when an observable registered through updateRegistration reports a change. Local
     * field 0 is the controller, and any other id returns false, which means no rebind is
     * requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onControllerChanged((com.evrizo.mobile.android.ui.voip.CallController) object, fieldId);
        }
        return false;
    }

    private boolean onControllerChanged(com.evrizo.mobile.android.ui.voip.CallController Controller, int fieldId) {
        // Only field id 0 marks the controller bit; any other property id of the controller is
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setCall(@Nullable com.evrizo.engine.sdk.Call Call) {
        // The call is stored without registering it as an observable, so changes inside the Call
        // object never reach onFieldChange.
        this.call = Call;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        // The resulting pass clears bit 0x2 without changing any view. The new call still takes
        // effect at once, because onIndexClick reads this.call when a key is clicked.
        super.requestRebind();
    }

    @Override
    public void setController(@Nullable com.evrizo.mobile.android.ui.voip.CallController Controller) {
        // Stops observing the previous controller and observes the new one under local field 0, so
        // its change notifications arrive in onFieldChange; passing null leaves nothing
        // registered.
        updateRegistration(0, Controller);
        this.controller = Controller;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    /**
     * Dispatches on the index of the listener that fired. For example, a click on key11 reaches
     * keyListener11, whose index is 11, so case 11 calls sendDtmf(call, '0'). An index outside 1
     * to 12 does nothing.
     */
    @Override
    public final void onIndexClick(int sourceIndex, android.view.View callbackArg_0) {
        switch (sourceIndex) {
            case 1: {
                // localize variables for thread safety
                com.evrizo.engine.sdk.Call call = this.call;
                // Reading each field once means the null check and the sendDtmf call use the same
                // controller reference, even if setController replaces the field between them.
                com.evrizo.mobile.android.ui.voip.CallController controller = this.controller;

                boolean controllerJavaLangObjectNull;
                // controller != null
                controllerJavaLangObjectNull = (controller) != (null);
                // With no controller the click is ignored. The call is not checked and is passed
                // on even if setCall was never called or was given null.
                if (controllerJavaLangObjectNull) {


                    controller.sendDtmf(call, '1');
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                com.evrizo.engine.sdk.Call call = this.call;
                com.evrizo.mobile.android.ui.voip.CallController controller = this.controller;

                boolean controllerJavaLangObjectNull;
                // controller != null
                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {


                    controller.sendDtmf(call, '2');
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                com.evrizo.engine.sdk.Call call = this.call;
                com.evrizo.mobile.android.ui.voip.CallController controller = this.controller;

                boolean controllerJavaLangObjectNull;
                // controller != null
                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {


                    controller.sendDtmf(call, '3');
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                com.evrizo.engine.sdk.Call call = this.call;
                com.evrizo.mobile.android.ui.voip.CallController controller = this.controller;

                boolean controllerJavaLangObjectNull;
                // controller != null
                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {


                    controller.sendDtmf(call, '4');
                }
                break;
            }
            case 5: {
                // localize variables for thread safety
                com.evrizo.engine.sdk.Call call = this.call;
                com.evrizo.mobile.android.ui.voip.CallController controller = this.controller;

                boolean controllerJavaLangObjectNull;
                // controller != null
                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {


                    controller.sendDtmf(call, '5');
                }
                break;
            }
            case 6: {
                // localize variables for thread safety
                com.evrizo.engine.sdk.Call call = this.call;
                com.evrizo.mobile.android.ui.voip.CallController controller = this.controller;

                boolean controllerJavaLangObjectNull;
                // controller != null
                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {


                    controller.sendDtmf(call, '6');
                }
                break;
            }
            case 7: {
                // localize variables for thread safety
                com.evrizo.engine.sdk.Call call = this.call;
                com.evrizo.mobile.android.ui.voip.CallController controller = this.controller;

                boolean controllerJavaLangObjectNull;
                // controller != null
                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {


                    controller.sendDtmf(call, '7');
                }
                break;
            }
            case 8: {
                // localize variables for thread safety
                com.evrizo.engine.sdk.Call call = this.call;
                com.evrizo.mobile.android.ui.voip.CallController controller = this.controller;

                boolean controllerJavaLangObjectNull;
                // controller != null
                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {


                    controller.sendDtmf(call, '8');
                }
                break;
            }
            case 9: {
                // localize variables for thread safety
                com.evrizo.engine.sdk.Call call = this.call;
                com.evrizo.mobile.android.ui.voip.CallController controller = this.controller;

                boolean controllerJavaLangObjectNull;
                // controller != null
                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {


                    controller.sendDtmf(call, '9');
                }
                break;
            }
            // Indices 10 to 12 follow the key positions of the bottom keypad row, so they map to
            // '*', '0' and '#' rather than to their own numbers.
            case 10: {
                // localize variables for thread safety
                com.evrizo.engine.sdk.Call call = this.call;
                com.evrizo.mobile.android.ui.voip.CallController controller = this.controller;

                boolean controllerJavaLangObjectNull;
                // controller != null
                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {


                    controller.sendDtmf(call, '*');
                }
                break;
            }
            case 11: {
                // localize variables for thread safety
                com.evrizo.engine.sdk.Call call = this.call;
                com.evrizo.mobile.android.ui.voip.CallController controller = this.controller;

                boolean controllerJavaLangObjectNull;
                // controller != null
                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {


                    controller.sendDtmf(call, '0');
                }
                break;
            }
            case 12: {
                // localize variables for thread safety
                com.evrizo.engine.sdk.Call call = this.call;
                com.evrizo.mobile.android.ui.voip.CallController controller = this.controller;

                boolean controllerJavaLangObjectNull;
                // controller != null
                controllerJavaLangObjectNull = (controller) != (null);
                if (controllerJavaLangObjectNull) {


                    controller.sendDtmf(call, '#');
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking a snapshot of the flags and clearing them under the lock means that a setter
        // running during this pass sets bits for the next pass instead of having them lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Only a full invalidation does anything here; bits 0x1 and 0x2 from the setters are
        // consumed by the snapshot above without any view change.
        if ((dirtyFlags & 0x4L) != 0) {
            // record which separator colour each divider gets
            if ((dirtyFlags & 0x4L) != 0) {
                // Each test ORs in one of two bits per divider, based on whether voip_background
                // is dark. For example, divider9 gets 0x40 when the background is dark and 0x20
                // when it is not, and the bits follow the flag mapping at the end of the class.
                dirtyFlags |= com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider9, R.color.voip_background)) ? 0x40L : 0x20L;
            }
            if ((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider5, R.color.voip_background)) ? 0x10000L : 0x8000L;
            }
            if ((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider1, R.color.voip_background)) ? 0x10L : 0x8L;
            }
            if ((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider10, R.color.voip_background)) ? 0x40000L : 0x20000L;
            }
            if ((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider2, R.color.voip_background)) ? 0x1000000L : 0x800000L;
            }
            if ((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider3, R.color.voip_background)) ? 0x400000L : 0x200000L;
            }
            if ((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider11, R.color.voip_background)) ? 0x100000L : 0x80000L;
            }
            if ((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider7, R.color.voip_background)) ? 0x4000L : 0x2000L;
            }
            if ((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider8, R.color.voip_background)) ? 0x1000L : 0x800L;
            }
            if ((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider4, R.color.voip_background)) ? 0x400L : 0x200L;
            }
            if ((dirtyFlags & 0x4L) != 0) {
                dirtyFlags |= com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider6, R.color.voip_background)) ? 0x100L : 0x80L;
            }
        }
        // The listener objects never change after construction, so attaching them once per full
        // invalidation is enough.
        if ((dirtyFlags & 0x4L) != 0) {
            this.key11.setOnClickListener(keyListener11);
            this.key1.setOnClickListener(keyListener1);
            this.key2.setOnClickListener(keyListener2);
            this.key3.setOnClickListener(keyListener3);
            this.key4.setOnClickListener(keyListener4);
            this.key5.setOnClickListener(keyListener5);
            this.key6.setOnClickListener(keyListener6);
            this.key7.setOnClickListener(keyListener7);
            this.key8.setOnClickListener(keyListener8);
            this.key9.setOnClickListener(keyListener9);
            this.key12.setOnClickListener(keyListener12);
            this.key10.setOnClickListener(keyListener10);
            // For each divider, a dark voip_background selects line_separator_w and a light one
            // selects line_separator_b. The chosen colour goes through LineDrawables.create, and
            // the result is set as the divider's background. The brightness test is repeated for
            // each divider even though all read the same resource.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider1, androidx.databinding.adapters.Converters.convertColorToDrawable((com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider1, R.color.voip_background))) ? (getColorFromResource(divider1, R.color.line_separator_w)) : (getColorFromResource(divider1, R.color.line_separator_b))));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider2, androidx.databinding.adapters.Converters.convertColorToDrawable((com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider2, R.color.voip_background))) ? (getColorFromResource(divider2, R.color.line_separator_w)) : (getColorFromResource(divider2, R.color.line_separator_b))));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider3, androidx.databinding.adapters.Converters.convertColorToDrawable((com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider3, R.color.voip_background))) ? (getColorFromResource(divider3, R.color.line_separator_w)) : (getColorFromResource(divider3, R.color.line_separator_b))));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider4, androidx.databinding.adapters.Converters.convertColorToDrawable((com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider4, R.color.voip_background))) ? (getColorFromResource(divider4, R.color.line_separator_w)) : (getColorFromResource(divider4, R.color.line_separator_b))));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider5, androidx.databinding.adapters.Converters.convertColorToDrawable((com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider5, R.color.voip_background))) ? (getColorFromResource(divider5, R.color.line_separator_w)) : (getColorFromResource(divider5, R.color.line_separator_b))));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider6, androidx.databinding.adapters.Converters.convertColorToDrawable((com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider6, R.color.voip_background))) ? (getColorFromResource(divider6, R.color.line_separator_w)) : (getColorFromResource(divider6, R.color.line_separator_b))));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider7, androidx.databinding.adapters.Converters.convertColorToDrawable((com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider7, R.color.voip_background))) ? (getColorFromResource(divider7, R.color.line_separator_w)) : (getColorFromResource(divider7, R.color.line_separator_b))));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider8, androidx.databinding.adapters.Converters.convertColorToDrawable((com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider8, R.color.voip_background))) ? (getColorFromResource(divider8, R.color.line_separator_w)) : (getColorFromResource(divider8, R.color.line_separator_b))));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider9, androidx.databinding.adapters.Converters.convertColorToDrawable((com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider9, R.color.voip_background))) ? (getColorFromResource(divider9, R.color.line_separator_w)) : (getColorFromResource(divider9, R.color.line_separator_b))));
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider10, androidx.databinding.adapters.Converters.convertColorToDrawable((com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider10, R.color.voip_background))) ? (getColorFromResource(divider10, R.color.line_separator_w)) : (getColorFromResource(divider10, R.color.line_separator_b))));
            // The last divider is handled like the others; the eleven calls differ only in which
            // divider they read and set.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.divider11, androidx.databinding.adapters.Converters.convertColorToDrawable((com.evrizo.mobile.android.ui.ThemeUtils.isDarkTone(getColorFromResource(divider11, R.color.voip_background))) ? (getColorFromResource(divider11, R.color.line_separator_w)) : (getColorFromResource(divider11, R.color.line_separator_b))));
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): controller
        flag 1 (0x2L): call
        flag 2 (0x4L): invalidate all
        flags 0x8L to 0x1000000L: separator colour chosen per divider
    flag mapping end*/
}
