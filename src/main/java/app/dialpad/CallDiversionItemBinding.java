/*
 * One call-diversion rule row: the rule and the number(s) it diverts to.
 * A plain binding over the call_diversion_item layout: its views are found by id; as a generated binding does, each setter
 * marks its value dirty and executeBindings fills the views from the dirty values.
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

public class CallDiversionItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView ruleText;
    @NonNull
    public final android.widget.TextView primaryNumberText;
    @NonNull
    public final android.widget.TextView secondaryNumberText;
    /**
     * Neither value has a variable id, so they can only be set through setItem and setLabel.
     */
    @Nullable
    protected com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject mItem;
    @Nullable
    protected String mLabel;
    /** 0x1 item, 0x2 label, 0x4 everything (invalidateAll). */
    private long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The local field count is 0, so no observable is watched; a change inside the item shows only
     * after setItem is called again.
     */
    public CallDiversionItemBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.ruleText = root.findViewById(R.id.rule_text);
        this.primaryNumberText = root.findViewById(R.id.primary_number_text);
        this.secondaryNumberText = root.findViewById(R.id.secondary_number_text);
        // setRootTag stores this binding on the root view, which lets DataBindingUtil.getBinding
        // find it later.
        setRootTag(root);
        // Sets the flags to 0x4 so the first pass fills the label and both number lines.
        invalidateAll();
    }

    @NonNull
    public static CallDiversionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is inflated unattached and then added by hand, so the parent still supplies
        // layout params while bind() gets the row itself.
        View view = inflater.inflate(R.layout.call_diversion_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CallDiversionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CallDiversionItemBinding bind(@NonNull View view) {
        return new CallDiversionItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    public void setItem(@Nullable com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject item) {
        this.mItem = item;
        // The flags are changed under the same lock that executeBindings holds while taking its
        // snapshot, so a bit set during a pass is kept for the next one.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Nullable
    public com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject getItem() {
        return mItem;
    }

    public void setLabel(@Nullable String label) {
        this.mLabel = label;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Nullable
    public String getLabel() {
        return mLabel;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No ids are mapped, so generic variable setting always fails here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Mask 0x6 is the label bit plus the full-invalidation bit. For example, after only
        // setItem the flags are 0x1: 0x1 & 0x6 is zero, so the label is left alone, while 0x1 &
        // 0x5 is non-zero, so the numbers are refreshed.
        if ((dirtyFlags & 0x6L) != 0) {
            ruleText.setText(mLabel);
        }
        if ((dirtyFlags & 0x5L) == 0) {
            return;
        }
        // A null item clears both number lines and hides the second.
        primaryNumberText.setText(mItem != null ? mItem.getPhoneNumberPrimary() : null);
        secondaryNumberText.setText(mItem != null ? mItem.getPhoneNumberSecondary() : null);
        // The second number shows only when the item reports multiple lines; otherwise it is GONE
        // and takes no space.
        secondaryNumberText.setVisibility(mItem != null && mItem.getMultipleLines() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x4 drops any pending 0x1 or 0x2, which is harmless because 0x4 is in both
            // masks.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
