/*
 * One event row of the events list: title, organiser, dates, recurrence and the join buttons.
 * A plain binding over the event_item_view layout: its views are found by id; executeBindings fills them from the bound values.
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

public class EventItemBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout eventCard;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView organiserText;
    @NonNull
    public final android.widget.TextView startDateText;
    @NonNull
    public final android.widget.TextView endDateText;
    @NonNull
    public final android.widget.ImageView recurrenceIcon;
    @NonNull
    public final android.widget.TextView recurrenceTypeText;
    @NonNull
    public final android.widget.LinearLayout joinLayout;
    @NonNull
    public final android.widget.Button joinButton;
    @NonNull
    public final android.widget.Button joinCollaborationButton;
    /**
     * Read by executeBindings and, when a join button is tapped, by chooseJoinAction, so taps use
     * whatever event is bound at that moment.
     */
    @Nullable
    protected com.evrizo.mobile.android.ui.adapter.EventView mEvent;
    @Nullable
    protected com.evrizo.mobile.android.ui.viewmodels.EventViewViewModel mViewModel;

    public EventItemBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.eventCard = root.findViewById(R.id.event_card);
        this.titleText = root.findViewById(R.id.title_text);
        this.organiserText = root.findViewById(R.id.organiser_text);
        this.startDateText = root.findViewById(R.id.start_date_text);
        this.endDateText = root.findViewById(R.id.end_date_text);
        this.recurrenceIcon = root.findViewById(R.id.recurrence_icon);
        this.recurrenceTypeText = root.findViewById(R.id.recurrence_type_text);
        this.joinLayout = root.findViewById(R.id.join_layout);
        this.joinButton = root.findViewById(R.id.join_button);
        this.joinCollaborationButton = root.findViewById(R.id.join_collaboration_button);
        // The join buttons hand the bound event to the bound view model when tapped: the plain one
        // shows the event's join options, the collaboration one starts its meet.
        this.joinButton.setOnClickListener(v -> chooseJoinAction(false));
        this.joinCollaborationButton.setOnClickListener(v -> chooseJoinAction(true));
        setRootTag(root);
    }

    @NonNull
    public static EventItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.event_item_view, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static EventItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EventItemBinding bind(@NonNull View view) {
        return new EventItemBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    public void setEvent(@Nullable com.evrizo.mobile.android.ui.adapter.EventView event) {
        this.mEvent = event;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Any flag leads to a full rewrite in executeBindings, which does not check which one is
        // set.
        requestRebind();
    }

    @Nullable
    public com.evrizo.mobile.android.ui.adapter.EventView getEvent() {
        return mEvent;
    }

    public void setViewModel(@Nullable com.evrizo.mobile.android.ui.viewmodels.EventViewViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        requestRebind();
    }

    @Nullable
    public com.evrizo.mobile.android.ui.viewmodels.EventViewViewModel getViewModel() {
        return mViewModel;
    }

    /** Set by the setters and invalidateAll, cleared by executeBindings, as in a generated binding: flag 0 (0x1L): event; flag 1 (0x2L): viewModel; flag 2 (0x4L): null (all). */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // setVariable refuses every id; the event and the view model come in only through their
        // setters.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared first, so a setter called during the bind leaves a fresh flag and another
            // pass.
            mDirtyFlags = 0;
        }
        // With no event nothing is written, so a reused row keeps the previous event's texts.
        if (mEvent != null) {
            titleText.setText(mEvent.getTitle());
            organiserText.setText(mEvent.getOrganiserName());
            startDateText.setText(mEvent.getFormattedStartDate());
            endDateText.setText(mEvent.getFormattedEndDate());
            // GONE hides the recurrence icon and frees its space for an event that does not recur;
            // recurrenceTypeText is set either way.
            recurrenceIcon.setVisibility(mEvent.isRecurring() ? View.VISIBLE : View.GONE);
            recurrenceTypeText.setText(mEvent.getRecurrenceText());
            // As EventViewHolder's partial update does: the join controls from ten minutes before
            // the start, the collaboration button when collaboration is on, the plain one otherwise.
            if (mViewModel != null && mEvent.getStartDate() != null) {
                // Without a view model or a start date, the three join controls keep whatever
                // visibility they had, for example from an event bound to this row before.
                boolean collaboration = mViewModel.isCollaborationEnabled();
                joinLayout.setVisibility(mViewModel.isStartingSoon(mEvent.getStartDate()) ? View.VISIBLE : View.GONE);
                // The two buttons exclude each other: with collaboration on, joinButton is GONE
                // and joinCollaborationButton VISIBLE, and the reverse when it is off; joinLayout
                // decides whether either can be seen.
                joinButton.setVisibility(collaboration ? View.GONE : View.VISIBLE);
                joinCollaborationButton.setVisibility(collaboration ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * join is true only for the collaboration button; the view model is copied to a local so the
     * null check and the call use the same reference, and the bound event is passed even when
     * null.
     */
    private void chooseJoinAction(boolean join) {
        com.evrizo.mobile.android.ui.viewmodels.EventViewViewModel viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.chooseJoinAction(join, mEvent);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first bind, and again after any setter or
            // invalidateAll.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending flags with 0x4; any non-zero value makes executeBindings
            // rewrite every view.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the constructor passes a local field count of 0,
        // so no change is ever reported.
        return false;
    }
}
