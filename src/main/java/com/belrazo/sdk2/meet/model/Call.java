/*
 * Wraps a UserCallLog as a Parcelable call record and works out the remote party's details from it
 * when they are first asked for. Most getters read the log directly. Peer id, SIP address, start
 * time, parsed SIP contact and the looked-up User and UserObject are kept in fields that the
 * getters share. getPeerUser fills both user caches, so getPeerUserObject and fetchPeerAvatar call
 * it first. The SIP getters share one parsed contact. Only the log's id and object id cross a
 * Parcel, so the caches are built again after unparceling.
 */
package com.belrazo.sdk2.meet.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.belrazo.binder.model.entity.UserCallLog;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.util.CoreStringUtil;
import com.belrazo.binder.ui.util.SipUri;
import callcontrol.UserLookupService;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.common.model.User;

import org.apache.commons.lang3.StringUtils;

/**
 * Class to represent a call
 */
public class Call implements Parcelable {
    /**
     * Source of every value. equals, hashCode and most getters dereference it, so it must be
     * non-null.
     */
    private UserCallLog callLog;
    private User peerUser;
    /**
     * Checked before each lookup: while it is false and peerUser is still null, every getPeerUser
     * call repeats the lookup.
     */
    private boolean peerLookupFailed;
    private UserObject peerUserObject;
    /**
     * Zero means not yet read from the log; see getStartTime.
     */
    private long startTime;
    private String peerSipAddress;
    /**
     * Parsed once from the peer SIP address and then shared by getSipUserName,
     * getSipContactAddress, getDisplayName and toString.
     */
    private SipUri.ParsedSipContactInfos parsedSipContact;
    private String peerUserId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the two identifiers are written; cached peer fields and other log data are not, so
        // the receiving Call rebuilds them lazily.
        if (callLog != null) {
            dest.writeString(callLog.getId());
            dest.writeString(callLog.getObjectId());
        }
    }

    public static final Parcelable.Creator<Call> CREATOR =
            new Parcelable.Creator<Call>() {
                @Override
                public Call createFromParcel(Parcel src) {
                    UserCallLog callLog = new UserCallLog();
                    String id = src.readString();
                    String objectId = src.readString();
                    // If either identifier is empty, neither is set and the Call wraps a blank
                    // UserCallLog.
                    if (!StringUtils.isEmpty(id) && !StringUtils.isEmpty(objectId)) {
                        callLog.setId(id);
                        callLog.setObjectId(objectId);
                    }
                    return new Call(callLog);
                }

                @Override
                public Call[] newArray(int size) {
                    return new Call[size];
                }
            };

    public Call(UserCallLog callLog) {
        this.callLog = callLog;
    }

    /**
     * Fetch the peer user's avatar.
     *
     * @param callback A callback to return the avatar.
     */
    public void fetchPeerAvatar(ApiCallback<String> callback) {
        // Called only to fill the peerUser cache before it is tested.
        getPeerUser();
        if (peerUser != null) {
            peerUser.fetchAvatar(callback);
        } else {
            if (callback != null) {
                callback.onError(-3000, "No peer user");
            }
        }
    }

    UserCallLog getCallLog() {
        return callLog;
    }

    /**
     * The meet id for the calllog
     */
    public String getMeetId() {
        return callLog.getMeetId();
    }

    /**
     * Gets the {@link User} who is the remote party of this call, looked up by user id or SIP user name.
     *
     * @return The {@link User} or null if the user is not found.
     */
    public User getPeerUser() {
        // A non-empty peer user id wins; otherwise the SIP user name is used, which parses the
        // peer SIP address into parsedSipContact as a side effect.
        if (peerUser == null && !peerLookupFailed) {
            String userId = getPeerUserId();
            if (!TextUtils.isEmpty(userId)) {
                peerUser = UserLookupService.getInstance().getUserById(userId);
            } else {
                peerUser = UserLookupService.getInstance().getUserBySipUserName(getSipUserName());
            }
        }

        if (peerUserObject == null && !peerLookupFailed) {
            // The cast assumes the lookup service returns UserImpl instances; any other User type
            // throws ClassCastException here.
            peerUserObject = (peerUser != null ? ((UserImpl) peerUser).getUserObject() : null);
        }

        return peerUser;
    }

    /**
     * Gets the {@link UserObject} who is the remote party of this call.
     */
    private UserObject getPeerUserObject() {
        // Populates peerUserObject before it is read.
        getPeerUser();
        return peerUserObject;
    }

    private String getSipContactAddress() {
        if (parsedSipContact == null) {
            parsedSipContact = SipUri.parseSipContact(getPeerSipAddress());
        }

        return parsedSipContact.getContactAddress();
    }

    /**
     * Indicate peer client type.
     *
     * @return client type.
     */
    public ClientType getPeerClientType() {
        return ClientType.fromValue(callLog.getPeerClientType());
    }

    /**
     * Gets display name of remote user
     *
     * @return display name
     */
    public String getDisplayName() {
        // Preference order is the looked-up user's full name, then the log's peer names, then the
        // SIP display name, then the SIP phone number, else "". Once a UserObject is found, its
        // name is returned even if empty. Example: with no peer id, no matching user, empty log
        // names and a SIP contact with only a number, the number is returned.
        if (!StringUtils.isEmpty(getPeerUserId())) {
            UserObject userObject = getPeerUserObject();
            if (userObject != null) {
                return CoreStringUtil.getFullName(userObject.getFirstName(),
                        userObject.getLastName(), userObject.getEmail(), "");
            }
        } else if (!StringUtils.isEmpty(getSipUserName())) {
            UserObject userObject = getPeerUserObject();
            if (userObject != null) {
                return CoreStringUtil.getFullName(userObject.getFirstName(),
                        userObject.getLastName(), userObject.getEmail(), "");
            }
        }

        // No email is passed here, unlike the UserObject branches.
        String peerDisplayName = CoreStringUtil.getFullName(callLog.getPeerFirstName(),
                callLog.getPeerLastName(), null, "");
        if (!StringUtils.isEmpty(peerDisplayName)) {
            return peerDisplayName;
        }

        // The SIP contact may not have been parsed yet when the peer user id is set
        if (parsedSipContact == null) {
            parsedSipContact = SipUri.parseSipContact(getPeerSipAddress());
        }

        // Check if has display name, display it
        String displayName = parsedSipContact.displayName;
        if (!StringUtils.isEmpty(displayName)) {
            return displayName;
        }

        String sipNumber = SipUri.getPhoneNumber(parsedSipContact);
        if (!StringUtils.isEmpty(sipNumber)) {
            return sipNumber;
        }

        return "";
    }

    /**
     * Indicate this is a dial-in call (call type 20)
     *
     * @return true for dial-in call, otherwise false.
     */
    public boolean isDialInCall() {
        return callLog.getCallType() == 20;
    }

    /**
     * Indicate this is a dial-out call (call type 10)
     *
     * @return true for dial-out call, otherwise false.
     */
    public boolean isDialOutCall() {
        return callLog.getCallType() == 10;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // Exact class comparison, so an instance of a subclass never equals a Call.
        if (obj == null || Call.class != obj.getClass()) {
            return false;
        }

        Call that = (Call) obj;
        // Equality and hashCode both delegate to callLog, which keeps them consistent for
        // hash-based collections.
        return (callLog.equals(that.callLog));
    }

    /**
     * Gets sip user name of remote user.
     *
     * @return sip user name.
     */
    public String getSipUserName() {
        if (parsedSipContact == null) {
            parsedSipContact = SipUri.parseSipContact(getPeerSipAddress());
        }

        return parsedSipContact.userName;
    }

    /**
     * Gets remote party's SIP address
     *
     * @return remote party's SIP address
     */
    public String getPeerSipAddress() {
        // Null means not yet read; if the log itself returns null, the log is queried again on
        // every call.
        if (peerSipAddress == null) {
            peerSipAddress = callLog.getPeerSipAddress();
        }

        return peerSipAddress;
    }

    /**
     * Gets the sequence of this call log
     */
    public long getId() {
        return callLog.getSequence();
    }

    /**
     * Gets start time of the call.
     *
     * @return Start time of the call.
     */
    public long getStartTime() {
        // A log start time of zero is indistinguishable from "not cached", so it is re-read each
        // time.
        if (startTime == 0) {
            startTime = callLog.getCallStartTime();
        }

        return startTime;
    }

    /**
     * Gets call state.
     *
     * @return {@link CallState}
     */
    public CallState getState() {
        return CallState.fromValue(callLog.getCallStatus());
    }

    public String getPeerUserId() {
        // Empty counts as uncached, so a log without a peer id is re-queried on every call.
        if (StringUtils.isEmpty(peerUserId)) {
            peerUserId = callLog.getPeerUserId();
        }

        return peerUserId;
    }

    @Override
    public int hashCode() {
        return callLog.hashCode();
    }

    @Override
    public String toString() {
        // Building the string parses the SIP contact as a side effect if it was not parsed yet.
        return "Call{" +
                "mCallLog=" + callLog +
                ", contactAddress=" + getSipContactAddress() +
                '}';
    }
}
