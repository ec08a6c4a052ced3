/*
 * Holds stateless helpers for the event recurrence editor, built only on the Application's
 * resources and java.util calendars. Picker label lists are read from typed string arrays.
 * Fragment enums are translated into the event model's WeekPosition and DaysOfWeek values. Numeric
 * limits and input filters bound the interval and day fields. Date helpers derive defaults from
 * the current time. No call order is required, since no method reads state that another writes.
 */
package com.evrizo.mobile.android.ui.viewmodels;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.lifecycle.AndroidViewModel;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.rx.services.events.model.DaysOfWeek;
import com.evrizo.mobile.android.rx.services.events.model.WeekPosition;
import com.evrizo.mobile.android.ui.NumberRangeInputFilter;
import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class EventRecurrenceViewModel extends AndroidViewModel {

    public EventRecurrenceViewModel(Application application) {
        super(application);
    }

    /**
     * Any constant not listed, including one added to WeekNumberForYearly later, falls through to
     * WeekPosition.NONE.
     */
    public WeekPosition toYearlyWeekPosition(EventRecurrenceFragment.WeekNumberForYearly weekNumberForYearly) {
        WeekPosition weekDays = WeekPosition.NONE;
        switch (weekNumberForYearly) {
            case FIRST:
                weekDays = WeekPosition.FIRST;
                break;
            case SECOND:
                weekDays = WeekPosition.SECOND;
                break;
            case THIRD:
                weekDays = WeekPosition.THIRD;
                break;
            case FOURTH:
                weekDays = WeekPosition.FOURTH;
                break;
            case LAST:
                weekDays = WeekPosition.LAST;
                break;
        }
        return weekDays;
    }

    public List<String> getWeekDayOptions() {
        // Every TypedArray obtained here must be recycled after the loop, which is why the strings
        // are first copied into a plain list.
        TypedArray options = getApplication().getResources().obtainTypedArray(R.array.recurrence_week_day_picker);
        List<String> weekDaysPickerOptions = new ArrayList<>(options.length());
        for (int i = 0; i < options.length(); i++) {
            String opt = options.getString(i);
            weekDaysPickerOptions.add(opt);
        }
        options.recycle();
        return weekDaysPickerOptions;
    }

    public List<String> getYearlyOptions () {
        TypedArray options = getApplication().getResources().obtainTypedArray(R.array.recurrence_yearly_options_picker);
        List<String> recurrenceYearlyPickerOptions = new ArrayList<>(options.length());
        for (int i = 0; i < options.length(); i++) {
            String opt = options.getString(i);
            recurrenceYearlyPickerOptions.add(opt);
        }
        options.recycle();
        return recurrenceYearlyPickerOptions;
    }

    /**
     * A null, non-numeric or out-of-int-range input makes Integer.parseInt throw
     * NumberFormatException, so "abc", "" and "2147483648" all yield 0.
     */
    public int parseIntOrZero(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The number a count or interval field shows once editing ends: what was typed, or 1 when
     * that is empty, not a number or below 1.
     */
    public String getPeriodOptionsText(String text) {
        return String.valueOf(Math.max(1, parseIntOrZero(text)));
    }

    public int dpToPx(int dp) {
        // Uses the system display metrics rather than the Application's, and the cast truncates: 3
        // dp at density 2.625 gives 7.875, returned as 7.
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((float) dp * density);
    }

    public String getDayOfMonth(EventRecurrenceFragment.Month month) {
        // Starts from the current date and only replaces the month, so the day is today's. The
        // calendar is lenient: on the 31st, choosing a 30-day month rolls forward one day and the
        // returned day is 1.
        Calendar cal = new GregorianCalendar();
        cal.set(Calendar.MONTH, month.ordinal());
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return String.valueOf(day);
    }

    /**
     * DAY is the default and is returned for any DaysOfWeek value outside MO..SU.
     */
    public EventRecurrenceFragment.DayOFWeek toDayOfWeek (String string) {
        EventRecurrenceFragment.DayOFWeek dayOfWeek = EventRecurrenceFragment.DayOFWeek.DAY;
        DaysOfWeek dayOfWeek1 = DaysOfWeek.stringToEnum(string);

        switch (dayOfWeek1) {
            case MO:
            case TU:
            case WE:
            case TH:
            case FR:
            case SA:
            case SU:
                // Indexes by the DaysOfWeek ordinal plus one, so both enums must keep the same
                // weekday order. DayOFWeek carries one extra leading constant, DAY, which the
                // shift skips.
                dayOfWeek = EventRecurrenceFragment.DayOFWeek.values()[dayOfWeek1.ordinal() + 1];
                break;
        }

        return dayOfWeek;
    }

    /**
     * Returns a one-element list holding the DaysOfWeek constant name for the chosen day, such as
     * "MO" for MONDAY, or the name of DaysOfWeek.Day for DAY.
     */
    public List<String> getDayOfWeekNames(EventRecurrenceFragment.DayOFWeek day) {
        List<String> dayOfWeek = new ArrayList<>();
        switch (day) {
            case DAY:
                dayOfWeek.add(DaysOfWeek.Day.name());
                break;
            case MONDAY:
                dayOfWeek.add(DaysOfWeek.MO.name());
                break;
            case TUESDAY:
                dayOfWeek.add(DaysOfWeek.TU.name());
                break;
            case WEDNESDAY:
                dayOfWeek.add(DaysOfWeek.WE.name())  ;
                break;
            case THURSDAY:
                dayOfWeek.add(DaysOfWeek.TH.name());
                break;
            case FRIDAY:
                dayOfWeek.add(DaysOfWeek.FR.name());
                break;
            case SATURDAY:
                dayOfWeek.add(DaysOfWeek.SA.name());
                break;
            case SUNDAY:
                dayOfWeek.add(DaysOfWeek.SU.name());
                break;
        }
        return dayOfWeek;
    }

    public String withDefaultOne(String value) {
        // Blank or whitespace-only input becomes "1". Any other value is returned untrimmed, so "
        // 5 " comes back as " 5 ".
        if (value == null || TextUtils.equals(value.trim(), "")) {
            value = "1";
        }
        return value;
    }

    public int getDateMaxLength(EventRecurrenceFragment.Period period) {
        return 10;
    }

    public String formatDate(Date date) {
        // Formats with the device's medium date format, so the text follows the user's locale and
        // settings.
        return DateFormat.getMediumDateFormat(getApplication()).format(date);
    }

    public int getMaxDayOfMonth(EventRecurrenceFragment.Month month, Date byDate) {
        // The year comes from byDate when given, otherwise from now, so February yields 29 or 28
        // depending on that year's leap status.
        GregorianCalendar calendar = new GregorianCalendar();
        if (byDate != null) {
            calendar.setTime(byDate);
        }
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month.ordinal());
        return calendar.getActualMaximum(Calendar.DATE);
    }

    public int getMaxDayCount() {
        return 31;
    }

    public InputFilter[] createInputFilters(EventRecurrenceFragment.Period period) {
        // The filter accepts values from 1 up to getMaxValue, for example 1..99 for MONTHLY.
        int maxValue = getMaxValue(period);
        return new InputFilter[] {new NumberRangeInputFilter(1, maxValue)};
    }

    public int getMaxValue(EventRecurrenceFragment.Period period) {
        int maxValue;
        // MONTHLY and YEARLY are capped at 99. WEEKLY and every other period, DAILY included, are
        // capped at 999.
        switch (period) {
            case MONTHLY:
            case YEARLY:
                maxValue = 99;
                break;
            case WEEKLY:
                maxValue = 999;
                break;
            default:
                maxValue = 999;
        }
        return maxValue;
    }

    public int getMaxIntervalForPeriod(EventRecurrenceFragment.Period period) {
        return period == EventRecurrenceFragment.Period.DAILY ? 999 : 99;
    }

    public int getMinInterval() {
        return 1;
    }

    public List<String> getMonthOptions() {
        TypedArray options = getApplication().getResources().obtainTypedArray(R.array.recurrence_month_picker);
        List<String> monthPickerOptions = new ArrayList<>(options.length());
        for (int i = 0; i < options.length(); i++) {
            String opt = options.getString(i);
            monthPickerOptions.add(opt);
        }
        options.recycle();
        return monthPickerOptions;
    }

    public CharSequence getOccurrenceText(int quantity) {
        return getApplication().getResources().getQuantityText(R.plurals.occurrence, quantity);
    }

    public List<String> getPeriodOptions(int quantity) {
        // Each entry of this array is a plurals resource id rather than a string. It is resolved
        // with the given quantity, so quantity 1 and quantity 5 can produce singular and plural
        // period names.
        TypedArray options = getApplication().getResources().obtainTypedArray(R.array.recurrence_periods);
        List<String> recurrencePeriodOptions = new ArrayList<>(options.length());
        for (int i = 0; i < options.length(); i++) {
            // getResourceId returns 0 when the entry is not a resource reference, and
            // getQuantityString would then fail to find a resource.
            String opt = getApplication().getResources().getQuantityString(options.getResourceId(i, 0), quantity);
            recurrencePeriodOptions.add(opt);
        }
        options.recycle();
        return recurrencePeriodOptions;
    }

    public Calendar addPeriodToNow(int increment, EventRecurrenceFragment.Period period) {
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTimeInMillis(System.currentTimeMillis());

        // Calendar.add carries overflow into larger fields, so adding 1 month to a month's last
        // day clamps to the next month's last valid day. A period not listed here leaves the time
        // as now.
        switch (period) {
            case DAILY:
                rightNow.add(Calendar.DAY_OF_YEAR, increment);
                break;
            case WEEKLY:
                rightNow.add(Calendar.WEEK_OF_YEAR, increment);
                break;
            case MONTHLY:
                rightNow.add(Calendar.MONTH, increment);
                break;
            case YEARLY:
                rightNow.add(Calendar.YEAR, increment);
                break;
        }

        return rightNow;
    }

    public Date toDate (String selectedDate, String selectedTime) {
        // The date-only parse is the default. When a time string is present, it is replaced by the
        // combined date and time parse.
        Date date = CursorUtils.parseDate(selectedDate);
        if (!TextUtils.isEmpty(selectedTime)) {
            date = CursorUtils.parseDateTime(selectedDate, selectedTime).getTime();
        }
        return date;
    }

    public String getTodayDayOfMonth() {
        Calendar cal = new GregorianCalendar();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        return String.valueOf(day);
    }

    public List<String> getMonthlyWeekNumberOptions() {
        TypedArray options = getApplication().getResources().obtainTypedArray(R.array.recurrence_week_number_picker_for_monthly);
        List<String> weekNumberForMonthlyOptions = new ArrayList<>(options.length());
        for (int i = 0; i < options.length(); i++) {
            String opt = options.getString(i);
            weekNumberForMonthlyOptions.add(opt);
        }
        options.recycle();
        return weekNumberForMonthlyOptions;
    }

    public List<String> getYearlyWeekNumberOptions() {
        TypedArray options = getApplication().getResources().obtainTypedArray(R.array.recurrence_week_number_picker_for_yearly);
        List<String> recurrenceYearlyPickerOptions = new ArrayList<>(options.length());
        for (int i = 0; i < options.length(); i++) {
            String opt = options.getString(i);
            recurrenceYearlyPickerOptions.add(opt);
        }
        options.recycle();
        return recurrenceYearlyPickerOptions;
    }

    /**
     * Same mapping as toYearlyWeekPosition, applied to the monthly enum; unlisted constants give
     * WeekPosition.NONE.
     */
    public WeekPosition toMonthlyWeekPosition(EventRecurrenceFragment.WeekNumberForMonthly weekNumberForMonthly) {
        WeekPosition weekDays = WeekPosition.NONE;
        switch (weekNumberForMonthly) {
            case FIRST:
                weekDays = WeekPosition.FIRST;
                break;
            case SECOND:
                weekDays = WeekPosition.SECOND;
                break;
            case THIRD:
                weekDays = WeekPosition.THIRD;
                break;
            case FOURTH:
                weekDays = WeekPosition.FOURTH;
                break;
            case LAST:
                weekDays = WeekPosition.LAST;
                break;
        }
        return weekDays;
    }
}
