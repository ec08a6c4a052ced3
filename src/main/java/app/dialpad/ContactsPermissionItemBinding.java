/*
 * Declares the binding for the contacts_list_permission_item layout. It holds the two guidelines,
 * the avatar and icon images, and the name and number texts. It has no bindable values, so it only
 * gives typed access to views after inflation. The inflate overloads create both the view tree and
 * the binding in one call.
 */
package app.dialpad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.R;

public abstract class ContactsPermissionItemBinding extends ViewDataBinding {
    @NonNull
    public final Guideline startGuideline;
    @NonNull
    public final Guideline endGuideline;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final TextView numberText;
    @NonNull
    public final ImageView iconImage;

    /**
     * The views arrive already resolved from the subclass constructor; this class only stores
     * them.
     */
    protected ContactsPermissionItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , Guideline startGuideline
            , Guideline endGuideline
            , ImageView avatarImage
            , TextView nameText
            , TextView numberText
            , ImageView iconImage
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.avatarImage = avatarImage;
        this.nameText = nameText;
        this.numberText = numberText;
        this.iconImage = iconImage;
    }

    /**
     * Delegates to the four-argument overload with the default component set through
     * DataBindingUtil.
     */
    @NonNull
    public static ContactsPermissionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ContactsPermissionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates contacts_list_permission_item with the given parent. When
        // attachToRoot is true, the new view is added to root, in the same way as with
        // LayoutInflater. The result is cast to this type.
        return (ContactsPermissionItemBinding) inflateInternal(inflater, R.layout.contacts_list_permission_item, root, attachToRoot, component);
    }
}
