// Stands in for the missing chat SDK: the stored summary of a room (its fields are not known here).
package org.gallarel.android.sdk.internal.database.model;

import io.realm.RealmObject;

public class RoomSummaryEntity extends RealmObject {
}
