/*
 * Wraps an optional Event in a Parcelable view object. At construction it copies the title and
 * meet id and parses the event's end date; callers set the start date, end date and recurrence
 * text afterwards. Most getters read through to the wrapped Event and fall back to null, false or
 * RecurringType.NONE when there is none. The formatting helpers turn these values into display
 * strings using the app's resources and the device's date and 12/24-hour settings. writeToParcel
 * and the Parcel constructor must keep the same field order, and equals compares field by field
 * with extra rules for dates.
 */
package com.evrizo.mobile.android.ui.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.rx.services.events.model.Event;
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant;
import com.evrizo.mobile.android.rx.services.events.model.RecurringType;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class EventView  implements Parcelable {

    /**
     * Null when built with the no-argument constructor; every getter that reads through it checks
     * for that first, and isEvent reports it.
     */
    private Event event;
    private String title;
    private String belrazoMeetId;
    /**
     * Never filled from the Event, so setStartDate and setEndDate must be called before the
     * formatters use these dates and before equals, which treats a null date as unequal.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Parsed once from the event's end-date string; stays null when that string is empty or the
     * view has no event.
     */
    private Date eventEndDate;
    private String formattedRecurrenceText;

    public EventView() {}

    /**
     * Needs a non-null event, since its name is read at once; title and meet id are held here, so
     * setTitle and setBelrazoMeetId change this view and not the event.
     */
    public EventView(Event event) {
        this.event = event;
        this.title = event.getName();
        this.belrazoMeetId = event.getBelrazoMeetId();
        // An empty or null end-date string leaves eventEndDate null. The Calendar is cleared but
        // then given the parsed date with setTime, so the stored value is exactly the parsed
        // instant.
        if (!TextUtils.isEmpty(event.getEventEndDate())) {
            Calendar eventEndDate1 = Calendar.getInstance();
            eventEndDate1.clear();
            eventEndDate1.setTime(CursorUtils.parseDate(event.getEventEndDate()));
            eventEndDate = eventEndDate1.getTime();
        }
    }

    /**
     * Reads the seven values in the same order writeToParcel writes them. A Parcel carries no
     * field names, so reordering either side shifts every later value into the wrong field.
     */
    protected EventView(Parcel in) {
        title = (String) in.readValue(String.class.getClassLoader());
        startDate = (Date) in.readValue(Date.class.getClassLoader());
        endDate = (Date) in.readValue(Date.class.getClassLoader());
        eventEndDate = (Date) in.readValue(Date.class.getClassLoader());
        belrazoMeetId = (String) in.readValue(String.class.getClassLoader());
        formattedRecurrenceText = (String) in.readValue(String.class.getClassLoader());
        event = (Event) in.readValue(Event.class.getClassLoader());
    }

    public Event getEvent() {
        return event;
    }

    /**
     * Gives NONE without an event, so getRecurrenceText shows the none text for such a view.
     */
    public RecurringType getRecurringType() {
        if (event != null) {
            return event.getRecurringType();
        }
        return RecurringType.NONE;
    }

    /**
     * Turns the event id into text so equals can compare it with TextUtils.equals; null without an
     * event.
     */
    public String getEventId() {
        if (event != null) {
            return String.valueOf(event.getId());
        }
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getNotes() {
        if (event != null) {
            return event.getNotes();
        }
        return null;
    }


    public Date getStartDate() {
        return startDate;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setFormattedRecurrenceText(String formattedRecurrenceText) {
        this.formattedRecurrenceText = formattedRecurrenceText;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getEventEndDate() {
        return eventEndDate;
    }

    /**
     * Only a missing event is guarded, so with an event an organiser is required; the same holds
     * for getOrganiserId.
     */
    public String getOrganiserName() {
        if (event != null) {
            return event.getOrganiser().getName();
        }
        return null;
    }

    public String getOrganiserId() {
        if (event != null) {
            return event.getOrganiser().getId();
        }
        return null;
    }

    public String getPinCode() {
        if (event != null) {
            return event.getPinCode();
        }
        return null;
    }

    public boolean isRecurring() {
        return event != null && !(event.getRecurringType() == RecurringType.NONE);
    }


    public boolean isEvent() {
        return event != null;
    }

    public boolean isWebMeetAllowed() {
        if (event != null) {
            return event.isWebMeetAllowed();
        }
        return false;
    }

    public String getDialInNumbers() {
        if (event != null) {
            return event.getDialInNumbers();
        }
        return null;
    }

    /**
     * Splits the comma-separated dial-in list and rejoins it with newlines, keeping any spaces
     * around the entries; for example "111,222" gives "111\n222". String.split drops trailing
     * empty pieces, so "111,222," gives the same result. Needs a non-null number string, which
     * getDialInNumbers returns only when there is an event.
     */
    public String formatDialInNumbers() {
        String num = getDialInNumbers();
        String arr[] = num.split(",");
        String nums = "";
        for (int i = 0, len = arr.length; i < len; i++) {
            nums += arr[i];
            if (i + 1 < len) {
                nums += "\n";
            }
        }
        return nums;
    }

    public List<EventParticipant> getEventParticipants() {
        if (event != null) {
            return event.getEventParticipants();
        }
        return null;
    }

    /**
     * Builds one line per participant: the first name, then a space and the last name only when
     * the last name is non-empty. For example, first names A and B with last names empty and C
     * give "A\nB C". The counter is compared with the list size so no newline follows the last
     * line. Needs a non-null list, which exists only when there is an event.
     */
    public String getParticipantNames() {
        String participants = "";
        int count = 0;
        for (EventParticipant eventParticipant : getEventParticipants()) {
            count++;
            participants = participants + eventParticipant.getFirstName() + (TextUtils.isEmpty(eventParticipant.getLastName()) ? "" : " " + eventParticipant.getLastName());
            if (count < getEventParticipants().size()) {
                participants += "\n";
            }
        }
        return participants;
    }

    public String getFormattedRecurrenceText() {
        return formattedRecurrenceText;
    }

    /**
     * The three monthly types share one array entry and the three yearly types share another. NONE
     * uses the separate R.string.none text, and any other type gives an empty string.
     */
    public String getRecurrenceText() {
        String[] recurrenceTypes = EvrizoApplication.requireInstance()
                .getResources()
                .getStringArray(R.array.enhance_meeting_recurrance);
        switch (getRecurringType()) {
            case NONE:
                EvrizoApplication.requireInstance().getString(R.string.none);
                return EvrizoApplication.requireInstance()
                        .getString(R.string.none);//none
            case DAILY:
                return recurrenceTypes[1];//daily
            case WEEKLY:
                return recurrenceTypes[2];//weekly
            case MONTHLY:
            case MONTHLY_RELATIVE:
            case MONTHLY_ABSOLUTE:
                return recurrenceTypes[4];//monthly
            case YEARLY:
            case YEARLY_RELATIVE:
            case YEARLY_ABSOLUTE:
                return recurrenceTypes[5];//yearly
            default:
                return "";
        }
    }

    public String getFormattedStartDate() {
        return CursorUtils.formatDate(startDate, EvrizoApplication.requireInstance());

    }

    public String getFormattedEndDate() {
        return CursorUtils.formatDate(endDate, EvrizoApplication.requireInstance());

    }

    /**
     * Both halves go through CursorUtils.formatDate with the application context, using whatever
     * startDate and endDate currently hold.
     */
    public String getFormattedDateRange() {
        return getFormattedStartDate() + " - " + getFormattedEndDate();
    }

    /**
     * Prints only the date of startDate in the device's date format, followed by the start and end
     * clock times, so an end on a later day shows just its time. The time pattern follows the
     * device's 24-hour setting: "kk:mm" when it is on, so a 14:05 start prints as 14:05; otherwise
     * "h:mm aa", which adds an AM/PM marker.
     */
    public String getFormattedDateTimeRange() {

        String dateformat = DateFormat.getDateFormat(EvrizoApplication.requireInstance()).format(startDate);
        String timeFormat = "h:mm aa";
        if (DateFormat.is24HourFormat(EvrizoApplication.requireInstance())) {
            timeFormat = "kk:mm";
        }
        String startTime = android.text.format.DateFormat.format(timeFormat, startDate).toString();
        String endTime = android.text.format.DateFormat.format(timeFormat, endDate).toString();

        return dateformat + " " + startTime + " - " + endTime;
    }

    public String getBelrazoBinderId() {
        if (event != null) {
            return event.getBelrazoBinderId();
        }
        return null;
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

    /**
     * Reads through the event getters, so with an event it also needs an organiser, just as
     * getOrganiserName does.
     */
    @Override
    public String toString() {
        return "EventView{" +
                "eventId='" + getEventId() + '\'' +
                ", title='" + title + '\'' +
                ", organiser='" + getOrganiserName() + '\'' +
                ", pinCode='" + getPinCode() + '\'' +
                ", organiserId='" + getOrganiserId() + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", isRecurrence=" + isRecurring() +
                ", isEvent=" + isEvent() +
                ", webMeetAllowed=" + isWebMeetAllowed() +
                ", dialInNumbers='" + getDialInNumbers() + '\'' +
                ", recurringType=" + getRecurringType() +
                ", eventParticipants=" + getEventParticipants() +
                ", belrazoBinderId=" + getBelrazoBinderId() +
                ", belrazoMeetId=" + getBelrazoMeetId() +
                ", eventEndDate=" + eventEndDate +
                ", notes=" + getNotes() +
                ", formattedRecurrenceText=" + formattedRecurrenceText +
                '}';
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, startDate, endDate, belrazoMeetId, event);
    }

    /**
     * Requires the same class, then compares value by value and returns false at the first
     * difference. Values taken from the event are compared through the null-guarded getters.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || getClass() != obj.getClass())
            return false;

        EventView eventView = (EventView) obj;

        // Checked first so that a view with an event never matches one without, even where both
        // getters give null.
        if (isEvent() != eventView.isEvent()) {
            return false;
        }

        if (!TextUtils.equals(getTitle(), eventView.getTitle())) {
            return false;
        }

        if (!TextUtils.equals(getEventId(), eventView.getEventId())) {
            return false;
        }

        if (!TextUtils.equals(getOrganiserName(), eventView.getOrganiserName())) {
            return false;
        }

        if (!TextUtils.equals(getPinCode(), eventView.getPinCode())) {
            return false;
        }

        if (!TextUtils.equals(getOrganiserId(), eventView.getOrganiserId())) {
            return false;
        }

        // An event that starts within the next ten minutes, or has already started, never counts as equal
        if (getStartDate() == null || eventView.getStartDate() == null
                || !getStartDate().equals(eventView.getStartDate())
                || getStartDate().getTime() - 10 * 60 * 1000 <= System.currentTimeMillis()) {
            return false;
        }


        // Like the start and event end dates, the end date must be non-null on both sides; a view
        // missing any of these dates never compares equal.
        if (getEndDate() == null || eventView.getEndDate() == null
                || !getEndDate().equals(eventView.getEndDate())) {
            return false;
        }

        if (isRecurring() != eventView.isRecurring()) {
            return false;
        }

        if (isWebMeetAllowed() != eventView.isWebMeetAllowed()) {
            return false;
        }

        if (!TextUtils.equals(getDialInNumbers(), eventView.getDialInNumbers())) {
            return false;
        }

        if (!(getRecurringType() == eventView.getRecurringType())) {
            return false;
        }

        // Only the number of participants is compared, not who they are.
        if (!(getEventParticipants().size() == eventView.getEventParticipants().size())) {
            return false;
        }

        if (!TextUtils.equals(getBelrazoBinderId(), eventView.getBelrazoBinderId())) {
            return false;
        }

        if (!TextUtils.equals(getBelrazoMeetId(), eventView.getBelrazoMeetId())) {
            return false;
        }

        if (getEventEndDate() == null || eventView.getEventEndDate() == null
                || !getEventEndDate().equals(eventView.getEventEndDate())) {
            return false;
        }

        if (!TextUtils.equals(getNotes(), eventView.getNotes())) {
            return false;
        }

        if (!TextUtils.equals(getFormattedRecurrenceText(), eventView.getFormattedRecurrenceText())) {
            return false;
        }
        return true;
    }

    /**
     * Writes values in the order the Parcel constructor reads them; a new field must be added at
     * the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(title);
        dest.writeValue(startDate);
        dest.writeValue(endDate);
        dest.writeValue(eventEndDate);
        dest.writeValue(belrazoMeetId);
        dest.writeValue(formattedRecurrenceText);
        dest.writeValue(event);
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel;
     * createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<EventView> CREATOR = new Creator<EventView>() {
        @Override
        public EventView createFromParcel(Parcel in) {
            return new EventView(in);
        }

        @Override
        public EventView[] newArray(int size) {
            return new EventView[size];
        }
    };
}
