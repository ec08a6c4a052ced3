// Stands in for the missing chat SDK: the generated accessor interface of CrossSigningInfoEntity, which its Realm proxy implements.
package io.realm;

import org.gallarel.android.sdk.internal.crypto.store.db.model.KeyInfoEntity;

public interface CrossSigningInfoEntityRealmProxyInterface {
    String realmGet$userId();
    void realmSet$userId(String value);
    boolean realmGet$wasUserVerifiedOnce();
    void realmSet$wasUserVerifiedOnce(boolean value);
    RealmList<KeyInfoEntity> realmGet$crossSigningKeys();
    void realmSet$crossSigningKeys(RealmList<KeyInfoEntity> value);
}
