/*
 * One call or voicemail history row: who, when, the kind of call, call and chat buttons, and the inline voicemail player (media_bar holds the audio-route button, seekbar, times and loading progress that AudioPlayerManager drives).
 * A plain binding over the comhist_list_item layout: its views are found by id; nothing is bound by expression.
 */
package app.dialpad;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.R;

/**
 * All state is set from outside through the public view fields; the binding itself never writes a
 * view.
 */
public class ComhistListItemBinding extends ViewDataBinding {
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView avatar;
    @NonNull
    public final android.widget.TextView nameText;
    @NonNull
    public final android.widget.TextView numberText;
    @NonNull
    public final android.widget.TextView timeText;
    @NonNull
    public final android.widget.ImageView typeIcon;
    @NonNull
    public final android.widget.TextView durationText;
    @NonNull
    public final android.widget.ImageButton callButton;
    @NonNull
    public final android.widget.ImageButton chatButton;
    @NonNull
    public final android.widget.ImageButton playButton;
    @NonNull
    public final android.widget.LinearLayout mediaBar;
    @NonNull
    public final org.adw.library.widgets.discreteseekbar.DiscreteSeekBar seekbar;
    @NonNull
    public final android.widget.TextView elapsedTime;
    @NonNull
    public final android.widget.TextView duration;
    @NonNull
    public final android.widget.ProgressBar loadingProgress;
    @NonNull
    public final android.widget.ImageView mediaBarActionSpeaker;

    /**
     * The local field count is 0 and no flags are kept, since nothing is observed or bound by
     * expression.
     */
    public ComhistListItemBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.avatar = root.findViewById(R.id.avatar);
        this.nameText = root.findViewById(R.id.name_text);
        this.numberText = root.findViewById(R.id.number_text);
        this.timeText = root.findViewById(R.id.time_text);
        this.typeIcon = root.findViewById(R.id.type_icon);
        this.durationText = root.findViewById(R.id.duration_text);
        this.callButton = root.findViewById(R.id.call_button);
        this.chatButton = root.findViewById(R.id.chat_button);
        this.playButton = root.findViewById(R.id.play_button);
        this.mediaBar = root.findViewById(R.id.media_bar);
        this.seekbar = root.findViewById(R.id.seekbar);
        this.elapsedTime = root.findViewById(R.id.elapsed_time);
        this.duration = root.findViewById(R.id.duration);
        this.loadingProgress = root.findViewById(R.id.loading_progress);
        this.mediaBarActionSpeaker = root.findViewById(R.id.media_bar_action_speaker);
        // setRootTag stores this binding on the root view, which lets DataBindingUtil.getBinding
        // find it later.
        setRootTag(root);
    }

    @NonNull
    public static ComhistListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The view is inflated unattached and then added by hand, so the parent still supplies
        // layout params while bind() gets the row itself.
        View view = inflater.inflate(R.layout.comhist_list_item, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ComhistListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComhistListItemBinding bind(@NonNull View view) {
        return new ComhistListItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is refused.
        return false;
    }

    /**
     * Empty: the row's text, icons and visibility come only from code such as
     * HistoryViewHolder.bind, never from a rebind.
     */
    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, so executePendingBindings never has anything to do for this row.
        return false;
    }

    @Override
    public void invalidateAll() {
        // Still schedules a rebind, as the contract requires, but that pass runs the empty
        // executeBindings.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
