// Stand-in for the native telephony engine (not in this project): a conference in memory, parcelable.
package com.evrizo.engine.sdk.conference.impl;

import android.os.Parcel;
import android.text.TextUtils;

import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.engine.sdk.conference.Frequency;
import com.evrizo.engine.sdk.conference.Participant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConferenceImpl implements Conference, Serializable {
    public static final Creator<ConferenceImpl> CREATOR = new Creator<ConferenceImpl>() {
        @Override
        public ConferenceImpl createFromParcel(Parcel source) {
            return (ConferenceImpl) source.readSerializable();
        }

        @Override
        public ConferenceImpl[] newArray(int size) {
            return new ConferenceImpl[size];
        }
    };

    private String id;
    private String name;
    private Date startTime;
    private Date endTime;
    private String timezone;
    /** Empty while the conference is bound to no collaboration chat. */
    private String binderId = "";
    private int smsTimeout;
    private int reminderTimeout;
    private Frequency frequency = Frequency.Never;
    private final ArrayList<Participant> participants = new ArrayList<>();
    private Participant organizer;
    private String pincode;
    private String meetId;
    private final ArrayList<String> dialInNumbers = new ArrayList<>();

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    @Override
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    @Override
    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    @Override
    public String getBinderId() {
        return binderId;
    }

    @Override
    public void setBinderId(String binderId) {
        this.binderId = binderId;
    }

    @Override
    public void setSMSTimeout(int minutes) {
        this.smsTimeout = minutes;
    }

    @Override
    public void setReminderTimeout(int minutes) {
        this.reminderTimeout = minutes;
    }

    @Override
    public Frequency getFrequency() {
        return frequency;
    }

    @Override
    public void setFrequency(Frequency frequency) {
        this.frequency = frequency;
    }

    @Override
    public List<Participant> getParticipants() {
        return participants;
    }

    @Override
    public Participant getOrganizer() {
        return organizer;
    }

    public void setOrganizer(Participant organizer) {
        this.organizer = organizer;
    }

    @Override
    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    @Override
    public String getMeetId() {
        return meetId;
    }

    /** A conference bound to a collaboration chat can also be joined on the web. */
    @Override
    public boolean getWebMeetAllowed() {
        return !TextUtils.isEmpty(binderId);
    }

    @Override
    public List<String> getDialInNumbers() {
        return dialInNumbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    @Override
    public String toString() {
        return "Conference{" + id + ", " + name + ", " + startTime + " - " + endTime + " " + timezone
                + ", sms " + smsTimeout + ", reminder " + reminderTimeout + "}";
    }
}
