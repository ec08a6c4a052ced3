/*
 * Day groups that recurrence rules expand: the working days and the weekend days of a week, as
 * comma-separated RFC 5545 day codes.
 */
package com.evrizo.mobile.android.rx.services.events.model;

public class Week {

    public static class WeekName {

        public enum DayType {
            WEEK_DAY,
            WEEKEND_DAY;

            /**
             * WEEK_DAY gives "MO,TU,WE,TH,FR" and WEEKEND_DAY gives "SA,SU".
             */
            public static String getWeekDays(DayType type) {
                return type == WEEK_DAY ? "MO,TU,WE,TH,FR" : "SA,SU";
            }
        }
    }
}
