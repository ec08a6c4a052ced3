// Stands in for the missing chat SDK: one edition of an edited event, embedded in its summary (its fields are not known here).
package org.gallarel.android.sdk.internal.database.model;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

@RealmClass(embedded = true)
public class EditionOfEvent extends RealmObject {
}
