/*
 * One live call as the CTI stream reports it ({"calls":[...]}): its id, status, last event, the
 * recording actions the server allows and the recording state. The recording start time is kept
 * on the app's side (CtiRecordingSseManager stamps it); the screens read it as recordingStartAt.
 */
package com.evrizo.mobile.android.rx.services.cti.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Holds one call's state as Gson fills it from the stream's JSON, with plain getters and setters
 * that callers read and change in place. The call's status and its last event are two enums. The
 * actions list names what the server lets the user do with the recording. Equality compares every
 * field except time, including the app-side recording start. The hash uses the call id alone, so a
 * changed state of the same call hashes the same but compares unequal.
 */
public class CTICallStateDTO {

    /**
     * Gson matches the JSON status string to a constant by name; under Gson's default enum
     * handling a string that names no constant leaves the field null, so getStatus can return
     * null.
     */
    public enum Status {
        INITIATED,
        RINGING,
        ACTIVE,
        HELD,
        TERMINATED
    }

    /**
     * The RECORDING_* constants go with the recording fields and the EXTERNAL_RECORDING_* ones
     * with the externalRecording fields below; the same name-matching rule as Status applies.
     */
    public enum Event {
        RECORDING_STARTED,
        RECORDING_STOPPED,
        EXTERNAL_RECORDING_STARTED,
        EXTERNAL_RECORDING_PAUSED,
        EXTERNAL_RECORDING_RESUMED,
        EXTERNAL_RECORDING_FAILED,
        EXTERNAL_RECORDING_SAVED,
        EXTERNAL_RECORDING_DISCARDED,
        HELD,
        RESUMED
    }

    @SerializedName("callId")
    private String callId;
    @SerializedName("stateToken")
    private String stateToken;
    @SerializedName("userId")
    private String userId;
    @SerializedName("inbound")
    private boolean inbound;
    @SerializedName("status")
    private Status status;
    @SerializedName("event")
    private Event event;
    @SerializedName("eventDescription")
    private String eventDescription;
    @SerializedName("duration")
    private int duration;
    @SerializedName("recording")
    private boolean recording;
    @SerializedName("recordingDuration")
    private int recordingDuration;
    @SerializedName("recordingId")
    private String recordingId;
    @SerializedName("recordable")
    private boolean recordable;
    @SerializedName("externalRecording")
    private boolean externalRecording;
    @SerializedName("externalRecordingDuration")
    private int externalRecordingDuration;
    @SerializedName("externalRecordingPaused")
    private boolean externalRecordingPaused;
    @SerializedName("ucAnalytics")
    private boolean ucAnalytics;
    /**
     * Unlike actions this has no default, so a call whose JSON has no deviceIds leaves it null,
     * and getDeviceIds returns it as is.
     */
    @SerializedName("deviceIds")
    private List<String> deviceIds;
    /**
     * Starts empty, but a JSON null still overwrites it, which is why getActions checks again.
     */
    @SerializedName("actions")
    private List<CallActionDTO.Action> actions = new ArrayList<>();
    @SerializedName("remoteParty")
    private RemotePartyDTO remoteParty;
    @SerializedName("connectedAt")
    private Date connectedAt;
    /**
     * Left out of equals, so two states that differ only in this value compare equal.
     */
    @SerializedName("time")
    private long time;
    /**
     * Has no SerializedName, so Gson maps it by its field name; the app fills it itself through
     * either setter below.
     */
    private Date recordingStartAt;

    /**
     * Gson calls this constructor, so the field initializers run and actions starts as an empty
     * list before the JSON is applied.
     */
    public CTICallStateDTO() { }

    /**
     * A row that only carries an id, such as the list's "header" row.
     */
    public CTICallStateDTO(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getStateToken() {
        return stateToken;
    }

    public void setStateToken(String stateToken) {
        this.stateToken = stateToken;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public boolean isInbound() {
        return inbound;
    }

    public void setInbound(boolean inbound) {
        this.inbound = inbound;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public int getRecordingDuration() {
        return recordingDuration;
    }

    public void setRecordingDuration(int recordingDuration) {
        this.recordingDuration = recordingDuration;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public boolean isRecordable() {
        return recordable;
    }

    public void setRecordable(boolean recordable) {
        this.recordable = recordable;
    }

    public boolean isExternalRecording() {
        return externalRecording;
    }

    public void setExternalRecording(boolean externalRecording) {
        this.externalRecording = externalRecording;
    }

    public int getExternalRecordingDuration() {
        return externalRecordingDuration;
    }

    public void setExternalRecordingDuration(int externalRecordingDuration) {
        this.externalRecordingDuration = externalRecordingDuration;
    }

    public boolean isExternalRecordingPaused() {
        return externalRecordingPaused;
    }

    public void setExternalRecordingPaused(boolean externalRecordingPaused) {
        this.externalRecordingPaused = externalRecordingPaused;
    }

    public boolean isUCAnalytics() {
        return ucAnalytics;
    }

    public List<String> getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(List<String> deviceIds) {
        this.deviceIds = deviceIds;
    }

    /**
     * Never null: a call without actions has an empty list.
     */
    public List<CallActionDTO.Action> getActions() {
        // Replaces a null list in place, so once this getter or equals has run, the field itself
        // is no longer null.
        if (actions == null) {
            actions = new ArrayList<>();
        }
        return actions;
    }

    public void setActions(List<CallActionDTO.Action> actions) {
        this.actions = actions;
    }

    public RemotePartyDTO getRemoteParty() {
        return remoteParty;
    }

    public void setRemoteParty(RemotePartyDTO remoteParty) {
        this.remoteParty = remoteParty;
    }

    public Date getConnectedAt() {
        return connectedAt;
    }

    public long getTime() {
        return time;
    }

    public Date getRecordingStartAt() {
        return recordingStartAt;
    }

    public void setRecordingStartAt(Date recordingStartAt) {
        this.recordingStartAt = recordingStartAt;
    }

    /**
     * Writes the same field as setRecordingStartAt; the two setters are interchangeable.
     */
    public void setRecordingStartTime(Date recordingStartTime) {
        this.recordingStartAt = recordingStartTime;
    }

    /**
     * True once a start time is stamped; passing null to either setter makes it false again.
     */
    public boolean hasRecordingStartTime() {
        return recordingStartAt != null;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, and lets a subclass instance compare equal to a base
        // instance with the same fields.
        if (!(o instanceof CTICallStateDTO)) {
            return false;
        }
        CTICallStateDTO other = (CTICallStateDTO) o;
        // Compares actions through getActions on both sides, so a null list and an empty one count
        // as equal. recordingStartAt is compared too, so stamping a start time makes this state
        // unequal to an unstamped copy of the same server event.
        return Objects.equals(callId, other.callId) && Objects.equals(stateToken, other.stateToken)
                && Objects.equals(userId, other.userId) && inbound == other.inbound && status == other.status
                && event == other.event && Objects.equals(eventDescription, other.eventDescription)
                && duration == other.duration && recording == other.recording
                && recordingDuration == other.recordingDuration && Objects.equals(recordingId, other.recordingId)
                && recordable == other.recordable && externalRecording == other.externalRecording
                && externalRecordingDuration == other.externalRecordingDuration
                && externalRecordingPaused == other.externalRecordingPaused && ucAnalytics == other.ucAnalytics
                && Objects.equals(deviceIds, other.deviceIds) && Objects.equals(getActions(), other.getActions())
                && Objects.equals(remoteParty, other.remoteParty) && Objects.equals(connectedAt, other.connectedAt)
                && Objects.equals(recordingStartAt, other.recordingStartAt);
    }

    @Override
    public int hashCode() {
        // Hashes only the call id, which stays consistent with equals because equal states always
        // share their call id; every state of one call gets the same hash, and a null id hashes to
        // 0.
        return Objects.hashCode(callId);
    }
}
