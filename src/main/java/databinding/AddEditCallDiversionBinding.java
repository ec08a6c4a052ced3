/*
 * The call-diversion rule editor: rule choice or name, primary and secondary targets, the same-number box, delete.
 * A plain binding over the add_edit_call_diversion layout: its views are found by id; nothing is bound by expression.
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
 * Holds direct references to the editor's views; callers read and write these views themselves,
 * since this binding declares no variables and pushes no values.
 */
public class AddEditCallDiversionBinding extends ViewDataBinding {
    /**
     * Wraps the included toolbar layout in its own binding, so its toolbar and progress overlay
     * are reached through this field.
     */
    @NonNull
    public final ToolbarWithProgressBinding toolbarWithProgress;
    @NonNull
    public final android.widget.Spinner ruleSpinner;
    @NonNull
    public final android.widget.TextView ruleNameText;
    @NonNull
    public final android.widget.LinearLayout primaryRow;
    @NonNull
    public final android.widget.TextView primaryLabel;
    @NonNull
    public final android.widget.EditText primaryNumberInput;
    @NonNull
    public final android.widget.ImageButton primaryContactButton;
    @NonNull
    public final android.widget.TextView secondaryHeader;
    @NonNull
    public final android.widget.LinearLayout secondaryRow;
    @NonNull
    public final android.widget.LinearLayout secondaryLabelRow;
    @NonNull
    public final android.widget.TextView secondaryLabel;
    @NonNull
    public final android.widget.EditText secondaryNumberInput;
    @NonNull
    public final android.widget.ImageButton secondaryContactButton;
    @NonNull
    public final android.widget.LinearLayout sameAsRow;
    @NonNull
    public final android.widget.LinearLayout sameNumberRow;
    @NonNull
    public final android.widget.CheckBox sameNumberCheckBox;
    @NonNull
    public final android.view.View deleteDivider;
    @NonNull
    public final android.widget.Button deleteButton;

    public AddEditCallDiversionBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The layout must contain a view with id toolbar_with_progress; if it is absent, the
        // nested bind receives null and its constructor fails on its first lookup.
        this.toolbarWithProgress = ToolbarWithProgressBinding.bind(root.findViewById(R.id.toolbar_with_progress));
        // findViewById returns null for an id absent from the inflated tree and nothing here
        // checks it, so the @NonNull marks hold only while the layout keeps every id.
        this.ruleSpinner = root.findViewById(R.id.rule_spinner);
        this.ruleNameText = root.findViewById(R.id.rule_name_text);
        this.primaryRow = root.findViewById(R.id.primary_row);
        this.primaryLabel = root.findViewById(R.id.primary_label);
        this.primaryNumberInput = root.findViewById(R.id.primary_number_input);
        this.primaryContactButton = root.findViewById(R.id.primary_contact_button);
        this.secondaryHeader = root.findViewById(R.id.secondary_header);
        this.secondaryRow = root.findViewById(R.id.secondary_row);
        this.secondaryLabelRow = root.findViewById(R.id.secondary_label_row);
        this.secondaryLabel = root.findViewById(R.id.secondary_label);
        this.secondaryNumberInput = root.findViewById(R.id.secondary_number_input);
        this.secondaryContactButton = root.findViewById(R.id.secondary_contact_button);
        this.sameAsRow = root.findViewById(R.id.same_as_row);
        this.sameNumberRow = root.findViewById(R.id.same_number_row);
        this.sameNumberCheckBox = root.findViewById(R.id.same_number_check_box);
        this.deleteDivider = root.findViewById(R.id.delete_divider);
        this.deleteButton = root.findViewById(R.id.delete_button);
        // Tags the root with this binding so DataBindingUtil can find it again from the view.
        setRootTag(root);
    }

    @NonNull
    public static AddEditCallDiversionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates with attach false so the parent still supplies layout params, then attaches by
        // hand only when asked and a parent exists; with attachToRoot true and a null root the
        // view stays detached.
        View view = inflater.inflate(R.layout.add_edit_call_diversion, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static AddEditCallDiversionBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root's XML layout params are dropped, and the caller attaches the
        // view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AddEditCallDiversionBinding bind(@NonNull View view) {
        // Passes DataBindingUtil's default component, which may be null if none was set.
        return new AddEditCallDiversionBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared, so every id is reported as not handled.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
        // executeBindings is empty, so the rebind this schedules changes no view.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered zero observable fields, so no field change can arrive here.
        return false;
    }
}
