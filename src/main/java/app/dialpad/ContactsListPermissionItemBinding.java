/*
 * The binding of the contacts_list_permission_item layout, the contact list's row that asks for the
 * contacts permission: its views only, with no variables.
 */
package app.dialpad;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import com.evrizo.mobile.android.R;

public class ContactsListPermissionItemBinding extends ContactsPermissionItemBinding {
    /**
     * Maps each view id to its slot in the array that mapBindings fills; slot 0 is left for the
     * root view, so the six ids take slots 1 to 6.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.start_guideline, 1);
        sViewsWithIds.put(R.id.end_guideline, 2);
        sViewsWithIds.put(R.id.avatar_image, 3);
        sViewsWithIds.put(R.id.name_text, 4);
        sViewsWithIds.put(R.id.number_text, 5);
        sViewsWithIds.put(R.id.icon_image, 6);
    }

    public ContactsListPermissionItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots hold the root plus the six mapped views; the private constructor then casts
        // each slot to the view type the parent constructor expects.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private ContactsListPermissionItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the view types behind slots 1 to 6; a mismatch fails with a
        // ClassCastException while the binding is built.
        super(bindingComponent, root, 0, (Guideline) bindings[1], (Guideline) bindings[2], (ImageView) bindings[3],
                (TextView) bindings[4], (TextView) bindings[5], (ImageView) bindings[6]);
        ((View) bindings[0]).setTag(null);
        // With the root's layout tag cleared just before, setRootTag links this binding to the
        // root view.
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so every id is refused; with nothing pending,
        // executeBindings has nothing to write.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    protected void executeBindings() {
    }
}
