/*
 * The binding of the participant_list_item layout, a conference participant's row: whether the
 * participant takes part with audio and with video, from the row's ParticipantState. The state is
 * observed, so the checks follow it.
 */
package app.dialpad;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.conference.Participant;

import participants.ParticipantState;

public class ParticipantListItemBinding extends ParticipantItemBinding {
    /**
     * Maps view ids to the slots that mapBindings fills: slot 1 gets the audio check and slot 2
     * the video check; the constructor reads slot 0 as a View and clears its tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.audio_check, 1);
        sViewsWithIds.put(R.id.video_check, 2);
    }

    /**
     * Starts true, so a new row counts as pending until its first executeBindings.
     */
    private boolean dirty = true;

    public ParticipantListItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the size of the slot array, one more than the highest slot used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private ParticipantListItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 gives one observable slot, used for the state in setState.
        super(bindingComponent, root, 1, (CheckedTextView) bindings[1], (CheckedTextView) bindings[2]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Requests a first pass, which leaves both boxes unchecked while no state is set.
        invalidateAll();
    }

    @Override
    public void setParticipant(@Nullable Participant participant) {
        // The participant is only stored; it marks nothing dirty and asks for no rebind.
        this.participant = participant;
    }

    @Override
    public void setState(@Nullable ParticipantState state) {
        // Makes the new state observed slot 0, replacing any earlier one, so its property changes
        // reach onFieldChange; a null state only drops the old registration.
        updateRegistration(0, state);
        this.state = state;
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        // Any change in the observed state marks the row dirty, and true tells the framework to
        // schedule a rebind.
        return true;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirty = false;
        }
        // Reads the field once, so both boxes are set from the same state object even if setState
        // runs during this pass.
        ParticipantState state = this.state;
        // A null state unchecks both boxes.
        audioCheck.setChecked(state != null && state.isAudio());
        videoCheck.setChecked(state != null && state.isVideo());
    }
}
