/*
 * Declares the abstract binding for a participant row. It holds the audio and video
 * CheckedTextView references and the bindable participant and state values, which subclasses set
 * through the two abstract setters and then apply to the views.
 */
package app.dialpad;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import participants.ParticipantState;

public abstract class ParticipantItemBinding extends ViewDataBinding {
    @NonNull
    public final CheckedTextView audioCheck;
    @NonNull
    public final CheckedTextView videoCheck;
    @Bindable
    protected com.evrizo.mobile.android.conference.Participant participant;
    @Bindable
    protected ParticipantState state;

    protected ParticipantItemBinding(Object _bindingComponent, View _root, int _localFieldCount
            , CheckedTextView audioCheck
            , CheckedTextView videoCheck
    ) {
        // The views arrive already resolved from the subclass constructor; this class only stores
        // them.
        super(_bindingComponent, _root, _localFieldCount);
        this.audioCheck = audioCheck;
        this.videoCheck = videoCheck;
    }

    /**
     * Implementations store the participant and decide which views to refresh; a null value is
     * allowed.
     */
    public abstract void setParticipant(@Nullable com.evrizo.mobile.android.conference.Participant Participant);

    public abstract void setState(@Nullable ParticipantState State);

}
