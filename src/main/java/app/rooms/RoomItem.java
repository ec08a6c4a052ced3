/*
 * One row of the rooms list: a collaboration chat (ROOM), a conference or event about to start or
 * running (CONFERENCE, EVENT), or the footer that create(null) gives. create takes the row's
 * display values once from its data through RoomHelper; the peer contact of a one-to-one chat is
 * set afterwards. Two rows are equal when every value the list shows is equal, which is how the
 * list's DiffUtil tells a changed row.
 */
package app.rooms;

import com.belrazo.sdk.chat.model.Chat;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.cyritec.model.RoomType;
import com.evrizo.mobile.android.ui.adapter.EventView;

import java.util.Objects;

import app.cyritec.RoomHelper;

public class RoomItem {
    private final Object data;
    private final RoomType roomType;
    private String roomId;
    private String title;
    private String latestInfo;
    private String organizer;
    private String binderId;
    private String meetId;
    private boolean meet;
    private boolean ongoing;
    private boolean stream;
    private boolean favorite;
    private int unreadCount;
    private int defaultIcon;
    private long sortKey;
    private String contactId;
    private ContactDTO contact;
    /** The next page of rows after this one; nothing pages the list yet, so it stays null. */
    private Object nextPage;

    private RoomItem(Object data, RoomType roomType) {
        this.data = data;
        this.roomType = roomType;
    }

    /**
     * A Chat gives a ROOM row, a Conference a CONFERENCE row, an EventView an EVENT row and
     * anything else (null) the FOOTER row.
     */
    public static RoomItem create(Object data) {
        RoomItem item;
        if (data instanceof Chat) {
            item = new RoomItem(data, RoomType.ROOM);
            item.roomId = ((Chat) data).getId();
        } else if (data instanceof Conference) {
            item = new RoomItem(data, RoomType.CONFERENCE);
            item.roomId = ((Conference) data).getId();
        } else if (data instanceof EventView) {
            item = new RoomItem(data, RoomType.EVENT);
            item.roomId = ((EventView) data).getEventId();
        } else {
            return new RoomItem(null, RoomType.FOOTER);
        }
        RoomHelper.ChatActionsHelper helper = RoomHelper.ChatActionsHelper;
        item.title = helper.getRoomTitle(item);
        if (item.roomType == RoomType.ROOM) {
            item.latestInfo = helper.getRoomSubtitle(item);
        } else {
            item.latestInfo = helper.getTimeLabel(item);
            item.organizer = helper.getRoomSubtitle(item);
        }
        item.binderId = helper.getRoomBinderId(item);
        item.meetId = helper.getMeetId(item);
        item.meet = helper.isNonChat(item);
        item.ongoing = helper.isStartingSoon(item);
        item.stream = helper.isStreamRoom(item);
        item.favorite = helper.isFavorite(item);
        item.unreadCount = helper.getUnreadCount(item);
        item.defaultIcon = helper.getRoomIconRes(item);
        item.sortKey = helper.getLastActivityTime(item);
        return item;
    }

    public Object getData() {
        return data;
    }

    public RoomType getRoomType() {
        return roomType;
    }

    public String getRoomId() {
        return roomId;
    }

    public Conference getConference() {
        return data instanceof Conference ? (Conference) data : null;
    }

    public EventView getEventView() {
        return data instanceof EventView ? (EventView) data : null;
    }

    public String getTitle() {
        return title;
    }

    public String getLatestInfo() {
        return latestInfo;
    }

    public String getOrganizer() {
        return organizer;
    }

    public String getBinderId() {
        return binderId;
    }

    public String getMeetId() {
        return meetId;
    }

    /** A conference or event row. */
    public boolean isMeet() {
        return meet;
    }

    /** Starts within ten minutes or has started. */
    public boolean isOngoing() {
        return ongoing;
    }

    /** A group chat, or a chat tagged as a stream. */
    public boolean isStream() {
        return stream;
    }

    /** The rooms filters call a stream a chat: CHATS keeps the rows that are not, STREAMS those that are. */
    public boolean isChat() {
        return stream;
    }

    /** The footer row, which has no data. */
    public boolean isDummy() {
        return data == null;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isFavourite() {
        return favorite;
    }

    /** Conference and event rows stay in every filter. */
    public boolean isPinned() {
        return meet;
    }

    /** The chat model carries no mentions, so no row has one. */
    public boolean isHasMention() {
        return false;
    }

    /** A running or imminent conference or event. */
    public boolean isHasMeeting() {
        return meet && ongoing;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getDefaultIcon() {
        return defaultIcon;
    }

    /** Time of the last activity: a chat's last feed, a conference's or event's start. */
    public long getSortKey() {
        return sortKey;
    }

    /** Rows starting at the same time keep the order of their types. */
    public int getSortOrder() {
        return roomType.ordinal();
    }

    public Object getNextPage() {
        return nextPage;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public ContactDTO getContact() {
        return contact;
    }

    public ContactDTO getContactDto() {
        return contact;
    }

    public void setContact(ContactDTO contact) {
        this.contact = contact;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RoomItem)) {
            return false;
        }
        RoomItem other = (RoomItem) o;
        return roomType == other.roomType && Objects.equals(roomId, other.roomId)
                && Objects.equals(title, other.title) && Objects.equals(latestInfo, other.latestInfo)
                && Objects.equals(organizer, other.organizer) && meet == other.meet && ongoing == other.ongoing
                && stream == other.stream && favorite == other.favorite && unreadCount == other.unreadCount
                && defaultIcon == other.defaultIcon && Objects.equals(contact, other.contact);
    }

    @Override
    public int hashCode() {
        return Objects.hash(roomType, roomId, title, unreadCount);
    }
}
