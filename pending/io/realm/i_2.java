/*
 * Wraps a Boolean as a RealmAny of type BOOLEAN, built from a Java value or from a NativeRealmAny.
 * b() turns it back into a NativeRealmAny.
 */
package io.realm;

import io.realm.internal.core.NativeRealmAny;

final class i_2 extends s1 {

    i_2(Boolean value) {
        super(value, RealmAny.Type.BOOLEAN);
    }

    @Override
    protected NativeRealmAny b() {
        //noinspection ConstantConditions
        return new NativeRealmAny(super.h(Boolean.class));
    }

    i_2(NativeRealmAny realmAny) {
        super(realmAny.asBoolean(), RealmAny.Type.BOOLEAN, realmAny);
    }
}
