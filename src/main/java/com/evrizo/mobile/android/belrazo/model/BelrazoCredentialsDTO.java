/*
 * Holds client credentials, an organisation id, a mode and four endpoint URLs, plus a list of
 * linked organisations, as a mutable bean filled through setters. It can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor move the eight strings in
 * one fixed order, and CREATOR rebuilds instances from that stream. Equality looks at the eight
 * strings only.
 */
package com.evrizo.mobile.android.belrazo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import organisations.OrganisationInfo;

public class BelrazoCredentialsDTO implements Parcelable {

    private String clientId;
    private String clientSecret;
    private String orgId;
    private String mode;
    private String appUrl;
    private String wssUrl;
    private String apiUrl;
    private String jsUrl;
    /**
     * Kept in memory only. It is left out of equals and out of the parcel, so a copy rebuilt from
     * a Parcel has this field as null.
     */
    private List<OrganisationInfo> linkedOrganisations;

    /**
     * Empty constructor for building an instance field by field through the setters; every field
     * starts as null.
     */
    public BelrazoCredentialsDTO() {

    }

    public String getApiUrl() {

        return apiUrl;
    }

    public String getAppUrl() {

        return appUrl;
    }

    public String getClientId() {

        return clientId;
    }

    @Override
    public int describeContents() {

        // No file descriptors are written into the parcel, so no content flags are reported.
        return 0;
    }

    public String getClientSecret() {

        return clientSecret;
    }

    /**
     * Compares the eight string fields one after another with TextUtils.equals, which treats two
     * nulls as equal, and returns false at the first difference. linkedOrganisations is not
     * compared, so two objects that differ only in that list are equal. Any argument that is not a
     * BelrazoCredentialsDTO, including null, gives false.
     */
    @Override
    public boolean equals(Object obj) {

        if(obj instanceof BelrazoCredentialsDTO) {
            BelrazoCredentialsDTO dto = (BelrazoCredentialsDTO)obj;
            if (!TextUtils.equals(clientId, dto.getClientId())) {

                return false;
            } else if (!TextUtils.equals(clientSecret, dto.getClientSecret())) {

                return false;
            } else if (!TextUtils.equals(orgId, dto.getOrgId())) {

                return false;
            } else if (!TextUtils.equals(mode, dto.getMode())) {

                return false;
            } else if (!TextUtils.equals(appUrl, dto.getAppUrl())) {

                return false;
            } else if (!TextUtils.equals(wssUrl, dto.getWssUrl())) {

                return false;
            } else if (!TextUtils.equals(apiUrl, dto.getApiUrl())) {

                return false;
            } else if (!TextUtils.equals(jsUrl, dto.getJsUrl())) {

                return false;
            }

            return true;
        }

        return false;
    }

    public String getJsUrl() {

        return jsUrl;
    }

    public List<OrganisationInfo> getLinkedOrganisations() {

        return linkedOrganisations;
    }

    public String getOrgId() {

        return orgId;
    }

    public String getMode() {

        return mode;
    }

    public String getWssUrl() {

        return wssUrl;
    }

    /**
     * True only when clientId is neither null nor the empty string.
     */
    public boolean hasClientId() {

        return !TextUtils.isEmpty(clientId);
    }

    public void setApiUrl(String apiUrl) {

        this.apiUrl = apiUrl;
    }

    public void setAppUrl(String appUrl) {

        this.appUrl = appUrl;
    }

    public void setClientId(String clientId) {

        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {

        this.clientSecret = clientSecret;
    }

    public void setJsUrl(String jsUrl) {

        this.jsUrl = jsUrl;
    }

    public void setLinkedOrganisations(List<OrganisationInfo> linkedOrganisationsList) {

        this.linkedOrganisations = linkedOrganisationsList;
    }

    @Override
    public String toString() {

        // Every field is printed, with unset fields shown as the text null; the list is rendered
        // through its own toString.
        return "BelrazoCredentialsDTO{" +
                "clientId='" + clientId + '\'' +
                ", clientSecret='" + clientSecret + '\'' +
                ", orgId='" + orgId + '\'' +
                ", mode='" + mode + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", wssUrl='" + wssUrl + '\'' +
                ", apiUrl='" + apiUrl + '\'' +
                ", jsUrl='" + jsUrl + '\'' +
                ", linkedOrganisationsList=" + linkedOrganisations +
                '}';
    }

    public void setMode(String mode) {

        this.mode = mode;
    }

    public void setOrgId(String orgId) {

        this.orgId = orgId;
    }

    public void setWssUrl(String wssUrl) {

        this.wssUrl = wssUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The linked organisations are not parcelled.
        dest.writeString(clientId);
        dest.writeString(clientSecret);
        dest.writeString(orgId);
        dest.writeString(mode);
        dest.writeString(appUrl);
        dest.writeString(wssUrl);
        dest.writeString(apiUrl);
        dest.writeString(jsUrl);
    }

    /**
     * Reads the strings back in exactly the order writeToParcel wrote them. Changing either order
     * on its own would put values into the wrong fields. linkedOrganisations stays null here.
     */
    protected BelrazoCredentialsDTO(Parcel in) {

        clientId = in.readString();
        clientSecret = in.readString();
        orgId = in.readString();
        mode = in.readString();
        appUrl = in.readString();
        wssUrl = in.readString();
        apiUrl = in.readString();
        jsUrl = in.readString();
    }

    /**
     * The framework uses this to unparcel instances. newArray only allocates an array of nulls of
     * the requested size.
     */
    public static final Creator<BelrazoCredentialsDTO> CREATOR = new Creator<BelrazoCredentialsDTO>() {

        @Override
        public BelrazoCredentialsDTO createFromParcel(Parcel in) {

            return new BelrazoCredentialsDTO(in);
        }

        @Override
        public BelrazoCredentialsDTO[] newArray(int size) {

            return new BelrazoCredentialsDTO[size];
        }
    };
}
