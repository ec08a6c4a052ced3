/*
 * One row of the call and voicemail history as the history screen shows it: who (contact id,
 * name, number), what (log type, direction, voicemail content), when (start time), whether it was
 * seen, and what the other side supports (presence, chat, SMS, collaboration). Filled by
 * CallLogViewModel from the communication-history provider; its id is the provider's item id.
 */
package app.contacts2;

import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;

public class CallLogEntry {
    private String itemId;
    private String groupId;
    private CommunicationHistoryProvider.LOG_TYPES logType;
    private String contactId;
    private String workEnvironment;
    private String content;
    private boolean seen;
    private String displayName;
    private String number;
    private String conversationId;
    private boolean inCall;
    private boolean available;
    private String startTime;
    private String statusText;
    private boolean messagingSupported;
    private boolean smsSupported;
    private boolean collaboration;
    private boolean fullCollaboration;
    private boolean partialCollaboration;
    /** True for an outgoing call. */
    private boolean direction;
    private boolean played;
    private String lookup;
    private String click2CallUri;

    /** The provider's item id, by which the entry is marked seen or deleted. */
    public String getId() {
        return itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /** The distribution group of a group call log entry; null for the user's own history. */
    public String getGroupId() {
        return groupId;
    }

    public CommunicationHistoryProvider.LOG_TYPES getLogType() {
        return logType;
    }

    public void setLogType(CommunicationHistoryProvider.LOG_TYPES logType) {
        this.logType = logType;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getWorkEnvironment() {
        return workEnvironment;
    }

    public void setWorkEnvironment(String workEnvironment) {
        this.workEnvironment = workEnvironment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public boolean isInCall() {
        return inCall;
    }

    public void setInCall(boolean inCall) {
        this.inCall = inCall;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public boolean isMessagingSupported() {
        return messagingSupported;
    }

    public void setMessagingSupported(boolean messagingSupported) {
        this.messagingSupported = messagingSupported;
    }

    public boolean isSmsSupported() {
        return smsSupported;
    }

    public void setSmsSupported(boolean smsSupported) {
        this.smsSupported = smsSupported;
    }

    public boolean isCollaboration() {
        return collaboration;
    }

    public void setCollaboration(boolean collaboration) {
        this.collaboration = collaboration;
    }

    public boolean isFullCollaboration() {
        return fullCollaboration;
    }

    public void setFullCollaboration(boolean fullCollaboration) {
        this.fullCollaboration = fullCollaboration;
    }

    public boolean isPartialCollaboration() {
        return partialCollaboration;
    }

    public void setPartialCollaboration(boolean partialCollaboration) {
        this.partialCollaboration = partialCollaboration;
    }

    public boolean isDirection() {
        return direction;
    }

    public void setDirection(boolean outgoing) {
        this.direction = outgoing;
    }

    /** Whether the voicemail or recording was played. */
    public boolean isPlayed() {
        return played;
    }


    /** The device contact's lookup key, when the entry matches a device contact. */
    public String getLookup() {
        return lookup;
    }


    /** The address that calls the number back through the server. */
    public String getClick2CallUri() {
        return click2CallUri;
    }

    // The history list's diff callback reads the fields under these names.
    public CommunicationHistoryProvider.LOG_TYPES getType() {
        return logType;
    }

    public String getCallItemId() {
        return itemId;
    }

    public String getName() {
        return displayName;
    }

    public String getPresenceActId() {
        return conversationId;
    }

    public boolean getInCall() {
        return inCall;
    }

    public boolean isPresenceAvailable() {
        return available;
    }

    public String getUrl() {
        return content;
    }

    public boolean getCapChat() {
        return messagingSupported;
    }

    public boolean getCapSms() {
        return smsSupported;
    }

    public boolean getCapCollaboration() {
        return fullCollaboration;
    }

    public boolean getCapPartialCollaboration() {
        return partialCollaboration;
    }

    public boolean getLicenseCollaboration() {
        return collaboration;
    }

    /** The arguments of the external number's details screen: its number, name and device lookup key. */
    public android.os.Bundle toBundle() {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("number", number);
        args.putString("name", displayName);
        args.putString("lookup", lookup);
        args.putString("contact.id", contactId);
        return args;
    }
}
