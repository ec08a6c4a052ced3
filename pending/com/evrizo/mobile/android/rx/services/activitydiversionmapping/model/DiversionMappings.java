/*
 * Wraps a list of DiversionMapping entries under the key "diversion-mapping". The constructor
 * starts the list empty rather than null.
 */
package com.evrizo.mobile.android.rx.services.activitydiversionmapping.model;

import java.util.ArrayList;
import java.util.List;

import qb.c_2;

public class DiversionMappings {

  @c_2("diversion-mapping")
  public List<DiversionMapping> diversionMappingList;

  public DiversionMappings() {
    this.diversionMappingList = new ArrayList<>();
  }

}
