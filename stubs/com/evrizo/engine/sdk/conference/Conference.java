// Stand-in for the native telephony engine (not in this project): a scheduled conference.
package com.evrizo.engine.sdk.conference;

import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public interface Conference extends Parcelable {
    String getId();

    String getName();

    void setName(String name);

    Date getStartTime();

    void setStartTime(Date startTime);

    Date getEndTime();

    void setEndTime(Date endTime);

    void setTimezone(String timezone);

    String getBinderId();

    void setBinderId(String binderId);

    void setSMSTimeout(int minutes);

    void setReminderTimeout(int minutes);

    Frequency getFrequency();

    void setFrequency(Frequency frequency);

    List<Participant> getParticipants();

    Participant getOrganizer();

    String getPincode();

    String getMeetId();

    boolean getWebMeetAllowed();

    List<String> getDialInNumbers();
}
