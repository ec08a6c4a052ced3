// Stands in for the missing chat SDK: the generated accessor interface of SpaceParentSummaryEntity, which its Realm proxy implements.
package io.realm;

import org.gallarel.android.sdk.internal.database.model.RoomSummaryEntity;

public interface SpaceParentSummaryEntityRealmProxyInterface {
    Boolean realmGet$canonical();
    void realmSet$canonical(Boolean value);
    String realmGet$parentRoomId();
    void realmSet$parentRoomId(String value);
    RoomSummaryEntity realmGet$parentSummaryEntity();
    void realmSet$parentSummaryEntity(RoomSummaryEntity value);
    RealmList<String> realmGet$viaServers();
    void realmSet$viaServers(RealmList<String> value);
}
