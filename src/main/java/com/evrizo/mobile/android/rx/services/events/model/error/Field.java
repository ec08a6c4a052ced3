/*
 * One entry of a server error body: an error code and the value it concerns.
 */
package com.evrizo.mobile.android.rx.services.events.model.error;

import com.google.gson.annotations.SerializedName;

public class Field {

    @SerializedName("code")
    private String code;
    @SerializedName("value")
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
