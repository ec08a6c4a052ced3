package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.Constants;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.entity.BinderFlow;
import com.belrazo.binder.model.entity.BinderFolder;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BinderResource;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.BinderTag;
import com.belrazo.binder.model.entity.BinderTransaction;
import com.belrazo.binder.model.entity.Bot;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.SessionRoster;
import com.belrazo.binder.model.entity.SignatureFile;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.vo.InviteesVO;
import java.util.List;
import java.util.Map;

public interface BinderInteractor extends Interactor {
    /**
     * This overload takes no tag listener; the second one adds an OnBinderTagCallback.
     */
    void init(OnBinderCallback binderCallback);
    void init(OnBinderCallback binderCallback, OnBinderTagCallback tagCallback);
    boolean canWrite();
    /**
     * accessType is a plain int here and in inviteMembers and sendInvite; this interface does not
     * define which values it may take.
     */
    void changeMemberRole(BinderMember member, int accessType, Interactor.Callback<Void> callback);
    void cleanup();
    /**
     * There are two copy targets: an existing binder and folder, or, in the next overload, only a
     * new binder name.
     */
    void copyResource(BinderResource resource, UserBinder destBinder, BinderFolder destFolder, Interactor.Callback<Void> callback);
    void copyResource(BinderResource resource, String newBinderName, Interactor.Callback<Void> callback);
    void copyTodo(BinderFlow todo, UserBinder destBinder, Interactor.Callback<Void> callback);
    void createRoomUser(String tag, Interactor.Callback<Void> callback);
    /**
     * The SignatureFile made from binderFile comes back through the callback.
     */
    void createSignatureFile(BinderFile binderFile, boolean isCopyARs, Interactor.Callback<SignatureFile> callback);
    void createTags(Map<String, String> tags, Interactor.Callback<Void> callback);
    /**
     * dueDate is a String here, while BinderFlowInteractor.setDueDate takes a long.
     */
    void createTodo(String title, String dueDate, List<String> mentions, Interactor.Callback<BinderFlow> callback);
    /**
     * Takes the same name-to-value map as createTags.
     */
    void createUniqueTags(Map<String, String> tags, Interactor.Callback<Void> callback);
    void declineSignatureFile(BinderFile file, String reason, Interactor.Callback<Void> callback);
    void decryptFile(BinderFile file, String password, Interactor.Callback<Void> callback);
    void deleteBinder(Interactor.Callback<Void> callback);
    void deleteSignatureFile(BinderFile file, Interactor.Callback<Void> callback);
    void deleteTodo(BinderFlow todo, Interactor.Callback<Void> callback);
    void duplicateBinder(String newName, Interactor.Callback<UserBinder> callback);
    void emailPublicViewUrl(List<String> emails, String msg, Interactor.Callback<Void> callback);
    void emailPublicViewUrl(BinderResource resource, List<String> emails, String msg, Interactor.Callback<Void> callback);
    void fetchBots(Interactor.Callback<List<Bot>> callback);
    void fetchEntityBySequence(String type, long sequence, Interactor.Callback<EntityBase> callback);
    void fetchFeedStatus(BinderFeed note, Interactor.Callback<List<ReadStatus>> callback);
    void fetchFlow(EntityBase entity, Interactor.Callback<BinderFlow> callback);
    void fetchMeetRecordingPublicViewUrl(OnRequestPublicViewUrlCallback callback);
    void fetchOwnerCap(Interactor.Callback<Map<String, Object>> callback);
    void fetchPublicViewUrl(BinderResource resource, OnRequestPublicViewUrlCallback callback);
    void finalizeSignatureFile(BinderFile file, Interactor.Callback<Void> callback);
    /**
     * These meet-recording getters answer synchronously with no callback; one form selects by a
     * sequence number.
     */
    List<BinderResource> getAllMeetRecordResources();
    BinderObject getBinder();
    String getBinderEmail();
    BinderResource getMeetRecordResource();
    BinderResource getMeetRecordResource(long sequence);
    UserBinder getUserBinder();
    /**
     * This form leaves out recordInCompliance. The sendInvite overloads take the invitees as
     * separate lists instead: emails, user, unique and team ids, and org entries as maps.
     */
    void inviteMembers(InviteesVO inviteesVO, int accessType, String message, boolean sendEmail, Interactor.Callback<Void> callback);
    void inviteMembers(InviteesVO inviteesVO, int accessType, String message, boolean sendEmail, boolean recordInCompliance, Interactor.Callback<Void> callback);
    boolean isLoadSuccess();
    boolean isMeetAutoRecordingEnabled();
    boolean isOwnerDelegateEnabled();
    boolean isSendNotificationOff();
    void leaveWaitingRoom(SessionRoster roster, Interactor.Callback<Void> callback);
    /**
     * Takes a UserBinder or, in the next overload, just a binder id string, and reports a
     * Constants.BinderState through the callback.
     */
    void load(UserBinder binder, Interactor.Callback<Constants.BinderState> callback);
    void load(String binderId, Interactor.Callback<Constants.BinderState> callback);
    void mute(boolean muted, Interactor.Callback<Void> callback);
    void removeMember(BinderMember member, Interactor.Callback<Void> callback);
    void renameBinder(String name, Interactor.Callback<Void> callback);
    void reorderSignees(List<BinderSignee> signees, BinderFile file, Interactor.Callback<Void> callback);
    void retrieveMembers(Interactor.Callback<List<BinderMember>> callback);
    void retrieveMembers(boolean excludeSpecialUsers, Interactor.Callback<List<BinderMember>> callback);
    void sendInvite(List<String> emails, List<String> userIds, List<String> uniqueIds, List<String> teamIds, List<Map<String, Object>> orgIds, int accessType, String message, boolean sendEmail, boolean recordInCompliance, Interactor.Callback<Void> callback);
    /**
     * Same as the ten-argument form with isAudioInviatation added.
     */
    void sendInvite(List<String> emails, List<String> userIds, List<String> uniqueIds, List<String> teamIds, List<Map<String, Object>> orgIds, int accessType, String message, boolean sendEmail, boolean recordInComplianceHub, boolean isAudioInviatation, Interactor.Callback<Void> callback);
    void sendTypingIndication(Interactor.Callback<Void> callback);
    void setMemberAsDelegate(BinderMember member, boolean isDelegate, Interactor.Callback<Void> callback);
    void setMemberAsOwner(BinderMember member, Interactor.Callback<Void> callback);
    /**
     * Room-user and transaction listeners are set here and in the next setter, not through init.
     */
    void setOnRoomUserCallback(OnRoomUserCallback callback);
    void setOnTransactionCallback(OnTransactionCallback callback);
    void setOwnerDelegateEnabled(boolean enable, Interactor.Callback<Void> callback);
    void setRoomUserStatus(SessionRoster roster, Constants.WaitingStatus status, Interactor.Callback<Void> callback);
    /**
     * This is the only setter without a callback; it pairs with isSendNotificationOff.
     */
    void setSendNotificationOff(boolean off);
    void submitSignatureFile(BinderFile file, Interactor.Callback<Void> callback);
    void subscribeMembers(Interactor.Callback<List<BinderMember>> callback);
    void subscribeMembers(boolean excludeSpecialUsers, Interactor.Callback<List<BinderMember>> callback);
    void subscribeRoomUsers(Interactor.Callback<List<SessionRoster>> callback);
    void subscribeTags();
    void subscribeTransactions(Interactor.Callback<List<BinderTransaction>> callback);
    void updateDescription(String description, Interactor.Callback<Void> callback);
    void updateSignatureFile(BinderFile file, String tag, String rank, boolean hasRank, Interactor.Callback<Void> callback);
    void updateThumbnail(String coverFilePath, String mimeType, Interactor.Callback<Void> callback);
    interface OnBinderCallback {
        void onBinderDeleted();
        /**
         * onBinderLoadFailed and onBinderLoadError both carry an error code and a message, as does
         * onBinderUpToDateFailed, so a listener sees three distinct failure paths.
         */
        void onBinderLoadFailed(int errorCode, String message);
        void onBinderLoadError(int errorCode, String message);
        /**
         * upToDate is passed as a flag with the success, separately from the onBinderUpToDate
         * callback.
         */
        void onBinderLoadSuccess(boolean upToDate);
        void onBinderMemberTyping(BinderMember member, long timestamp);
        void onBinderMembersCreated(List<BinderMember> members);
        void onBinderMembersDeleted(List<BinderMember> members);
        void onBinderMembersUpdated(List<BinderMember> members);
        void onBinderThumbnailUpdated();
        void onBinderUpToDate();
        void onBinderUpToDateFailed(int errorCode, String message);
        void onBinderUpdated();
        void onUserEnterBinder(BinderInteractor.ReadStatus readStatus);
    }

    interface OnBinderTagCallback {
        void onBinderTagsCreated(List<BinderTag> tags);
        void onBinderTagsDeleted(List<BinderTag> tags);
        void onBinderTagsUpdated(List<BinderTag> tags);
    }

    interface OnRoomUserCallback {
        void onRoomUsersCreated(List<SessionRoster> rosters);
        void onRoomUsersDeleted(List<SessionRoster> rosters);
        void onRoomUsersUpdated(List<SessionRoster> rosters);
    }

    interface OnTransactionCallback {
        void onBinderTransactionsCreated(List<BinderTransaction> transactions);
        void onBinderTransactionsDeleted(List<BinderTransaction> transactions);
        void onBinderTransactionsUpdated(List<BinderTransaction> transactions);
    }

    /**
     * A public, mutable holder with no constructor, so until set, member is null, timestamp is
     * zero and exacttime is false.
     */
    class ReadStatus {
        public BinderMember member;
        public long timestamp;
        public boolean exacttime;
    }
}
