/*
 * The event recurrence editor: interval and period, week days, monthly and yearly rules, and the end (never, by date, by count).
 * A plain binding over the meeting_recurrence_layout layout: its views are found by id; nothing is bound by expression.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrizo.mobile.android.R;

/**
 * Holds references to every input of the recurrence editor; it sets no text, visibility or checked
 * state, so reading values and showing the right groups is left to its owner.
 */
public class MeetingRecurrenceBinding extends ViewDataBinding {
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    /**
     * intervalInput is the inner TextInputEditText, so its text is read from this field directly.
     */
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText intervalInput;
    /**
     * The period, week-number, day-of-week, mode and month pickers are AutoCompleteTextView
     * fields; no adapter is set here, so until the owner sets one they offer no choices.
     */
    @NonNull
    public final android.widget.AutoCompleteTextView periodDropdown;
    /**
     * weekdaysLayout is the container and the seven toggles below are separate fields, so each
     * day's checked state is read from its own button.
     */
    @NonNull
    public final android.widget.LinearLayout weekdaysLayout;
    /**
     * Field order runs Monday to Sunday; nothing here maps a button to a day number.
     */
    @NonNull
    public final android.widget.ToggleButton mondayButton;
    @NonNull
    public final android.widget.ToggleButton tuesdayButton;
    @NonNull
    public final android.widget.ToggleButton wednesdayButton;
    @NonNull
    public final android.widget.ToggleButton thursdayButton;
    @NonNull
    public final android.widget.ToggleButton fridayButton;
    @NonNull
    public final android.widget.ToggleButton saturdayButton;
    @NonNull
    public final android.widget.ToggleButton sundayButton;
    /**
     * Divider and header are kept as fields apart from the monthly inputs, so they can be
     * addressed on their own.
     */
    @NonNull
    public final android.view.View monthlyDivider;
    @NonNull
    public final android.widget.TextView monthlyHeader;
    /**
     * Each monthly option has a LinearLayout row and its input as two fields: the day row with a
     * number input, the week-number and day-of-week rows with dropdowns.
     */
    @NonNull
    public final android.widget.LinearLayout monthlyDayLayout;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText monthlyDayInput;
    @NonNull
    public final android.widget.LinearLayout monthlyWeekNumberLayout;
    @NonNull
    public final android.widget.AutoCompleteTextView monthlyWeekNumberDropdown;
    @NonNull
    public final android.widget.LinearLayout monthlyDayOfWeekLayout;
    @NonNull
    public final android.widget.AutoCompleteTextView monthlyDayOfWeekDropdown;
    @NonNull
    public final android.view.View yearlyDivider;
    /**
     * The yearly group repeats that pattern: a mode dropdown, then day, month, week-number,
     * day-of-week and relative-month rows, each with its own input.
     */
    @NonNull
    public final android.widget.LinearLayout yearlyModeLayout;
    @NonNull
    public final android.widget.AutoCompleteTextView yearlyModeDropdown;
    @NonNull
    public final android.widget.LinearLayout yearlyDayLayout;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText yearlyDayInput;
    @NonNull
    public final android.widget.LinearLayout yearlyMonthLayout;
    @NonNull
    public final android.widget.AutoCompleteTextView yearlyMonthDropdown;
    @NonNull
    public final android.widget.LinearLayout yearlyWeekNumberLayout;
    @NonNull
    public final android.widget.AutoCompleteTextView yearlyWeekNumberDropdown;
    @NonNull
    public final android.widget.LinearLayout yearlyDayOfWeekLayout;
    @NonNull
    public final android.widget.AutoCompleteTextView yearlyDayOfWeekDropdown;
    @NonNull
    public final android.widget.LinearLayout yearlyRelativeMonthLayout;
    @NonNull
    public final android.widget.AutoCompleteTextView yearlyRelativeMonthDropdown;
    /**
     * The end options are three radio buttons with no group held here, so any exclusivity between
     * them comes from the layout or the owner.
     */
    @NonNull
    public final android.widget.LinearLayout neverRow;
    @NonNull
    public final android.widget.RadioButton neverRadio;
    @NonNull
    public final android.widget.RadioButton byDateRadio;
    /**
     * byDateOverlay and byCountOverlay are typed only as View, so only View methods reach them
     * through this binding.
     */
    @NonNull
    public final android.view.View byDateOverlay;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText endDateInput;
    @NonNull
    public final android.widget.RadioButton byCountRadio;
    @NonNull
    public final android.view.View byCountOverlay;
    @NonNull
    public final com.google.android.material.textfield.TextInputEditText occurrenceCountInput;
    @NonNull
    public final android.widget.TextView occurrenceLabel;

    public MeetingRecurrenceBinding(@Nullable Object bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.toolbar = root.findViewById(R.id.toolbar);
        this.intervalInput = root.findViewById(R.id.interval_input);
        this.periodDropdown = root.findViewById(R.id.period_dropdown);
        this.weekdaysLayout = root.findViewById(R.id.weekdays_layout);
        this.mondayButton = root.findViewById(R.id.monday_button);
        this.tuesdayButton = root.findViewById(R.id.tuesday_button);
        this.wednesdayButton = root.findViewById(R.id.wednesday_button);
        this.thursdayButton = root.findViewById(R.id.thursday_button);
        this.fridayButton = root.findViewById(R.id.friday_button);
        this.saturdayButton = root.findViewById(R.id.saturday_button);
        this.sundayButton = root.findViewById(R.id.sunday_button);
        this.monthlyDivider = root.findViewById(R.id.monthly_divider);
        this.monthlyHeader = root.findViewById(R.id.monthly_header);
        this.monthlyDayLayout = root.findViewById(R.id.monthly_day_layout);
        this.monthlyDayInput = root.findViewById(R.id.monthly_day_input);
        this.monthlyWeekNumberLayout = root.findViewById(R.id.monthly_week_number_layout);
        this.monthlyWeekNumberDropdown = root.findViewById(R.id.monthly_week_number_dropdown);
        this.monthlyDayOfWeekLayout = root.findViewById(R.id.monthly_day_of_week_layout);
        this.monthlyDayOfWeekDropdown = root.findViewById(R.id.monthly_day_of_week_dropdown);
        this.yearlyDivider = root.findViewById(R.id.yearly_divider);
        this.yearlyModeLayout = root.findViewById(R.id.yearly_mode_layout);
        this.yearlyModeDropdown = root.findViewById(R.id.yearly_mode_dropdown);
        this.yearlyDayLayout = root.findViewById(R.id.yearly_day_layout);
        this.yearlyDayInput = root.findViewById(R.id.yearly_day_input);
        this.yearlyMonthLayout = root.findViewById(R.id.yearly_month_layout);
        this.yearlyMonthDropdown = root.findViewById(R.id.yearly_month_dropdown);
        this.yearlyWeekNumberLayout = root.findViewById(R.id.yearly_week_number_layout);
        this.yearlyWeekNumberDropdown = root.findViewById(R.id.yearly_week_number_dropdown);
        this.yearlyDayOfWeekLayout = root.findViewById(R.id.yearly_day_of_week_layout);
        this.yearlyDayOfWeekDropdown = root.findViewById(R.id.yearly_day_of_week_dropdown);
        this.yearlyRelativeMonthLayout = root.findViewById(R.id.yearly_relative_month_layout);
        this.yearlyRelativeMonthDropdown = root.findViewById(R.id.yearly_relative_month_dropdown);
        this.neverRow = root.findViewById(R.id.never_row);
        this.neverRadio = root.findViewById(R.id.never_radio);
        this.byDateRadio = root.findViewById(R.id.by_date_radio);
        this.byDateOverlay = root.findViewById(R.id.by_date_overlay);
        this.endDateInput = root.findViewById(R.id.end_date_input);
        this.byCountRadio = root.findViewById(R.id.by_count_radio);
        this.byCountOverlay = root.findViewById(R.id.by_count_overlay);
        this.occurrenceCountInput = root.findViewById(R.id.occurrence_count_input);
        this.occurrenceLabel = root.findViewById(R.id.occurrence_label);
        // Tags the root so DataBindingUtil can return this binding from the view.
        setRootTag(root);
    }

    @NonNull
    public static MeetingRecurrenceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates detached so the parent supplies layout params, then adds the view only when
        // attachToRoot is true and root is non-null.
        View view = inflater.inflate(R.layout.meeting_recurrence_layout, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static MeetingRecurrenceBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's XML layout params are dropped and the caller attaches the
        // view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MeetingRecurrenceBinding bind(@NonNull View view) {
        return new MeetingRecurrenceBinding(DataBindingUtil.getDefaultComponent(), view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is bound, so no pass is ever pending.
        return false;
    }

    @Override
    public void invalidateAll() {
        // Schedules a pass whose executeBindings does nothing.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call registered zero observable fields, so no change arrives.
        return false;
    }
}
