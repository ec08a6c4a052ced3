/*
 * Turns stored Event records into display data: occurrence dates computed with the RFC 5545
 * recurrence library, EventView objects, and localized descriptions of the recurrence pattern.
 * Rule strings come from RecurrenceRuleBuilder for the end-day and first-start calculations, and
 * from the event's own stored rule for the next occurrence; all time strings are parsed through
 * CursorUtils. Two asynchronous helpers query EventsManager and write into MobileConfig.
 * checkIfEnhancedConferences sets the enhanced-conference flag, and syncFirstDayOfWeek, which runs
 * only once that flag is true, stores the first day of week that later buildRule calls read with
 * "MO" as the default. Rule and parse failures are printed and surface as null results.
 */
package net;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.evrizo.mobile.android.BooleanCallback;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.events.model.DaysOfWeek;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.rx.services.events.model.WeekPosition;
import com.evrizo.mobile.android.ui.adapter.EventView;

import events.EventsManager;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import logging.Logger;

import org.dmfs.rfc5545.DateTime;
import org.dmfs.rfc5545.recur.InvalidRecurrenceRuleException;
import org.dmfs.rfc5545.recur.RecurrenceRule;
import org.dmfs.rfc5545.recur.RecurrenceRuleIterator;

public class EventDateUtils {

    private static String LOG_TAG = "EventsUtil";

    /**
     * Reports through the callback whether enhanced conferences are available. A null callback is
     * allowed, in which case only the config side effects happen. A stored true flag answers at
     * once without asking the server. Otherwise the server is asked: a true answer stores
     * FeatureConferenceEnhanced as true and FeatureConference as false before reporting true,
     * while a false answer or an error reports false and writes nothing.
     */
    public static void checkIfEnhancedConferences(final BooleanCallback callback) {

        Logger.info(LOG_TAG, "checkIfEnhancedConferences");

        // Already enabled
        if(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false)) {

            if(callback != null) {
                callback.onResult(true);
            }
        }
        // Check with server if support feature
        else {

            EventsManager.getInstance(EvrizoApplication.requireInstance())
                    .isSupported()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<Boolean>() {
                        // The two flags are written before the callback runs, so code that reacts
                        // to a true result already sees the enhanced flag set.
                        @Override
                        public void onNext(Boolean aBoolean) {

                            if(aBoolean) {
                                MobileConfig.getInstance().putBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, true);
                                MobileConfig.getInstance().putBoolean(MobileConfig.Keys.FeatureConference, false);

                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            }
                            else {
                                if (callback != null) {
                                    callback.onResult(false);
                                }
                            }
                        }

                        // Any failure of the server query is reported as unsupported. The flag is
                        // not cached, so the next call asks the server again.
                        @Override
                        public void onError(Throwable e) {
                            if (callback != null) {
                                callback.onResult(false);
                            }
                        }

                        // Subscription and completion need no handling, because the result is
                        // fully dealt with in onNext or onError.
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Returns a Calendar in the device's default zone that keeps date's time of day but takes its
     * year, month and day from dateTime, which are passed to Calendar.set as they are. For
     * example, a date at 14:30 combined with an occurrence on day D yields day D at 14:30.
     */
    private static Calendar toCalendar(Date date, DateTime dateTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTime(date);
        calendar.set(dateTime.getYear(), dateTime.getMonth(), dateTime.getDayOfMonth());
        return calendar;
    }

    /**
     * Builds an EventView whose start and end are the event's stored times parsed by CursorUtils.
     * Its recurrence text comes from describeRecurrence, with the end date parsed without the
     * event's zone. getNextOccurrence calls this method and then replaces the dates with those of
     * a specific occurrence.
     */
    public static EventView createEventView(Event currentEvent) {

        EventView eventView = new EventView(currentEvent);

        Calendar startDate = Calendar.getInstance();
        startDate.clear();
        startDate.setTime(CursorUtils.parseDate(currentEvent.getStartTime()));
        eventView.setStartDate(startDate.getTime());

        Calendar endDate = Calendar.getInstance();
        endDate.clear();
        endDate.setTime(CursorUtils.parseDate(currentEvent.getEndTime()));
        eventView.setEndDate(endDate.getTime());

        // Create describe rule
        eventView.setFormattedRecurrenceText(EventDateUtils.describeRecurrence(currentEvent, false));

        return eventView;
    }


    /**
     * Fetches the first day of week from the server, stores it under FirstDayOfWeek and then calls
     * save(). It does nothing unless the enhanced-conference flag is already set, so it depends on
     * checkIfEnhancedConferences having succeeded earlier. An empty or null answer, or any error,
     * leaves the stored value unchanged, so buildRule callers keep the previous value or the "MO"
     * default.
     */
    public static void syncFirstDayOfWeek() {

        // Only when enhanced conferences are enabled
        if(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false)) {

            EventsManager.getInstance(EvrizoApplication.requireInstance())
                    .getFirstDayOfWeek()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onNext(Object o) {

                            // The stored string is later passed to RecurrenceRuleBuilder, which
                            // compares it case-insensitively with "MO".
                            String dayOfWeek = (String)o;

                            if(!TextUtils.isEmpty(dayOfWeek)) {
                                MobileConfig.getInstance().putString(MobileConfig.Keys.FirstDayOfWeek, dayOfWeek);
                                MobileConfig.getInstance().save();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Returns midnight, in the device's zone, of the day of the last occurrence of a recurring
     * event, or null. appsCount must be positive, and the event needs a time zone, a start and an
     * end. Non-recurring events, invalid rules and parse failures also return null. The rule is
     * rebuilt from the event's fields by RecurrenceRuleBuilder instead of being read from the
     * stored rule string.
     */
    public static Date calculateEndDayOfEvent(Event currentEvent, int appsCount) {

        Calendar resultEndTime = null;

        if (currentEvent != null && appsCount > 0
                && !TextUtils.isEmpty(currentEvent.getTimeZoneId())
                && !TextUtils.isEmpty(currentEvent.getStartTime())
                && !TextUtils.isEmpty(currentEvent.getEndTime())) {

            Logger.debug(LOG_TAG, "calculateEndDayOfEvent -> " + currentEvent.getRecurringType() + " , EventObject : " + currentEvent.toLogString());

            try {

                // Init RecurrenceRules if needed
                if (currentEvent.getRecurringType() != RecurringType.NONE) {

                    // The first day of week is read from MobileConfig and defaults to "MO" when
                    // syncFirstDayOfWeek has not stored one. It only changes how monthly relative
                    // WeekDay and WeekendDay groups expand.
                    RecurrenceRule rule = new RecurrenceRule(RecurrenceRuleBuilder.buildRule(currentEvent, MobileConfig.getInstance().getString(MobileConfig.Keys.FirstDayOfWeek, "MO")));

                    Calendar tempCalendarTime = Calendar.getInstance();
                    tempCalendarTime.setTime(CursorUtils.parseDate(currentEvent.getStartTime()));

                    // Iteration starts at the event's start instant, seen in the event's zone, so
                    // occurrence days are computed as calendar days in that zone.
                    RecurrenceRuleIterator ri = rule.iterator(new org.dmfs.rfc5545.DateTime(TimeZone.getTimeZone(currentEvent.getTimeZoneId()), tempCalendarTime.getTimeInMillis()));

                    // Skip the first appointments and take the last remaining occurrence
                    ri.skip(appsCount - 1);
                    // Example: a rule with COUNT=5 and appsCount 2 skips one occurrence, then
                    // walks the remaining four and keeps the fifth. If the skip uses up every
                    // occurrence, hasNext is false at once, resultDateTime stays null and the
                    // method returns null.
                    org.dmfs.rfc5545.DateTime resultDateTime = null;

                    while (ri.hasNext()) {
                        resultDateTime = ri.nextDateTime();
                    }

                    // DateTime to Calendar Time
                    if (resultDateTime != null) {
                        // The end time supplies the time of day, but the following lines zero it,
                        // so only the occurrence's year, month and day reach the returned value.
                        resultEndTime = toCalendar(CursorUtils.parseDate(currentEvent.getEndTime()), resultDateTime);

                        // Reset time in day to midnight
                        resultEndTime.set(Calendar.HOUR_OF_DAY, 0);
                        resultEndTime.set(Calendar.MINUTE, 0);
                        resultEndTime.set(Calendar.SECOND, 0);
                        resultEndTime.set(Calendar.MILLISECOND, 0);
                    }
                }

            } catch (InvalidRecurrenceRuleException | IllegalArgumentException e) {
                // InvalidRecurrenceRuleException comes from the RecurrenceRule constructor. Both
                // exceptions are only printed, and the method then returns null.
                e.printStackTrace();
            }
        }

        return resultEndTime != null ? resultEndTime.getTime() : null;
    }

    /**
     * Joins localized day names with ", " between entries and nothing after the last. For example,
     * ["MO","WE"] gives the monday string, then ", ", then the wednesday string. "Day" maps to the
     * enumerated day-of-month string, and a null or empty list returns "". Codes are converted
     * through DaysOfWeek.stringToEnum.
     */
    private static String formatDaysOfWeek(List<String> daysOfWeek) {
        StringBuilder result = new StringBuilder();
        if (daysOfWeek != null && daysOfWeek.size() > 0) {

            int daysOfWeekCount = 0;

            for (String day : daysOfWeek) {

                // The counter is increased before the comparison below, so that comparison is true
                // for every entry except the last.
                daysOfWeekCount = daysOfWeekCount + 1;

                switch (DaysOfWeek.stringToEnum(day)) {

                    case MO:
                        result.append(EvrizoApplication.requireInstance().getString(R.string.monday));
                        break;

                    case TU:
                        result.append(EvrizoApplication.requireInstance().getString(R.string.tuesday));
                        break;

                    case WE:
                        result.append(EvrizoApplication.requireInstance().getString(R.string.wednesday));
                        break;

                    case TH:
                        result.append(EvrizoApplication.requireInstance().getString(R.string.thursday));
                        break;

                    case FR:
                        result.append(EvrizoApplication.requireInstance().getString(R.string.friday));
                        break;

                    case SA:
                        result.append(EvrizoApplication.requireInstance().getString(R.string.saturday));
                        break;

                    case SU:
                        result.append(EvrizoApplication.requireInstance().getString(R.string.sunday));
                        break;

                    case Day:
                        result.append(EvrizoApplication.requireInstance().getString(R.string.enumarated_day_of_month));
                        break;
                }

                if (daysOfWeekCount < daysOfWeek.size()) {
                    result.append(", ");
                }
            }
        }
        return result.toString();
    }

    /**
     * Formats the date in the short form returned by android.text.format.DateFormat for the
     * application context's locale.
     */
    private static String formatDate(Date date) {
        return DateFormat.getDateFormat(EvrizoApplication.requireInstance()).format((Object) date);
    }

    /**
     * month is 1-based, so 3 reads months[2]. Zero or a negative value returns "".
     */
    private static String getMonthName(int month) {
        String[] monthArray = EvrizoApplication.requireInstance().getResources().getStringArray(R.array.months);

        return month > 0 ? monthArray[month - 1] : "";
    }

    /**
     * The week_position array is indexed by ordinal minus one. The enum's first constant (ordinal
     * 0) therefore has no name and returns "", and a constant with ordinal 2 reads entry 1.
     */
    private static String getWeekPositionName(WeekPosition weekPosition) {
        String[] weekPositionArray = EvrizoApplication.requireInstance().getResources().getStringArray(R.array.week_position);

        return weekPosition.ordinal() > 0 ? weekPositionArray[weekPosition.ordinal() - 1] : "";
    }

    /**
     * Returns an EventView for the first occurrence whose start or end is still after now, or
     * null. Events without a participant return null before any parsing. Recurring events use the
     * rule string stored on the event. If that string is empty, or the event is not recurring, the
     * stored start and end are checked as a single occurrence. Every occurrence keeps the stored
     * duration, so a 10:00 to 11:30 event adds 90 minutes to each occurrence's start.
     */
    public static EventView getNextOccurrence(Event currentEvent) {
        Logger.debug(LOG_TAG, "getNextOccurrence -> " + currentEvent.getRecurringType() + " , EventObject : " + currentEvent.toString());

        EventView eventView = null;
        if(currentEvent.getParticipant() == null) return null;
        String recurringRules = currentEvent.getRecurrenceRule();

        // Create new Recurring Time Zone
        TimeZone timeZone = TimeZone.getTimeZone(currentEvent.getTimeZoneId());

        // Each occurrence ends at its start time plus the event's duration
        Date dateStartTime = CursorUtils.parseDate(currentEvent.getStartTime());
        long duration = CursorUtils.parseDate(currentEvent.getEndTime()).getTime() - dateStartTime.getTime();

        try {
            // Init RecurrenceRules if needed
            if (currentEvent.getRecurringType() != RecurringType.NONE && !TextUtils.isEmpty(recurringRules)) {

                RecurrenceRule rule = new RecurrenceRule(recurringRules);
                Date startTime = CursorUtils.parseDate(currentEvent.getStartTime());
                RecurrenceRuleIterator iterator = rule.iterator(new org.dmfs.rfc5545.DateTime(timeZone, startTime.getTime()));

                // The iterator is fast-forwarded to one day before now rather than to now. An
                // occurrence that started within the past day is therefore still examined, and it
                // is kept if its end has not passed. Example: a two-hour occurrence that began an
                // hour ago ends an hour from now, so it is returned.
                Calendar currentCalendar = Calendar.getInstance();
                currentCalendar.add(Calendar.DAY_OF_YEAR, -1);
                iterator.fastForward(currentCalendar.getTimeInMillis());

                while (iterator.hasNext()) {

                    org.dmfs.rfc5545.DateTime nextInstance = iterator.nextDateTime();

                    // DateTime to Calendar Time
                    Calendar instanceStartTime = Calendar.getInstance();
                    instanceStartTime.setTimeInMillis(nextInstance.getTimestamp());

                    Calendar instanceEndTime = Calendar.getInstance();
                    instanceEndTime.setTimeInMillis(instanceStartTime.getTimeInMillis() + duration);

                    // Check if start or end time is after now
                    if (isTimeValid(instanceStartTime, instanceEndTime)) {
                        // createEventView fills start and end from the stored event. They are
                        // replaced here with this occurrence's times, while the recurrence text
                        // set by createEventView stays.
                        eventView = createEventView(currentEvent);
                        eventView.setStartDate(instanceStartTime.getTime());
                        eventView.setEndDate(instanceEndTime.getTime());

                        break;
                    }
                }

            }
            // Check if event valid
            else {

                // DateTime to Calendar Time
                DateTime instance = new DateTime(dateStartTime.getTime());
                // Building a DateTime from the start's milliseconds and reading getTimestamp back
                // gives the same instant, so this is the stored start itself.
                Calendar instanceStartTime = Calendar.getInstance();
                instanceStartTime.setTimeInMillis(instance.getTimestamp());

                Calendar instanceEndTime = Calendar.getInstance();
                instanceEndTime.setTimeInMillis(instanceStartTime.getTimeInMillis() + duration);

                // Check if start or end time is after now
                if (isTimeValid(instanceStartTime, instanceEndTime)) {
                    // createEventView already carries the stored start and end, so no dates are
                    // replaced here.
                    eventView = createEventView(currentEvent);
                }
            }

        } catch (InvalidRecurrenceRuleException | IllegalArgumentException e) {
            // A bad stored rule string is printed and leaves eventView null.
            e.printStackTrace();
        }

        return eventView;
    }

    /**
     * Picks a localized template by recurring type, then by interval (1 versus greater than 1),
     * then by whether a recurrence end date exists. Templates with an end date take the formatted
     * end as their last argument. recurrenceInEventTimeZone decides whether that end string is
     * read in the event's zone or with the plain parse. Example: MONTHLY_ABSOLUTE with interval 1,
     * day 15 and no end uses occurs_every_month_on_x_day_no_end with 15.
     */
    public static String describeRecurrence(Event currentEvent, boolean recurrenceInEventTimeZone) {

        Date endRecurrence = null;

        if (!TextUtils.isEmpty(currentEvent.getRecurrenceEndDate())) {

            if (recurrenceInEventTimeZone) {
                // parseDateInTimeZone reads the end date as a time in the event's zone. The other
                // branch uses CursorUtils.parseDate, as createEventView does.
                endRecurrence = CursorUtils.parseDateInTimeZone(currentEvent.getRecurrenceEndDate(), currentEvent.getTimeZoneId()).getTime();
            } else {
                endRecurrence = CursorUtils.parseDate(currentEvent.getRecurrenceEndDate());
            }
        }

        switch (currentEvent.getRecurringType()) {

            case DAILY:
                if (!TextUtils.isEmpty(currentEvent.getRecurrenceEndDate())) {
                    // Any interval above 1 gives the "every n days" form, and anything else gives
                    // the "every day" form.
                    return currentEvent.getInterval() > 1 ?
                            String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_x_days), currentEvent.getInterval(), formatDate(endRecurrence)) :
                            String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_day), formatDate(endRecurrence));
                } else {
                    return currentEvent.getInterval() > 1 ?
                            String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_x_days_no_end), currentEvent.getInterval()) :
                            EvrizoApplication.requireInstance().getString(R.string.occurs_every_day_no_end);
                }

            case WEEKLY:
                // WEEKLY handles an interval of exactly 1 and intervals greater than 1. Other
                // intervals break out of the switch and return "". The day list is rendered by
                // formatDaysOfWeek in both forms.
                if (currentEvent.getInterval() == 1) {
                    return TextUtils.isEmpty(currentEvent.getRecurrenceEndDate()) ?
                            String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_week_x_days_no_end_time), formatDaysOfWeek(currentEvent.getDaysOfWeek())) :
                            String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_week_x_days), formatDaysOfWeek(currentEvent.getDaysOfWeek()), formatDate(endRecurrence));
                } else if (currentEvent.getInterval() > 1) {
                    return TextUtils.isEmpty(currentEvent.getRecurrenceEndDate()) ?
                            String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_x_week_days_no_end_time), currentEvent.getInterval(), formatDaysOfWeek(currentEvent.getDaysOfWeek())) :
                            String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_x_week_days), currentEvent.getInterval(), formatDaysOfWeek(currentEvent.getDaysOfWeek()), formatDate(endRecurrence));
                }
                break;

            case MONTHLY:
            case MONTHLY_ABSOLUTE:
            case MONTHLY_RELATIVE:
                if (TextUtils.isEmpty(currentEvent.getRecurrenceEndDate())) {
                    if (currentEvent.getInterval() == 1) {
                        // In every monthly branch a positive day of month takes priority over the
                        // week position, so an event that has both is described by its day number.
                        // The week-position form is used only when the day is null or not positive
                        // and the position is not NONE.
                        if (currentEvent.getDayOfMonth() != null && currentEvent.getDayOfMonth() > 0) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_month_on_x_day_no_end), currentEvent.getDayOfMonth());
                        } else if (currentEvent.getWeekPosition() != WeekPosition.NONE) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_month_on_weekday_no_end),
                                    getWeekPositionName(currentEvent.getWeekPosition()), formatDaysOfWeek(currentEvent.getDaysOfWeek()));
                        }
                    } else {
                        if (currentEvent.getDayOfMonth() != null && currentEvent.getDayOfMonth() > 0) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_x_months_on_x_day_no_end), currentEvent.getInterval(), currentEvent.getDayOfMonth());
                        } else if (currentEvent.getWeekPosition() != WeekPosition.NONE) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_x_monthz_on_x_day_no_end),
                                    currentEvent.getInterval(), getWeekPositionName(currentEvent.getWeekPosition()), formatDaysOfWeek(currentEvent.getDaysOfWeek()));
                        }
                    }
                } else {
                    if (currentEvent.getInterval() == 1) {
                        if (currentEvent.getDayOfMonth() != null && currentEvent.getDayOfMonth() > 0) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_month_on_x_day_with_end), currentEvent.getDayOfMonth(), formatDate(endRecurrence));
                        } else if (currentEvent.getWeekPosition() != WeekPosition.NONE) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_month_on_weekday_with_end),
                                    getWeekPositionName(currentEvent.getWeekPosition()), formatDaysOfWeek(currentEvent.getDaysOfWeek()), formatDate(endRecurrence));
                        }
                    } else {
                        if (currentEvent.getDayOfMonth() != null && currentEvent.getDayOfMonth() > 0) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_x_months_on_x_day_with_end), currentEvent.getInterval(), currentEvent.getDayOfMonth(), formatDate(endRecurrence));
                        } else if (currentEvent.getWeekPosition() != WeekPosition.NONE) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_x_monthz_on_x_day_with_end),
                                    currentEvent.getInterval(), getWeekPositionName(currentEvent.getWeekPosition()), formatDaysOfWeek(currentEvent.getDaysOfWeek()), formatDate(endRecurrence));
                        }
                    }
                }
                break;

            case YEARLY:
            case YEARLY_ABSOLUTE:
            case YEARLY_RELATIVE:
                if (TextUtils.isEmpty(currentEvent.getRecurrenceEndDate())) {
                    if (currentEvent.getInterval() == 1) {
                        // The yearly absolute form needs week position NONE and both day and month
                        // positive; for example, month 3 and day 15 give getMonthName(3) and 15.
                        // Otherwise, any week position that is set selects the relative form,
                        // which still names the month.
                        if (currentEvent.getWeekPosition() == WeekPosition.NONE && currentEvent.getDayOfMonth() != null && currentEvent.getMonthOfYear() != null
                                && currentEvent.getDayOfMonth() > 0 && currentEvent.getMonthOfYear() > 0) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_year_no_end_time),
                                    getMonthName(currentEvent.getMonthOfYear()), currentEvent.getDayOfMonth());
                        } else if (currentEvent.getWeekPosition() != WeekPosition.NONE) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_year_on_the_no_end_time),
                                    getWeekPositionName(currentEvent.getWeekPosition()), formatDaysOfWeek(currentEvent.getDaysOfWeek()), getMonthName(currentEvent.getMonthOfYear()));
                        }
                    } else {
                        if (currentEvent.getWeekPosition() == WeekPosition.NONE && currentEvent.getDayOfMonth() != null && currentEvent.getMonthOfYear() != null
                                && currentEvent.getDayOfMonth() > 0 && currentEvent.getMonthOfYear() > 0) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_x_year_no_end_time),
                                    currentEvent.getInterval(), getMonthName(currentEvent.getMonthOfYear()), currentEvent.getDayOfMonth());
                        } else if (currentEvent.getWeekPosition() != WeekPosition.NONE) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_x_year_on_the_no_end_time),
                                    currentEvent.getInterval(), getWeekPositionName(currentEvent.getWeekPosition()), formatDaysOfWeek(currentEvent.getDaysOfWeek()), getMonthName(currentEvent.getMonthOfYear()));
                        }
                    }
                } else {
                    if (currentEvent.getInterval() == 1) {
                        if (currentEvent.getWeekPosition() == WeekPosition.NONE && currentEvent.getDayOfMonth() != null && currentEvent.getMonthOfYear() != null
                                && currentEvent.getDayOfMonth() > 0 && currentEvent.getMonthOfYear() > 0) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_year_with_end_time),
                                    getMonthName(currentEvent.getMonthOfYear()), currentEvent.getDayOfMonth(), formatDate(endRecurrence));
                        } else if (currentEvent.getWeekPosition() != WeekPosition.NONE) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_year_on_the_with_end_time),
                                    getWeekPositionName(currentEvent.getWeekPosition()), formatDaysOfWeek(currentEvent.getDaysOfWeek()), getMonthName(currentEvent.getMonthOfYear()), formatDate(endRecurrence));
                        }
                    } else {
                        if (currentEvent.getWeekPosition() == WeekPosition.NONE && currentEvent.getDayOfMonth() != null && currentEvent.getMonthOfYear() != null
                                && currentEvent.getDayOfMonth() > 0 && currentEvent.getMonthOfYear() > 0) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_x_year_with_end_time),
                                    currentEvent.getInterval(), getMonthName(currentEvent.getMonthOfYear()), currentEvent.getDayOfMonth(), formatDate(endRecurrence));
                        } else if (currentEvent.getWeekPosition() != WeekPosition.NONE) {
                            return String.format(EvrizoApplication.requireInstance().getString(R.string.occurs_every_x_year_on_the_with_end_time),
                                    currentEvent.getInterval(), getWeekPositionName(currentEvent.getWeekPosition()), formatDaysOfWeek(currentEvent.getDaysOfWeek()), getMonthName(currentEvent.getMonthOfYear()), formatDate(endRecurrence));
                        }
                    }
                }
                break;
        }

        // Reached by combinations with no matching template and by types with no case, such as
        // NONE.
        return "";
    }

    /**
     * Returns the first occurrence of the rule rebuilt from the event's fields, as a Date that
     * combines that occurrence's year, month and day with the stored start's time of day. It
     * returns null for non-recurring events, a missing start or end, or rule errors. Unlike
     * calculateEndDayOfEvent, the iterator's DateTime is built from the instant alone, without the
     * event's zone, and the start is parsed with parseDateTime.
     */
    public static Date getStartTimeOfRecurringEvent(Event currentEvent) {

        Calendar nextStartRecurrenceTimeCal = null;

        if (currentEvent != null && !TextUtils.isEmpty(currentEvent.getStartTime()) && !TextUtils.isEmpty(currentEvent.getEndTime())) {

            Logger.debug(LOG_TAG, "getStartTimeOfRecurringEvent -> " + currentEvent.getRecurringType() + " , EventObject : " + currentEvent.toLogString());

            try {

                // Init RecurrenceRules if needed
                if (currentEvent.getRecurringType() != RecurringType.NONE) {

                    RecurrenceRule rule = new RecurrenceRule(RecurrenceRuleBuilder.buildRule(currentEvent, MobileConfig.getInstance().getString(MobileConfig.Keys.FirstDayOfWeek, "MO")));

                    // Create calendar
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(CursorUtils.parseDateTime(currentEvent.getStartTime()));

                    // Take the first occurrence from dtStart
                    RecurrenceRuleIterator ri = rule.iterator(new org.dmfs.rfc5545.DateTime(calendar.getTimeInMillis()));

                    // The loop body always breaks, so it only takes the first occurrence if one
                    // exists. With no occurrence, the result stays null.
                    while (ri.hasNext()) {

                        org.dmfs.rfc5545.DateTime resultDateTime = ri.nextDateTime();

                        // If the first match falls on a later day than the stored start, that
                        // later day is returned with the stored start's time of day.
                        nextStartRecurrenceTimeCal = toCalendar(CursorUtils.parseDateTime(currentEvent.getStartTime()), resultDateTime);

                        break;
                    }
                }

            } catch (InvalidRecurrenceRuleException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }



        // Return calendar as Date
        return nextStartRecurrenceTimeCal != null ? nextStartRecurrenceTimeCal.getTime() : null;
    }

    /**
     * Check if event is valid - start time or end time > now
     *
     * @param aStartTimeCal Start time of event
     * @param aEndTimeCal   End time of event
     * @return true if event is valid
     */
    private static boolean isTimeValid(Calendar aStartTimeCal, Calendar aEndTimeCal) {

        boolean result = false;

        if (aStartTimeCal != null && aEndTimeCal != null) {

            // Both comparisons are strict, and a null argument returns false without logging.
            // Example: with start 09:00, end 10:00 and now 09:30, start gives false and end gives
            // true, so the occurrence counts as valid. At exactly 10:00 both comparisons are
            // false.
            result = aStartTimeCal.getTimeInMillis() > System.currentTimeMillis() ||
                    aEndTimeCal.getTimeInMillis() > System.currentTimeMillis();

            Logger.debug(LOG_TAG, "isTimeValid Start : " + CursorUtils.formatCalendar(aStartTimeCal) + " , End : " + CursorUtils.formatCalendar(aEndTimeCal) + " -> " + result);
        }

        return result;
    }
}
