/*
 * Wraps the list of CallRecordingDTO entries and parcels it as a single list. The list stays null
 * until it is filled in, and each element is written and rebuilt through its own Parcelable
 * support.
 */
package com.evrizo.mobile.android.rx.services.calls.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CallRecordingsDTO implements Parcelable {

  @SerializedName("callRecordings")
  private List<CallRecordingDTO> callRecordings = null;

  public List<CallRecordingDTO> getCallRecordings() {
    return callRecordings;
  }

  protected CallRecordingsDTO(Parcel in) {
    // The CallRecordingDTO class loader lets the parcel locate that class, and so its CREATOR, for
    // each element. A list written as null reads back as null.
    this.callRecordings = in.readArrayList(CallRecordingDTO.class.getClassLoader());
  }

  public static final Creator<CallRecordingsDTO> CREATOR = new Creator<CallRecordingsDTO>() {
    @Override
    public CallRecordingsDTO createFromParcel(Parcel source) {
      return new CallRecordingsDTO(source);
    }

    @Override
    public CallRecordingsDTO[] newArray(int size) {
      return new CallRecordingsDTO[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeList(callRecordings);
  }

  public CallRecordingsDTO() {

  }
}
