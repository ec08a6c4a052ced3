/*
 * Reads one call log entry of the user: start time, status, type, meet id and the peer's names,
 * SIP address and user id. Numeric properties read as 0 when missing or malformed.
 */
package com.belrazo.binder.model.entity;

public class UserCallLog extends EntityBase {
    public long getCallStartTime() {
        return lng("call_start_time");
    }

    public int getCallStatus() {
        return (int) lng("call_status");
    }

    public int getCallType() {
        return (int) lng("call_type");
    }

    public String getMeetId() {
        return str("meet_id");
    }

    public int getPeerClientType() {
        return (int) lng("peer_client_type");
    }

    public String getPeerFirstName() {
        return str("peer_first_name");
    }

    public String getPeerLastName() {
        return str("peer_last_name");
    }

    public String getPeerSipAddress() {
        return str("peer_sip_address");
    }

    public String getPeerUserId() {
        // The peer is kept only as a user id string and is not resolved to a profile here.
        return str("peer_user_id");
    }

    public long getSequence() {
        return lng("sequence");
    }
}
