// Stands in for the missing chat SDK: a stored timeline event (its fields are not known here).
package org.gallarel.android.sdk.internal.database.model;

import io.realm.RealmObject;

public class TimelineEventEntity extends RealmObject {
}
