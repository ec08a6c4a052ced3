package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderObject;
import com.belrazo.binder.model.entity.BizGroupMember;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.Me;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.vo.InviteesVO;
import java.util.List;
import org.json.JSONObject;

public interface MyProfileInteractor extends Interactor {
    void subscribe();
    void addMyProfileCallback(MyProfileInteractor.OnMyProfileCallback callback);
    void removeMyProfileCallback(MyProfileInteractor.OnMyProfileCallback callback);
    void release();
    void readAppResource(String url, Interactor.Callback<String> callback);
    void updateUserEmail(String newEmail, Interactor.Callback<Void> callback);
    void changePassword(String oldPassword, String newPassword, Interactor.Callback<Void> callback);
    void resendEmailConfirmation(Interactor.Callback<Void> callback);
    int logout(Interactor.Callback<Void> callback);
    int logoutWithNotification(Interactor.Callback<Void> callback);
    void sendFeedback(String subject, String message, Interactor.Callback<Void> callback);
    void sendBusinessProInfo(Interactor.Callback<Void> callback);
    void setEmailNotificationEnabled(boolean enable, Interactor.Callback<Void> callback);
    void createOrg(String name, String planCode, Interactor.Callback<Void> callback);
    void acceptOrgInvitation(String orgId, Interactor.Callback<Void> callback);
    void declineOrgInvitation(String orgId, Interactor.Callback<Void> callback);
    void inviteOrgMembers(InviteesVO invitees, Interactor.Callback<Void> callback);
    boolean hasSIPCall();
    boolean hasDelegate();
    void updateUserInfo(String firstName, String lastName, String phoneNumber, Interactor.Callback<Void> callback);
    Me getCurrentUser();
    MyProfileInteractor.DataUpgradeStatus getDataUpgradeStatus();
    String getOrgType();
    String getOrgId();
    String getOrgName();
    String getOrgAlias();
    void setOrgUserAlias(String alias, Interactor.Callback<Void> callback);
    String getOrgUserAlias();
    String getPersonalUrl();
    String getOriginalPersonalUrl();
    UserBinder getPersonalRoom();
    boolean isSipRegistered();
    String getSipRegistrationMessage();
    boolean hasUnreadVoiceMail();
    int getUnreadVoiceMailCount();
    String getSIPConfiguration();
    boolean isSIPConfigured();
    boolean isSIPVoiceMailConfigured();
    boolean isOrgMember();
    boolean isOrgOwner();
    boolean isOrgInvited();
    void notifyMeetRoomUpdated(BinderObject binderObject);
    void updateUserProfilePicture(String thumbnailPath, String thumbnail2xPath, String thumbnail4xPath, Interactor.Callback<Void> callback);
    void clearUserProfilePicture(Interactor.Callback<Void> callback);
    void updateUserInitials(String initialsText, Interactor.Callback<Void> callback);
    void updateUserInitials(String initials, String initialsText, Interactor.Callback<Void> callback);
    void clearUserInitials(Interactor.Callback<Void> callback);
    void createPersonalRoom(Interactor.Callback<String> callback, String topic);
    void checkIsMeetRoom(String meetKey, Interactor.Callback<BinderObject> callback);
    void fetchPersonalRoom(String orgAlias, String orgUserAlias, Interactor.Callback<MyProfileInteractor.PersonalRoomData> callback);
    void subscribeMeetRoom(String meetKey, Interactor.Callback<BinderObject> callback);
    void unsubscribeMeetRoom(String meetKey);
    void updateUserSignature(String filePath, Interactor.Callback<Void> callback);
    void clearUserSignature(Interactor.Callback<Void> callback);
    void fetchAllBots(Interactor.Callback<List<BizGroupMember>> callback);
    void fetchPlanPackage(Interactor.Callback<JSONObject> callback);
    void createSignature(String data, Interactor.Callback<Void> callback);
    void updateSignature(String data, Interactor.Callback<Void> callback);
    void deleteSignature(Interactor.Callback<Void> callback);
    void createUserTag(String key, String tagValue, Interactor.Callback<Void> callback);
    void deleteUserTag(MxTag mxTag, Interactor.Callback<Void> callback);
    void updateUserTag(MxTag mxTag, String value, Interactor.Callback<Void> callback);
    String getUCDeviceIdentifier();
    List<MxTag> getTags();
    void downloadUserInitials(EntityBase.OnDownloadListener listener);
    void downloadUserSignature(EntityBase.OnDownloadListener listener);
    void setBinderNotificationLevel(int level, Interactor.Callback<Void> callback);
    void setMeetNotificationLevel(int level, Interactor.Callback<Void> callback);
    int getUserLevelType();
    String getSignature();
    boolean hasInitials();
    boolean hasInitialsText();
    boolean hasSignature();
    String getInitials();
    String getInitialsText();
    void updateJobTitle(String jobTitle, Interactor.Callback<Void> callback);
    void sendUCCallFeed(String fromUserId, String toUserId, String boardId, long starTime, long endTime, int status, Interactor.Callback<Void> callback);
    enum DataUpgradeStatus {
        NONE, UPGRADING, UPGRADE_COMPLETED
    }

    class PersonalRoomData {
        public String binderId;
        public String meetKey;
    }

    interface OnMyProfileCallback {
        void onProfileUpdated();

        void onEmailVerified();

        void onMeetRoomUpdated(BinderObject meetRoom);

        void onOrgUpToDate();

        void onTagUpdated(MxTag tag);

        void onUserOrgUpdated();

        void onUserUpgrading();

        void onUserUpgradeCompleted();
    }
}
