/*
 * One contact row of the contact picker: avatar, name and presence text.
 * A plain binding over the pick_contact_list_item layout: its views are found by id; as a generated binding does, each setter
 * marks its value dirty and executeBindings fills the views when the contact is dirty, and, when the contact or fragment is,
 * makes a tap on the row call the fragment's onContactClicked with the row's contact.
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

public class PickContactListItemBinding extends ViewDataBinding {
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    @NonNull
    public final android.widget.TextView displayNameText;
    @NonNull
    public final android.widget.TextView presenceText;
    /**
     * Read when the texts are filled and again at tap time by the click listener.
     */
    @Nullable
    protected com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO mContact;
    @Nullable
    protected com.evrizo.mobile.android.ui.fragments.ContactPickerDialogFragment mFragment;
    @Nullable
    protected app.contacts2.ContactViewHolder mViewHolder;
    /** 0x1 contact, 0x2 fragment, 0x4 view holder, 0x8 everything (invalidateAll). */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PickContactListItemBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.avatar = root.findViewById(R.id.avatar);
        this.displayNameText = root.findViewById(R.id.display_name_text);
        this.presenceText = root.findViewById(R.id.presence_text);
        setRootTag(root);
        // mDirtyFlags already starts with every bit set; adding 0x8 and requesting a rebind makes
        // the first pass fill both texts and install the click listener.
        invalidateAll();
    }

    @NonNull
    public static PickContactListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.pick_contact_list_item, root, false);
        // A null root skips the add quietly, even when attachToRoot is true.
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static PickContactListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PickContactListItemBinding bind(@NonNull View view) {
        return new PickContactListItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    public void setContact(@Nullable com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO contact) {
        this.mContact = contact;
        // 0x1 lies in both masks of executeBindings, so a new contact reinstalls the listener and
        // repaints both texts.
        markDirty(0x1L);
    }

    @Nullable
    public com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO getContact() {
        return mContact;
    }

    public void setFragment(@Nullable com.evrizo.mobile.android.ui.fragments.ContactPickerDialogFragment fragment) {
        this.mFragment = fragment;
        // 0x2 lies only in the 0xb mask, so a new fragment reinstalls the listener without
        // touching the texts.
        markDirty(0x2L);
    }

    @Nullable
    public com.evrizo.mobile.android.ui.fragments.ContactPickerDialogFragment getFragment() {
        return mFragment;
    }

    public void setViewHolder(@Nullable app.contacts2.ContactViewHolder viewHolder) {
        this.mViewHolder = viewHolder;
        markDirty(0x4L);
    }

    @Nullable
    public app.contacts2.ContactViewHolder getViewHolder() {
        return mViewHolder;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and clearing under the lock means a setter that runs after this point sets fresh
        // bits for the next pass instead of having them wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0xb is contact, fragment or everything. Example: after only setFragment the flags are
        // 0x2; 0x2 & 0xb is 2, so the listener is set, and 0x2 & 0x9 is 0, so the texts are
        // skipped.
        if ((dirtyFlags & 0xbL) != 0) {
            getRoot().setOnClickListener(v -> {
                // The lambda reads the fields at tap time, not at bind time, so a tap uses the
                // current contact and fragment; if either is null the tap does nothing.
                if (mFragment != null && mContact != null) {
                    mFragment.onContactClicked(mContact);
                }
            });
        }
        // 0x9 is contact or everything; only then are the texts refilled.
        if ((dirtyFlags & 0x9L) == 0) {
            return;
        }
        displayNameText.setText(mContact != null ? mContact.getDisplayName() : null);
        // A null contact or null presence sets null text, which empties the view.
        presenceText.setText(mContact != null && mContact.getPresence() != null ? mContact.getPresence().getStatusText() : null);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any bit awaits executeBindings, including the all-ones start value.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        // 0x8 lies in both masks, so a full invalidation redoes the listener and both texts.
        markDirty(0x8L);
    }

    /**
     * ORs one bit in under the lock, then asks for a rebind; setters called in a row accumulate
     * bits that the next pass handles together.
     */
    private void markDirty(long flag) {
        synchronized (this) {
            mDirtyFlags |= flag;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever triggers a rebind.
        return false;
    }
}
