/*
 * One calendar event (meeting) as the events server stores it. Dates are ISO-8601 strings, parsed
 * by CursorUtils; the recurrence fields feed RecurrenceRuleBuilder. Some values are
 * read under two names by the screens (startTime/startDate, endTime/eventEndDate,
 * timeZoneId/timeZone, monthOfYear/month, numberOfOccurrences/occurrenceCount, notes/note,
 * eventId/id); each pair reads and writes one field. Serializable so that EventView can parcel it;
 * Parcelable (as its serialized form) so that screens pass it in their arguments.
 */
package com.evrizo.mobile.android.rx.services.events.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one event as Gson maps it from the events server's JSON and as screens edit it before it
 * is sent back. The recurrence enums start at NONE through field initializers, which survive
 * parsing when a key is absent because the class has only the implicit no-arg constructor; their
 * getters also turn an explicit null into NONE, so callers can switch on them directly. Counts and
 * months are boxed so that unset differs from zero, and the int getters map unset to 0. Parceling
 * hands the whole object to Java serialization, so everything reachable from it, the organiser and
 * participants included, has to stay Serializable.
 */
public class Event implements Serializable, Parcelable {

    @SerializedName("eventId")
    private String eventId;
    @SerializedName("name")
    private String name;
    @SerializedName("notes")
    private String notes;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;
    @SerializedName("timeZoneId")
    private String timeZoneId;
    /**
     * Starts as NONE so that an answer without recurringType still reads as non-repeating; an
     * explicit null in the JSON still lands in this field, which is why the getter checks again.
     */
    @SerializedName("recurringType")
    private RecurringType recurringType = RecurringType.NONE;
    @SerializedName("recurrenceRule")
    private String recurrenceRule;
    @SerializedName("recurrenceRangeType")
    private RecurrenceRangeType recurrenceRangeType = RecurrenceRangeType.NONE;
    @SerializedName("recurrenceEndDate")
    private String recurrenceEndDate;
    /**
     * Boxed so that a missing count stays null rather than 0; the int getters below check for null
     * before unboxing.
     */
    @SerializedName("numberOfOccurrences")
    private Integer numberOfOccurrences;
    /**
     * No getter replaces a null here, so callers must check before unboxing the interval.
     */
    @SerializedName("interval")
    private Integer interval;
    /**
     * Day codes kept as plain strings; DaysOfWeek.stringToEnum turns a code it does not know, or
     * null, into Day rather than throwing.
     */
    @SerializedName("daysOfWeek")
    private List<String> daysOfWeek;
    @SerializedName("dayOfMonth")
    private Integer dayOfMonth;
    @SerializedName("monthOfYear")
    private Integer monthOfYear;
    /**
     * Same default rule as the other recurrence enums: NONE when the key is absent, and the getter
     * covers an explicit null.
     */
    @SerializedName("weekPosition")
    private WeekPosition weekPosition = WeekPosition.NONE;
    @SerializedName("organiserId")
    private String organiserId;
    @SerializedName("organiser")
    private Organiser organiser;
    @SerializedName("participant")
    private EventParticipant participant;
    @SerializedName("eventParticipants")
    private List<EventParticipant> eventParticipants;
    @SerializedName("pinCode")
    private String pinCode;
    @SerializedName("dialInNumbers")
    private String dialInNumbers;
    /**
     * Primitive, so a missing key reads as false.
     */
    @SerializedName("webMeetAllowed")
    private boolean webMeetAllowed;
    @SerializedName("belrazoBinderId")
    private String belrazoBinderId;
    @SerializedName("belrazoMeetId")
    private String belrazoMeetId;

    /**
     * The organiser as the server names it: a directory id and a display name.
     */
    public static class Organiser implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public String getEventId() {
        return eventId;
    }

    public String getId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public String getNote() {
        return notes;
    }

    public void setNote(String note) {
        this.notes = note;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStartDate() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getEventEndDate() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public String getTimeZone() {
        return timeZoneId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    /**
     * Never null: an event without a recurring type does not repeat.
     */
    public RecurringType getRecurringType() {
        return recurringType != null ? recurringType : RecurringType.NONE;
    }

    public void setRecurringType(RecurringType recurringType) {
        this.recurringType = recurringType;
    }

    public String getRecurrenceRule() {
        return recurrenceRule;
    }

    public void setRecurrenceRule(String recurrenceRule) {
        this.recurrenceRule = recurrenceRule;
    }

    /**
     * Never null: an event without a range type has no end.
     */
    public RecurrenceRangeType getRecurrenceRangeType() {
        return recurrenceRangeType != null ? recurrenceRangeType : RecurrenceRangeType.NONE;
    }

    public void setRecurrenceRangeType(RecurrenceRangeType recurrenceRangeType) {
        this.recurrenceRangeType = recurrenceRangeType;
    }

    public String getRecurrenceEndDate() {
        return recurrenceEndDate;
    }

    public void setRecurrenceEndDate(String recurrenceEndDate) {
        this.recurrenceEndDate = recurrenceEndDate;
    }

    /**
     * 0 when unset.
     */
    public int getNumberOfOccurrences() {
        // An unset count gives 0 and a stored 3 gives 3; the null check avoids the
        // NullPointerException that unboxing a null Integer throws.
        return numberOfOccurrences != null ? numberOfOccurrences : 0;
    }

    public int getOccurrenceCount() {
        // Delegates rather than reading the field, so the two names can never return different
        // values.
        return getNumberOfOccurrences();
    }

    public void setNumberOfOccurrences(Integer numberOfOccurrences) {
        this.numberOfOccurrences = numberOfOccurrences;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public List<String> getDaysOfWeek() {
        return daysOfWeek;
    }

    public void setDaysOfWeek(List<String> daysOfWeek) {
        this.daysOfWeek = daysOfWeek;
    }

    public Integer getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(Integer dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    /**
     * 1-based month, null when unset.
     */
    public Integer getMonthOfYear() {
        return monthOfYear;
    }

    /**
     * 1-based month, 0 when unset.
     */
    public int getMonth() {
        // An unset month gives 0 and a stored 12 gives 12, while getMonthOfYear keeps the null for
        // callers that must tell unset from a month.
        return monthOfYear != null ? monthOfYear : 0;
    }

    /**
     * Writes the same field that getMonthOfYear reads; passing null makes getMonth return 0 again.
     */
    public void setMonth(Integer month) {
        this.monthOfYear = month;
    }

    /**
     * Never null: unset reads as NONE.
     */
    public WeekPosition getWeekPosition() {
        return weekPosition != null ? weekPosition : WeekPosition.NONE;
    }

    public void setWeekPosition(WeekPosition weekPosition) {
        this.weekPosition = weekPosition;
    }

    public String getOrganiserId() {
        return organiserId;
    }

    public Organiser getOrganiser() {
        return organiser;
    }

    public EventParticipant getParticipant() {
        return participant;
    }

    public List<EventParticipant> getEventParticipants() {
        return eventParticipants;
    }

    public void setEventParticipants(List<EventParticipant> eventParticipants) {
        this.eventParticipants = eventParticipants;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getDialInNumbers() {
        return dialInNumbers;
    }

    public boolean isWebMeetAllowed() {
        return webMeetAllowed;
    }

    public String getBelrazoBinderId() {
        return belrazoBinderId;
    }

    public void setBelrazoBinderId(String belrazoBinderId) {
        this.belrazoBinderId = belrazoBinderId;
    }

    public String getBelrazoMeetId() {
        return belrazoMeetId;
    }

    public void setBelrazoMeetId(String belrazoMeetId) {
        this.belrazoMeetId = belrazoMeetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object graph through Java serialization, nested organiser and
        // participant list included, so any field added to this class, or to those types, must be
        // Serializable or the write fails at runtime.
        dest.writeSerializable(this);
    }

    public static final Creator<Event> CREATOR = new Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel in) {
            // The cast matches writeToParcel, which writes this object itself; the reader gets a
            // new deserialized instance, not the object that was written.
            return (Event) in.readSerializable();
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    /**
     * A one-line summary for the log: id, name, times, zone and recurrence.
     */
    public String toLogString() {
        // Prints the fields as stored, not through the getters, so an enum that the JSON set to
        // null shows as null here although its getter returns NONE.
        return "Event{eventId=" + eventId + ", name=" + name + ", startTime=" + startTime + ", endTime=" + endTime
                + ", timeZoneId=" + timeZoneId + ", recurringType=" + recurringType + ", recurrenceRangeType="
                + recurrenceRangeType + ", recurrenceEndDate=" + recurrenceEndDate + "}";
    }
}
