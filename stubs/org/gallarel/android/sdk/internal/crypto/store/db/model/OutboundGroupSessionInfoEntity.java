// Stands in for the missing chat SDK: the stored outbound group session of a room.
package org.gallarel.android.sdk.internal.crypto.store.db.model;

import io.realm.RealmObject;
import io.realm.OutboundGroupSessionInfoEntityRealmProxyInterface;

public class OutboundGroupSessionInfoEntity extends RealmObject implements OutboundGroupSessionInfoEntityRealmProxyInterface {
    String serializedOutboundSessionData;
    Long creationTime;
    boolean shouldShareHistory;

    public String realmGet$serializedOutboundSessionData() {
        return serializedOutboundSessionData;
    }

    public void realmSet$serializedOutboundSessionData(String value) {
        serializedOutboundSessionData = value;
    }

    public Long realmGet$creationTime() {
        return creationTime;
    }

    public void realmSet$creationTime(Long value) {
        creationTime = value;
    }

    public boolean realmGet$shouldShareHistory() {
        return shouldShareHistory;
    }

    public void realmSet$shouldShareHistory(boolean value) {
        shouldShareHistory = value;
    }
}
