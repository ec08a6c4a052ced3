// Stands in for the missing chat SDK: the stored cross-signing keys of a user.
package org.gallarel.android.sdk.internal.crypto.store.db.model;

import io.realm.CrossSigningInfoEntityRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CrossSigningInfoEntity extends RealmObject implements CrossSigningInfoEntityRealmProxyInterface {
    @PrimaryKey String userId;
    boolean wasUserVerifiedOnce;
    RealmList<KeyInfoEntity> crossSigningKeys = new RealmList<>();

    public String realmGet$userId() {
        return userId;
    }

    public void realmSet$userId(String value) {
        userId = value;
    }

    public boolean realmGet$wasUserVerifiedOnce() {
        return wasUserVerifiedOnce;
    }

    public void realmSet$wasUserVerifiedOnce(boolean value) {
        wasUserVerifiedOnce = value;
    }

    public RealmList<KeyInfoEntity> realmGet$crossSigningKeys() {
        return crossSigningKeys;
    }

    public void realmSet$crossSigningKeys(RealmList<KeyInfoEntity> value) {
        crossSigningKeys = value;
    }
}
