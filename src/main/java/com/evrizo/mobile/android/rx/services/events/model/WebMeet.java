/*
 * The answer to scheduling a web meet for an event: {"code":"RESPONSE_SUCCESS","data":{"meet_id":..}}.
 */
package com.evrizo.mobile.android.rx.services.events.model;

import com.google.gson.annotations.SerializedName;

public class WebMeet {

    @SerializedName("code")
    public String code;
    @SerializedName("data")
    public Data data;

    public static class Data {
        @SerializedName("meet_id")
        private String meetId;

        public String getMeetId() {
            return meetId;
        }
    }
}
