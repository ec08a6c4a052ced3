/*
 * The data binding of the meet_now_event_fragment layout (the meet-now dialog): its toolbar, title
 * field, participants button, and the chips of the participants chosen. It has no bindable values.
 */
package app.dialpad;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.R;
import com.google.android.material.chip.ChipGroup;

/**
 * Callers read the five public view fields directly; nothing here is bound from data, so every
 * data-binding hook below is a no-op.
 */
public class MeetNowEventFragmentBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final EditText titleEdit;
    @NonNull
    public final View participantsButton;
    @NonNull
    public final TextView emptyChipsText;
    @NonNull
    public final ChipGroup chipsGroup;

    public MeetNowEventFragmentBinding(DataBindingComponent bindingComponent, View root) {
        // A local field count of 0 means nothing is observed, so onFieldChange is never reached by
        // a change.
        super(bindingComponent, root, 0);
        toolbar = root.findViewById(R.id.toolbar);
        titleEdit = root.findViewById(R.id.title_edit);
        participantsButton = root.findViewById(R.id.participants_button);
        emptyChipsText = root.findViewById(R.id.empty_chips_text);
        chipsGroup = root.findViewById(R.id.chips_group);
        // Tags the root with this binding so the data-binding library can find it again from the
        // view.
        setRootTag(root);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returning false reports that this layout declares no variable with that id.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever dirty, so executePendingBindings finds no work.
        return false;
    }
}
