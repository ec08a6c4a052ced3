/*
 * One time zone as the picker lists it, under the names that the picker's callers read: its id,
 * its display name and its offset text.
 */
package timezonepicker;

import android.content.Context;

public class TimeZoneInfo extends timezone.TimeZoneInfo {
    public final String timeZoneId;
    public final String displayName;

    public TimeZoneInfo(String timeZoneId, long time) {
        super(timeZoneId, time);
        this.timeZoneId = id;
        this.displayName = name;
    }

    /** The offset as "GMT+01:00" ("GMT" for zero). */
    public String getOffsetText(Context context) {
        return getOffsetLabel(context);
    }

    @Override
    public String toString() {
        return displayName + ", " + getOffsetText(null);
    }
}
