/*
 * A scheduled (future) presence: the activity, role or note to apply between a start and an end,
 * in a time zone, with an optional recurrence. SchedulePresenceFragment edits it and hands it on
 * as a parcel; PresenceJsonMapper reads and writes its JSON. Its recurrence instances are not
 * parcelled.
 */
package com.evrizo.mobile.android.presence;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Holds one event as mutable fields with no checks, so any field may be null except the
 * primitives. The parcel constructor and writeToParcel must list the same fields in the same
 * order.
 */
public class PresenceEvent implements Parcelable {
    private String id;
    private String name;
    private String activityId;
    private String roleId;
    private String note;
    private String startTime;
    private String endTime;
    private String timeZone;
    private Recurrence recurrence;
    /**
     * Starts at -1 on the no-arg constructor and keeps it until a setter runs. getPriority and
     * setPriority read and write this same field, so an unset priority reads as -1.
     */
    private int sequence = -1;
    private boolean editable;
    private boolean deleted;
    /**
     * Only the no-arg constructor keeps this default. The parcel constructor overwrites it with
     * whatever was written, including null if setSource(null) was called before parcelling.
     */
    private String source = "INTERNAL";
    private String futurePresenceAccess;
    /**
     * Because writeToParcel skips this field, an event rebuilt from a parcel has null here.
     * Callers that need the instances after passing the event through a parcel must set them
     * again.
     */
    private ArrayList<RecurrenceInstance> instances;

    public PresenceEvent() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added or moved on only one side
     * shifts every later read, for example source would then get futurePresenceAccess's string.
     */
    protected PresenceEvent(Parcel in) {
        id = in.readString();
        name = in.readString();
        activityId = in.readString();
        roleId = in.readString();
        note = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        timeZone = in.readString();
        // Passing Recurrence's class loader lets the nested parcelable be rebuilt through its
        // CREATOR. A null recurrence written by writeParcelable comes back as null.
        recurrence = in.readParcelable(Recurrence.class.getClassLoader());
        sequence = in.readInt();
        // Booleans travel as ints. writeToParcel writes 1 or 0, and any nonzero int reads back as
        // true.
        editable = in.readInt() != 0;
        deleted = in.readInt() != 0;
        source = in.readString();
        futurePresenceAccess = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(activityId);
        dest.writeString(roleId);
        dest.writeString(note);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(timeZone);
        // The same flags are passed on, so the recurrence is written inline at this position in
        // the parcel.
        dest.writeParcelable(recurrence, flags);
        dest.writeInt(sequence);
        dest.writeInt(editable ? 1 : 0);
        dest.writeInt(deleted ? 1 : 0);
        dest.writeString(source);
        dest.writeString(futurePresenceAccess);
    }

    @Override
    public int describeContents() {
        // 0 because the event carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this field by its name when unparcelling. It must stay public, static and
     * named CREATOR.
     */
    public static final Creator<PresenceEvent> CREATOR = new Creator<PresenceEvent>() {
        @Override
        public PresenceEvent createFromParcel(Parcel in) {
            // Delegates to the parcel constructor, so the read order lives in one place.
            return new PresenceEvent(in);
        }

        @Override
        public PresenceEvent[] newArray(int size) {
            return new PresenceEvent[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Recurrence getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFuturePresenceAccess() {
        return futurePresenceAccess;
    }

    public void setFuturePresenceAccess(String futurePresenceAccess) {
        this.futurePresenceAccess = futurePresenceAccess;
    }

    /**
     * Returns the stored list itself, not a copy. Changes made through the returned list change
     * this event's instances.
     */
    public ArrayList<RecurrenceInstance> getInstances() {
        return instances;
    }

    public void setInstances(ArrayList<RecurrenceInstance> instances) {
        this.instances = instances;
    }

    // PresenceJsonMapper names the members after the JSON's fields ("activity", "presenceId", "role", "dt-start",
    // "dt-end", "priority", "modifiable", "tzid"); SchedulePresenceFragment after the form's. Both read the same fields.

    public String getActivity() {
        return activityId;
    }

    public void setActivity(String value) {
        this.activityId = value;
    }

    public String getPresenceId() {
        return id;
    }

    public void setPresenceId(String value) {
        this.id = value;
    }

    public String getRole() {
        return roleId;
    }

    public void setRole(String value) {
        this.roleId = value;
    }

    public String getDtStart() {
        return startTime;
    }

    public void setDtStart(String value) {
        this.startTime = value;
    }

    public String getDtEnd() {
        return endTime;
    }

    public void setDtEnd(String value) {
        this.endTime = value;
    }

    /**
     * Same field as getSequence. A JSON priority and the form's sequence can never differ.
     */
    public int getPriority() {
        return sequence;
    }

    public void setPriority(int value) {
        this.sequence = value;
    }

    public String getTzid() {
        return timeZone;
    }

    public void setTzid(String value) {
        this.timeZone = value;
    }

    /**
     * Same field as isEditable. setModifiable(false) also makes isEditable() return false.
     */
    public boolean isModifiable() {
        return editable;
    }

    public void setModifiable(boolean value) {
        this.editable = value;
    }
}
