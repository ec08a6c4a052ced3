/*
 * The ids of the external links configured for the user: {"ids":[...]}.
 */
package com.evrizo.mobile.android.rx.services.externallinks.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ExternalLinksIds {

    @SerializedName("ids")
    private List<String> ids = new ArrayList<>();

    /**
     * Never null: a missing list reads as empty.
     */
    public List<String> getIds() {
        return ids != null ? ids : new ArrayList<>();
    }
}
