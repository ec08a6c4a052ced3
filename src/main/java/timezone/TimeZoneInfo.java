/*
 * One time zone as the event form shows it: its id, its display name and its offset from UTC at
 * the time it was made for. The picker's timezonepicker.TimeZoneInfo is one of these.
 */
package timezone;

import android.content.Context;

import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneInfo {
    public final String id;
    public final String name;
    /** Offset from UTC in milliseconds at the loader's time. */
    public final int offset;

    public TimeZoneInfo(String id, long time) {
        TimeZone zone = TimeZone.getTimeZone(id);
        this.id = id;
        this.name = zone.getDisplayName(zone.inDaylightTime(new java.util.Date(time)), TimeZone.LONG, Locale.getDefault());
        this.offset = zone.getOffset(time);
    }

    /** The offset as "GMT+01:00" ("GMT" for zero). */
    public String getOffsetLabel(Context context) {
        if (offset == 0) {
            return "GMT";
        }
        int minutes = Math.abs(offset) / 60000;
        return String.format(Locale.US, "GMT%s%02d:%02d", offset < 0 ? "-" : "+", minutes / 60, minutes % 60);
    }
}
