// Stands in for the missing chat SDK: when and from where a device of the user was last seen.
package org.gallarel.android.sdk.internal.crypto.store.db.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.MyDeviceLastSeenInfoEntityRealmProxyInterface;

public class MyDeviceLastSeenInfoEntity extends RealmObject implements MyDeviceLastSeenInfoEntityRealmProxyInterface {
    @PrimaryKey String deviceId;
    String displayName;
    Long lastSeenTs;
    String lastSeenIp;
    String lastSeenUserAgent;

    public String realmGet$deviceId() {
        return deviceId;
    }

    public void realmSet$deviceId(String value) {
        deviceId = value;
    }

    public String realmGet$displayName() {
        return displayName;
    }

    public void realmSet$displayName(String value) {
        displayName = value;
    }

    public Long realmGet$lastSeenTs() {
        return lastSeenTs;
    }

    public void realmSet$lastSeenTs(Long value) {
        lastSeenTs = value;
    }

    public String realmGet$lastSeenIp() {
        return lastSeenIp;
    }

    public void realmSet$lastSeenIp(String value) {
        lastSeenIp = value;
    }

    public String realmGet$lastSeenUserAgent() {
        return lastSeenUserAgent;
    }

    public void realmSet$lastSeenUserAgent(String value) {
        lastSeenUserAgent = value;
    }
}
