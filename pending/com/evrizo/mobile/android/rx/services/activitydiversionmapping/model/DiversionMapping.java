/*
 * Holds one pairing of an activity id with a phone number; the constructor copies both values as
 * given, without checks, so either may be null.
 */
package com.evrizo.mobile.android.rx.services.activitydiversionmapping.model;

import qb.c_2;

public class DiversionMapping {

  /**
   * Id identifying the activity
   */
  @c_2("activityId")
  public String activityId;

  /**
   * Phone number mapped to the activity.
   */
  @c_2("phoneNumber")
  public String phoneNumber;

  public DiversionMapping(String activityId, String phoneNumber) {
    this.activityId = activityId;
    this.phoneNumber = phoneNumber;
  }

}
