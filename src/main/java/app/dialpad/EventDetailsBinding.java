/*
 * The event details screen: title, time, recurrence, organiser, participants, dial-in and notes.
 * A plain binding over the event_details_fragment layout: its views are found by id; executeBindings fills them from the bound values.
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

public class EventDetailsBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView dateText;
    @NonNull
    public final android.widget.TextView recurrenceText;
    @NonNull
    public final android.widget.TextView organiserText;
    @NonNull
    public final android.widget.TextView participantsText;
    @NonNull
    public final android.widget.TextView dialInText;
    @NonNull
    public final android.widget.TextView pinCodeText;
    @NonNull
    public final android.widget.TextView notesText;
    @NonNull
    public final android.widget.Button joinButton;
    @NonNull
    public final android.widget.Button openChatButton;
    @Nullable
    protected com.evrizo.mobile.android.ui.adapter.EventView mEventView;
    /**
     * Both button listeners read it when tapped, so setting it after construction is enough for
     * taps to reach it.
     */
    @Nullable
    protected com.evrizo.mobile.android.ui.viewmodels.EventActionViewModel mViewModel;

    public EventDetailsBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.titleText = root.findViewById(R.id.title_text);
        this.dateText = root.findViewById(R.id.date_text);
        this.recurrenceText = root.findViewById(R.id.recurrence_text);
        this.organiserText = root.findViewById(R.id.organiser_text);
        this.participantsText = root.findViewById(R.id.participants_text);
        this.dialInText = root.findViewById(R.id.dial_in_text);
        this.pinCodeText = root.findViewById(R.id.pin_code_text);
        this.notesText = root.findViewById(R.id.notes_text);
        this.joinButton = root.findViewById(R.id.join_button);
        this.openChatButton = root.findViewById(R.id.open_chat_button);
        // The buttons hand the bound event to the bound view model when tapped.
        this.joinButton.setOnClickListener(v -> {
            // A tap before a view model is set does nothing; the current mEventView is passed as
            // it is, even when null.
            if (mViewModel != null) {
                mViewModel.onJoinClicked(mEventView);
            }
        });
        this.openChatButton.setOnClickListener(v -> {
            if (mViewModel != null) {
                mViewModel.openEventLink(mEventView);
            }
        });
        setRootTag(root);
    }

    @NonNull
    public static EventDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(R.layout.event_details_fragment, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static EventDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EventDetailsBinding bind(@NonNull View view) {
        return new EventDetailsBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    public void setEventView(@Nullable com.evrizo.mobile.android.ui.adapter.EventView eventView) {
        this.mEventView = eventView;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // executeBindings ignores which flag is set, so any setter leads to a full rewrite of the
        // views.
        requestRebind();
    }

    @Nullable
    public com.evrizo.mobile.android.ui.adapter.EventView getEventView() {
        return mEventView;
    }

    public void setViewModel(@Nullable com.evrizo.mobile.android.ui.viewmodels.EventActionViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // No view shows the view model; its flag only schedules a rebind that rewrites the views
        // from the event view.
        requestRebind();
    }

    @Nullable
    public com.evrizo.mobile.android.ui.viewmodels.EventActionViewModel getViewModel() {
        return mViewModel;
    }

    /** Binds the current event view again at once (after it changed inside). */
    public void refresh() {
        // invalidateAll alone only schedules the rebind; executePendingBindings right after runs
        // executeBindings at once, so the views show the new values before refresh returns.
        invalidateAll();
        executePendingBindings();
    }

    /** Set by the setters and invalidateAll, cleared by executeBindings, as in a generated binding: flag 0 (0x1L): eventView; flag 1 (0x2L): viewModel; flag 2 (0x4L): null (all). */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // setVariable refuses every id; the two values come in only through setEventView and
        // setViewModel.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before the values are read, so a setter racing this bind sets a fresh flag
            // that schedules another pass.
            mDirtyFlags = 0;
        }
        // With no event view nothing is written, and the views keep their earlier text.
        if (mEventView != null) {
            titleText.setText(mEventView.getTitle());
            dateText.setText(mEventView.getFormattedDateTimeRange());
            recurrenceText.setText(mEventView.getFormattedRecurrenceText());
            organiserText.setText(mEventView.getOrganiserName());
            participantsText.setText(mEventView.getParticipantNames());
            dialInText.setText(mEventView.getDialInNumbers());
            pinCodeText.setText(mEventView.getPinCode());
            notesText.setText(mEventView.getNotes());
            // TextUtils.isEmpty counts both null and "" as empty, so the chat button shows only
            // for a non-empty binder id.
            openChatButton.setVisibility(android.text.TextUtils.isEmpty(mEventView.getBelrazoBinderId()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any pending flags with 0x4; since executeBindings rewrites everything
            // anyway, the value only has to be non-zero.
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
