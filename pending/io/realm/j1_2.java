/*
 * Set operations over an OsSet whose elements arrive as any Number. Single-element methods convert
 * with longValue(), so 2.9 is handled as 2, and null is passed through as null. Bulk methods hand
 * the whole collection to OsSet as a NativeRealmAnyCollection tagged ADD_ALL, CONTAINS_ALL,
 * REMOVE_ALL or RETAIN_ALL.
 */
package io.realm;

import io.realm.internal.OsSet;
import io.realm.internal.core.NativeRealmAnyCollection;

import java.util.Collection;

class j1_2 extends a3_2<Number> {
    j1_2(BaseRealm realm, OsSet set, Class<Number> clazz) {
        super(realm, set, clazz);
    }

    @Override
    boolean c(Collection<? extends Number> c) {
        NativeRealmAnyCollection arg = NativeRealmAnyCollection.h(c);
        return b.r(arg, OsSet.ExternalCollectionOperation.ADD_ALL);
    }

    @Override
    boolean g(Collection<?> c) {
        // The unchecked cast lets any collection through; its elements are converted only inside
        // NativeRealmAnyCollection.h.
        NativeRealmAnyCollection arg = NativeRealmAnyCollection.h((Collection<Number>) c);
        return b.r(arg, OsSet.ExternalCollectionOperation.CONTAINS_ALL);
    }

    @Override
    boolean h(Object o) {
        //noinspection ConstantConditions
        Long value = (o == null) ? null : ((Number) o).longValue();
        return b.v(value);
    }

    @Override
    boolean u(Collection<?> c) {
        NativeRealmAnyCollection arg = NativeRealmAnyCollection.h((Collection<Number>) c);
        return b.r(arg, OsSet.ExternalCollectionOperation.REMOVE_ALL);
    }

    @Override
    boolean v(Object o) {
        if (o == null) {
            return b.Q(null);
        }
        return b.Q(((Number)o).longValue());
    }

    @Override
    boolean x(Collection<?> c) {
        NativeRealmAnyCollection arg = NativeRealmAnyCollection.h((Collection<Number>) c);
        return b.r(arg, OsSet.ExternalCollectionOperation.RETAIN_ALL);
    }

    @Override
    boolean a(Number number) {
        if (number == null) {
            return b.f(null);
        }
        return b.f(number.longValue());
    }
}
