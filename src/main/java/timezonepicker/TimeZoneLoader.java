/*
 * The time zones the device knows, as TimeZoneInfo at a given time, ordered by offset then name.
 * The zone given first (the event's) is always in the list.
 */
package timezonepicker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

public class TimeZoneLoader {
    private final List<TimeZoneInfo> zones = new ArrayList<>();

    public TimeZoneLoader(Context context, String timeZoneId, long time) {
        long at = time > 0 ? time : System.currentTimeMillis();
        for (String id : TimeZone.getAvailableIDs()) {
            if (id.contains("/") && !id.startsWith("Etc/") && !id.startsWith("SystemV/")) {
                zones.add(new TimeZoneInfo(id, at));
            }
        }
        if (timeZoneId != null && findIndex(timeZoneId) < 0) {
            zones.add(new TimeZoneInfo(timeZoneId, at));
        }
        Collections.sort(zones, (a, b) -> a.offset != b.offset ? Integer.compare(a.offset, b.offset) : a.displayName.compareTo(b.displayName));
    }

    /** The index of the zone with that id, or -1. */
    public int findIndex(String timeZoneId) {
        for (int i = 0; i < zones.size(); i++) {
            if (zones.get(i).timeZoneId.equals(timeZoneId)) {
                return i;
            }
        }
        return -1;
    }

    /** The zone at that index; null for an index outside the list. */
    public TimeZoneInfo getTimeZoneInfo(int index) {
        return index >= 0 && index < zones.size() ? zones.get(index) : null;
    }

    public List<TimeZoneInfo> getZones() {
        return zones;
    }
}
