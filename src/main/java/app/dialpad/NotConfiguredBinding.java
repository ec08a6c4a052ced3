/*
 * View binding of layout not_configured: the not-configured screen's subtitle and its hidden
 * password-login link.
 */
package app.dialpad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evrizo.mobile.android.R;

/**
 * The root LinearLayout and the two TextViews are all taken by bind, so both inflate overloads end
 * in the same lookups.
 */
public final class NotConfiguredBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView loginWithPasswordLink;

    private NotConfiguredBinding(@NonNull LinearLayout rootView, @NonNull TextView subtitle, @NonNull TextView loginWithPasswordLink) {
        this.rootView = rootView;
        this.subtitle = subtitle;
        this.loginWithPasswordLink = loginWithPasswordLink;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NotConfiguredBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no parent layout params and is not attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotConfiguredBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here even when a parent is given, so the parent only supplies
        // layout params; adding happens below if asked.
        View root = inflater.inflate(R.layout.not_configured, parent, false);
        // attachToParent true requires a non-null parent, as addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotConfiguredBinding bind(@NonNull View rootView) {
        // The cast requires the layout's root to be a LinearLayout, and the layout must hold both
        // ids, since the lookups are stored as found without any check.
        return new NotConfiguredBinding((LinearLayout) rootView, rootView.findViewById(R.id.subtitle), rootView.findViewById(R.id.login_with_password_link));
    }
}
