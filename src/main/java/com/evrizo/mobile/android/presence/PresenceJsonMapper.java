/*
 * Converts presence events to and from their JSON form. Writing goes from toJson to eventToJson to
 * recurrenceToJson. Reading goes from parseEvents to parseEvent, which calls parseRecurrence and
 * parseRecurrenceInstance. Both directions catch JSONException and return whatever was built so
 * far, so callers always get an object or a list rather than an exception. parseEvents also copies
 * the calendar sync fields of the top-level object into the FuturePresenceManager singleton.
 */
package com.evrizo.mobile.android.presence;

import android.text.TextUtils;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MobileConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PresenceJsonMapper {

    /**
     * Builds the outgoing JSON for one event and leaves out unset fields. String fields are
     * skipped when null or empty. Priority is skipped when it is -1. deleted and modifiable are
     * always written. If a put throws, the fields added before it are still returned.
     */
    private JSONObject eventToJson(PresenceEvent event) {
        JSONObject json = new JSONObject();

        try {
            // TextUtils.isEmpty is true for both null and "", so an empty activity is left out in
            // the same way as a missing one.
            if (!TextUtils.isEmpty(event.getActivity())) {
                json.put("activity", event.getActivity());
            }
            if (!TextUtils.isEmpty(event.getName())) {
                // The name is encoded with the platform default charset and then decoded as UTF-8.
                // Android's default charset is UTF-8, so the text comes back unchanged there.
                json.put("name", new String(event.getName().getBytes(), StandardCharsets.UTF_8));
            }
            // Unlike the other strings, note is checked only for null. An empty note is still
            // written as "note": "".
            if (event.getNote() != null) {
                json.put("note", new String(event.getNote().getBytes(), StandardCharsets.UTF_8));
            }
            if (!TextUtils.isEmpty(event.getPresenceId())) {
                json.put("presenceId", event.getPresenceId());
            }
            if (!TextUtils.isEmpty(event.getRole())) {
                json.put("role", event.getRole());
            }
            if (!TextUtils.isEmpty(event.getDtStart())) {
                json.put("dt-start", event.getDtStart());
            }
            if (!TextUtils.isEmpty(event.getDtEnd())) {
                json.put("dt-end", event.getDtEnd());
            }
            if (event.getRecurrence() != null) {
                json.put("recur", recurrenceToJson(event.getRecurrence()));
            }
            // -1 is the unset value, and parseEvent also returns -1 when "priority" is absent. An
            // event parsed without a priority therefore serializes without one.
            if (event.getPriority() != -1) {
                json.put("priority", event.getPriority());
            }
            json.put("deleted", event.isDeleted());
            json.put("modifiable", event.isModifiable());
            if (event.getPriority() != -1) {
                json.put("priority", event.getPriority());
            }

            if (!TextUtils.isEmpty(event.getSource())) {
                json.put("source", event.getSource());
            }

            // tzid is sent only when the HasTimeZones config flag is true, and that flag defaults
            // to false. Without the flag, the event's tzid is dropped even if it is set.
            if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.HasTimeZones, false) && !TextUtils.isEmpty(event.getTzid())) {
                json.put("tzid", event.getTzid());
            }

        } catch (JSONException e) {
            // The exception is only printed. The caller receives the partly filled object.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes freq unconditionally. byday is written only when the bit mask is non-zero, and until
     * only when it is non-null. A null recurrence gives an empty object.
     */
    private JSONObject recurrenceToJson(Recurrence recurrence) {
        JSONObject json = new JSONObject();
        if (recurrence != null) {
            try {
                json.put("freq", recurrence.getFreq());
                if (recurrence.getByDay() != 0) {
                    json.put("byday", recurrence.getByDayString());
                }
                if (recurrence.getUntil() != null) {
                    json.put("until", recurrence.getUntil());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * Reads "recur" back into a Recurrence made from a freq ordinal, an until string and a weekday
     * bit mask. Missing keys fall back to ordinal 0, null until and mask 0.
     */
    private Recurrence parseRecurrence(JSONObject jsoRecurrence) {
        int frecOrdinalValue = 0;
        String until = null;
        int byDayFlag = 0;
        if (jsoRecurrence != null) {
            String freqValue = CursorUtils.optString(jsoRecurrence, "freq", null);
            if (!TextUtils.isEmpty(freqValue)) {
                // An unknown freq string gives null here, so the ordinal stays 0, the first frec
                // constant, instead of failing.
                Recurrence.frec frec = Recurrence.frec.stringToEnum(freqValue);
                if (frec != null)
                    frecOrdinalValue = frec.ordinal();
            }
            until = CursorUtils.optString(jsoRecurrence, "until", null);
            String byDayStrValue = CursorUtils.optString(jsoRecurrence, "byday", null);
            // Days are matched with contains, so the separator and order do not matter. Duplicates
            // just set the same bit again.
            if (!TextUtils.isEmpty(byDayStrValue)) {
                // Weekday bit flags: SU=1, MO=2, TU=4, WE=8, TH=16, FR=32, SA=64
                byDayFlag |= byDayStrValue.contains("MO") ? 2 : 0;
                byDayFlag |= byDayStrValue.contains("TU") ? 4 : 0;
                byDayFlag |= byDayStrValue.contains("WE") ? 8 : 0;
                byDayFlag |= byDayStrValue.contains("TH") ? 0x10 : 0;
                byDayFlag |= byDayStrValue.contains("FR") ? 0x20 : 0;
                byDayFlag |= byDayStrValue.contains("SA") ? 0x40 : 0;
                byDayFlag |= byDayStrValue.contains("SU") ? 1 : 0;
            }
        }
        // For example, "MO,WE,FR" gives 2 | 8 | 0x20 = 42.
        return new Recurrence(frecOrdinalValue, until, byDayFlag);
    }

    /**
     * Maps one entry of "instances". A null input returns an instance with no fields set. deleted
     * defaults to false.
     */
    private RecurrenceInstance parseRecurrenceInstance(JSONObject jsoRecurrence) {
        RecurrenceInstance recurrenceInstance = new RecurrenceInstance();
        if (jsoRecurrence != null) {
            recurrenceInstance.setDtEnd(CursorUtils.optString(jsoRecurrence, "dt-end", null));
            recurrenceInstance.setDtStart(CursorUtils.optString(jsoRecurrence, "dt-start", null));
            recurrenceInstance.setDeleted(jsoRecurrence.optBoolean("deleted", false));
            recurrenceInstance.setInstanceId(CursorUtils.optString(jsoRecurrence, "instanceId", null));
        }
        return recurrenceInstance;
    }

    /**
     * A null event gives an empty JSON object, never null.
     */
    public JSONObject toJson(PresenceEvent presenceEvent) {
        JSONObject jsoPresence = new JSONObject();
        if (presenceEvent != null) {
            jsoPresence = eventToJson(presenceEvent);
        }
        return jsoPresence;
    }

    /**
     * Accepts a top-level object whose "presence" is either an array of events or a single event
     * object. Either way, a list is returned.
     */
    public ArrayList<PresenceEvent> parseEvents(final String jsonDataString) {
        ArrayList<PresenceEvent> events = new ArrayList<>();
        try {
            JSONObject jsoPresence = new JSONObject(jsonDataString);
            JSONArray jsaPresence = jsoPresence.optJSONArray("presence");
            if (jsaPresence != null) {
                for (int i = 0; i < jsaPresence.length(); i++) {
                    // If any element is not an object, getJSONObject throws. Events already added
                    // are kept, the rest are dropped, and the sync-status updates below are
                    // skipped.
                    JSONObject jsoPresenceEvent = jsaPresence.getJSONObject(i);
                    events.add(parseEvent(jsoPresenceEvent));
                }
            }
            else if (jsoPresence.optJSONObject("presence") != null) {
                // A single object is treated as a one-element list.
                events.add(parseEvent(jsoPresence.optJSONObject("presence")));
            }
            // These setters run even when no events were found. An absent field sets "" and so
            // replaces the previous value.
            FuturePresenceManager.getInstance().setCalendarSyncStatus(CursorUtils.optString(jsoPresence, "calendar-sync-status", ""));
            FuturePresenceManager.getInstance().setCalendarSyncEndDate(CursorUtils.optString(jsoPresence, "calendar-sync-end-date", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return events;
    }

    /**
     * Fills a PresenceEvent from one JSON object. A null input returns a default event.
     * "instances" and "futurePresenceAccess" are read here but are not written by eventToJson.
     */
    public PresenceEvent parseEvent(JSONObject jsoPresenceEvent) {
        PresenceEvent event = new PresenceEvent();
        if (jsoPresenceEvent != null) {
            try {
                event.setActivity(CursorUtils.optString(jsoPresenceEvent, "activity", null));
                event.setDtStart(CursorUtils.optString(jsoPresenceEvent, "dt-start", null));
                event.setDtEnd(CursorUtils.optString(jsoPresenceEvent, "dt-end", null));
                String name = CursorUtils.optString(jsoPresenceEvent, "name", null);
                // An empty name is not set, so the event keeps its default name instead of
                // receiving "".
                if (!TextUtils.isEmpty(name))
                    event.setName(new String(name.getBytes(), StandardCharsets.UTF_8));
                // -1 marks a missing priority, matching the check in eventToJson.
                event.setPriority(jsoPresenceEvent.optInt("priority", -1));
                String note = CursorUtils.optString(jsoPresenceEvent, "note", null);
                if (!TextUtils.isEmpty(note))
                    event.setNote(new String(note.getBytes(), StandardCharsets.UTF_8));
                event.setPresenceId(CursorUtils.optString(jsoPresenceEvent, "presenceId", null));
                event.setRole(CursorUtils.optString(jsoPresenceEvent, "role", null));
                // setRecurrence is called only when "recur" is an object. Otherwise the event
                // keeps its default recurrence.
                if (jsoPresenceEvent.optJSONObject("recur") != null) {
                    event.setRecurrence(parseRecurrence(jsoPresenceEvent.optJSONObject("recur")));
                }
                event.setModifiable(jsoPresenceEvent.optBoolean("modifiable", false));
                event.setDeleted(jsoPresenceEvent.optBoolean("deleted", false));
                event.setSource(CursorUtils.optString(jsoPresenceEvent, "source", null));
                event.setTzid(CursorUtils.optString(jsoPresenceEvent, "tzid", null));
                event.setFuturePresenceAccess(CursorUtils.optString(jsoPresenceEvent, "futurePresenceAccess", null));

                //Recurrence instances
                if (jsoPresenceEvent.has("instances")) {
                    ArrayList<RecurrenceInstance> instances = new ArrayList<>();
                    JSONArray jsaInstances = jsoPresenceEvent.optJSONArray("instances");
                    if (jsaInstances != null) {
                        for (int i = 0; i < jsaInstances.length(); i++) {
                            JSONObject jsoRecurrenceInstance = jsaInstances.getJSONObject(i);
                            instances.add(parseRecurrenceInstance(jsoRecurrenceInstance));
                        }
                    } else {
                        // A single instance object is wrapped as a one-element list, in the same
                        // way as "presence" in parseEvents.
                        if (jsoPresenceEvent.optJSONObject("instances") != null) {
                            instances.add(parseRecurrenceInstance(jsoPresenceEvent.optJSONObject("instances")));
                        }
                    }
                    event.setInstances(instances);
                }
            } catch (JSONException jsonE) {
                jsonE.printStackTrace();
            }
        }
        return event;
    }
}
