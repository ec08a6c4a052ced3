/*
 * View binding of layout onboarding_collaboration: the collaboration onboarding page's text.
 */
package databinding;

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
 * View binding, not data binding: no variables, rebinds or dirty state, just the root and one text
 * view.
 */
public final class OnboardingCollaborationBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView infoText;

    private OnboardingCollaborationBinding(@NonNull LinearLayout rootView, @NonNull TextView infoText) {
        this.rootView = rootView;
        this.infoText = infoText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static OnboardingCollaborationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so the parent still supplies layout params; the parent must be
        // non-null when attachToParent is true, as it is used without a check.
        View root = inflater.inflate(R.layout.onboarding_collaboration, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static OnboardingCollaborationBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout or the cast throws ClassCastException; info_text is
        // looked up under it and comes back null if the id is absent.
        return new OnboardingCollaborationBinding((LinearLayout) rootView, rootView.findViewById(R.id.info_text));
    }
}
