/*
 * Binds a contact list row from two values. The contact supplies the display name and the presence
 * status text. The contactViewModel supplies the photo, the company line, whether the presence and
 * company texts are visible, and the handling of row clicks. The setters set their own dirty bit
 * and request a rebind. executeBindings tests masks 0x9 and 0xc so that each setter refreshes only
 * the views fed by its own object, while a full invalidation refreshes them all.
 */
package app.dialpad;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.rx.services.contacts.ContactViewHolder;
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO;

/**
 * Only one listener exists, created with index 1, and onIndexClick does not check the index.
 */
public class ContactItemBindingImpl extends ContactItemBinding implements ui.click.IndexedClickListener.OnIndexClickListener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // These views have no binding expressions and are found by id, landing in slots 5 and 6;
        // one id is taken from a different package's R class.
        sViewsWithIds.put(com.evrizo.mobile.android.R.id.photoFrame, 5);
        sViewsWithIds.put(com.belrazo.sdk.R.id.imageView4, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout contactLayout;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener clickListener;

    public ContactItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 7-slot array, with slot 0 holding the ConstraintLayout root and
        // slots 1 to 6 holding the child views passed to the base class.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private ContactItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is registered as an observable, so changes
        // inside contact or contactViewModel trigger no rebind until a setter is called again.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.TextView) bindings[2]
                , (de.hdodenhof.circleimageview.CircleImageView) bindings[5]
        );
        this.presenceText.setTag(null);
        this.displayNameText.setTag(null);
        this.photoImage.setTag(null);
        this.contactLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.contactLayout.setTag(null);
        this.companyText.setTag(null);
        setRootTag(root);
        // listeners
        clickListener = new ui.click.IndexedClickListener(this, 1);
        // Sets the flags to 0x8 so that the first pass binds every view and attaches the row click
        // listener.
        invalidateAll();
    }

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
            // This is an assignment, so pending 0x1 and 0x4 bits are dropped; the 0x8 pass covers
            // both masks anyway.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public void setVcard(@Nullable VcardDTO Vcard) {
        // Stores the vcard only: no dirty bit, no property notification and no rebind, and
        // executeBindings never reads it.
        this.vcard = Vcard;
    }

    @Override
    public void setContact(@Nullable com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO Contact) {
        this.contact = Contact;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Bit 0x1 is part of mask 0x9, so only the presence and display-name texts are refreshed.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setContactViewModel(@Nullable ContactViewHolder ContactViewModel) {
        this.contactViewModel = ContactViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        // Bit 0x4 is part of mask 0xc, so only the photo, the company line and the two
        // visibilities are refreshed.
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so no field change ever leads to a rebind.
        return false;
    }

    // callback impls
    @Override
    public final void onIndexClick(int sourceIndex, android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.evrizo.mobile.android.rx.services.contacts.ContactViewHolder contactViewModel = this.contactViewModel;


        boolean contactViewModelJavaLangObjectNull;
        // contactViewModel != null
        contactViewModelJavaLangObjectNull = (contactViewModel) != (null);
        // A row click with no view model set does nothing; otherwise the whole click is handed to
        // contactViewModel.onItemClick.
        if (contactViewModelJavaLangObjectNull) {


            contactViewModel.onItemClick();
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are snapshot and cleared under the lock, so a setter called during this pass
        // sets bits for the next pass instead of having them lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String presenceStatusText = null;
        com.evrizo.mobile.android.rx.services.contacts.model.PresenceDTO presencePresence = null;
        java.lang.String contactDisplayName = null;
        com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO contact = this.contact;
        com.evrizo.mobile.android.rx.services.contacts.ContactViewHolder contactViewModel = this.contactViewModel;
        java.lang.String contactViewModelGetCompanyNameContactViewModelGet = null;
        boolean contactViewModelHasPresence = false;
        java.lang.String contactViewModelGetJobTitleContactViewModelGe = null;
        java.lang.String stringPlusContactViewModelGe = null;
        int contactViewModelPresenceTextVisibleInvisible = 0;
        boolean contactViewModelHasCompany = false;
        int contactViewModelCompanyJavaLangObjectNullV = 0;
        android.graphics.drawable.Drawable contactViewModelPhoto = null;

        // Mask 0x9 is the contact bit plus the full-invalidation bit. For example, after only
        // setContact the flags are 0x1: 0x1 & 0x9 is non-zero, so this block runs, while 0x1 & 0xc
        // is zero, so the view-model block is skipped.
        if ((dirtyFlags & 0x9L) != 0) {


            // A null contact, or a contact with no presence, leaves the strings null, and null is
            // what gets passed to the text adapter below.
            if (contact != null) {
                // read contact.presence
                presencePresence = contact.getPresence();
                // read contact.displayName
                contactDisplayName = contact.getDisplayName();
            }


            if (presencePresence != null) {
                // read contact.presence.statusText
                presenceStatusText = presencePresence.getStatusText();
            }
        }
        // Mask 0xc is the contactViewModel bit plus the full-invalidation bit.
        if ((dirtyFlags & 0xcL) != 0) {


            // With no view model both flags stay false, so both the presence and company texts
            // become INVISIBLE and the photo is set to null.
            if (contactViewModel != null) {
                // read contactViewModel.photo
                contactViewModelPhoto = contactViewModel.getPhoto();
                // read contactViewModel.companyName
                contactViewModelGetCompanyNameContactViewModelGet = contactViewModel.getCompanyName();
                // read contactViewModel.hasPresence
                contactViewModelHasPresence = contactViewModel.hasPresence();
                // read contactViewModel.hasCompany
                contactViewModelHasCompany = contactViewModel.hasCompany();
                // read contactViewModel.jobTitle
                contactViewModelGetJobTitleContactViewModelGe = contactViewModel.getJobTitle();
            }


            // Records which branch was taken in bits 0x10 to 0x80, as listed in the flag mapping;
            // the visibility values below come from the same booleans.
            if ((dirtyFlags & 0xcL) != 0) {
                if (contactViewModelHasPresence) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (contactViewModelHasCompany) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }
            // read contactViewModel.hasPresence ? View.VISIBLE : View.INVISIBLE
            contactViewModelPresenceTextVisibleInvisible = (contactViewModelHasPresence) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);
            // read contactViewModel.hasCompany ? View.VISIBLE : View.INVISIBLE
            contactViewModelCompanyJavaLangObjectNullV = (contactViewModelHasCompany) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE);


            // read contactViewModel.jobTitle + contactViewModel.companyName
            stringPlusContactViewModelGe = (contactViewModelGetJobTitleContactViewModelGe) + (contactViewModelGetCompanyNameContactViewModelGet);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.presenceText, presenceStatusText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.displayNameText, contactDisplayName);
        }
        // The company line shows the job title and the company name joined with no separator; for
        // example, "Engineer" and "Acme" give "EngineerAcme". INVISIBLE hides a view but keeps its
        // space in the row layout.
        if ((dirtyFlags & 0xcL) != 0) {
            this.presenceText.setVisibility(contactViewModelPresenceTextVisibleInvisible);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.photoImage, contactViewModelPhoto);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.companyText, stringPlusContactViewModelGe);
            this.companyText.setVisibility(contactViewModelCompanyJavaLangObjectNullV);
        }
        // The listener never changes, so it is attached only on a full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {
            this.contactLayout.setOnClickListener(clickListener);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contact
        flag 2 (0x4L): contactViewModel
        flag 3 (0x8L): invalidate all
        flag 4 (0x10L): contactViewModel.hasCompany is false
        flag 5 (0x20L): contactViewModel.hasCompany is true
        flag 6 (0x40L): contactViewModel.hasPresence is false
        flag 7 (0x80L): contactViewModel.hasPresence is true
    flag mapping end*/
}
