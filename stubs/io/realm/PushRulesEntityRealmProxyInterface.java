// Stands in for the missing chat SDK: the generated accessor interface of PushRulesEntity, which its Realm proxy implements.
package io.realm;

import org.gallarel.android.sdk.internal.database.model.PushRuleEntity;

public interface PushRulesEntityRealmProxyInterface {
    String realmGet$scope();
    void realmSet$scope(String value);
    RealmList<PushRuleEntity> realmGet$pushRules();
    void realmSet$pushRules(RealmList<PushRuleEntity> value);
    String realmGet$kindStr();
    void realmSet$kindStr(String value);
}
