// Stands in for the missing chat SDK: a stored set of push rules of one scope and kind.
package org.gallarel.android.sdk.internal.database.model;

import io.realm.PushRulesEntityRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Required;

public class PushRulesEntity extends RealmObject implements PushRulesEntityRealmProxyInterface {
    @Required String scope;
    RealmList<PushRuleEntity> pushRules = new RealmList<>();
    String kindStr;

    public String realmGet$scope() {
        return scope;
    }

    public void realmSet$scope(String value) {
        scope = value;
    }

    public RealmList<PushRuleEntity> realmGet$pushRules() {
        return pushRules;
    }

    public void realmSet$pushRules(RealmList<PushRuleEntity> value) {
        pushRules = value;
    }

    public String realmGet$kindStr() {
        return kindStr;
    }

    public void realmSet$kindStr(String value) {
        kindStr = value;
    }
}
