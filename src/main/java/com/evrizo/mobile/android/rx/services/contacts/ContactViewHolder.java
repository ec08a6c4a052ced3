/*
 * One row of the contacts list: binds a contact to its row layout and serves the row as its view
 * model (photo, company line, presence), loading the photo through AvatarLoader. Header, footer
 * and permission rows use the plain-view constructor and bind nothing.
 */
package com.evrizo.mobile.android.rx.services.contacts;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import app.dialpad.ContactItemBinding;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class ContactViewHolder extends RecyclerView.ViewHolder {

    /**
     * Null when the plain-view constructor was used (header, footer and permission rows). bind
     * then stops before touching any binding.
     */
    private final ContactItemBinding binding;
    private ContactDTO contact;
    private Drawable photo;
    private Disposable avatarRequest;

    public ContactViewHolder(View itemView) {
        super(itemView);
        binding = null;
    }

    public ContactViewHolder(ContactItemBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(ContactDTO contact) {
        this.contact = contact;
        Context context = itemView.getContext();
        // The photo is reset to the placeholder before the early return. A recycled row therefore
        // never keeps the previous contact's photo, and rows without a binding still answer
        // getPhoto.
        photo = ContextCompat.getDrawable(context, R.drawable.ic_avatar);
        if (binding == null || contact == null) {
            return;
        }
        binding.setContact(contact);
        binding.setContactViewModel(this);
        binding.executePendingBindings();
        // Disposing the previous request stops a late bitmap for the contact this row showed
        // before from landing after the row is reused.
        if (avatarRequest != null) {
            avatarRequest.dispose();
        }
        // Only a positive image version with an id is fetched, for example image 3 for id a@b.
        // AvatarLoader keys that as "a@b/3", so a new version fetches afresh. Otherwise the
        // placeholder stays.
        if (contact.getImage() > 0 && contact.getId() != null) {
            avatarRequest = AvatarLoader.getInstance(context)
                    .fetchAvatar(contact.getId(), String.valueOf(contact.getImage()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> {
                        // Runs on the main thread. Setting the view model again makes the binding
                        // reread getPhoto. Errors are swallowed by the empty handler, so the
                        // placeholder remains.
                        photo = new BitmapDrawable(context.getResources(), bitmap);
                        binding.setContactViewModel(this);
                        binding.executePendingBindings();
                    }, error -> { });
        }
    }

    public Drawable getPhoto() {
        return photo;
    }

    public String getCompanyName() {
        return contact != null && contact.getCompany() != null ? contact.getCompany() : "";
    }

    /**
     * The contact's role, followed by ", " when a company follows it.
     */
    public String getJobTitle() {
        // A null contact, null presence or empty role gives "". For example, role "Lead" with a
        // non-empty company gives "Lead, ", ready for the company line that follows it.
        String role = contact != null && contact.getPresence() != null ? contact.getPresence().getRole() : null;
        if (TextUtils.isEmpty(role)) {
            return "";
        }
        return hasCompany() ? role + ", " : role;
    }

    public boolean hasCompany() {
        return contact != null && !TextUtils.isEmpty(contact.getCompany());
    }

    public boolean hasPresence() {
        return contact != null && contact.getPresence() != null;
    }

    /**
     * Opens the contact's details screen.
     */
    public void onItemClick() {
        // Does nothing when no contact is bound or when the row's context is not a
        // MainFragmentActivity, for example a wrapped context.
        if (contact != null && itemView.getContext() instanceof MainFragmentActivity) {
            ((MainFragmentActivity) itemView.getContext())
                    .openContactDetails(contact.getId(), contact.getDisplayName(), contact, null, null);
        }
    }
}
