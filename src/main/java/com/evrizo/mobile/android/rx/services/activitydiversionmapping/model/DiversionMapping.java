/*
 * Holds one pairing of an activity id with a phone number; the constructor copies both values as
 * given, without checks, so either may be null.
 */
package com.evrizo.mobile.android.rx.services.activitydiversionmapping.model;

import com.google.gson.annotations.SerializedName;

public class DiversionMapping {

  /**
   * Id identifying the activity
   */
  @SerializedName("activityId")
  public String activityId;

  /**
   * Phone number mapped to the activity.
   */
  @SerializedName("phoneNumber")
  public String phoneNumber;

  public DiversionMapping(String activityId, String phoneNumber) {
    this.activityId = activityId;
    this.phoneNumber = phoneNumber;
  }

}
