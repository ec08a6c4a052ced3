package net;

import static org.junit.Assert.assertEquals;

import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.RecurrenceRangeType;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.rx.services.events.model.WeekPosition;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The last day of a count-limited series, from the rule that RecurrenceRuleBuilder writes for EventDateUtils. */
@RunWith(RobolectricTestRunner.class)
public class RecurrenceRuleBuilderTest {
    @Test
    public void lastDayOfMonthlyRelativeSeriesWithTwoDays() {
        // The first Monday or Wednesday of each month, twice, from Monday 2 December 2024: the last is Wednesday 1 January.
        Event event = new Event();
        event.setStartTime("2024-12-02T10:00:00Z");
        event.setEndTime("2024-12-02T11:00:00Z");
        event.setTimeZoneId("UTC");
        event.setRecurringType(RecurringType.MONTHLY_RELATIVE);
        event.setWeekPosition(WeekPosition.FIRST);
        event.setDaysOfWeek(Arrays.asList("MO", "WE"));
        event.setRecurrenceRangeType(RecurrenceRangeType.NUMBERED);
        event.setNumberOfOccurrences(2);
        assertEquals(new GregorianCalendar(2025, Calendar.JANUARY, 1).getTime(), EventDateUtils.calculateEndDayOfEvent(event, 2));
    }
}
