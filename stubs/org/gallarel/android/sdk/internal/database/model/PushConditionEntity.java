// Stands in for the missing chat SDK: a condition of a stored push rule (its fields are not known here).
package org.gallarel.android.sdk.internal.database.model;

import io.realm.RealmObject;

public class PushConditionEntity extends RealmObject {
}
