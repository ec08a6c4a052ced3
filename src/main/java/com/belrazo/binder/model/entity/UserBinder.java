package com.belrazo.binder.model.entity;

import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;

import java.util.List;

/**
 * A binder in the user's timeline (object: the user; item: the user board). Per-user values
 * (favourite, unread count, status) are the item's; the binder's own come from its object.
 */
public class UserBinder extends EntityBase {
    public UserBinder() {
    }

    public UserBinder(String objectId, String id) {
        super(objectId, id);
    }

    /**
     * Reads the binder object's item "" through getBinderId, so a locally set real_board_id
     * redirects all of these reads.
     */
    private String binderProp(String key) {
        return strOf(getBinderId(), "", key);
    }

    public void downloadThumbnailPath(OnDownloadListener listener) {
        // The request goes to the inner binder's object, not to this timeline item.
        getInnerBinder().download("thumbnail", listener);
    }

    public String getBinderId() {
        String id = str("real_board_id");
        // Example: with real_board_id empty and item id B1 this gives B1. A stored or locally set
        // real_board_id wins.
        return id == null || id.isEmpty() ? getId() : id;
    }

    public void setBinderId(String value) {
        setLocal("real_board_id", value);
    }

    public void setInnerBinderId(String value) {
        setLocal("board_id", value);
    }

    public BinderObject getInnerBinder() {
        BinderObject binder = new BinderObject();
        String inner = str("board_id");
        // Without board_id, the inner binder is the same object as getBinderId.
        binder.setObjectId(inner == null || inner.isEmpty() ? getBinderId() : inner);
        return binder;
    }

    public int getAssignedToMeTodoCount() {
        int count = 0;
        String me = sdk().getUserId();
        for (String todo : sdk().getPropertyStringArrayValue(getBinderId(), "", "todos")) {
            if (!sdk().getPropertyBoolValue(getBinderId(), todo, "is_completed")
                    && me != null && me.equals(sdk().getPropertyStringValue(getBinderId(), todo, "assignee"))) {
                count++;
            }
        }
        return count;
    }

    public int getOpenedTodoCount() {
        int count = 0;
        for (String todo : sdk().getPropertyStringArrayValue(getBinderId(), "", "todos")) {
            if (!sdk().getPropertyBoolValue(getBinderId(), todo, "is_completed")) {
                count++;
            }
        }
        return count;
    }

    public int getTotalTodoCount() {
        return sdk().getPropertyStringArrayValue(getBinderId(), "", "todos").size();
    }

    public long getCreatedTime() {
        // This is the binder's value, read through parseLong; a missing value gives 0.
        return parseLong(binderProp("created_time"));
    }

    public long getLastFeedTimestamp() {
        return lng("last_feed_timestamp");
    }

    public void setLastFeedTimestamp(long value) {
        setLocal("last_feed_timestamp", value);
    }

    public String getMeetUrl() {
        return binderProp("meet_url");
    }

    public int getMemberCount() {
        // Counts the inner binder's users list, which may sit in a different object than
        // getBinderId.
        return getInnerBinder().getMembers().size();
    }

    public String getName() {
        return binderProp("name");
    }

    public int getNotificationLevel() {
        return (int) lng("notification_level");
    }

    public UserObject getOwner() {
        String owner = binderProp("owner");
        // The owner id is viewed as a user object of its own, which is what isOwner compares with
        // the signed-in user.
        return owner == null || owner.isEmpty() ? null : new UserObject(owner, "");
    }

    public String getSessionKey() {
        return binderProp("session_key");
    }

    /** 0 once the user is a member, 1 while invited and not yet accepted. */
    public int getStatus() {
        // Any status other than BOARD_INVITED, including a missing one, gives 0.
        return "BOARD_INVITED".equals(str("status")) ? 1 : 0;
    }

    public List<BinderTag> getTags() {
        List<BinderTag> tags = new java.util.ArrayList<>();
        for (String tag : sdk().getPropertyStringArrayValue(getBinderId(), "", "tags")) {
            // Tags are items of the binder object, so their name and value are read there.
            tags.add(make(BinderTag.class, getBinderId(), tag));
        }
        return tags;
    }

    public long getTotalSignaturesCount() {
        return sdk().getPropertyStringArrayValue(getBinderId(), "", "signatures").size();
    }

    /** The files to sign whose turn is the user's. */
    public long getWaitingSignaturesCount() {
        String me = sdk().getUserId();
        long count = 0;
        for (String signature : sdk().getPropertyStringArrayValue(getBinderId(), "", "signatures")) {
            // current_signee holds a signee item id, and that signee's actor is compared with the
            // user. Example: with signatures S1 and S2, where S1's current signee has the user as
            // actor and S2 has no current signee, the count is 1.
            String signee = sdk().getPropertyStringValue(getBinderId(), signature, "current_signee");
            if (me != null && !signee.isEmpty() && me.equals(sdk().getPropertyStringValue(getBinderId(), signee, "actor"))) {
                count++;
            }
        }
        return count;
    }

    public int getUnreadFeedCount() {
        // Per-user count read from the timeline item; a missing value gives 0.
        return (int) lng("unread_feed_count");
    }

    public boolean isConversation() {
        return Boolean.parseBoolean(binderProp("is_conversation"));
    }

    /** True when a member belongs to another org than the user's. */
    public boolean isExternal() {
        // The user's org comes from this entry's object, the user. Any member whose profile org_id
        // differs, even an empty one, makes the binder external. No members gives false.
        String myOrg = strOf(getObjectId(), "", "org_id");
        for (BinderMember member : getInnerBinder().getMembers()) {
            if (!myOrg.equals(member.getOrgId())) {
                return true;
            }
        }
        return false;
    }

    public boolean isFavorite() {
        return bool("is_favorite");
    }

    public boolean isMeet() {
        return bool("is_meet");
    }

    public void setIsMeet(boolean value) {
        // Local only: the stored is_meet stays hidden until clearCache.
        setLocal("is_meet", value);
    }

    public boolean isUCMeet() {
        return Boolean.parseBoolean(binderProp("is_uc_meet"));
    }

    public boolean isOrgPublicBinder() {
        // OrgPublicBinder overrides this to return true.
        return false;
    }

    public boolean isOwner() {
        UserObject owner = getOwner();
        return owner != null && owner.isMyself();
    }

    public void markAsRead(Interactor.Callback<Void> callback) {
        // Hands this entry to the interactor; the outcome arrives through the callback.
        new UserBindersInteractorImpl().markBinderAsRead(this, callback);
    }
}
