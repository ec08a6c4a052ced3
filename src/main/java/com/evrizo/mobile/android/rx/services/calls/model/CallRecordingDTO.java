/*
 * Carries the fields of one call recording, each tagged with a SerializedName key, and moves them between
 * Android components through a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR is the hook the Parcelable machinery uses to rebuild
 * instances. equals compares every field except duration and recordDuration, and treats
 * allowedActions as an order-insensitive collection. The nested CallReordingActions enum names the
 * actions a recording may allow, looked up by exact constant name.
 */
package com.evrizo.mobile.android.rx.services.calls.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CallRecordingDTO implements Parcelable {

    /**
     * Stays null until it is set. equals treats null and an empty list as different values.
     */
    @SerializedName("allowedActions")
    private List<String> allowedActions = null;
    @SerializedName("callId")
    private String callId;
    @SerializedName("calledNumber")
    private String calledNumber;
    @SerializedName("contactId")
    private String contactId;
    @SerializedName("deviceType")
    private String deviceType;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("duration")
    private int duration;
    @SerializedName("id")
    private String id;
    @SerializedName("isLocalDevice")
    private boolean isLocalDevice;
    @SerializedName("isPaused")
    private boolean isPaused;
    @SerializedName("isSaved")
    private boolean isSaved;
    @SerializedName("number")
    private String number;
    @SerializedName("recordDuration")
    private int recordDuration;
    @SerializedName("mobileNumber")
    private String mobileNumber;
    /** When the recording was made, in seconds since the epoch; the list shows the newest first. */
    @SerializedName("timestamp")
    private int timestamp;

    /**
     * Leaves every field at its default: null strings and list, zero durations and false flags.
     */
    public CallRecordingDTO() { }

    /**
   * Sets whether the call recording is saved.
   *
   * @param saved true if the recording is saved
   */
  public void setSaved(boolean saved) {
    isSaved = saved;
  }

  /**
   * Sets the recording duration.
   *
   * @param recordDuration the recording duration
   */
  public void setRecordDuration(int recordDuration) {
    this.recordDuration = recordDuration;
  }

  /**
   * Each constant's text equals its own name, so toString output can be passed back through
   * stringToEnum.
   */
  public enum CallReordingActions {
        SAVE("SAVE"),
        DISCARD("DISCARD"),
        PAUSE("PAUSE"),
        RESUME("RESUME");

    private final String text;

    CallReordingActions(String text) {
      this.text = text;
    }

    /**
     * Converts string to enum.
     *
     * @param text CallReordingActions
     * @return CallReordingActions, or null if no constant matches
     */
    public static CallReordingActions stringToEnum(String text) {
      // valueOf is case-sensitive: "SAVE" maps to SAVE, but "save" throws IllegalArgumentException
      // and ends in null below. A null text throws NullPointerException, which this catch does not
      // handle.
      try {
        return valueOf(text);
        // text is not found among the instances of CallReordingActions.
      } catch (IllegalArgumentException e) {
      }
      return null;
    }

    @Override
    public String toString() {
      return this.text;
    }
  }

  public List<String> getAllowedActions() {
    return allowedActions;
  }

  public String getCallId() {
    return callId;
  }

  public String getCalledNumber() {
    return calledNumber;
  }

  public String getContactId() {
    return contactId;
  }

  @Override
  public boolean equals(Object obj) {

    // instanceof is false for null, so equals(null) returns false without touching any field.
    if (!(obj instanceof CallRecordingDTO)) {
      return false;
    }

    CallRecordingDTO compareObj = (CallRecordingDTO) obj;
    // TextUtils.equals counts two nulls as equal, so a field left unset on both sides still
    // matches.
    if (!TextUtils.equals(this.id, compareObj.getId())) {
      return false;
    }

    if (!TextUtils.equals(this.callId, compareObj.getCallId())) {
      return false;
    }
    if (!TextUtils.equals(this.calledNumber, compareObj.getCalledNumber())) {
      return false;
    }
    if (!TextUtils.equals(this.contactId, compareObj.getContactId())) {
      return false;
    }
    if (!TextUtils.equals(this.deviceType, compareObj.getDeviceType())) {
      return false;
    }
    if (!TextUtils.equals(this.displayName, compareObj.getDisplayName())) {
      return false;
    }
    if (this.isLocalDevice != compareObj.isLocalDevice()) {
      return false;
    }
    if (this.isPaused != compareObj.isPaused()) {
      return false;
    }

    if (this.isSaved != compareObj.isSaved()) {
      return false;
    }

    if (!TextUtils.equals(this.number, compareObj.getNumber())) {
      return false;
    }
    if (!TextUtils.equals(this.mobileNumber, compareObj.getMobileNumber())) {
      return false;
    }

    // Copies the other list and keeps only the entries also found in this list; both sizes must
    // then equal the size of that intersection. Example: [SAVE, PAUSE] against [PAUSE, SAVE] keeps
    // 2 and matches, while [SAVE] against [SAVE, PAUSE] keeps 1 against 2 and fails. Duplicates
    // count too: this [SAVE, SAVE] against [SAVE] keeps 1, which differs from 2, so the result is
    // false.
    if (this.allowedActions != null && compareObj.getAllowedActions() != null) {
      List<String> common = new ArrayList<String>(compareObj.getAllowedActions());
      common.retainAll(this.allowedActions);
      if (common.size() != this.allowedActions.size() || common.size() != compareObj
          .getAllowedActions()
          .size()) {
        return false;
      }
    } else if ((this.allowedActions == null && compareObj.getAllowedActions() != null) || (this.allowedActions != null
        && compareObj.getAllowedActions() == null)) {
      return false;
    }
    return true;
  }

  public String getDeviceType() {
    return deviceType;
  }

  public String getDisplayName() {
    return displayName;
  }

  public String getId() {
    return id;
  }

  public int getDuration() {
    return duration;
  }

  public String getMobileNumber() {
    return mobileNumber;
  }

  public String getNumber() {
    return number;
  }

  public int getTimestamp() {
    return timestamp;
  }

  public int getRecordDuration() {
    return recordDuration;
  }

  public boolean isLocalDevice() {
    return isLocalDevice;
  }

  public boolean isPaused() {
    return isPaused;
  }

  public boolean isSaved() {
    return isSaved;
  }

  public void setAllowedActions(List<String> allowedActions) {
    this.allowedActions = allowedActions;
  }

  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setLocalDevice(boolean localDevice) {
    isLocalDevice = localDevice;
  }

  public void setPaused(boolean paused) {
    isPaused = paused;
  }

  /**
   * Reads the fields in exactly the order writeToParcel writes them. Reordering one method without
   * the other would shift every later value into the wrong field.
   */
  protected CallRecordingDTO(Parcel in) {
    // A list written as null by writeList reads back as null, so the unset state survives the
    // round trip.
    this.allowedActions = in.readArrayList(String.class.getClassLoader());
    this.callId = (String) in.readValue(String.class.getClassLoader());
    this.calledNumber = (String) in.readValue(String.class.getClassLoader());
    this.contactId = (String) in.readValue(String.class.getClassLoader());
    this.deviceType = (String) in.readValue(String.class.getClassLoader());
    this.displayName = (String) in.readValue(String.class.getClassLoader());
    this.duration = in.readInt();
    this.id = (String) in.readValue(String.class.getClassLoader());
    // Each boolean travels as a single byte, 1 for true and 0 for false, matching the writes
    // below.
    this.isLocalDevice = in.readByte() != 0;
    this.isPaused = in.readByte() != 0;
    this.isSaved = in.readByte() != 0;
    this.number = (String) in.readValue(String.class.getClassLoader());
    this.recordDuration = in.readInt();
    this.mobileNumber = (String) in.readValue(String.class.getClassLoader());
    this.timestamp = in.readInt();
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeList(allowedActions);
    // writeValue tags each value with its type, so a null string is written and readValue returns
    // it as null.
    dest.writeValue(this.callId);
    dest.writeValue(this.calledNumber);
    dest.writeValue(this.contactId);
    dest.writeValue(this.deviceType);
    dest.writeValue(this.displayName);
    dest.writeInt(this.duration);
    dest.writeValue(this.id);
    dest.writeByte((byte) (this.isLocalDevice ? 1 : 0));
    dest.writeByte((byte) (this.isPaused ? 1 : 0));
    dest.writeByte((byte) (this.isSaved ? 1 : 0));
    dest.writeValue(this.number);
    dest.writeInt(this.recordDuration);
    dest.writeValue(this.mobileNumber);
    dest.writeInt(this.timestamp);
  }

  /**
   * Rebuilds instances through the Parcel constructor, including each element when
   * CallRecordingsDTO reads its list. newArray only allocates an array of nulls.
   */
  public static final Creator<CallRecordingDTO> CREATOR = new Creator<CallRecordingDTO>() {
    @Override
    public CallRecordingDTO createFromParcel(Parcel source) {
      return new CallRecordingDTO(source);
    }

    @Override
    public CallRecordingDTO[] newArray(int size) {
      return new CallRecordingDTO[size];
    }
  };
}
