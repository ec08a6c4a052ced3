// Stands in for the missing chat SDK: a stored piece of a room's account data (its fields are not known here).
package org.gallarel.android.sdk.internal.database.model;

import io.realm.RealmObject;

public class RoomAccountDataEntity extends RealmObject {
}
