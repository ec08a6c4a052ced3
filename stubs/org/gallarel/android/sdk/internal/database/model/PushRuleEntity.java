// Stands in for the missing chat SDK: a stored push rule.
package org.gallarel.android.sdk.internal.database.model;

import io.realm.PushRuleEntityRealmInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.Required;

public class PushRuleEntity extends RealmObject implements PushRuleEntityRealmInterface {
    String actionsStr;
    @Required String ruleId;
    boolean enabled;
    RealmList<PushConditionEntity> conditions = new RealmList<>();
    String pattern;
    @LinkingObjects("pushRules") RealmResults<PushRulesEntity> parent;

    public String realmGet$actionsStr() {
        return actionsStr;
    }

    public void realmSet$actionsStr(String value) {
        actionsStr = value;
    }

    public String realmGet$ruleId() {
        return ruleId;
    }

    public void realmSet$ruleId(String value) {
        ruleId = value;
    }

    public boolean realmGet$enabled() {
        return enabled;
    }

    public void realmSet$enabled(boolean value) {
        enabled = value;
    }

    public RealmList<PushConditionEntity> realmGet$conditions() {
        return conditions;
    }

    public void realmSet$conditions(RealmList<PushConditionEntity> value) {
        conditions = value;
    }

    public String realmGet$pattern() {
        return pattern;
    }

    public void realmSet$pattern(String value) {
        pattern = value;
    }

    public RealmResults<PushRulesEntity> realmGet$parent() {
        return parent;
    }
}
