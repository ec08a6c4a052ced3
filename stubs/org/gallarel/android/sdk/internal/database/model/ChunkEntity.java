// Stands in for the missing chat SDK: a stored chunk of a room timeline (its fields are not known here).
package org.gallarel.android.sdk.internal.database.model;

import io.realm.RealmObject;

public class ChunkEntity extends RealmObject {
}
