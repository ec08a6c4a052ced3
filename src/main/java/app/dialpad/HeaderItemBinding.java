/*
 * The view binding of the header_item layout, a section title of the contact list (TextView01).
 */
package app.dialpad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evrizo.mobile.android.R;

/**
 * Keeps only the inflated root of header_item and exposes no child views, so callers reach the
 * title view through getRoot.
 */
public final class HeaderItemBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    private HeaderItemBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static HeaderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false lets the root take its layout params from the
        // parent without being added; adding happens below only when asked.
        View root = inflater.inflate(R.layout.header_item, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return new HeaderItemBinding(root);
    }
}
