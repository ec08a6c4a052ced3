// Stand-in for the native telephony engine (not in this project): its settings.
package com.evrizo.engine.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrizo.engine.sdk.deviceactivation.DeviceActivationInfo;

import java.util.UUID;

public class Configuration {
    private final SharedPreferences preferences;
    private boolean validateCertificates;
    private String certificateStorePath;
    private String userAgentHeader;
    private int incomingCallsLimit = Integer.MAX_VALUE;
    private String pushNotificationType;
    private String pushNotificationAppId;
    private String pushNotificationUri;
    private DeviceActivationInfo deviceActivationInfo;

    Configuration(Context context) {
        preferences = context.getSharedPreferences("EngineConfiguration", Context.MODE_PRIVATE);
    }

    public boolean getValidateCertificates() {
        return validateCertificates;
    }

    public void setValidateCertificates(boolean validateCertificates) {
        this.validateCertificates = validateCertificates;
    }

    public String getCertificateStorePath() {
        return certificateStorePath;
    }

    public void setCertificateStorePath(String certificateStorePath) {
        this.certificateStorePath = certificateStorePath;
    }

    public String getUserAgentHeader() {
        return userAgentHeader;
    }

    public void setUserAgentHeader(String userAgentHeader) {
        this.userAgentHeader = userAgentHeader;
    }

    int getIncomingCallsLimit() {
        return incomingCallsLimit;
    }

    /** How many incoming calls may be up at once; more are refused. */
    public void setIncomingCallsLimit(int incomingCallsLimit) {
        this.incomingCallsLimit = incomingCallsLimit;
    }

    public void setPushNotificationType(String pushNotificationType) {
        this.pushNotificationType = pushNotificationType;
    }

    /** The push token last given, for the app id given with it. */
    public String getPushNotificationUri() {
        return pushNotificationUri;
    }

    public void setPushNotificationUri(String appId, String token) {
        this.pushNotificationAppId = appId;
        this.pushNotificationUri = token;
    }

    void setPushToken(String token) {
        setPushNotificationUri(pushNotificationAppId, token);
    }

    public DeviceActivationInfo getDeviceActivationInfo() {
        return deviceActivationInfo;
    }

    public void setDeviceActivationInfo(DeviceActivationInfo deviceActivationInfo) {
        this.deviceActivationInfo = deviceActivationInfo;
    }

    public String getSipInstanceId() {
        String id = preferences.getString("sipInstanceId", null);
        if (id == null) {
            id = "urn:uuid:" + UUID.randomUUID();
            preferences.edit().putString("sipInstanceId", id).apply();
        }
        return id;
    }
}
