/*
 * One row of the call and voicemail history (ComhistListItemBinding): who and when, the kind of
 * call, and its actions. A tap opens the caller's card (CallLogListener.onCallRequested), the call
 * button calls back, the chat button (shown when the other side can chat) opens a chat, and for a
 * voicemail or a recording the play button streams it through the adapter's AudioPlayerManager in
 * the row's media bar, whose route button toggles loudspeaker and earpiece. A long press selects the row.
 */
package app.contacts2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;
import com.evrizo.mobile.android.ui.fragments.ArgumentsListener;
import com.evrizo.mobile.android.ui.fragments.CallHistoryFragment;

import java.util.Date;

import app.dialpad.ComhistListItemBinding;
import app.sync.AudioRouteHelper;
import audio.ListDecoration;

/**
 * Holds one recycled row: the binding and its listeners are set once here, and bind() only swaps
 * the entry and refreshes the views, so a listener always acts on the entry bound last.
 */
public class HistoryViewHolder extends RecyclerView.ViewHolder {

    private final ComhistListItemBinding binding;
    private final Context context;
    private final CallHistoryFragment.CallLogListener clickListener;
    private final HistoryAdapter adapter;
    /**
     * Null until bind() first runs; every listener that reads it checks for null first, so a tap
     * before binding does nothing.
     */
    private CallLogEntry entry;
    /**
     * Created on the first tap of the route button and reused for later taps on this holder; it
     * and toggleAudioRoute both cast context, so the holder must be built with an Activity.
     */
    private ListDecoration audioRoute;

    public HistoryViewHolder(ComhistListItemBinding binding, Context context, CallHistoryFragment.CallLogListener clickListener,
                             HistoryAdapter adapter, ArgumentsListener actionHandler, ActivityResultLauncher<Intent> launcher) {
        super(binding.getRoot());
        this.binding = binding;
        this.context = context;
        this.clickListener = clickListener;
        this.adapter = adapter;
        // While the adapter is in select mode a plain tap goes to select(), like a long press,
        // instead of opening the caller's card.
        itemView.setOnClickListener(v -> {
            if (adapter.isSelectMode()) {
                select();
            } else if (clickListener != null && entry != null) {
                clickListener.onCallRequested(entry);
            }
        });
        // Returning true consumes the long press, so the click listener does not also fire for the
        // same gesture.
        itemView.setOnLongClickListener(v -> {
            select();
            return true;
        });
        binding.callButton.setOnClickListener(v -> {
            // TextUtils.isEmpty is true for both null and "", so a row with no number never starts
            // a call.
            if (entry != null && !TextUtils.isEmpty(entry.getNumber())) {
                EvrizoCallsManager.getInstance().startCall(entry.getNumber(), context, entry.getContactId(), null);
            }
        });
        binding.chatButton.setOnClickListener(v -> {
            if (clickListener != null && entry != null) {
                clickListener.onChatRequested(entry);
            }
        });
        binding.playButton.setOnClickListener(v -> play());
        // The same route helper serves every later tap, so the route it toggles carries over
        // between taps.
        binding.mediaBarActionSpeaker.setOnClickListener(v -> {
            if (audioRoute == null) {
                audioRoute = new ListDecoration((Activity) context);
            }
            audioRoute.toggleAudioRoute((Activity) context, binding.mediaBarActionSpeaker);
        });
    }

    /**
     * The position is used only to read the adapter's selection state; the entry itself drives
     * every other view.
     */
    public void bind(CallLogEntry entry, int position) {
        this.entry = entry;
        binding.nameText.setText(entry.getDisplayName());
        // The number line is blanked when it equals the display name. For example, a name
        // "+3312345" and a number "+3312345" leave numberText empty instead of showing the same
        // text twice.
        binding.numberText.setText(TextUtils.equals(entry.getNumber(), entry.getDisplayName()) ? null : entry.getNumber());
        Date start = CursorUtils.parseDate(entry.getStartTime());
        // A start time that parseDate cannot read gives null, so the time text is cleared rather
        // than keeping a recycled row's old value.
        binding.timeText.setText(start != null ? CursorUtils.formatDate(start, true, true) : null);
        binding.durationText.setText(entry.getStatusText());
        binding.typeIcon.setImageResource(iconFor(entry.getLogType()));
        // Content must be non-empty as well as being a voicemail or recording, since play() parses
        // it into the Uri to stream.
        boolean playable = isPlayable(entry) && !TextUtils.isEmpty(entry.getContent());
        binding.playButton.setVisibility(playable ? View.VISIBLE : View.GONE);
        binding.chatButton.setVisibility(entry.isMessagingSupported() && !TextUtils.isEmpty(entry.getContactId()) ? View.VISIBLE : View.GONE);
        binding.nameText.setTypeface(null, entry.isSeen() ? android.graphics.Typeface.NORMAL : android.graphics.Typeface.BOLD);
        itemView.setActivated(adapter.isItemSelected(position));
        // Only the row whose id matches the presenter's current stream gets its media bar rebuilt;
        // every other row hides the bar and resets the play icon, so a recycled view does not keep
        // another entry's player.
        if (adapter.getPresenter() != null && TextUtils.equals(adapter.getPresenter().getStreamId(), entry.getId())) {
            adapter.getPresenter().refreshMediaBar(binding.playButton, binding.mediaBar, binding.mediaBarActionSpeaker);
        } else {
            binding.mediaBar.setVisibility(View.GONE);
            binding.playButton.setImageResource(R.drawable.ic_content_play);
        }
    }

    private static boolean isPlayable(CallLogEntry entry) {
        return entry.getLogType() == CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL
                || entry.getLogType() == CommunicationHistoryProvider.LOG_TYPES.RECORDING;
    }

    /**
     * A null type gets the call icon. Voicemail and recording share the play icon, and any type
     * not listed, for example one not handled by the cases, falls to the green icon.
     */
    private static int iconFor(CommunicationHistoryProvider.LOG_TYPES type) {
        if (type == null) {
            return R.drawable.ic_content_call;
        }
        switch (type) {
            case MISSED_CALL:
                return R.drawable.ic_presence_red;
            case VOICEMAIL:
            case RECORDING:
                return R.drawable.ic_content_play;
            case OUTGOING_CALL:
                return R.drawable.ic_content_call;
            default:
                return R.drawable.ic_presence_green;
        }
    }

    /** Streams the voicemail or recording in this row's media bar and marks it played. */
    private void play() {
        // With no presenter the tap is ignored and the media bar stays hidden.
        if (entry == null || adapter.getPresenter() == null) {
            return;
        }
        // The bar is made visible before startNewStream, which receives the bar, the play button
        // and the two icons to switch between.
        binding.mediaBar.setVisibility(View.VISIBLE);
        adapter.getPresenter().startNewStream(Uri.parse(entry.getContent()), entry.getId(), binding.playButton, binding.mediaBar,
                context, R.drawable.ic_content_play, R.drawable.ic_content_pause, binding.mediaBarActionSpeaker);
        AudioRouteHelper.setActiveItem(context, entry.getNumber());
    }

    private void select() {
        // NO_POSITION occurs when the holder is no longer bound to an adapter position, such as
        // during a removal; the tap is then ignored.
        int position = getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        adapter.selectItem(position);
        // The listener receives the size of selectedItems after selectItem has run.
        if (adapter.getListener() != null) {
            adapter.getListener().onSelectionChanged(adapter.selectedItems.size());
        }
    }
}
