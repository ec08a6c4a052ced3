/*
 * The binding base of the contacts_list_item_rx2 layout, a contact row: its views and the contact,
 * contactViewModel and vcard variables, which ContactItemBindingImpl binds.
 */
package app.dialpad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.rx.services.contacts.ContactViewHolder;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Declares the views and three bindable values; a subclass supplies the setters and the binding
 * logic.
 */
public abstract class ContactItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView presenceText;
    @NonNull
    public final TextView displayNameText;
    @NonNull
    public final CircleImageView photoImage;
    @NonNull
    public final ImageView imageView4;
    @NonNull
    public final TextView companyText;
    @NonNull
    public final CircleImageView photoFrame;
    /**
     * These fields lack the usual m prefix; the subclass setters write them.
     */
    @Bindable
    protected ContactDTO contact;
    @Bindable
    protected ContactViewHolder contactViewModel;
    @Bindable
    protected VcardDTO vcard;

    /**
     * The views are assigned once to final fields in the order given, so a subclass must pass them
     * in exactly this parameter order.
     */
    protected ContactItemBinding(Object bindingComponent, View root, int localFieldCount, TextView presenceText,
                                 TextView displayNameText, CircleImageView photoImage, ImageView imageView4,
                                 TextView companyText, CircleImageView photoFrame) {
        super(bindingComponent, root, localFieldCount);
        this.presenceText = presenceText;
        this.displayNameText = displayNameText;
        this.photoImage = photoImage;
        this.imageView4 = imageView4;
        this.companyText = companyText;
        this.photoFrame = photoFrame;
    }

    @NonNull
    public static ContactItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // inflateInternal looks up the binding class registered for this layout and the result is
        // cast to this base, so inflation relies on that registration.
        return (ContactItemBinding) inflateInternal(inflater, R.layout.contacts_list_item_rx2, root, attachToRoot,
                DataBindingUtil.getDefaultComponent());
    }

    /** The ids that ContactItemBindingImpl notifies: 13 the contact, 20 the contactViewModel. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only two ids are mapped; the vcard has none, so it can be set only by calling setVcard
        // directly.
        if (variableId == 13) {
            setContact((ContactDTO) variable);
        } else if (variableId == 20) {
            setContactViewModel((ContactViewHolder) variable);
        } else {
            // Any other id, including one for the vcard, returns false to tell the framework the
            // variable is not in this layout.
            return false;
        }
        return true;
    }

    public abstract void setContact(@Nullable ContactDTO contact);

    public abstract void setContactViewModel(@Nullable ContactViewHolder contactViewModel);

    public abstract void setVcard(@Nullable VcardDTO vcard);
}
