/*
 * The rows of the saved-recordings screen: a header row (the entry whose id is "header"), then one
 * row per recording with who was called, how long it lasted, and a button for each action the
 * server allows on it (save, discard, pause, resume). An action goes to the repository; when it
 * is done the listener reads the list again.
 */
package callrecordings;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ResultCallback;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;
import com.evrizo.mobile.android.ui.viewmodels.CallRecordingRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row's view type comes from the entry at that position, so the header can sit anywhere in
 * the list, not only first.
 */
public class CallRecordingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_RECORDING = 1;

    private final Context context;
    private final CallRecordingRepository repository;
    private final CallRecordingsListener listener;
    /**
     * Empty until setRecordings is called, so the list shows no rows before the first load.
     */
    private List<CallRecordingDTO> recordings = new ArrayList<>();

    public CallRecordingsAdapter(Context context, CallRecordingRepository repository, CallRecordingsListener listener) {
        this.context = context;
        this.repository = repository;
        this.listener = listener;
    }

    public void setRecordings(List<CallRecordingDTO> recordings) {
        // The caller's list is kept as passed, not copied, and every row is redrawn, because no
        // item-level diff is done.
        this.recordings = recordings;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return recordings.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The constant goes first in equals, so a recording with a null id is treated as a
        // recording row and does not throw.
        return "header".equals(recordings.get(position).getId()) ? TYPE_HEADER : TYPE_RECORDING;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_HEADER) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; header rows
            // have nothing to bind.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.call_recordings_header, parent, false)) { };
        }
        return new RecordingViewHolder(inflater.inflate(R.layout.call_recording_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header holders fail this check and keep their inflated layout unchanged.
        if (holder instanceof RecordingViewHolder) {
            ((RecordingViewHolder) holder).bind(recordings.get(position));
        }
    }

    private class RecordingViewHolder extends RecyclerView.ViewHolder {
        private final TextView name;
        private final TextView details;
        private final LinearLayout actions;

        RecordingViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.recording_name);
            details = itemView.findViewById(R.id.recording_details);
            actions = itemView.findViewById(R.id.recording_actions);
        }

        void bind(CallRecordingDTO recording) {
            // The number is shown when the display name is null or empty.
            name.setText(!TextUtils.isEmpty(recording.getDisplayName()) ? recording.getDisplayName() : recording.getNumber());
            // formatElapsedTime reads the value as seconds; for example, 125 becomes "02:05".
            details.setText(DateUtils.formatElapsedTime(recording.getRecordDuration()));
            // Rows are recycled, so buttons from the previous recording are removed before new
            // ones are added.
            actions.removeAllViews();
            if (recording.getAllowedActions() == null) {
                return;
            }
            for (String allowed : recording.getAllowedActions()) {
                final CallRecordingDTO.CallReordingActions action;
                try {
                    // Matching is exact and case-sensitive against the enum constant names; an
                    // unknown string is skipped rather than failing the whole row.
                    action = CallRecordingDTO.CallReordingActions.valueOf(allowed);
                } catch (IllegalArgumentException unknown) {
                    continue;
                }
                Button button = new Button(context);
                // The label is the server's raw action string, not a localized text.
                button.setText(allowed);
                // The click sends the recording id and the parsed action to the repository;
                // success and failure both reload the list, so the row reflects the server's new
                // set of allowed actions.
                button.setOnClickListener(v -> repository.requestRecording(recording.getId(), action, new ResultCallback() {
                    @Override
                    public void onSuccess() {
                        listener.loadRecordings();
                    }

                    @Override
                    public void onFailure() {
                        // The toast is shown before the reload, and the row's buttons stay until
                        // the new list arrives.
                        Toast.makeText(context, R.string.recording_action_failed, Toast.LENGTH_SHORT).show();
                        listener.loadRecordings();
                    }
                }));
                actions.addView(button);
            }
        }
    }
}
