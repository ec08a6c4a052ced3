/*
 * Checks one case of the recurrence view model's month limit: from an event dated 31 January 2025,
 * February allows 28 days, since 2025 is not a leap year.
 */
package com.evrizo.mobile.android.ui.viewmodels;

import static org.junit.Assert.assertEquals;

import com.evrizo.mobile.android.ui.fragments.EventRecurrenceFragment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recurrence editor's yearly day is limited to the chosen month's days. */
@RunWith(RobolectricTestRunner.class)
public class EventRecurrenceViewModelTest {
    @Test
    public void februaryHasTwentyEightDaysFromAnEventOnTheThirtyFirst() {
        EventRecurrenceViewModel viewModel = new EventRecurrenceViewModel(RuntimeEnvironment.getApplication());
        assertEquals(28, viewModel.getMaxDayOfMonth(EventRecurrenceFragment.Month.FEBRUARY, new GregorianCalendar(2025, Calendar.JANUARY, 31).getTime()));
    }
}
