// Stands in for the missing chat SDK: a stored cross-signing key (its fields are not known here).
package org.gallarel.android.sdk.internal.crypto.store.db.model;

import io.realm.RealmObject;

public class KeyInfoEntity extends RealmObject {
}
