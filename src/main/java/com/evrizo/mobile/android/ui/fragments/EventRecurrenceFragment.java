/*
 * Lets the user edit how an event repeats: how often, on which weekdays, days or months, and when
 * the repetition ends, using a themed dialog fragment. When an event arrives in the arguments, its
 * recurrence fields are decoded into the fragment's own state fields, and the setup methods then
 * draw the views and attach listeners from that state. While the dialog is open, the listeners
 * change only the fields and the views, never the event. Only the toolbar's done item calls
 * writeRecurrenceToEvent, which copies the fields back onto the event and returns it to the parent
 * fragment manager as a fragment result. The view model does the parsing, formatting, limits and
 * option lists.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import databinding.MeetingRecurrenceBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.rx.services.events.model.DaysOfWeek;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.RecurrenceRangeType;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.rx.services.events.model.WeekPosition;
import com.evrizo.mobile.android.ui.NumberRangeInputFilter;
import com.evrizo.mobile.android.ui.viewmodels.EventRecurrenceViewModel;
import com.evrizo.mobile.android.CursorUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventRecurrenceFragment extends ThemedDialogFragment {
    /**
     * Set in onCreateView. Every other method reads views through it, so none of them may run
     * before the layout is inflated.
     */
    private MeetingRecurrenceBinding binding;
    /**
     * Themed wrapper built in onCreateView. All dropdown adapters and the date picker use it, so
     * they get the recurrence theme.
     */
    private Context context = null;
    /**
     * Repeat interval, never below 1. applyInterval maps a parsed 0 to 1, and
     * readRecurrenceFromEvent only accepts positive values.
     */
    private int interval = 1;
    /**
     * Its ordinal is both the index into the period dropdown and the index that selects it back,
     * so the enum order must match viewModel.getPeriodOptions.
     */
    private Period period = Period.DAILY;
    /**
     * Shared by the absolute and relative yearly month dropdowns. It is stored on the event as
     * ordinal + 1.
     */
    private Month yearlyMonth = Month.JANUARY;
    /**
     * Index into the monthly week-number dropdown. Entry 0 (DAY) stands for absolute day-of-month
     * mode, and any other entry stands for relative mode.
     */
    private WeekNumberForMonthly monthlyWeekNumber = WeekNumberForMonthly.DAY;
    private WeekNumberForYearly yearlyWeekNumber = WeekNumberForYearly.FIRST;
    private DayOFWeek monthlyDayOfWeek = DayOFWeek.DAY;
    /**
     * Both day-of-week fields index the weekday dropdown by ordinal, so the order must match
     * viewModel.getWeekDayOptions.
     */
    private DayOFWeek yearlyDayOfWeek = DayOFWeek.DAY;
    private EndType endType = EndType.NEVER;
    private YearlyMode yearlyMode = YearlyMode.ABSOLUTE;
    private MonthlyMode monthlyMode = MonthlyMode.ABSOLUTE;
    /**
     * Weekday codes built from DaysOfWeek names, such as "MO". It may be replaced by the event's
     * own list in readRecurrenceFromEvent.
     */
    private List<String> selectedWeekdays = new ArrayList<>();
    /**
     * 0 means no day was chosen. The monthly day input then shows today's day of the month
     * instead.
     */
    private int monthlyDay = 0;
    /**
     * 0 means no day was chosen. applyYearlyDay then asks viewModel.getDayOfMonth for a default
     * for yearlyMonth.
     */
    private int yearlyDay = 0;
    /**
     * Used only when endType is BY_COUNT. updateEndCountFields refills it with a default for the
     * period whenever another end type is active.
     */
    private int endCount = 0;
    /**
     * Used only when endType is BY_DATE. It is recomputed from the period when another end type is
     * active, and the date picker replaces it.
     */
    private Calendar endDate = Calendar.getInstance();
    /**
     * The event passed in under "event_object". It is changed only when done is pressed, and it
     * stays null when no argument was given.
     */
    private Event event;
    /**
     * Kept as a field so applyInterval can swap its labels when the interval changes.
     */
    private StringDropdownAdapter periodAdapter;
    private EventRecurrenceViewModel viewModel;

    /**
     * The order must match the period dropdown rows, because positions and ordinals are used
     * interchangeably.
     */
    public enum Period {
        DAILY,
        WEEKLY,
        MONTHLY,
        YEARLY
    }

    public enum Month {
        JANUARY,
        FEBRUARY,
        MARCH,
        APRIL,
        MAY,
        JUNE,
        JULY,
        AUGUST,
        SEPTEMBER,
        OCTOBER,
        NOVEMBER,
        DECEMBER,
    }

    /**
     * The position in the monthly week-number dropdown. DAY at index 0 switches the monthly
     * section to a plain day number.
     */
    public enum WeekNumberForMonthly {
        DAY,
        FIRST,
        SECOND,
        THIRD,
        FOURTH,
        LAST
    }

    /**
     * Has no DAY entry, so index 0 is FIRST. Event week positions are shifted down by one when
     * they are read into it.
     */
    public enum WeekNumberForYearly {
        FIRST,
        SECOND,
        THIRD,
        FOURTH,
        LAST
    }

    /**
     * DAY at index 0 keeps the day-of-week dropdown indices aligned with the week-number layout
     * used for relative rules.
     */
    public enum DayOFWeek {
        DAY,
        MONDAY,
        TUESDAY,
        WEDNESDAY,
        THURSDAY,
        FRIDAY,
        SATURDAY,
        SUNDAY
    }

    /**
     * Chooses which end representation writeRecurrenceToEvent stores. The other two are always
     * nulled.
     */
    private enum EndType {
        NEVER,
        BY_DATE,
        BY_COUNT
    }

    /**
     * The ordinal is the yearly mode dropdown position: 0 selects ABSOLUTE and anything else
     * selects RELATIVE.
     */
    private enum YearlyMode {
        ABSOLUTE,
        RELATIVE
    }

    private enum MonthlyMode {
        ABSOLUTE,
        RELATIVE
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // ================================================================================
    // Core Methods
    // ================================================================================

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Everything inflated or built from here on uses this themed context, including the
        // adapters and the DatePickerDialog made later.
        context = new ContextThemeWrapper(getActivity(),
                R.style.EvrizoRecurrenceTheme);
        LayoutInflater themedInflater = inflater.cloneInContext(context);

        binding = DataBindingUtil.inflate(themedInflater,
                R.layout.meeting_recurrence_layout, container, false);
        binding.toolbar.getNavigationIcon();

        // Scoped to this fragment, so the view model's state lives as long as the dialog does.
        viewModel = new ViewModelProvider(this).get(EventRecurrenceViewModel.class);

        // The event is decoded before setupViews runs, so every control starts from the event's
        // values rather than the defaults.
        if (getArguments() != null && getArguments().containsKey("event_object")) {
            event = getArguments().getParcelable("event_object");
            readRecurrenceFromEvent();
        }
        // setupViews both draws the current state and attaches the listeners. It must run after
        // state is loaded and before the root view is returned.
        setupViews();
        return binding.getRoot();
    }

    /**
     * Copies the fragment's state onto the event in two passes: first the end condition, then the
     * pattern for the chosen period, clearing fields that belong to other periods. It returns at
     * once when no event was supplied, so a done press then returns a null event.
     */
    private void writeRecurrenceToEvent() {
        if (event ==null) return;
        // Each branch writes its own range field and nulls the other two, so the event only ever
        // carries one end condition. For example, BY_COUNT with endCount 5 gives NUMBERED, 5
        // occurrences and no end date.
        switch (endType) {
            case NEVER:
                event.setRecurrenceRangeType(RecurrenceRangeType.NONE);
                event.setNumberOfOccurrences(null);
                event.setRecurrenceEndDate(null);
                break;
            case BY_COUNT:
                event.setNumberOfOccurrences(endCount);
                event.setRecurrenceEndDate(null);
                event.setRecurrenceRangeType(RecurrenceRangeType.NUMBERED);
                break;
            case BY_DATE:
                // The picked date is turned into a string in the event's own time zone, the same
                // zone readRecurrenceFromEvent uses to parse it back.
                event.setRecurrenceEndDate(CursorUtils.toDateString(endDate, event.getTimeZone()));
                event.setRecurrenceRangeType(RecurrenceRangeType.END_DATE);
                event.setNumberOfOccurrences(null);
                break;
        }

        switch (period) {
            case DAILY:
                clearWeeklyFields();
                clearMonthlyFields();
                clearYearlyFields();
                event.setRecurringType(RecurringType.DAILY);
                break;
            case WEEKLY:
                clearMonthlyFields();
                clearYearlyFields();
                // Rebuilds selectedWeekdays from the checkbox states at save time, so the saved
                // list follows the buttons even if the user toggled them after loading.
                collectSelectedWeekdays();
                event.setRecurringType(RecurringType.WEEKLY);
                event.setDaysOfWeek(selectedWeekdays);
                break;
            case MONTHLY:
                clearWeeklyFields();
                clearYearlyFields();
                switch (monthlyMode) {
                    case ABSOLUTE:
                        event.setRecurringType(RecurringType.MONTHLY_ABSOLUTE);
                        // Reads the input text at save time rather than trusting only the watcher,
                        // because the watcher is added after the initial text is set and misses
                        // it.
                        monthlyDay = viewModel.parseIntOrZero(binding.monthlyDayInput.getText().toString());
                        event.setDayOfMonth(monthlyDay);
                        break;
                    case RELATIVE:
                        event.setRecurringType(RecurringType.MONTHLY_RELATIVE);
                        event.setWeekPosition(viewModel.toMonthlyWeekPosition(monthlyWeekNumber));
                        // Relative monthly rules keep their single weekday as a list, the same
                        // field weekly rules use for several days.
                        event.setDaysOfWeek(viewModel.getDayOfWeekNames(monthlyDayOfWeek));
                        break;
                }
                break;
            case YEARLY:
                clearWeeklyFields();
                // The yearly fields are cleared first and then set again below, so only the values
                // for the chosen yearly mode remain.
                clearYearlyFields();
                switch (yearlyMode) {
                    case ABSOLUTE:
                        event.setRecurringType(RecurringType.YEARLY_ABSOLUTE);
                        yearlyDay = viewModel.parseIntOrZero(binding.yearlyDayInput.getText().toString());
                        event.setDayOfMonth(yearlyDay);
                        // The event's month is 1-based: MARCH has ordinal 2 and is written as 3.
                        event.setMonth(yearlyMonth.ordinal() + 1);
                        break;
                    case RELATIVE:
                        event.setRecurringType(RecurringType.YEARLY_RELATIVE);
                        event.setWeekPosition(viewModel.toYearlyWeekPosition(yearlyWeekNumber));
                        event.setDaysOfWeek(viewModel.getDayOfWeekNames(yearlyDayOfWeek));
                        event.setMonth(yearlyMonth.ordinal() + 1);
                        break;
                }
                break;
        }
        // The interval is written for every period, even DAILY. It is never below 1 because
        // applyInterval replaces 0 with 1.
        event.setInterval(interval);
    }

    /**
     * Decodes the event into the state fields. Events whose type is NONE leave all defaults in
     * place: interval 1, DAILY, NEVER, and zero days.
     */
    private void readRecurrenceFromEvent() {
        if (event.getRecurringType() != RecurringType.NONE) {
            // A zero or negative stored interval keeps the default of 1.
            if (event.getInterval() > 0) {
                interval = event.getInterval();
            }
            if (event.getRecurringType() != RecurringType.NONE) {
                switch (event.getRecurringType()) {
                    case DAILY:
                        period = Period.DAILY;
                        break;
                    case WEEKLY:
                        period = Period.WEEKLY;
                        // Takes the event's list as the working list. updatePeriodLayout checks it
                        // for null before ticking the buttons.
                        if (event.getDaysOfWeek() != null) {
                            selectedWeekdays = event.getDaysOfWeek();
                        }
                        break;
                    case MONTHLY_ABSOLUTE:
                        period = Period.MONTHLY;
                        monthlyMode = MonthlyMode.ABSOLUTE;
                        // A missing or zero day keeps monthlyDay at 0, which later shows today's
                        // date in the input.
                        if (event.getDayOfMonth() > 0) {
                            monthlyDay = event.getDayOfMonth();
                        }
                        break;
                    case MONTHLY_RELATIVE:
                        period = Period.MONTHLY;
                        monthlyMode = MonthlyMode.RELATIVE;
                        if (event.getWeekPosition() != WeekPosition.NONE) {
                            // Maps by matching ordinal: a week position with ordinal 2 selects
                            // WeekNumberForMonthly.values()[2], which is SECOND.
                            monthlyWeekNumber = WeekNumberForMonthly.values()[event.getWeekPosition().ordinal()];
                        }
                        List<String> days = event.getDaysOfWeek();
                        if (days != null && days.size() > 0) {
                            String day = days.get(0);
                            // Only the first stored day is shown, because the relative UI holds a
                            // single weekday.
                            monthlyDayOfWeek = viewModel.toDayOfWeek(day);
                        }
                        break;
                    case YEARLY_ABSOLUTE:
                        period = Period.YEARLY;
                        yearlyMode = YearlyMode.ABSOLUTE;
                        if (event.getDayOfMonth() > 0) {
                            yearlyDay = event.getDayOfMonth();
                        }
                        // The event stores months 1-based
                        if (event.getMonth() > 0) {
                            // For example, a stored month of 12 gives index 11, which is DECEMBER.
                            yearlyMonth = Month.values()[event.getMonth() - 1];
                        }
                        break;
                    case YEARLY_RELATIVE:
                        yearlyMode = YearlyMode.RELATIVE;
                        period = Period.YEARLY;
                        // Yearly week numbers have no DAY entry, so the position is shifted by one
                        if (event.getWeekPosition() != WeekPosition.NONE) {
                            // For example, a week position with ordinal 1 gives index 0, which is
                            // FIRST.
                            yearlyWeekNumber = WeekNumberForYearly
                                    .values()[event.getWeekPosition().ordinal() - 1];
                        }
                        List<String> yearlyDays = event.getDaysOfWeek();
                        if (yearlyDays != null && yearlyDays.size() > 0) {
                            String yearlyDay = yearlyDays.get(0);
                            yearlyDayOfWeek = viewModel.toDayOfWeek(yearlyDay);
                        }
                        if (event.getMonth() > 0) {
                            yearlyMonth = Month.values()[event.getMonth() - 1];
                        }
                        break;
                    default:
                        break;
                }
            }

            // The end values are reset before decoding, so a NUMBERED or END_DATE event only sets
            // the value that belongs to it.
            endCount = 0;
            endDate = Calendar.getInstance();
            switch (event.getRecurrenceRangeType()) {
                case NONE:
                    endType = EndType.NEVER;
                    break;
                case END_DATE:
                    // Parsed with the event's time zone, the same zone writeRecurrenceToEvent uses
                    // when it writes the date back.
                    endDate.setTime(viewModel.toDate(event.getRecurrenceEndDate(), event.getTimeZone()));
                    endType = EndType.BY_DATE;
                    break;
                case NUMBERED:
                    endType = EndType.BY_COUNT;
                    endCount = event.getNumberOfOccurrences();
                    break;
            }
            // Sets endType again for every range other than NONE: END_DATE maps to BY_DATE and any
            // other range to BY_COUNT.
            if (event.getRecurrenceRangeType() != RecurrenceRangeType.NONE) {
                if (event.getRecurrenceRangeType() == RecurrenceRangeType.END_DATE) {
                    endType = EndType.BY_DATE;
                } else {
                    endType = EndType.BY_COUNT;
                }
            } 
        }
    }
    /**
     * Resets the fields that monthly rules use: day of month and weekday list to null, and week
     * position to NONE.
     */
    private void clearMonthlyFields() {
        event.setDayOfMonth(null);
        event.setWeekPosition(WeekPosition.NONE);
        event.setDaysOfWeek(null);
    }

    /**
     * Empties the working list as well, so a later switch back to weekly starts with no saved
     * days.
     */
    private void clearWeeklyFields() {
        selectedWeekdays.clear();
        event.setDaysOfWeek(null);
    }
    /**
     * Resets the fields that yearly rules use, including the month, and the same day and position
     * fields that monthly rules share.
     */
    private void clearYearlyFields() {
        event.setDayOfMonth(null);
        event.setMonth(null);
        event.setWeekPosition(WeekPosition.NONE);
        event.setDaysOfWeek(null);
    }
    /**
     * Called from the interval watcher on every edit. It rebuilds the period labels only when the
     * value changes, since the labels depend on the interval, and then reselects the current
     * period's row.
     */
    private void applyInterval(String intervalText) {
        int newInterval = viewModel.parseIntOrZero(intervalText);
        // An interval of 0 is stored as 1, so the rule always repeats at least every period.
        if (newInterval == 0) {
            newInterval = 1;
        }
        // When the loaded interval is 1 and the field is set to "1" during setup, nothing changes,
        // so the adapter is not rebuilt.
        if (interval != newInterval) {
            interval = newInterval;
            periodAdapter.clear();
            periodAdapter.addAll(viewModel.getPeriodOptions(interval));
            periodAdapter.notifyDataSetChanged();
            // The adapter rows have just been replaced, so the displayed text must be fetched
            // again at the same ordinal position.
            updatePeriodDropdown();
        }
    }

    /**
     * Shows or hides the whole monthly block. applyMonthlyMode then hides either the day input or
     * the day-of-week row within it.
     */
    private void setMonthlyVisibility(boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        binding.monthlyWeekNumberLayout.setVisibility(visibility);
        binding.monthlyDayOfWeekLayout.setVisibility(visibility);
        binding.monthlyDayLayout.setVisibility(visibility);
        binding.monthlyHeader.setVisibility(visibility);
        binding.monthlyDivider.setVisibility(visibility);
    }

    /**
     * Shows or hides every yearly row. applyYearlyMode then narrows this to the rows for the
     * current yearly mode.
     */
    private void setYearlyVisibility(boolean visible) {
        int visibility;
        if (visible) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        binding.yearlyModeLayout.setVisibility(visibility);
        binding.yearlyMonthLayout.setVisibility(visibility);
        binding.yearlyDayLayout.setVisibility(visibility);
        binding.yearlyWeekNumberLayout.setVisibility(visibility);
        binding.yearlyDayOfWeekLayout.setVisibility(visibility);
        binding.yearlyRelativeMonthLayout.setVisibility(visibility);
        binding.yearlyDivider.setVisibility(visibility);
    }

    /**
     * The picker edits a copy of endDate, so cancelling the dialog leaves endDate untouched.
     */
    private void showDatePickerDialog() {
        Calendar temp = Calendar.getInstance();
        temp.setTime(endDate.getTime());
        DatePickerDialog dialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar calendar = temp;
                        // The chosen date replaces endDate, its time is normalized, and the text
                        // field is refreshed.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        endDate = temp;
                        CursorUtils.normalizeTime(endDate);
                        updateEndDateText();
                    }
                },
                temp.get(Calendar.YEAR),
                temp.get(Calendar.MONTH),
                temp.get(Calendar.DAY_OF_MONTH));

        // Dates before the present moment cannot be picked.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        dialog.show();
    }
    /**
     * Shows the day-number input for ABSOLUTE or the weekday dropdown for RELATIVE. The
     * week-number dropdown stays visible in both modes, because it is also where the mode is
     * chosen. A negative position leaves the dropdown text as it is.
     */
    private void applyMonthlyMode(MonthlyMode mode, int selectedPosition) {
        if (selectedPosition > -1) {
            binding.monthlyWeekNumberDropdown.setText(binding.monthlyWeekNumberDropdown.getAdapter()
                    .getItem(selectedPosition).toString(), false);
        }
        if (mode == MonthlyMode.ABSOLUTE) {
            binding.monthlyDayOfWeekLayout.setVisibility(View.GONE);
            binding.monthlyDayLayout.setVisibility(View.VISIBLE);
        } else {
            binding.monthlyDayOfWeekLayout.setVisibility(View.VISIBLE);
            binding.monthlyDayLayout.setVisibility(View.GONE);
        }
    }

    private void applyYearlyMode(YearlyMode mode) {
        if (mode == YearlyMode.ABSOLUTE) {
            binding.yearlyMonthLayout.setVisibility(View.VISIBLE);
            binding.yearlyDayLayout.setVisibility(View.VISIBLE);
            binding.yearlyWeekNumberLayout.setVisibility(View.GONE);
            binding.yearlyDayOfWeekLayout.setVisibility(View.GONE);
            binding.yearlyRelativeMonthLayout.setVisibility(View.GONE);
            // The divider is moved down by 80dp, converted to pixels, so that it sits below the
            // two absolute rows.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.yearlyDivider
                    .getLayoutParams();
            params.topMargin = viewModel.dpToPx(80);
            binding.yearlyDivider.setLayoutParams(params);
        } else {
            binding.yearlyMonthLayout.setVisibility(View.GONE);
            binding.yearlyDayLayout.setVisibility(View.GONE);
            binding.yearlyWeekNumberLayout.setVisibility(View.VISIBLE);
            binding.yearlyDayOfWeekLayout.setVisibility(View.VISIBLE);
            binding.yearlyRelativeMonthLayout.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) binding.yearlyDivider
                    .getLayoutParams();
            // The relative mode shows three rows, so the divider sits lower, at 136dp.
            params.topMargin = viewModel.dpToPx(136);
            binding.yearlyDivider.setLayoutParams(params);
        }
    }

    /**
     * Fills the yearly day input and limits it to 1..max for the current month. max comes from the
     * view model, using the event's start date when there is one and null otherwise.
     */
    private void applyYearlyDay() {
        String dayText;
        if (yearlyDay == 0) {
            dayText = viewModel.getDayOfMonth(yearlyMonth);
        } else {
            dayText = String.valueOf(yearlyDay);
        }

        Date eventStart = null;
        if (event != null && !TextUtils.isEmpty(event.getStartDate())) {
            eventStart = CursorUtils.parseDate(event.getStartDate());
        }

        int max = viewModel.getMaxDayOfMonth(yearlyMonth, eventStart);

        // The range filter is installed before the text is set, so the text written below already
        // passes through the new limit.
        binding.yearlyDayInput.setFilters(new InputFilter[] {
                new NumberRangeInputFilter(1, max)
        });
        binding.yearlyDayInput.setText(dayText);
    }

    /**
     * The done item is enabled only when isRecurrenceValid holds. Otherwise its icon drops to half
     * alpha (128 of 255) to look disabled. Both the menu and the item are checked, in case they
     * are not yet inflated.
     */
    private void updateDoneState() {
        Menu menu = binding.toolbar.getMenu();
        if (menu != null) {
            MenuItem done = menu.findItem(R.id.rp_picker_done_item);
            if (done != null) {
                boolean enabled = isRecurrenceValid();
                done.getIcon().setAlpha(enabled ? 255 : 128);
                done.setEnabled(enabled);
            }
        }
    }

    /**
     * Only one radio is checked. The overlays stay visible over the inactive rows, where they
     * catch taps that select that row, and the active row's input is enabled.
     */
    private void updateEndTypeViews() {
        boolean byDate = endType == EndType.BY_DATE;
        boolean byCount = endType == EndType.BY_COUNT;

        binding.neverRadio.setChecked(endType == EndType.NEVER);
        binding.byDateRadio.setChecked(byDate);
        binding.byDateOverlay.setVisibility(byDate ? View.INVISIBLE : View.VISIBLE);
        binding.endDateInput.setEnabled(byDate);

        binding.byCountRadio.setChecked(byCount);
        binding.byCountOverlay.setVisibility(byCount ? View.INVISIBLE : View.VISIBLE);
        binding.occurrenceCountInput.setEnabled(byCount);
    }

    /**
     * Re-laying out the occurrence input keeps the end block's sizes consistent after the date
     * text changes.
     */
    private void updateEndDateText() {
        binding.endDateInput.setText(viewModel.formatDate(endDate.getTime()));
        binding.occurrenceCountInput.requestLayout();
    }

    /**
     * Gives the end type that is not chosen a default taken from the period. The count becomes
     * viewModel.getDateMaxLength(period), and the date becomes now plus that many periods. The
     * user's own choice is left alone.
     */
    private void updateEndCountFields() {
        binding.occurrenceCountInput.setFilters(viewModel.createInputFilters(period));

        if (endType != EndType.BY_COUNT) {
            this.endCount = viewModel.getDateMaxLength(period);
        }
        if (endType != EndType.BY_DATE) {
            int max = viewModel.getDateMaxLength(period);
            endDate = viewModel.addPeriodToNow(max, period);
        }

        // The time part is normalized, whether the date came from the picker or was just computed.
        CursorUtils.normalizeTime(endDate);
        // This setText also fires the occurrence watcher, which runs updateEndCountText again with
        // the same value.
        binding.occurrenceCountInput.setText(String.valueOf(this.endCount));
        binding.occurrenceCountInput.requestLayout();
        updateEndCountText(this.endCount);
        updateEndDateText();
    }

    /**
     * Stores the count and refreshes the plural label. A count of 0 or below is stored as 1,
     * although the input text itself is not changed.
     */
    private void updateEndCountText(int count) {
        endCount = count;
        if (endCount <= 0) endCount = 1;
        binding.occurrenceLabel.setText(viewModel.getOccurrenceText(endCount));
        binding.occurrenceLabel.requestLayout();
    }

    /**
     * Relies on Period ordinals matching adapter rows. For MONTHLY (ordinal 2), the third row's
     * text is shown.
     */
    private void updatePeriodDropdown() {
        binding.periodDropdown.setText(binding.periodDropdown.getAdapter()
                .getItem(period.ordinal())
                .toString(), false);
        binding.periodDropdown.requestLayout();
    }

    /**
     * Hides every period section, then shows only the one for the current period. DAILY shows
     * none. The done state is refreshed last, because its validity depends on the period.
     */
    private void updatePeriodLayout() {
        binding.periodDropdown.requestLayout();
        hideKeyboard(getActivity());
        binding.weekdaysLayout.setVisibility(View.GONE);
        setMonthlyVisibility(false);
        setYearlyVisibility(false);

        switch (period) {
            case WEEKLY:
                binding.weekdaysLayout.setVisibility(View.VISIBLE);
                // Saved days are only ticked, never unticked, so buttons that were already checked
                // stay checked.
                if (selectedWeekdays != null) {
                    for (String day : selectedWeekdays) {
                        checkWeekday(day);
                    }
                }
                break;
            case MONTHLY:
                setMonthlyVisibility(true);
                // This reads the week-number dropdown's adapter, so setupMonthlyControls must have
                // set that adapter already.
                applyMonthlyMode(monthlyMode, monthlyWeekNumber.ordinal());
                break;
            case YEARLY:
                setYearlyVisibility(true);
                applyYearlyMode(yearlyMode);
                break;
        }
        updateDoneState();
    }

    /**
     * Installs an input filter from viewModel.getMinInterval to the period's maximum. A value
     * already above the maximum is replaced by the maximum, and once the watcher is attached, that
     * setText also runs applyInterval.
     */
    private void applyIntervalLimit() {
        int max = viewModel.getMaxIntervalForPeriod(period);
        binding.intervalInput.setFilters(new InputFilter[] {
                new NumberRangeInputFilter(viewModel.getMinInterval(), max)
        });
        int current = viewModel.parseIntOrZero(binding.intervalInput.getText().toString());
        if (current > max) binding.intervalInput.setText(String.valueOf(max));
    }
    /**
     * Only ticks the button for the given day code. Codes outside MO..SU match no case.
     */
    private void checkWeekday(String day) {
        DaysOfWeek d = DaysOfWeek.stringToEnum(day);
        switch (d) {
            case MO: binding.mondayButton.setChecked(true); break;
            case TU: binding.tuesdayButton.setChecked(true); break;
            case WE: binding.wednesdayButton.setChecked(true); break;
            case TH: binding.thursdayButton.setChecked(true); break;
            case FR: binding.fridayButton.setChecked(true); break;
            case SA: binding.saturdayButton.setChecked(true); break;
            case SU: binding.sundayButton.setChecked(true); break;
        }
    }

    /**
     * Always empties the list first, so for periods other than weekly it stays empty. Days are
     * then added in Monday-to-Sunday order, whatever order they were clicked in.
     */
    private void collectSelectedWeekdays() {
        selectedWeekdays.clear();
        if (period != Period.WEEKLY) return;
        if (binding.mondayButton.isChecked()) selectedWeekdays.add(DaysOfWeek.MO.name());
        if (binding.tuesdayButton.isChecked()) selectedWeekdays.add(DaysOfWeek.TU.name());
        if (binding.wednesdayButton.isChecked()) selectedWeekdays.add(DaysOfWeek.WE.name());
        if (binding.thursdayButton.isChecked()) selectedWeekdays.add(DaysOfWeek.TH.name());
        if (binding.fridayButton.isChecked()) selectedWeekdays.add(DaysOfWeek.FR.name());
        if (binding.saturdayButton.isChecked()) selectedWeekdays.add(DaysOfWeek.SA.name());
        if (binding.sundayButton.isChecked()) selectedWeekdays.add(DaysOfWeek.SU.name());
    }

    /**
     * Only weekly rules can be invalid: they need at least one ticked weekday. Every other period
     * counts as valid.
     */
    private boolean isRecurrenceValid() {
        return period != Period.WEEKLY
                || binding.mondayButton.isChecked()
                || binding.tuesdayButton.isChecked()
                || binding.wednesdayButton.isChecked()
                || binding.thursdayButton.isChecked()
                || binding.fridayButton.isChecked()
                || binding.saturdayButton.isChecked()
                || binding.sundayButton.isChecked();
    }

    // ================================================================================
    // Keyboard Management
    // ================================================================================

    private void hideKeyboard(Activity activity) {
        // A detached fragment has no activity, so nothing happens. Otherwise only the first
        // focused field in the order listed loses focus, and the soft keyboard is hidden through
        // that field's window token.
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            if (binding.intervalInput.isFocused()) {
                binding.intervalInput.clearFocus();
                imm.hideSoftInputFromWindow(binding.intervalInput.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (binding.monthlyDayInput.isFocused()) {
                binding.monthlyDayInput.clearFocus();
                imm.hideSoftInputFromWindow(binding.monthlyDayInput.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (binding.occurrenceCountInput.isFocused()) {
                binding.occurrenceCountInput.clearFocus();
                imm.hideSoftInputFromWindow(binding.occurrenceCountInput.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } else if (binding.endDateInput.isFocused()) {
                binding.endDateInput.clearFocus();
                imm.hideSoftInputFromWindow(binding.endDateInput.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            else if (binding.yearlyDayInput.isFocused()) {
                binding.yearlyDayInput.clearFocus();
                imm.hideSoftInputFromWindow(binding.yearlyDayInput.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    // ================================================================================
    // Setup Methods
    // ================================================================================

    private void setupEndControls() {
        // Draws the end rows for the loaded endType before any listener is attached.
        updateEndTypeViews();

        // The row and its radio share one listener, so a tap on either selects NEVER.
        View.OnClickListener onNeverClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endType = EndType.NEVER;
                updateEndTypeViews();
                hideKeyboard(getActivity());
            }
        };

        binding.neverRow.setOnClickListener(onNeverClick);
        binding.neverRadio.setOnClickListener(onNeverClick);

        View.OnClickListener onDateClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endType = EndType.BY_DATE;
                updateEndTypeViews();
                hideKeyboard(getActivity());
            }
        };

        // The overlay covers the inactive date row, so tapping anywhere on it selects BY_DATE.
        binding.byDateOverlay.setOnClickListener(onDateClick);
        binding.byDateRadio.setOnClickListener(onDateClick);

        // The end date field opens the picker instead of taking typed text.
        binding.endDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });
        updateEndDateText();

        View.OnClickListener onCountClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endType = EndType.BY_COUNT;
                updateEndTypeViews();
                hideKeyboard(getActivity());
            }
        };

        binding.byCountOverlay.setOnClickListener(onCountClick);
        binding.byCountRadio.setOnClickListener(onCountClick);

        // Every edit feeds the parsed count into updateEndCountText, keeping endCount and its
        // label in step with the field.
        binding.occurrenceCountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = viewModel.parseIntOrZero(s.toString());
                updateEndCountText(count);
            }
        });

        // Returns false, so the keyboard's own Done handling still runs after the text is
        // normalized by viewModel.getPeriodOptionsText.
        binding.occurrenceCountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    binding.occurrenceCountInput.clearFocus();
                    binding.occurrenceCountInput.setText(viewModel.getPeriodOptionsText(v.getText().toString()));
                }
                return false;
            }
        });

        // When focus leaves the field, its text is replaced with viewModel.getPeriodOptionsText of
        // the current text. If the view is not a TextInputEditText, an empty string is passed in.
        binding.occurrenceCountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String text = v instanceof TextInputEditText
                            ? ((TextInputEditText) v).getText().toString()
                            : "";
                    binding.occurrenceCountInput.setText(viewModel.getPeriodOptionsText(text));
                }
            }
        });
        // The watcher is already attached here, so setting a count of at least 1 also updates
        // endCount and the label.
        int initialCount = endCount <= 0 ? 1 : endCount;
        binding.occurrenceCountInput.setText(String.valueOf(initialCount));
        // Runs after the initial text is set. It overwrites the count or the date for any end type
        // that is not selected.
        updateEndCountFields();
    }

    private void setupMonthlyControls() {
        // Position 0 (DAY) switches the monthly section to a fixed day number. Any other position
        // selects that relative week and shows the weekday dropdown.
        binding.monthlyWeekNumberDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                binding.monthlyWeekNumberDropdown.requestLayout();
                monthlyWeekNumber = WeekNumberForMonthly.values()[position];
                hideKeyboard(getActivity());
                if (position == 0) {
                    monthlyMode = MonthlyMode.ABSOLUTE;
                    applyMonthlyMode(monthlyMode, monthlyWeekNumber.ordinal());
                } else {
                    monthlyMode = MonthlyMode.RELATIVE;
                    applyMonthlyMode(monthlyMode, position);
                }
            }
        });
        // The adapter rows must follow WeekNumberForMonthly order, because positions and ordinals
        // are swapped directly.
        binding.monthlyWeekNumberDropdown.setAdapter(new StringDropdownAdapter(context, viewModel.getMonthlyWeekNumberOptions()));
        binding.monthlyWeekNumberDropdown.setText(binding.monthlyWeekNumberDropdown.getAdapter()
                .getItem(monthlyWeekNumber.ordinal())
                .toString(), false);

        binding.monthlyDayOfWeekDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                binding.monthlyDayOfWeekDropdown.requestLayout();
                hideKeyboard(getActivity());
                // Position 0 of this dropdown maps to DayOFWeek.DAY.
                monthlyDayOfWeek = DayOFWeek.values()[position];
            }
        });
        binding.monthlyDayOfWeekDropdown.setAdapter(new StringDropdownAdapter(context, viewModel.getWeekDayOptions()));
        binding.monthlyDayOfWeekDropdown.setText(binding.monthlyDayOfWeekDropdown.getAdapter()
                .getItem(monthlyDayOfWeek.ordinal())
                .toString(), false);

        // The input is limited to 1..viewModel.getMaxDayCount.
        int max = viewModel.getMaxDayCount();
        String currentDayOfMonth;
        // With no saved day, the field starts at today's day of the month, but monthlyDay stays 0
        // until the user edits the field.
        if (monthlyDay == 0) {
            currentDayOfMonth = viewModel.getTodayDayOfMonth();
        } else {
            currentDayOfMonth = String.valueOf(monthlyDay);
        }
        binding.monthlyDayInput.setFilters(new InputFilter[] {
                new NumberRangeInputFilter(1, max)
        });
        binding.monthlyDayInput.setText(currentDayOfMonth);
        // Attached after the initial setText, so the initial text does not reach monthlyDay. This
        // is why writeRecurrenceToEvent reads the input directly.
        binding.monthlyDayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                monthlyDay = viewModel.parseIntOrZero(s.toString());
            }
        });

        // Captured once, at setup. An empty field is restored to this initial text, not to the
        // last value typed.
        final String oldText = currentDayOfMonth;
        binding.monthlyDayInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    binding.monthlyDayInput.clearFocus();
                    String temp = v.getText().toString().trim();
                    // Only a blank field is restored. Any other text is kept as it is.
                    if (TextUtils.equals(temp, "")) {
                        binding.monthlyDayInput.setText(oldText);
                    }
                }
                return false;
            }
        });

        binding.monthlyDayInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The same blank check runs when focus leaves the field, so the day input never
                // stays empty after editing.
                if (hasFocus == false) {
                    String text = v instanceof TextInputEditText
                            ? ((TextInputEditText) v).getText().toString()
                            : "";

                    text = text.trim();
                    if (TextUtils.equals(text, "")) {
                        binding.monthlyDayInput.setText(oldText);
                    }
                }
            }
        });
    }

    /**
     * Wires the period dropdown and the interval input, then draws the initial period layout. It
     * must run after the monthly and yearly setups, because updatePeriodLayout reads their
     * dropdown adapters.
     */
    private void setupPeriodControls() {
        binding.periodDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a different period resets the end condition to NEVER. Re-selecting the
                // same period keeps it.
                Period selected = Period.values()[position];
                if (period != selected) {
                    period = selected;
                    endType = EndType.NEVER;
                    updateEndTypeViews();
                }
                binding.periodDropdown.requestLayout();
                updatePeriodLayout();
                // The end defaults and the interval limit both depend on the period, so they are
                // recomputed after every selection.
                updateEndCountFields();
                applyIntervalLimit();
            }
        });

        // The labels depend on the interval, so the adapter is built with the loaded value.
        periodAdapter = new StringDropdownAdapter(context, viewModel.getPeriodOptions(interval));
        binding.periodDropdown.setAdapter(periodAdapter);

        updatePeriodDropdown();
        updatePeriodLayout();
        applyIntervalLimit();

        // Attached after applyIntervalLimit, so any clamping done during setup does not call
        // applyInterval.
        binding.intervalInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyInterval(s.toString());
            }
        });

        binding.intervalInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    binding.intervalInput.clearFocus();
                    // Returns false after the text is normalized, so the keyboard's own Done
                    // handling continues.
                    binding.intervalInput.setText(viewModel.getPeriodOptionsText(v.getText().toString()));
                }
                return false;
            }
        });
        // Fires the watcher. With the loaded interval unchanged, applyInterval finds no difference
        // and does nothing.
        binding.intervalInput.setText(String.valueOf(interval));
        binding.intervalInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves the field, its text is replaced by
                // viewModel.getPeriodOptionsText, and the watcher then runs applyInterval on the
                // new text.
                if (hasFocus == false) {
                    String text = v instanceof TextInputEditText
                            ? ((TextInputEditText) v).getText().toString()
                            : "";

                    binding.intervalInput.setText(viewModel.getPeriodOptionsText(text.toString()));
                }
            }
        });
    }

    /**
     * Every weekday toggle re-checks validity, so done is disabled as soon as the last weekday is
     * unticked.
     */
    private void setupWeekdayListeners() {
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateDoneState();
            }
        };
        binding.mondayButton.setOnCheckedChangeListener(listener);
        binding.tuesdayButton.setOnCheckedChangeListener(listener);
        binding.wednesdayButton.setOnCheckedChangeListener(listener);
        binding.thursdayButton.setOnCheckedChangeListener(listener);
        binding.fridayButton.setOnCheckedChangeListener(listener);
        binding.saturdayButton.setOnCheckedChangeListener(listener);
        binding.sundayButton.setOnCheckedChangeListener(listener);
    }

    private void setupYearlyControls() {

        // Position 0 selects the absolute mode. Both modes have their own month dropdown but share
        // yearlyMonth, so the dropdown that becomes visible is synced to the shared month.
        binding.yearlyModeDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                binding.yearlyModeDropdown.requestLayout();
                hideKeyboard(getActivity());
                if (position == 0) {
                    yearlyMode = YearlyMode.ABSOLUTE;
                    applyYearlyMode(yearlyMode);
                    binding.yearlyMonthDropdown.setText(binding.yearlyMonthDropdown.getAdapter()
                            .getItem(yearlyMonth.ordinal())
                            .toString(), false);
                    applyYearlyDay();
                } else {
                    yearlyMode = YearlyMode.RELATIVE;
                    applyYearlyMode(yearlyMode);
                    binding.yearlyRelativeMonthDropdown.setText(binding.yearlyRelativeMonthDropdown.getAdapter()
                            .getItem(yearlyMonth.ordinal())
                            .toString(), false);
                }
            }
        });

        binding.yearlyModeDropdown.setAdapter(new StringDropdownAdapter(context, viewModel.getYearlyOptions()));
        binding.yearlyModeDropdown.setText(binding.yearlyModeDropdown.getAdapter()
                .getItem(yearlyMode.ordinal())
                .toString(), false);

        binding.yearlyMonthDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                binding.yearlyMonthDropdown.requestLayout();
                // Changing the absolute month recomputes the allowed day range and the default day
                // text for that month.
                yearlyMonth = Month.values()[position];
                applyYearlyDay();
                hideKeyboard(getActivity());
            }
        });
        binding.yearlyMonthDropdown.setAdapter(new StringDropdownAdapter(context, viewModel.getMonthOptions()));
        binding.yearlyMonthDropdown.setText(binding.yearlyMonthDropdown.getAdapter()
                .getItem(yearlyMonth.ordinal())
                .toString(), false);

        binding.yearlyWeekNumberDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                binding.yearlyWeekNumberDropdown.requestLayout();
                yearlyWeekNumber = WeekNumberForYearly.values()[position];
                hideKeyboard(getActivity());
            }
        });
        // The adapter rows must follow WeekNumberForYearly order, starting at FIRST.
        binding.yearlyWeekNumberDropdown.setAdapter(new StringDropdownAdapter(context, viewModel.getYearlyWeekNumberOptions()));
        binding.yearlyWeekNumberDropdown.setText(binding.yearlyWeekNumberDropdown.getAdapter()
                .getItem(yearlyWeekNumber.ordinal())
                .toString(), false);

        binding.yearlyDayOfWeekDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                binding.yearlyDayOfWeekDropdown.requestLayout();
                yearlyDayOfWeek = DayOFWeek.values()[position];
                hideKeyboard(getActivity());
            }
        });
        binding.yearlyDayOfWeekDropdown.setAdapter(new StringDropdownAdapter(context, viewModel.getWeekDayOptions()));
        binding.yearlyDayOfWeekDropdown.setText(binding.yearlyDayOfWeekDropdown.getAdapter()
                .getItem(yearlyDayOfWeek.ordinal())
                .toString(), false);

        binding.yearlyRelativeMonthDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                binding.yearlyRelativeMonthDropdown.requestLayout();
                // The relative month only updates yearlyMonth. It does not touch the day input,
                // which is hidden in this mode.
                yearlyMonth = Month.values()[position];
                hideKeyboard(getActivity());
            }
        });
        binding.yearlyRelativeMonthDropdown.setAdapter(new StringDropdownAdapter(context, viewModel.getMonthOptions()));
        binding.yearlyRelativeMonthDropdown.setText(binding.yearlyRelativeMonthDropdown.getAdapter()
                .getItem(yearlyMonth.ordinal())
                .toString(), false);

        // Runs before the watcher is attached, so the initial text leaves yearlyDay as loaded.
        // Later calls from the month dropdown do reach the watcher.
        applyYearlyDay();

        binding.yearlyDayInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Kept for applyYearlyDay's next call, although writeRecurrenceToEvent re-reads
                // the input itself.
                yearlyDay = viewModel.parseIntOrZero(s.toString());
            }
        });

        binding.yearlyDayInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    binding.yearlyDayInput.clearFocus();
                    // Returns false after normalizing, so the default Done handling still runs.
                    binding.yearlyDayInput.setText(viewModel.getPeriodOptionsText(v.getText().toString()));
                }
                return false;
            }
        });
        binding.yearlyDayInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves the field, its text is replaced by
                // viewModel.getPeriodOptionsText, and the watcher then stores the parsed value in
                // yearlyDay.
                if (hasFocus == false) {
                    String text = v instanceof TextInputEditText
                            ? ((TextInputEditText) v).getText().toString()
                            : "";

                    binding.yearlyDayInput.setText(viewModel.getPeriodOptionsText(text));
                }
            }
        });
    }

    /**
     * The order matters. Weekday listeners come first, so ticks applied during period setup update
     * the done state. The monthly and yearly adapters must exist before setupPeriodControls calls
     * updatePeriodLayout, and the end controls come last so their defaults use the final period.
     */
    private void setupViews() {

        // -------------------------------------------------------------------------
        // Weekday checkboxes
        // -------------------------------------------------------------------------
        setupWeekdayListeners();
        // -------------------------------------------------------------------------
        // Monthly controls
        // -------------------------------------------------------------------------
        setupMonthlyControls();
        // -------------------------------------------------------------------------
        // Yearly controls
        // -------------------------------------------------------------------------
        setupYearlyControls();
        // -------------------------------------------------------------------------
        // Period dropdown
        // -------------------------------------------------------------------------
        setupPeriodControls();
        // -------------------------------------------------------------------------
        // Toolbar actions
        // -------------------------------------------------------------------------
        binding.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Done is the only place the event is written. The updated event, or null if none
                // was given, goes to the parent under "repeat_req_code", and then the dialog
                // closes.
                if (id == R.id.rp_picker_done_item) {
                    writeRecurrenceToEvent();
                    Bundle resultBundle = new Bundle();
                    resultBundle.putParcelable("event_object", event);
                    getParentFragmentManager().setFragmentResult("repeat_req_code", resultBundle);
                    dismiss();
                }
                // Returns false for every item, done included.
                return false;
            }
        });
        // The navigation icon closes the dialog without calling writeRecurrenceToEvent, so no
        // result is sent.
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // -------------------------------------------------------------------------
        // End controls (NEVER / BY DATE / BY COUNT)
        // -------------------------------------------------------------------------
        setupEndControls();
    }

    /**
     * Holds plain labels shown with the material dropdown row layout.
     */
    private class StringDropdownAdapter extends ArrayAdapter<String> {

        StringDropdownAdapter(Context context, List<String> items) {
            // Built without a backing list, so the adapter owns its own list. That list takes the
            // items and supports the clear and addAll calls in applyInterval.
            super(context, R.layout.material_dropdown_item);
            addAll(items);
        }
    }


}
