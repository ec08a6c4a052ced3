/*
 * One time zone as the picker lists it: its id, its display name and its offset from UTC at the
 * time the list was made for.
 */
package timezonepicker;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneInfo {
    public final String timeZoneId;
    public final String displayName;
    /** Offset from UTC in milliseconds at the loader's time. */
    public final int offset;

    public TimeZoneInfo(String timeZoneId, long time) {
        TimeZone zone = TimeZone.getTimeZone(timeZoneId);
        this.timeZoneId = timeZoneId;
        this.displayName = zone.getDisplayName(zone.inDaylightTime(new java.util.Date(time)), TimeZone.LONG, Locale.getDefault());
        this.offset = zone.getOffset(time);
    }

    /** The offset as "GMT+01:00" ("GMT" for zero). */
    public String getOffsetText(Context context) {
        if (offset == 0) {
            return "GMT";
        }
        int minutes = Math.abs(offset) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", offset < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }

    /** The event form's name for the offset text. */
    public String getOffsetLabel(Context context) {
        return getOffsetText(context);
    }

    @Override
    public String toString() {
        return displayName + ", " + getOffsetText(null);
    }
}
