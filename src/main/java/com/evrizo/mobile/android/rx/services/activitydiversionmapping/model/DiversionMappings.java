/*
 * Wraps a list of DiversionMapping entries under the key "diversion-mapping". The constructor
 * starts the list empty rather than null.
 */
package com.evrizo.mobile.android.rx.services.activitydiversionmapping.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DiversionMappings {

  @SerializedName("diversion-mapping")
  public List<DiversionMapping> diversionMappingList;

  public DiversionMappings() {
    this.diversionMappingList = new ArrayList<>();
  }

}
