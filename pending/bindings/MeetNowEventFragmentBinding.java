/*
 * The binding of the meet_now_event_fragment layout (the meet-now form: toolbar, title, the chosen
 * participants as chips and the button that picks them), which DataBinderMapperImpl builds for it.
 */
package bindings;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.R;
import com.google.android.material.chip.ChipGroup;

public class MeetNowEventFragmentBinding extends ViewDataBinding {
    public final Toolbar toolbar;
    public final EditText titleEdit;
    public final TextView emptyChipsText;
    public final ChipGroup chipsGroup;
    public final View participantsButton;

    public MeetNowEventFragmentBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        toolbar = root.findViewById(R.id.toolbar);
        titleEdit = root.findViewById(R.id.title_edit);
        emptyChipsText = root.findViewById(R.id.empty_chips_text);
        chipsGroup = root.findViewById(R.id.chips_group);
        participantsButton = root.findViewById(R.id.participants_button);
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
