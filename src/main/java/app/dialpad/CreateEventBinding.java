/*
 * The create/edit event form: title, start and end, time zone, recurrence, participants and note.
 * A plain binding over the create_event_fragment layout: its views are found by id; nothing is bound by expression.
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
 * Views are looked up once in the constructor and kept in final fields; nothing is bound by
 * expression, so the form's text, dates and warning are written by the code that holds this
 * binding.
 */
public class CreateEventBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.EditText titleText;
    @NonNull
    public final android.widget.TextView startDateText;
    @NonNull
    public final android.widget.TextView startTimeText;
    @NonNull
    public final android.widget.TextView endDateText;
    @NonNull
    public final android.widget.TextView endTimeText;
    @NonNull
    public final android.widget.TextView timeRangeWarning;
    @NonNull
    public final android.widget.TextView timeZoneText;
    @NonNull
    public final android.widget.TextView recurrenceText;
    @NonNull
    public final android.widget.EditText participantsText;
    @NonNull
    public final android.widget.EditText noteText;
    /**
     * Stored only: executeBindings writes nothing, so setting an event leaves every view as it is.
     */
    @Nullable
    protected com.evrizo.mobile.android.rx.services.events.model.Event mEvent;

    public CreateEventBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.titleText = root.findViewById(R.id.title_text);
        this.startDateText = root.findViewById(R.id.start_date_text);
        this.startTimeText = root.findViewById(R.id.start_time_text);
        this.endDateText = root.findViewById(R.id.end_date_text);
        this.endTimeText = root.findViewById(R.id.end_time_text);
        this.timeRangeWarning = root.findViewById(R.id.time_range_warning);
        this.timeZoneText = root.findViewById(R.id.time_zone_text);
        this.recurrenceText = root.findViewById(R.id.recurrence_text);
        this.participantsText = root.findViewById(R.id.participants_text);
        this.noteText = root.findViewById(R.id.note_text);
        setRootTag(root);
    }

    @NonNull
    public static CreateEventBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with the parent but attachToRoot false gives the view the parent's layout
        // params; it is added by hand only when asked and a parent exists, so a null root with
        // attachToRoot true just returns an unattached view.
        View view = inflater.inflate(R.layout.create_event_fragment, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static CreateEventBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root view gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CreateEventBinding bind(@NonNull View view) {
        return new CreateEventBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    public void setEvent(@Nullable com.evrizo.mobile.android.rx.services.events.model.Event event) {
        this.mEvent = event;
        // requestRebind schedules executeBindings, which is empty here, so the call has no visible
        // effect.
        requestRebind();
    }

    @Nullable
    public com.evrizo.mobile.android.rx.services.events.model.Event getEvent() {
        return mEvent;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The event is set only through setEvent; setVariable refuses every id.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Always false, so executePendingBindings finds nothing to run.
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
