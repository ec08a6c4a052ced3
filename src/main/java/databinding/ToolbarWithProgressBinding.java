/*
 * The toolbar with a progress overlay that the diversion editor includes.
 * A plain binding over the toolbar_with_progress layout: its views are found by id; nothing is bound by expression.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.R;

/**
 * Used nested inside AddEditCallDiversionBinding through bind on the included view, and can also
 * be inflated alone.
 */
public class ToolbarWithProgressBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    /**
     * progressOverlay is a FrameLayout held as a field; this binding never shows or hides it.
     */
    @NonNull
    public final android.widget.FrameLayout progressOverlay;

    public ToolbarWithProgressBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Lookups run under the root given, so in the nested case the ids resolve only inside the
        // included view; a missing id gives null, unchecked.
        this.toolbar = root.findViewById(R.id.toolbar);
        this.progressOverlay = root.findViewById(R.id.progress_overlay);
        setRootTag(root);
    }

    @NonNull
    public static ToolbarWithProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates detached for layout params, then attaches only when asked and a parent exists.
        View view = inflater.inflate(R.layout.toolbar_with_progress, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ToolbarWithProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarWithProgressBinding bind(@NonNull View view) {
        return new ToolbarWithProgressBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables; every id is refused.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing bound, nothing pending.
        return false;
    }

    @Override
    public void invalidateAll() {
        // Schedules an empty pass.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered.
        return false;
    }
}
