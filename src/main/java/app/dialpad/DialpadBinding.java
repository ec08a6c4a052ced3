/*
 * Binds the dialpad layout to a DialpadPresenter. mapBindings pulls the layout's views into a
 * 36-slot array, and the constructor hands them to BaseDialpadBinding. Every key and button tap
 * goes through a numbered IndexedClickListener into one onIndexClick switch, which forwards it to
 * the presenter. A long of dirty bits, guarded by synchronizing on this object, records what must
 * be redone: invalidateAll marks a full rebind and setPresenter marks presenter-dependent state.
 * executeBindings consumes those bits: it attaches listeners, picks drawables and separator
 * colours from whether the dialpad background is a dark tone, and shows or hides the transfer row
 * from canTransfer. The constructor ends with invalidateAll, so the first pass always does the
 * full setup.
 */
package app.dialpad;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.KeyboardlessEditText;
import com.evrizo.mobile.android.ui.ThemeUtils;

import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import calls.dialpad.DialpadPresenter;
import ui.click.IndexedClickListener;
import androidx.appcompat.content.res.AppCompatResources;

/**
 * Implements OnIndexClickListener itself, so all twenty click listeners call back into this one
 * instance, and a tap is identified only by the index each listener was built with.
 */
public class DialpadBinding extends BaseDialpadBinding implements IndexedClickListener.OnIndexClickListener {

    /**
     * No other layouts are included, so mapBindings receives null for included layouts.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that carry no binding expression to fixed slots 32 to 35 of the bindings
     * array, so mapBindings still places them; these slots must stay below the array size of 36
     * passed in the public constructor.
     */
    private static final SparseIntArray sViewsWithIds;

    /**
     * Slot 0 of the bindings array; kept only so its tag can be cleared.
     */
    private final RelativeLayout mRoot;
    /**
     * Eleven separators sit at the even slots 10 to 30, between the views at the odd slots 9 to
     * 31; each gets its background colour from the theme check in executeBindings.
     */
    private final View mSeparator0;
    private final View mSeparator1;
    private final View mSeparator2;
    private final View mSeparator3;
    private final View mSeparator4;
    private final View mSeparator5;
    private final View mSeparator6;
    private final View mSeparator7;
    private final View mSeparator8;
    private final View mSeparator9;
    private final View mSeparator10;
    /**
     * Each callback's name carries its index: onIndexClick maps 1 to call, 2 to 4 to hideDialpad,
     * 5 to 7 to transfer, 8 to deleteDigit, 9 to 17 to digits 1 to 9, 18 to star, 19 to zero and
     * 20 to hash.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback14;
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback15;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback11;
    private final View.OnClickListener mCallback13;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback18;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback7;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback16;
    private final View.OnClickListener mCallback19;
    private final View.OnClickListener mCallback17;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback20;

    /**
     * Bit 0x1 marks a presenter change and bit 0x2 a full rebind. Starting at -1 sets every bit
     * until invalidateAll narrows it to 0x2 at the end of the constructor. It is read and written
     * only inside synchronized (this).
     */
    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bottom_bar, 32);
        sViewsWithIds.put(R.id.dial_string_layout, 33);
        sViewsWithIds.put(R.id.dialed_number, 34);
        sViewsWithIds.put(R.id.emergency_number, 35);
    }

    /**
     * mapBindings walks root and collects 36 views into an array indexed by slot, which the
     * private constructor then unpacks.
     */
    public DialpadBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds));
    }

    /**
     * Each cast assumes the view in that slot has that type, so moving a view in the layout
     * without updating these indices makes a cast here throw ClassCastException.
     */
    private DialpadBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the views with their declared types to BaseDialpadBinding, which holds them as
        // the fields read below through super.
        super(bindingComponent, root, 0
                , (FloatingActionButton) bindings[1]
                , (ImageView) bindings[8]
                , (RelativeLayout) bindings[32]
                , (LinearLayout) bindings[29]
                , (LinearLayout) bindings[9]
                , (LinearLayout) bindings[11]
                , (LinearLayout) bindings[13]
                , (LinearLayout) bindings[15]
                , (LinearLayout) bindings[17]
                , (LinearLayout) bindings[19]
                , (LinearLayout) bindings[21]
                , (LinearLayout) bindings[23]
                , (LinearLayout) bindings[25], (LinearLayout) bindings[31], (LinearLayout) bindings[27], (RelativeLayout) bindings[33], (KeyboardlessEditText) bindings[34], (TextView) bindings[35], (ImageButton) bindings[3], (TextView) bindings[4], (LinearLayout) bindings[2], (ImageButton) bindings[6], (LinearLayout) bindings[5], (TextView) bindings[7]);
        // Tags are cleared once the views are captured; nothing in this class reads them
        // afterwards.
        super.callButton.setTag(null);
        super.backspaceButton.setTag(null);
        super.key0.setTag(null);
        super.key1.setTag(null);
        super.key2.setTag(null);
        super.key3.setTag(null);
        super.key4.setTag(null);
        super.key5.setTag(null);
        super.key6.setTag(null);
        super.key7.setTag(null);
        super.key8.setTag(null);
        super.key9.setTag(null);
        super.keyHash.setTag(null);
        super.keyStar.setTag(null);
        super.hideButton.setTag(null);
        super.hideLabel.setTag(null);
        super.hideLayout.setTag(null);
        this.mRoot = (RelativeLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mSeparator0 = (View) bindings[10];
        this.mSeparator0.setTag(null);
        this.mSeparator1 = (View) bindings[12];
        this.mSeparator1.setTag(null);
        this.mSeparator2 = (View) bindings[14];
        this.mSeparator2.setTag(null);
        this.mSeparator3 = (View) bindings[16];
        this.mSeparator3.setTag(null);
        this.mSeparator4 = (View) bindings[18];
        this.mSeparator4.setTag(null);
        this.mSeparator5 = (View) bindings[20];
        this.mSeparator5.setTag(null);
        this.mSeparator6 = (View) bindings[22];
        this.mSeparator6.setTag(null);
        this.mSeparator7 = (View) bindings[24];
        this.mSeparator7.setTag(null);
        this.mSeparator8 = (View) bindings[26];
        this.mSeparator8.setTag(null);
        this.mSeparator9 = (View) bindings[28];
        this.mSeparator9.setTag(null);
        this.mSeparator10 = (View) bindings[30];
        this.mSeparator10.setTag(null);
        super.transferButton.setTag(null);
        super.transferLayout.setTag(null);
        super.transferLabel.setTag(null);
        // Ties this binding to the root view after all views have been captured.
        setRootTag(root);
        // listeners
        this.mCallback2 = new IndexedClickListener(this, 2);
        // Listeners are created once and reused. They read the presenter only when tapped, so a
        // later setPresenter needs no new listeners.
        this.mCallback14 = new IndexedClickListener(this, 14);
        this.mCallback1 = new IndexedClickListener(this, 1);
        this.mCallback15 = new IndexedClickListener(this, 15);
        this.mCallback3 = new IndexedClickListener(this, 3);
        this.mCallback8 = new IndexedClickListener(this, 8);
        this.mCallback11 = new IndexedClickListener(this, 11);
        this.mCallback13 = new IndexedClickListener(this, 13);
        this.mCallback12 = new IndexedClickListener(this, 12);
        this.mCallback6 = new IndexedClickListener(this, 6);
        this.mCallback18 = new IndexedClickListener(this, 18);
        this.mCallback9 = new IndexedClickListener(this, 9);
        this.mCallback7 = new IndexedClickListener(this, 7);
        this.mCallback10 = new IndexedClickListener(this, 10);
        this.mCallback4 = new IndexedClickListener(this, 4);
        this.mCallback16 = new IndexedClickListener(this, 16);
        this.mCallback19 = new IndexedClickListener(this, 19);
        this.mCallback17 = new IndexedClickListener(this, 17);
        this.mCallback5 = new IndexedClickListener(this, 5);
        this.mCallback20 = new IndexedClickListener(this, 20);
        // Marks a full rebind and schedules executeBindings, which is the only place these
        // listeners are attached; until it runs, no listener from this binding is on any view.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // True while any dirty bit remains, whether for a pending presenter change or a pending
        // full rebind.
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
            // Assigns rather than ORs, so a pending 0x1 is replaced. The transfer row is still
            // refreshed, because the 0x3 mask in executeBindings also matches bit 0x2.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false because no observable field is watched. Changes inside the presenter never
        // trigger a rebind on their own, and canTransfer is re-read only after setPresenter or
        // invalidateAll.
        return false;
    }

    @Override
    public void setPresenter(DialpadPresenter Presenter) {
        // The field is written before the dirty bit is set, so the rebind that the bit requests
        // reads the new presenter.
        super.mPresenter = Presenter;
        synchronized (this) {
            // Sets only 0x1, so the next executeBindings recomputes transfer visibility but
            // neither reattaches listeners nor reapplies themed drawables.
            mDirtyFlags |= 0x1L;
        }
        // binding id of the presenter variable
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public final void onIndexClick(int localIndex, View view) {
        // localize variables for thread safety
        // presenter
        DialpadPresenter presenter = super.mPresenter;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // The digit comes from the listener's index, not from the view: tapping key0 fires
        // mCallback19, so localIndex is 19 and '0' is appended. Indices outside 1 to 20 fall to
        // default and do nothing.
        switch (localIndex) {
            case 1: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.call();
                }
                break;
            }
            case 2: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    // Cases 2, 3 and 4 come from hideLayout, hideButton and hideLabel, so all
                    // three hide controls act alike.
                    presenter.hideDialpad();
                }
                break;
            }
            case 3: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.hideDialpad();
                }
                break;
            }
            case 4: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.hideDialpad();
                }
                break;
            }
            case 5: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    // Cases 5, 6 and 7 come from transferLayout, transferButton and transferLabel
                    // and all call transfer.
                    presenter.transfer();
                }
                break;
            }
            case 6: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.transfer();
                }
                break;
            }
            case 7: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.transfer();
                }
                break;
            }
            case 8: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    // Only index 8, from backspaceButton, removes a digit.
                    presenter.deleteDigit();
                }
                break;
            }
            case 9: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    // For indices 9 to 17 the appended digit is the index minus 8; for example,
                    // index 13 appends '5'.
                    presenter.appendDigit('1');
                }
                break;
            }
            case 10: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.appendDigit('2');
                }
                break;
            }
            case 11: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.appendDigit('3');
                }
                break;
            }
            case 12: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.appendDigit('4');
                }
                break;
            }
            case 13: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.appendDigit('5');
                }
                break;
            }
            case 14: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.appendDigit('6');
                }
                break;
            }
            case 15: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.appendDigit('7');
                }
                break;
            }
            case 16: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.appendDigit('8');
                }
                break;
            }
            case 17: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.appendDigit('9');
                }
                break;
            }
            case 18: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    // Star takes index 18, between digit 9 at 17 and zero at 19.
                    presenter.appendDigit('*');
                }
                break;
            }
            case 19: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    // Zero breaks the index-minus-8 pattern and sits at 19, after star.
                    presenter.appendDigit('0');
                }
                break;
            }
            case 20: {

                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.appendDigit('#');
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock: bits set by setPresenter or invalidateAll while this
        // pass runs land in mDirtyFlags again and request another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // presenter
        DialpadPresenter presenter = super.mPresenter;
        // Bit 0x2, set only by invalidateAll, gates all theme work and listener attachment below.
        long dirtyFlagsRebind = dirtyFlags & 0x2L;
        if (dirtyFlagsRebind != 0) {
            // theme-dependent flag bits, one pair per themed view
            if (dirtyFlagsRebind != 0) {
                // Each themed view ORs one bit of a pair into the local copy: the higher bit when
                // dialpad_background is a dark tone, the lower otherwise. For transferButton that
                // is 0x8 when dark and 0x4 when light.
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(super.transferButton,
                        R.color.dialpad_background)) ? 0x8L : 0x4L;
            }
            // These checks test 0x2 again rather than dirtyFlagsRebind; both hold inside this
            // block, since ORing bits in never clears bit 0x2.
            if ((dirtyFlags & 0x2L) != 0) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator10,
                        R.color.dialpad_background)) ? 0x20000000L : 0x10000000L;
            }
            if ((dirtyFlags & 0x2L) != 0) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator7,
                        R.color.dialpad_background)) ? 0x2000L : 0x1000L;
            }
            if ((dirtyFlags & 0x2L) != 0) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator2,
                        R.color.dialpad_background)) ? 0x20L : 0x10L;
            }
            if ((dirtyFlags & 0x2L) != 0) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator8,
                        R.color.dialpad_background)) ? 0x20000L : 0x10000L;
            }
            if ((dirtyFlags & 0x2L) != 0) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator1,
                        R.color.dialpad_background)) ? 0x200000L : 0x100000L;
            }
            if ((dirtyFlags & 0x2L) != 0) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(super.backspaceButton,
                        R.color.dialpad_background)) ? 0x800000L : 0x400000L;
            }
            if ((dirtyFlags & 0x2L) != 0) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator0,
                        R.color.dialpad_background)) ? 0x800L : 0x400L;
            }
            if ((dirtyFlags & 0x2L) != 0) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator9,
                        R.color.dialpad_background)) ? 0x80L : 0x40L;
            }
            if ((dirtyFlags & 0x2L) != 0) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator4,
                        R.color.dialpad_background)) ? 0x8000000L : 0x4000000L;
            }
            if ((dirtyFlags & 0x2L) != 0) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator5,
                        R.color.dialpad_background)) ? 0x80000L : 0x40000L;
            }
            if ((dirtyFlags & 0x2L) != 0) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(super.hideButton,
                        R.color.dialpad_background)) ? 0x80000000L : 0x40000000L;
            }
            if ((dirtyFlags & 0x2L) != 0) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator3,
                        R.color.dialpad_background)) ? 0x8000L : 0x4000L;
            }
            if ((dirtyFlags & 0x2L) != 0) {
                dirtyFlags |= ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator6,
                        R.color.dialpad_background)) ? 0x2000000L : 0x1000000L;
            }
        }
        // Mask 0x3 covers both a presenter change and a full rebind, so transfer visibility is
        // recomputed in either case.
        long dirtyFlagsPresenter = dirtyFlags & 0x3L;
        // VISIBLE is only the local default; it reaches the view through the 0x3 check at the end,
        // which passes exactly when this block has run.
        int transferVisibility = View.VISIBLE;
        if (dirtyFlagsPresenter != 0) {
            boolean canTransfer;
            // A missing presenter counts as unable to transfer, so with no presenter the transfer
            // row ends up GONE.
            if (presenter != null) {
                canTransfer = presenter.canTransfer();
            } else {
                canTransfer = false;
            }
            if (dirtyFlagsPresenter != 0) {
                dirtyFlags |= canTransfer ? 0x200L : 0x100L;
            }
            if (!canTransfer) {
                transferVisibility = View.GONE;
            }
        }

        // Listeners and themed drawables are applied only in a full rebind, so a setPresenter call
        // alone leaves them as they were.
        if ((dirtyFlags & 0x2L) != 0) {
            // The pairing of listener and view defines each action: callButton gets index 1,
            // backspaceButton index 8.
            super.callButton.setOnClickListener(this.mCallback1);
            super.backspaceButton.setOnClickListener(this.mCallback8);
            ImageView backspace = super.backspaceButton;
            Context backspaceContext;
            int backspaceDrawable;
            // The background colour is resolved through the backspace view itself; a dark tone
            // picks the _w drawable and any other the _b one.
            if (ThemeUtils.isDarkTone(getColorFromResource(backspace, R.color.dialpad_background))) {
                backspaceContext = super.backspaceButton.getContext();
                backspaceDrawable = R.drawable.voip_dialer_keypad_back_w;
            } else {
                backspaceContext = super.backspaceButton.getContext();
                backspaceDrawable = R.drawable.voip_dialer_keypad_back_b;
            }
            // The backspace icon is set as the image, whereas the hide and transfer icons below
            // are set as view backgrounds.
            ImageViewBindingAdapter.setImageDrawable(backspace, AppCompatResources.getDrawable(backspaceContext, backspaceDrawable));
            // Each digit key from 1 to 9 gets the callback whose index minus 8 is its digit, for
            // example key5 gets mCallback13; key0, keyStar and keyHash take 19, 18 and 20.
            super.key0.setOnClickListener(this.mCallback19);
            super.key1.setOnClickListener(this.mCallback9);
            super.key2.setOnClickListener(this.mCallback10);
            super.key3.setOnClickListener(this.mCallback11);
            super.key4.setOnClickListener(this.mCallback12);
            super.key5.setOnClickListener(this.mCallback13);
            super.key6.setOnClickListener(this.mCallback14);
            super.key7.setOnClickListener(this.mCallback15);
            super.key8.setOnClickListener(this.mCallback16);
            super.key9.setOnClickListener(this.mCallback17);
            super.keyHash.setOnClickListener(this.mCallback20);
            super.keyStar.setOnClickListener(this.mCallback18);
            ImageButton hide = super.hideButton;
            Context hideContext;
            int hideDrawable;
            // Same dark-tone test as for backspace, choosing between the _w and _b hide drawables.
            if (ThemeUtils.isDarkTone(getColorFromResource(hide, R.color.dialpad_background))) {
                hideContext = super.hideButton.getContext();
                hideDrawable = R.drawable.voip_dialler_hide_w;
            } else {
                hideContext = super.hideButton.getContext();
                hideDrawable = R.drawable.voip_dialler_hide_b;
            }
            ViewBindingAdapter.setBackground(hide, AppCompatResources.getDrawable(hideContext, hideDrawable));
            // hideButton, hideLabel and hideLayout get indices 3, 4 and 2; all three lead to
            // hideDialpad.
            super.hideButton.setOnClickListener(this.mCallback3);
            super.hideLabel.setOnClickListener(this.mCallback4);
            super.hideLayout.setOnClickListener(this.mCallback2);
            // Each separator's background becomes a colour drawable: line_separator_w when
            // dialpad_background is a dark tone for that view, line_separator_b otherwise.
            ViewBindingAdapter.setBackground(this.mSeparator0,
                    Converters.convertColorToDrawable(ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator0,
                    R.color.dialpad_background))
                    ? getColorFromResource(this.mSeparator0, R.color.line_separator_w)
                    : getColorFromResource(this.mSeparator0, R.color.line_separator_b)));
            ViewBindingAdapter.setBackground(this.mSeparator1,
                    Converters.convertColorToDrawable(ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator1,
                    R.color.dialpad_background))
                    ? getColorFromResource(this.mSeparator1, R.color.line_separator_w)
                    : getColorFromResource(this.mSeparator1, R.color.line_separator_b)));
            ViewBindingAdapter.setBackground(this.mSeparator2,
                    Converters.convertColorToDrawable(ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator2,
                    R.color.dialpad_background))
                    ? getColorFromResource(this.mSeparator2, R.color.line_separator_w)
                    : getColorFromResource(this.mSeparator2, R.color.line_separator_b)));
            ViewBindingAdapter.setBackground(this.mSeparator3,
                    Converters.convertColorToDrawable(ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator3,
                    R.color.dialpad_background))
                    ? getColorFromResource(this.mSeparator3, R.color.line_separator_w)
                    : getColorFromResource(this.mSeparator3, R.color.line_separator_b)));
            ViewBindingAdapter.setBackground(this.mSeparator4,
                    Converters.convertColorToDrawable(ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator4,
                    R.color.dialpad_background))
                    ? getColorFromResource(this.mSeparator4, R.color.line_separator_w)
                    : getColorFromResource(this.mSeparator4, R.color.line_separator_b)));
            ViewBindingAdapter.setBackground(this.mSeparator5,
                    Converters.convertColorToDrawable(ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator5,
                    R.color.dialpad_background))
                    ? getColorFromResource(this.mSeparator5, R.color.line_separator_w)
                    : getColorFromResource(this.mSeparator5, R.color.line_separator_b)));
            ViewBindingAdapter.setBackground(this.mSeparator6,
                    Converters.convertColorToDrawable(ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator6,
                    R.color.dialpad_background))
                    ? getColorFromResource(this.mSeparator6, R.color.line_separator_w)
                    : getColorFromResource(this.mSeparator6, R.color.line_separator_b)));
            ViewBindingAdapter.setBackground(this.mSeparator7,
                    Converters.convertColorToDrawable(ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator7,
                    R.color.dialpad_background))
                    ? getColorFromResource(this.mSeparator7, R.color.line_separator_w)
                    : getColorFromResource(this.mSeparator7, R.color.line_separator_b)));
            ViewBindingAdapter.setBackground(this.mSeparator8,
                    Converters.convertColorToDrawable(ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator8,
                    R.color.dialpad_background))
                    ? getColorFromResource(this.mSeparator8, R.color.line_separator_w)
                    : getColorFromResource(this.mSeparator8, R.color.line_separator_b)));
            ViewBindingAdapter.setBackground(this.mSeparator9,
                    Converters.convertColorToDrawable(ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator9,
                    R.color.dialpad_background))
                    ? getColorFromResource(this.mSeparator9, R.color.line_separator_w)
                    : getColorFromResource(this.mSeparator9, R.color.line_separator_b)));
            ViewBindingAdapter.setBackground(this.mSeparator10,
                    Converters.convertColorToDrawable(ThemeUtils.isDarkTone(getColorFromResource(this.mSeparator10,
                    R.color.dialpad_background))
                    ? getColorFromResource(this.mSeparator10, R.color.line_separator_w)
                    : getColorFromResource(this.mSeparator10, R.color.line_separator_b)));
            ImageButton transfer = super.transferButton;
            Context transferContext;
            int transferDrawable;
            // Same dark-tone test again, choosing between the _w and _b transfer drawables.
            if (ThemeUtils.isDarkTone(getColorFromResource(transfer, R.color.dialpad_background))) {
                transferContext = super.transferButton.getContext();
                transferDrawable = R.drawable.voip_dialler_transfer_w;
            } else {
                transferContext = super.transferButton.getContext();
                transferDrawable = R.drawable.voip_dialler_transfer_b;
            }
            ViewBindingAdapter.setBackground(transfer, AppCompatResources.getDrawable(transferContext, transferDrawable));
            // transferButton, transferLayout and transferLabel get indices 6, 5 and 7, all calling
            // transfer; these listeners stay attached even while the row is GONE.
            super.transferButton.setOnClickListener(this.mCallback6);
            super.transferLayout.setOnClickListener(this.mCallback5);
            super.transferLabel.setOnClickListener(this.mCallback7);
        }
        // Runs after every presenter change or full rebind: with a null presenter or canTransfer
        // false the transfer layout becomes GONE, otherwise VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {
            super.transferLayout.setVisibility(transferVisibility);
        }
    }
}
