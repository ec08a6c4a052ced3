// Stands in for the missing chat SDK: the stored summary of a thread (its fields are not known here).
package org.gallarel.android.sdk.internal.database.model.threads;

import io.realm.RealmObject;

public class ThreadSummaryEntity extends RealmObject {
}
