// Stands in for the missing chat SDK: a stored link from a room to a parent space.
package org.gallarel.android.sdk.internal.database.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.SpaceParentSummaryEntityRealmProxyInterface;

public class SpaceParentSummaryEntity extends RealmObject implements SpaceParentSummaryEntityRealmProxyInterface {
    Boolean canonical;
    String parentRoomId;
    RoomSummaryEntity parentSummaryEntity;
    RealmList<String> viaServers = new RealmList<>();

    public Boolean realmGet$canonical() {
        return canonical;
    }

    public void realmSet$canonical(Boolean value) {
        canonical = value;
    }

    public String realmGet$parentRoomId() {
        return parentRoomId;
    }

    public void realmSet$parentRoomId(String value) {
        parentRoomId = value;
    }

    public RoomSummaryEntity realmGet$parentSummaryEntity() {
        return parentSummaryEntity;
    }

    public void realmSet$parentSummaryEntity(RoomSummaryEntity value) {
        parentSummaryEntity = value;
    }

    public RealmList<String> realmGet$viaServers() {
        return viaServers;
    }

    public void realmSet$viaServers(RealmList<String> value) {
        viaServers = value;
    }
}
