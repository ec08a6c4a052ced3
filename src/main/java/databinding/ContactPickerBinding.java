/*
 * The contact picker dialog: toolbar with search, progress, empty text and the contacts list.
 * A plain binding over the contact_picker layout: its views are found by id; nothing is bound by expression.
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
 * Holds references to the picker's toolbar, progress bar, empty text and list; this binding sets
 * no visibility or text on them.
 */
public class ContactPickerBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.ProgressBar progressBar;
    @NonNull
    public final android.widget.TextView emptyText;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    public ContactPickerBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A missing id gives null with no check here, so the layout must keep each of these four
        // ids.
        this.toolbar = root.findViewById(R.id.toolbar);
        this.progressBar = root.findViewById(R.id.progress_bar);
        this.emptyText = root.findViewById(R.id.empty_text);
        this.recyclerView = root.findViewById(R.id.recycler_view);
        setRootTag(root);
    }

    @NonNull
    public static ContactPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates detached so the parent supplies layout params, then adds the view only when
        // attachToRoot is true and root is non-null.
        View view = inflater.inflate(R.layout.contact_picker, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ContactPickerBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root's XML layout params are dropped, and the caller attaches the
        // view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactPickerBinding bind(@NonNull View view) {
        return new ContactPickerBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared; every id is refused.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever pending, as no state is bound.
        return false;
    }

    @Override
    public void invalidateAll() {
        // Schedules a pass that binds nothing.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields, so this never acts.
        return false;
    }
}
