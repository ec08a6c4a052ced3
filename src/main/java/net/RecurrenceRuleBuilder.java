/*
 * Builds an RFC 5545 recurrence rule string from an Event's recurrence fields, for the recurrence
 * library used by EventDateUtils. buildRule is the only public entry point. It joins three private
 * parts in a fixed order: the FREQ part with an optional INTERVAL, the BY part chosen by the
 * recurring type, and the COUNT or UNTIL range part. Every part after the first starts with its
 * own ";", so plain concatenation needs no extra separators. All methods are static and keep no
 * state, and firstDayOfWeek only affects how monthly relative weekday and weekend groups are
 * expanded.
 */
package net;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.RecurrenceRangeType;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;
import com.evrizo.mobile.android.rx.services.events.model.Week;
import com.evrizo.mobile.android.rx.services.events.model.WeekPosition;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class RecurrenceRuleBuilder {

    private static final Integer[] THIRTY_DAY_MONTHS = {4, 6, 9, 11};
    private static final Integer[] THIRTY_ONE_DAY_MONTHS = {1, 3, 5, 7, 8, 10, 12};

    /**
     * Maps the range type to the rule's end condition. NONE adds nothing, so the rule has no end.
     * NUMBERED adds ";COUNT=n" from the occurrence count, and END_DATE adds ";UNTIL=" followed by
     * the end date. Any range type the switch does not list leaves the builder empty and also
     * yields "".
     */
    private static String buildRangePart(Event occurrence) {
        StringBuilder result = new StringBuilder();
        RecurrenceRangeType rangeType = occurrence.getRecurrenceRangeType();

        switch (rangeType) {

            case NONE:
                return "";

            case NUMBERED:
                result.append(";").append("COUNT=").append(occurrence.getOccurrenceCount());
                break;

            case END_DATE:
                result.append(";").append("UNTIL=");
                // A new formatter is created on every call, so no formatter is shared between
                // calls. Its time zone is set before formatting so the digits follow the event's
                // own zone, and the trailing Z is appended as literal text after them.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone(occurrence.getTimeZoneId()));
                result.append(simpleDateFormat.format(CursorUtils.parseDate(occurrence.getRecurrenceEndDate()))).append("Z");
                break;
        }
        return result.toString();
    }

    /**
     * Produces "FREQ=<unit>" and adds ";INTERVAL=n" only when the interval is non-null. The
     * absolute and relative monthly types both become MONTHLY, and the yearly pair both become
     * YEARLY, because buildByPart carries that distinction instead. Types outside the switch
     * return "" without an INTERVAL.
     */
    private static String buildFrequencyPart(Event occurrence) {
        StringBuilder result = new StringBuilder().append("FREQ=");;

        RecurringType recurrenceType = occurrence.getRecurringType();

        switch (recurrenceType) {

            case DAILY:
                // DAILY is written only when an interval is present. With a null interval the unit
                // becomes WEEKLY, and because the INTERVAL step below is skipped as well, the part
                // is just "FREQ=WEEKLY". It then pairs with the weekday or weekend BYDAY list from
                // buildByPart.
                if (occurrence.getInterval() != null) {
                    result.append("DAILY");
                } else {
                    result.append("WEEKLY");
                }
                break;

            case WEEKLY:
                result.append("WEEKLY");
                break;

            case MONTHLY_ABSOLUTE:
            case MONTHLY_RELATIVE:
                result.append("MONTHLY");
                break;

            case YEARLY_ABSOLUTE:
            case YEARLY_RELATIVE:
                result.append("YEARLY");
                break;

            default:
                return "";
        }

        // Example: WEEKLY with interval 2 gives "FREQ=WEEKLY;INTERVAL=2".
        if (occurrence.getInterval() != null) {
            result.append(";").append("INTERVAL=").append(occurrence.getInterval());
        }

        return result.toString();
    }

    /**
     * The FREQ part must come first because the BY and range parts both begin with ";". Example:
     * WEEKLY, interval 2, days TU and TH, NUMBERED with count 5 gives
     * "FREQ=WEEKLY;INTERVAL=2;BYDAY=TU,TH;COUNT=5". firstDayOfWeek is a day code that buildByPart
     * compares case-insensitively with "MO".
     */
    public static String buildRule(Event occurrence, String firstDayOfWeek) {
        StringBuilder result = new StringBuilder();

        // Append the FREQ part
        result.append(buildFrequencyPart(occurrence));

        // Append the BuildByPart part
        result.append(buildByPart(occurrence, firstDayOfWeek));

        // Append the range part
        result.append(buildRangePart(occurrence));

        return result.toString();
    }

    /**
     * Puts a comma before each BYDAY entry after the first, so [MO, WE] becomes "MO,WE".
     */
    private static void separateDay(StringBuilder result) {
        if (result.charAt(result.length() - 1) != '=') {
            result.append(",");
        }
    }

    /**
     * Writes the BY clauses that place occurrences within each period, and each case starts with
     * ";". The relative cases write BYSETPOS from the week position before BYDAY, and the yearly
     * cases also write BYMONTH.
     */
    private static String buildByPart(Event occurrence, String firstDayOfWeek) {
        StringBuilder result = new StringBuilder();

        RecurringType recurrenceType = occurrence.getRecurringType();

        switch (recurrenceType) {

            case DAILY:
                // A null day list leaves DAILY with no BY clause at all. Each entry is expanded as
                // a group: "WeekDay" (in any case) appends the weekday set from
                // Week.WeekName.DayType, and any other entry appends the weekend set.
                if(occurrence.getDaysOfWeek() != null) {

                    result.append(";");
                    result.append("BYDAY=");

                    for (String day : occurrence.getDaysOfWeek()) {

                        separateDay(result);

                        if (day.equalsIgnoreCase("WeekDay")) {
                            result.append(Week.WeekName.DayType.getWeekDays(Week.WeekName.DayType.WEEK_DAY));
                        } else {
                            result.append(Week.WeekName.DayType.getWeekDays(Week.WeekName.DayType.WEEKEND_DAY));
                        }
                    }
                }
                break;

            case WEEKLY:
                // BYDAY=TU,TH
                result.append(";");
                result.append("BYDAY=");
                // isNotFirst places a comma before every day except the first, so [TU, TH] becomes
                // "TU,TH". Day codes are copied exactly as stored.
                boolean isNotFirst = false;
                for (String day : occurrence.getDaysOfWeek()) {
                    if (isNotFirst) {
                        result.append(",");
                    }
                    result.append(day);
                    isNotFirst = true;
                }
                break;

            case MONTHLY_ABSOLUTE:
                // BYMONTHDAY=15
                result.append(";");
                result.append("BYMONTHDAY=");
                result.append(occurrence.getDayOfMonth());
                break;

            case MONTHLY_RELATIVE:
                // BYSETPOS=1;BYDAY=SU
                result.append(";");
                result.append("BYSETPOS=");
                // LAST is written as -1, which means the last match in the set. Every other
                // position writes its enum ordinal, so the declaration order of WeekPosition
                // decides the number that is emitted.
                result.append(occurrence.getWeekPosition() != WeekPosition.LAST ? occurrence.getWeekPosition().ordinal() : -1);
                result.append(";");
                result.append("BYDAY=");
                for (String day : occurrence.getDaysOfWeek()) {

                    separateDay(result);

                    // Group names expand to explicit day lists. With firstDayOfWeek "MO", WeekDay
                    // gives MO,TU,WE,TH,FR and WeekendDay gives SA,SU. With any other value, for
                    // example "SU", WeekDay gives SU,MO,TU,WE,TH and WeekendDay gives FR,SA. Any
                    // other entry, such as a single day code, is appended unchanged.
                    if (day.equalsIgnoreCase("Day")) {
                        result.append("SU,MO,TU,WE,TH,FR,SA");
                    } else if (day.equalsIgnoreCase("WeekDay")) {

                        if (firstDayOfWeek.equalsIgnoreCase("MO"))
                            result.append("MO,TU,WE,TH,FR");
                        else
                            result.append("SU,MO,TU,WE,TH");

                    } else if (day.equalsIgnoreCase("WeekendDay")) {

                        if (firstDayOfWeek.equalsIgnoreCase("MO"))
                            result.append("SA,SU");
                        else
                            result.append("FR,SA");

                    } else
                        result.append(day);
                }
                break;

            case YEARLY_ABSOLUTE:
                // BYMONTH=1;BYMONTHDAY=15
                result.append(";");
                result.append("BYMONTH=");
                result.append(occurrence.getMonthOfYear());
                result.append(";");
                result.append("BYMONTHDAY=");
                result.append(occurrence.getDayOfMonth());
                break;

            case YEARLY_RELATIVE:
                // BYSETPOS=2;BYDAY=TU;BYMONTH=1
                result.append(";");
                result.append("BYSETPOS=");
                // Uses the same BYSETPOS rule as the monthly case: -1 for LAST and the ordinal
                // otherwise.
                result.append(occurrence.getWeekPosition() != WeekPosition.LAST ? occurrence.getWeekPosition().ordinal() : -1);
                result.append(";");
                result.append("BYDAY=");
                for (String day : occurrence.getDaysOfWeek()) {
                    separateDay(result);

                    // Unlike the monthly case, the weekday and weekend groups here come from
                    // Week.WeekName.DayType and do not depend on firstDayOfWeek.
                    if (day.equalsIgnoreCase("Day")) {
                        result.append("SU,MO,TU,WE,TH,FR,SA");
                    } else if (day.equalsIgnoreCase("WeekDay")) {
                        result.append(Week.WeekName.DayType.getWeekDays(Week.WeekName.DayType.WEEK_DAY));
                    } else if (day.equalsIgnoreCase("WeekendDay")) {
                        result.append(Week.WeekName.DayType.getWeekDays(Week.WeekName.DayType.WEEKEND_DAY));
                    } else
                        result.append(day);
                }

                // BYMONTH is written last, after BYDAY, using the month number exactly as stored
                // on the event.
                result.append(";");
                result.append("BYMONTH=");
                result.append(occurrence.getMonthOfYear());
                break;

            // Other types add no BY clauses, so the rule holds only the FREQ and range parts.
            default:
                return "";
        }

        return result.toString();
    }
}
