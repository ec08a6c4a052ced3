/*
 * One presence shortcut: a named preset that sets an activity for a duration, an availability and
 * a diversion. The same object also stands for the fixed rows of the presence list (presence row,
 * header, add-new row), told apart by its view type, which is never sent to the server.
 */
package com.evrizo.mobile.android.rx.services.shortcuts.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Carries one presence shortcut between the shortcuts server, as JSON through Gson, and the
 * screens, as a Parcel, and doubles as a list row through its view type. The enum fields start at
 * defaults, and the duration, diversion and view-type getters replace null with those same
 * defaults. A shortcut made with the no-arg constructor, or parsed from JSON without those keys,
 * therefore holds NoEndTime, Available and DoNotChangeDiversion. The view type is transient, so
 * Gson skips it both ways while the Parcel keeps it. The Parcel constructor reads the values in
 * exactly the order that writeToParcel writes them.
 */
public class ShortcutDTO implements Parcelable {

    public enum DurationType {
        Minutes,
        NoEndTime,
        UntilNextWorkingDay
    }

    /**
     * The first constant means "use the default diversion" (PresenceFragment checks ordinal 0).
     */
    public enum DiversionType {
        DefaultDiversion,
        ClearDiversion,
        DoNotChangeDiversion,
        SetDiversion
    }

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("iconName")
    private String iconName;
    @SerializedName("activityId")
    private String activityId;
    @SerializedName("durationType")
    private DurationType durationType = DurationType.NoEndTime;
    /**
     * Primitive, so an absent key reads as 0.
     */
    @SerializedName("durationMinutes")
    private long durationMinutes;
    @SerializedName("availability")
    private ShortcutAvailability availability = ShortcutAvailability.Available;
    @SerializedName("diversionType")
    private DiversionType diversionType = DiversionType.DoNotChangeDiversion;
    @SerializedName("diversionNumber")
    private String diversionNumber;
    /**
     * Transient, so Gson neither writes nor reads it; shortcuts parsed from the server keep the
     * Shortcut value that this initializer sets through the no-arg constructor.
     */
    private transient PresenceListViewType viewType = PresenceListViewType.Shortcut;

    public ShortcutDTO() { }

    protected ShortcutDTO(Parcel in) {
        id = in.readString();
        name = in.readString();
        iconName = in.readString();
        activityId = in.readString();
        // Each enum travels as its constant name and comes back through valueOf; writeToParcel
        // takes the names from null-safe values, so valueOf is never handed null here.
        durationType = DurationType.valueOf(in.readString());
        durationMinutes = in.readLong();
        availability = ShortcutAvailability.valueOf(in.readString());
        diversionType = DiversionType.valueOf(in.readString());
        diversionNumber = in.readString();
        viewType = PresenceListViewType.valueOf(in.readString());
    }

    /**
     * The JSON body the shortcuts server takes (the view type is left out).
     */
    public String toJson() {
        // A default Gson leaves transient fields out and writes enums by constant name, for
        // example "durationType":"NoEndTime".
        return new Gson().toJson(this);
    }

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

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public DurationType getDurationType() {
        // Falls back to the initializer's value when a setter or the JSON has set the field to
        // null.
        return durationType != null ? durationType : DurationType.NoEndTime;
    }

    public void setDurationType(DurationType durationType) {
        this.durationType = durationType;
    }

    public long getDurationMinutes() {
        return durationMinutes;
    }

    public void setDurationMinutes(long durationMinutes) {
        this.durationMinutes = durationMinutes;
    }

    public ShortcutAvailability getAvailability() {
        return availability;
    }

    public void setAvailability(ShortcutAvailability availability) {
        this.availability = availability;
    }

    public DiversionType getDiversionType() {
        return diversionType != null ? diversionType : DiversionType.DoNotChangeDiversion;
    }

    public void setDiversionType(DiversionType diversionType) {
        this.diversionType = diversionType;
    }

    public String getDiversionNumber() {
        return diversionNumber;
    }

    public void setDiversionNumber(String diversionNumber) {
        this.diversionNumber = diversionNumber;
    }

    /**
     * The list row this object stands for; shortcuts read from the server are Shortcut rows.
     */
    public PresenceListViewType getType() {
        return getViewType();
    }

    public PresenceListViewType getViewType() {
        return viewType != null ? viewType : PresenceListViewType.Shortcut;
    }

    public void setViewType(PresenceListViewType viewType) {
        this.viewType = viewType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(iconName);
        dest.writeString(activityId);
        dest.writeString(getDurationType().name());
        dest.writeLong(durationMinutes);
        // Availability has no null-safe getter, so the fallback sits here; without it, name()
        // would throw on a null availability.
        dest.writeString((availability != null ? availability : ShortcutAvailability.Available).name());
        dest.writeString(getDiversionType().name());
        dest.writeString(diversionNumber);
        // Written last and read last; the Parcel constructor must match this order value for
        // value, or each value lands in the wrong field.
        dest.writeString(getViewType().name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ShortcutDTO> CREATOR = new Creator<ShortcutDTO>() {
        @Override
        public ShortcutDTO createFromParcel(Parcel in) {
            return new ShortcutDTO(in);
        }

        @Override
        public ShortcutDTO[] newArray(int size) {
            return new ShortcutDTO[size];
        }
    };
}
