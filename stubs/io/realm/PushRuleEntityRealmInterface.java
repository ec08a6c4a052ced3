// Stands in for the missing chat SDK: the generated accessor interface of PushRuleEntity, which its Realm proxy implements.
package io.realm;

import org.gallarel.android.sdk.internal.database.model.PushConditionEntity;
import org.gallarel.android.sdk.internal.database.model.PushRulesEntity;

public interface PushRuleEntityRealmInterface {
    String realmGet$actionsStr();
    void realmSet$actionsStr(String value);
    String realmGet$ruleId();
    void realmSet$ruleId(String value);
    boolean realmGet$enabled();
    void realmSet$enabled(boolean value);
    RealmList<PushConditionEntity> realmGet$conditions();
    void realmSet$conditions(RealmList<PushConditionEntity> value);
    String realmGet$pattern();
    void realmSet$pattern(String value);
    RealmResults<PushRulesEntity> realmGet$parent();
}
