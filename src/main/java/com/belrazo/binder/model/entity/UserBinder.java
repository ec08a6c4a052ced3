package com.belrazo.binder.model.entity;

import com.belrazo.binder.model.interactor.Interactor;

public class UserBinder extends EntityBase {
    public UserBinder() {
    }

    public UserBinder(String objectId, String id) {
        super(objectId, id);
    }

    public void downloadThumbnailPath(OnDownloadListener listener) {
        download("thumbnail_path", listener);
    }

    public int getAssignedToMeTodoCount() {
        return (int) lng("assigned_to_me_todo_count");
    }

    public String getBinderId() {
        return str("binder_id");
    }

    public long getCreatedTime() {
        return lng("created_time");
    }

    public String getInnerBinder() {
        return str("inner_binder");
    }

    public long getLastFeedTimestamp() {
        return lng("last_feed_timestamp");
    }

    public String getMeetUrl() {
        return str("meet_url");
    }

    public int getMemberCount() {
        return (int) lng("member_count");
    }

    public String getName() {
        return str("name");
    }

    public int getNotificationLevel() {
        return (int) lng("notification_level");
    }

    public int getOpenedTodoCount() {
        return (int) lng("opened_todo_count");
    }

    public UserObject getOwner() {
        return ref(UserObject.class, "owner");
    }

    public String getSessionKey() {
        return str("session_key");
    }

    public int getStatus() {
        return (int) lng("status");
    }

    public Iterable<BinderTag> getTags() {
        return refs(BinderTag.class, "tags");
    }

    public long getTotalSignaturesCount() {
        return lng("total_signatures_count");
    }

    public int getTotalTodoCount() {
        return (int) lng("total_todo_count");
    }

    public int getUnreadFeedCount() {
        return (int) lng("unread_feed_count");
    }

    public long getWaitingSignaturesCount() {
        return lng("waiting_signatures_count");
    }

    public boolean isConversation() {
        return bool("conversation");
    }

    public boolean isExternal() {
        return bool("external");
    }

    public boolean isFavorite() {
        return bool("favorite");
    }

    public boolean isMeet() {
        return bool("meet");
    }

    public boolean isOrgPublicBinder() {
        return bool("org_public_binder");
    }

    public boolean isOwner() {
        return bool("owner");
    }

    public boolean isUCMeet() {
        return bool("u_c_meet");
    }

    public String markAsRead(Interactor.Callback<Void> arg0) {
        return null;
    }

    public void setBinderId(String value) {
        setLocal("binder_id", value);
    }

    public void setInnerBinderId(String value) {
        setLocal("inner_binder_id", value);
    }

    public void setIsMeet(boolean value) {
        setLocal("meet", value);
    }

    public void setLastFeedTimestamp(long value) {
        setLocal("last_feed_timestamp", value);
    }
}
