/*
 * Fills a LinearLayout with one row per call-history cursor entry and picks each row's layout from
 * the itemType column. bindCursor posts one delayed runnable per cursor position. Each runnable
 * either rebinds an existing row, found by its itemId tag, or calls addRow to inflate and insert a
 * new one; addRow then calls bindRowView to fill the texts and a CallLogRecord. Voicemail and
 * recording rows carry a media bar driven by a single shared AudioPlayerManager, which the row
 * holder's click handler uses to start, toggle or swap streams. clearPlayback and release manage
 * that player; release nulls it, and getAudioPlayer or bindCursor recreate it.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evrizo.mobile.android.AudioPlayerManager;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;
import com.evrizo.mobile.android.ui.VoiceMailCallbackActivity;

import app.sync.AudioRouteHelper;
import audio.ListDecoration;
import logging.Logger;

import java.util.concurrent.TimeUnit;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class CallHistoryRowBinder {

    private final LinearLayout container;
    private final AppCompatActivity activity;
    /**
     * Used only by the speaker button to toggle the audio route.
     */
    private final ListDecoration listDecoration;
    /**
     * One player shared by all rows, so starting playback in one row hides the media bar of the
     * row that last used it; null after release until it is recreated.
     */
    private AudioPlayerManager audioPlayerManager;
    /**
     * Set by clearPlayback; the next voicemail or recording row that gets bound resets the shared
     * media bar if nothing is playing, then clears the flag.
     */
    private boolean playbackPending = false;

    /**
     * Notified with null whenever a row starts a new stream.
     */
    private final ArgumentsListener listener;

    public CallHistoryRowBinder(LinearLayout container, AppCompatActivity activity, ArgumentsListener listener) {
        this.container = container;
        this.activity = activity;
        this.listener = listener;
        this.audioPlayerManager = new AudioPlayerManager(activity);
        this.listDecoration = new ListDecoration(activity);
    }

    /**
     * Inflates the row for the cursor's current entry, wires its clicks, tags it, adds it to the
     * container and fills it through bindRowView; the cursor must already sit on that entry.
     */
    private void addRow(final Cursor cursor) {
        View rowView;
        View.OnClickListener clickListener;
        final int rowType = getRowType(cursor);
        // Incoming, outgoing, missed and default rows place a call on click, fax rows only log,
        // and voicemail and recording rows get no listener here because they are wired below.
        switch (rowType) {
            case 0:
                rowView = LayoutInflater.from(container.getContext()).
                        inflate(R.layout.details_comhist_list_item_incoming, null, false);
                clickListener = new CallClickListener();
                break;
            case 1:
                rowView = LayoutInflater.from(container.getContext()).
                        inflate(R.layout.details_comhist_list_item_outgoing, null, false);
                clickListener = new CallClickListener();
                break;
            case 2:
                rowView = LayoutInflater.from(container.getContext()).
                        inflate(R.layout.details_comhist_list_item_missed, null, false);
                clickListener = new CallClickListener();
                break;
            case 3:
                rowView = LayoutInflater.from(container.getContext()).
                        inflate(R.layout.details_comhist_list_item_voicemail, null, false);
                clickListener = null;
                break;
            case 4:
                rowView = LayoutInflater.from(container.getContext()).
                        inflate(R.layout.details_comhist_list_item_recording, null, false);
                rowView.findViewById(R.id.media_bar).setEnabled(false);
                clickListener = null;
                break;
            case 5:
                rowView = LayoutInflater.from(container.getContext()).
                        inflate(R.layout.details_comhist_list_item_fax, null, false);
                clickListener = new FaxClickListener();
                break;
            default:
                rowView = LayoutInflater.from(container.getContext()).
                        inflate(R.layout.details_comhist_list_item_outgoing, null, false);
                clickListener = new CallClickListener();
        }
        final RowViewHolder rowViewHolder = new RowViewHolder();
        // bindRowView finds this holder again through the TAG_VIEW_HOLDER_2 tag, so each row's
        // views are looked up only once.
        rowViewHolder.duration = (TextView) rowView.findViewById(R.id.details_comhist_list_item_duration);
        rowViewHolder.number = (TextView) rowView.findViewById(R.id.details_comhist_list_item_number);
        rowViewHolder.time = (TextView) rowView.findViewById(R.id.details_comhist_list_item_time);
        rowViewHolder.secondActionButton = rowView.findViewById(R.id.second_action_button);

        // Voicemail and recording rows start with the media bar and seekbar disabled; a row click
        // shows this row's bar through onRowClick, while the callback and second action buttons go
        // to the holder's onClick.
        if (rowType == 3 || rowType == 4) {
            rowViewHolder.mediaBar = rowView.findViewById(R.id.media_bar);
            rowViewHolder.mediaBar.setEnabled(false);
            rowView.findViewById(R.id.seekbar).setEnabled(false);
            rowViewHolder.speakerButton = rowView.findViewById(R.id.media_bar_action_speaker);
            rowViewHolder.callbackButton = rowView.findViewById(R.id.media_bar_action_callback);
            rowViewHolder.callbackButton.setOnClickListener(rowViewHolder);
            rowViewHolder.speakerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listDecoration.toggleAudioRoute(activity, (ImageView) view);
                }
            });
            rowViewHolder.secondActionButton.setOnClickListener(rowViewHolder);
            rowView.setOnClickListener(view -> onRowClick(rowViewHolder, view));
        } else {
            rowView.setOnClickListener(clickListener);
        }

        // Three tags per row: the holder, the CallLogRecord that bindRowView fills, and a plain
        // tag set to the itemId column, which bindCursor uses with findViewWithTag to find the row
        // again.
        rowView.setTag(R.id.TAG_VIEW_HOLDER_2, rowViewHolder);
        final CallHistoryFragment.CallLogRecord info = new CallHistoryFragment.CallLogRecord();
        rowView.setTag(R.id.TAG_INFO, info);
        rowView.setTag(CursorUtils.getColumnString(cursor, "itemId"));


        // insert at the cursor position while the container already holds rows past it
        if (container.getChildCount() > cursor.getPosition()) {
            container.addView(rowView, cursor.getPosition());
        } else {
            // Otherwise the row is appended; for example, with 2 rows present, position 5 becomes
            // the third child, while position 1 would have been inserted at index 1.
            container.addView(rowView);
        }


        rowViewHolder.record = info;
        bindRowView(cursor, rowView);
    }

    /**
     * Maps the itemType column to a layout code: 0 incoming, 1 outgoing, 2 missed, 3 voicemail, 4
     * recording, 5 fax. A missing column or an unmatched value gives 0, so such rows use the
     * incoming layout.
     */
    private int getRowType(Cursor cursor) {
        int type = 0;

        if (cursor.getColumnIndex("itemType") > -1) {
            String data10 = CursorUtils.getColumnString(cursor, "itemType");
            if (CommunicationHistoryProvider.LOG_TYPES.INCOMING_CALL.name().equals(data10)) {
                type = 0;
            } else if (CommunicationHistoryProvider.LOG_TYPES.OUTGOING_CALL.name().equals(data10)) {
                type = 1;
            } else if (CommunicationHistoryProvider.LOG_TYPES.MISSED_CALL.name().equals(data10)) {
                type = 2;
            } else if (CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name().equals(data10)) {
                type = 3;
            } else if (CommunicationHistoryProvider.LOG_TYPES.RECORDING.name().equals(data10)) {
                type = 4;
            } else if (CommunicationHistoryProvider.LOG_TYPES.FAX.name().equals(data10)) {
                type = 5;
            }
        }
        return type;
    }

    /**
     * Hides the media bar the shared player last used, then shows this row's bar and hands that
     * bar and the speaker button to the player.
     */
    private void onRowClick(RowViewHolder rowViewHolder, View view) {
        if (getAudioPlayer().getMediaBarView() != null) {
            getAudioPlayer().getMediaBarView().setVisibility(View.GONE);
        }
        rowViewHolder.mediaBar.setVisibility(View.VISIBLE);
        getAudioPlayer().onItemViewClick(rowViewHolder.mediaBar, rowViewHolder.speakerButton);
    }

    /**
     * Fills a row's texts and CallLogRecord from the cursor's current entry; addRow calls it for
     * new rows and the delayed binder calls it for existing ones. The second action button starts
     * unclickable, and only voicemail and recording rows make it clickable.
     */
    private void bindRowView(Cursor cursor, View rowView) {
        rowView.findViewById(R.id.second_action_button).setClickable(false);
        RowViewHolder rowViewHolder = (RowViewHolder) rowView.getTag(R.id.TAG_VIEW_HOLDER_2);
        String numberType = CursorUtils.getColumnString(cursor, "numbertype");
        // The raw numbertype is matched by substring in the order cell, home, fax, work, with
        // anything else labelled other; an empty value adds no suffix to the number.
        if (!TextUtils.isEmpty(numberType)) {
            if (numberType.contains("cell")) {
                numberType = container.getContext().getResources().getString(R.string.detail_cell_title);
            } else if (numberType.contains("home")) {
                numberType = container.getContext().getResources().getString(R.string.detail_home_title);
            } else if (numberType.contains("fax")) {
                numberType = container.getContext().getResources().getString(R.string.detail_fax_title);
            } else if (numberType.contains("work")) {
                numberType = container.getContext().getResources().getString(R.string.detail_work_title);
            } else {
                numberType = container.getContext().getResources().getString(R.string.detail_other_title);
            }
        }

        long sec, min, hour;
        try {
            // data1 is read as whole seconds and split into parts; for 3725 this gives hour 1, min
            // 62 - 60 = 2 and sec 3725 - 62 * 60 = 5, so the hour-min-sec format is used. Zero
            // seconds gives an empty string.
            hour = TimeUnit.SECONDS.toHours(Integer.parseInt(CursorUtils.getColumnString(cursor, "data1")));
            min = TimeUnit.SECONDS.toMinutes(Integer.parseInt(CursorUtils.getColumnString(cursor, "data1"))) - (hour * 60);
            sec = Integer.parseInt(CursorUtils.getColumnString(cursor, "data1")) - (((hour * 60) + min) * 60);
            String callDuration;
            if (hour > 0) {
                callDuration = String.format(container.getContext().getString(R.string.call_duration_hour_min_sec),
                        hour, min, sec);
            } else if (min > 0) {
                callDuration = String.format(container.getContext().getString(R.string.call_duration_min_sec),
                        min, sec);
            } else if (sec > 0) {
                callDuration = String.format(container.getContext().getString(R.string.call_duration_sec),
                        sec);
            } else {
                callDuration = "";
            }
            rowViewHolder.duration.setText(callDuration);
        } catch (Exception ex) {
            rowViewHolder.duration.setText("");
        }

        rowViewHolder.time.setText(CursorUtils.formatStartTime(CursorUtils.getColumnString(cursor,
                "startTime"), container.getContext()));
        String lastNumber = CursorUtils.getColumnString(cursor, "number");
        // The localised type label is appended in parentheses after the number.
        if (!TextUtils.isEmpty(numberType)) {
            lastNumber = lastNumber.concat(" (" + numberType + ")");
        }
        rowViewHolder.number.setText(lastNumber);

        final CallHistoryFragment.CallLogRecord info = (CallHistoryFragment.CallLogRecord) rowView.getTag(R.id.TAG_INFO);

        // The record's fields are filled from these columns and read back under the same field
        // names by the click handlers: date from itemType, id from data2, status from data6,
        // number from itemId, name from contactId and duration from the number column.
        info.date = CursorUtils.getColumnString(cursor, "itemType");
        info.id = CursorUtils.getColumnString(cursor, "data2");
        info.status = CursorUtils.getColumnString(cursor, "data6");
        // favorite stays true unless data5 is non-empty; for voicemail a false value shows the
        // number in bold.
        info.favorite = true;

        String favorite = CursorUtils.getColumnString(cursor, "data5");
        if (!TextUtils.isEmpty(favorite)) {
            info.favorite = Boolean.parseBoolean(favorite);
        }

        // type keeps its previous value when data4 is null; onClick uses it as the base of the
        // playback URI.
        if (CursorUtils.getColumnString(cursor, "data4") != null) {
            info.type = CursorUtils.getColumnString(cursor, "data4");
        }

        info.number = CursorUtils.getColumnString(cursor, "itemId");
        String name = CursorUtils.getColumnString(cursor, "displayName");

        if (TextUtils.isEmpty(name)) {
            info.displayName = CursorUtils.getColumnString(cursor, "number");
        } else {
            info.displayName = name;
        }
        info.name = CursorUtils.getColumnString(cursor, "contactId");
        info.duration = CursorUtils.getColumnString(cursor, "number");

        if (CommunicationHistoryProvider.LOG_TYPES.RECORDING.name().equals(info.date)) {
            Cursor ref = container.getContext().getContentResolver().query(CommunicationHistoryProvider.historyUri,
                    null,
                    "itemId = ?",
                    new String[]{info.id}, null);
            ref.close();
        }

        if (CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name().equals(info.date)) {
            Logger.debug("VOICEMAIL", info.favorite + "");
            rowView.findViewById(R.id.second_action_button).setClickable(true);
            if (!info.favorite) {
                rowViewHolder.number.setTypeface(Typeface.create(rowViewHolder.number.getTypeface(), Typeface.BOLD));
            } else {
                rowViewHolder.number.setTypeface(Typeface.create(rowViewHolder.number.getTypeface(), Typeface.NORMAL));
            }
        } else if (CommunicationHistoryProvider.LOG_TYPES.RECORDING.name().equals(info.date)) {
            rowView.findViewById(R.id.second_action_button).setClickable(true);
        }


        // Only a voicemail or recording row consumes playbackPending. If the shared player is idle
        // and has a media bar, that bar is hidden and its seekbar and both time labels reset to
        // zero. The flag is cleared even when audio is playing, so the reset runs at most once per
        // clearPlayback.
        if ((CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name().equals(info.date)
                || CommunicationHistoryProvider.LOG_TYPES.RECORDING.name().equals(info.date)) && playbackPending) {
            if (audioPlayerManager != null && !audioPlayerManager.isPlaying()
                    && audioPlayerManager.getMediaBarView() != null) {
                audioPlayerManager.getMediaBarView().setVisibility(View.GONE);
                DiscreteSeekBar discreteSeekBar = audioPlayerManager.getMediaBarView().findViewById(R.id.seekbar);
                discreteSeekBar.setEnabled(false);
                discreteSeekBar.setProgress(0);
                TextView elapsedTextView = (TextView) audioPlayerManager.getMediaBarView().findViewById(R.id.elapsed_time);
                TextView durationTextView = (TextView) audioPlayerManager.getMediaBarView().findViewById(R.id.duration);
                String messageLength = "00:00";
                elapsedTextView.setText(messageLength);
                durationTextView.setText(messageLength);
            }
            playbackPending = false;
        }
        rowViewHolder.record = info;
    }

    /**
     * Creates the shared player on demand, so callers after release get a new one.
     */
    public AudioPlayerManager getAudioPlayer() {
        if (audioPlayerManager == null) {
            audioPlayerManager = new AudioPlayerManager(activity);
        }
        return audioPlayerManager;
    }

    /**
     * Marks a media bar reset for the next bind and, unless audio is playing, passes null to
     * setMediaUri.
     */
    public void clearPlayback() {
        playbackPending = true;
        if (audioPlayerManager != null && !audioPlayerManager.isPlaying()) {
            audioPlayerManager.setMediaUri(null);
        }
    }


    /**
     * Holds one row's views and record, and handles that row's callback and second action buttons.
     */
    private class RowViewHolder implements View.OnClickListener {
        TextView time;
        TextView number;
        TextView duration;
        CallHistoryFragment.CallLogRecord record;

        ImageView callbackButton;
        ImageView speakerButton;
        View mediaBar;
        ImageView secondActionButton;

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // The callback button places a call to the number column with contactId, but only when
            // contactId is non-empty.
            if (id == R.id.media_bar_action_callback) {
                if (record != null && !TextUtils.isEmpty(record.name)) {
                    EvrizoCallsManager.getInstance().startCall(record.duration, activity, record.name, null);
                }
            } else if (id == R.id.second_action_button) {
                if (record != null) {
                    if (CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name().equals(record.date)) {
                        // For voicemail with FeatureDownloadVoiceMail off, the button opens
                        // VoiceMailCallbackActivity, and only if status holds a value to pass as
                        // callbackUrl; with the feature on, the voicemail plays in place.
                        if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureDownloadVoiceMail, false)) {
                            if (!TextUtils.isEmpty(record.status)) {
                                Intent intent = new Intent(view.getContext(), VoiceMailCallbackActivity.class);
                                intent.putExtra("contact.id", record.name);
                                intent.putExtra("number", record.duration);
                                intent.putExtra("callbackUrl", record.status);
                                intent.putExtra("displayname", record.displayName);

                                view.getContext().startActivity(intent);
                            }
                        } else {
                            // The stream URI is record.type with the configured Keys.Ticket value
                            // appended as the t query parameter; the same string is compared with
                            // the player's current URI to choose between a new stream and a
                            // toggle.
                            Uri uri = Uri.parse(record.type
                                    + "?t="
                                    + MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, ""));

                            // The row view is two levels above the clicked button, and its holder
                            // supplies the button whose play or pause icon is updated.
                            View parent = (View) view.getParent().getParent();
                            RowViewHolder rowViewHolder = (RowViewHolder) parent.getTag(R.id.TAG_VIEW_HOLDER_2);
                            ImageView playerActionButtonView = rowViewHolder.secondActionButton;

                            if (audioPlayerManager != null) {
                                speakerButton.setImageDrawable(audioPlayerManager.getRouteDrawable());
                                // A different or absent URI starts a new stream: under a 100 ms
                                // transition the previous media bar is hidden, this bar is shown,
                                // the row is set as the active audio item and the screen is kept
                                // on.
                                if (audioPlayerManager.getMediaUriString() == null ||
                                        !audioPlayerManager.getMediaUriString().equals(uri.toString())) {
                                    TransitionManager.beginDelayedTransition(container, new AutoTransition().setDuration(100));
                                    if (audioPlayerManager.getMediaBarView() != null) {
                                        audioPlayerManager.getMediaBarView().setVisibility(View.GONE);
                                    }
                                    listener.onArgumentsUpdated(null);
                                    mediaBar.setVisibility(View.VISIBLE);

                                    audioPlayerManager.startNewStream(uri, record.id, playerActionButtonView,
                                            mediaBar, container.getContext(),
                                            R.drawable.ic_content_play,
                                            R.drawable.ic_content_pause, speakerButton);

                                    AudioRouteHelper.setActiveItem(view.getContext(), record.number);
                                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                } else {
                                    // The same URI toggles playback: resuming shows this bar and
                                    // the pause icon, while pausing shows the play icon; either
                                    // way the keep-screen-on flag is cleared.
                                    if (!audioPlayerManager.isPlaying()) {

                                        if (audioPlayerManager.getMediaBarView() != null) {
                                            audioPlayerManager.getMediaBarView().setVisibility(View.GONE);
                                        }
                                        mediaBar.setVisibility(View.VISIBLE);
                                        playerActionButtonView.setImageResource(R.drawable.ic_content_pause);
                                    } else {
                                        playerActionButtonView.setImageResource(R.drawable.ic_content_play);
                                    }
                                    audioPlayerManager.togglePlayback();
                                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }
                            }
                        }
                    } else if (CommunicationHistoryProvider.LOG_TYPES.RECORDING.name().equals(record.date)) {

                        // Recordings use the same stream-or-toggle logic as voicemail but need a
                        // non-empty record.type and have no callback-activity branch.
                        if (!TextUtils.isEmpty(record.type)) {
                            Uri uri = Uri.parse(record.type
                                    + "?t="
                                    + MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, ""));

                            View parent = (View) view.getParent().getParent();
                            RowViewHolder rowViewHolder = (RowViewHolder) parent.getTag(R.id.TAG_VIEW_HOLDER_2);
                            ImageView playerActionButtonView = rowViewHolder.secondActionButton;
                            if (audioPlayerManager != null) {
                                speakerButton.setImageDrawable(audioPlayerManager.getRouteDrawable());
                                if (audioPlayerManager.getMediaUriString() == null ||
                                        !audioPlayerManager.getMediaUriString()
                                                .equals(uri.toString())) {
                                    TransitionManager.beginDelayedTransition(container, new AutoTransition().setDuration(100));
                                    if (audioPlayerManager.getMediaBarView() != null) {
                                        audioPlayerManager.getMediaBarView().setVisibility(View.GONE);
                                    }

                                    listener.onArgumentsSet(null);
                                    mediaBar.setVisibility(View.VISIBLE);
                                    audioPlayerManager.startNewStream(uri, record.id, playerActionButtonView,
                                            mediaBar, container.getContext(),
                                            R.drawable.ic_content_play,
                                            R.drawable.ic_content_pause, speakerButton);
                                    AudioRouteHelper.setActiveItem(view.getContext(), record.number);
                                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                                } else {
                                    if (!audioPlayerManager.isPlaying()) {
                                        if (audioPlayerManager.getMediaBarView() != null) {
                                            audioPlayerManager.getMediaBarView().setVisibility(View.GONE);
                                        }
                                        mediaBar.setVisibility(View.VISIBLE);
                                        playerActionButtonView.setImageResource(R.drawable.ic_content_pause);
                                    } else {
                                        playerActionButtonView.setImageResource(R.drawable.ic_content_play);
                                    }
                                    audioPlayerManager.togglePlayback();
                                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Releases the shared player and drops the reference; a later bindCursor or getAudioPlayer
     * creates a fresh one.
     */
    public void release() {

        if (audioPlayerManager != null) {
            audioPlayerManager.release();
            audioPlayerManager = null;
        }
    }

    /**
     * Walks the cursor from its current position to the end and posts one binder per entry, so
     * rows appear one by one. The runnables read the cursor later, so it must stay open until they
     * run; once it is closed they return without binding.
     */
    public void bindCursor(final Cursor cursor) {
        if (audioPlayerManager == null) {
            audioPlayerManager = new AudioPlayerManager(activity);
        }
        while (cursor.moveToNext()) {

            class DelayedRowBinder implements Runnable {
                private final int position;

                public DelayedRowBinder(int position) {
                    this.position = position;

                }

                public void run() {

                    // Runs later on the main thread, when the cursor may have been closed or
                    // moved, so it is checked and then repositioned before use.
                    if (cursor.isClosed()) {
                        return;
                    }
                    try {
                        cursor.moveToPosition(position);
                        // A row already carrying this itemId is refreshed in place; otherwise
                        // addRow inflates a new row for this position.
                        View rowView = container.findViewWithTag(CursorUtils.getColumnString(cursor, "itemId"));
                        if (rowView != null) {
                            bindRowView(cursor, rowView);
                        } else {
                            CallHistoryRowBinder.this.addRow(cursor);
                        }
                    } catch (IllegalStateException ex) {
                    }
                }
            }

            // rows are bound one after another, 50 ms apart
            DelayedRowBinder db = new DelayedRowBinder(cursor.getPosition());
            // The delay grows with position: row 0 runs at once, row 3 after 150 ms and row 20
            // after one second.
            int d = 50;
            container.postDelayed(db, cursor.getPosition() * d);
        }
    }

    /**
     * Fax rows only log the click.
     */
    public class FaxClickListener implements View.OnClickListener {

        public void onClick(View v) {
            Logger.debug("iButton", "fax ");

        }

    }

    private class CallClickListener implements View.OnClickListener {

        public void onClick(View v) {
            // Reads the record that bindRowView stored under TAG_INFO and calls the number column
            // with contactId, just as the voicemail callback button does.
            CallHistoryFragment.CallLogRecord call = (CallHistoryFragment.CallLogRecord) v.getTag(R.id.TAG_INFO);
            EvrizoCallsManager.getInstance().startCall(call.duration, activity, call.name, null);
        }
    }

}
