/*
 * Handles map values for dictionaries whose values are Realm model objects, backed by an OsMap.
 */
package io.realm;

import io.realm.internal.OsMap;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;

import java.util.Map;
import java.util.Set;

class p2_2<K, V> extends e1_2<K, V> {

    p2_2(BaseRealm realm, OsMap osMap, j3_2<K, V> helper) {
        super((Class<V>) RealmModel.class, realm, osMap, helper, RealmMapEntrySet.IteratorType.OBJECT);
    }

    @Override
    boolean c(Object object) {
        if ((object != null) && (!RealmModel.class.isAssignableFrom(object.getClass()))) {
            throw new ClassCastException("Only RealmModel values can be used with 'containsValue'.");
        }
        return d(object);
    }

    @Override
    boolean d(Object object) {
        if (object == null) {
            return c.c(null);
        }
        if (!(object instanceof RealmObjectProxy)) {
            throw new IllegalArgumentException("Only managed models can be contained in this dictionary.");
        }
        Row row = ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm();
        long ptr = row.getTable().getNativePtr();
        return (c.e(row.getObjectKey(), ptr));
    }

    @Override
    Set<Map.Entry<K, V>> e() {
        return new RealmMapEntrySet<>(b, c, RealmMapEntrySet.IteratorType.OBJECT, d);
    }

    @Override
    V f(Object key) {
        long index = c.k(key);
        if (index == -1) {
            return null;
        }
        return d.b(b, index);
    }

    @Override
    V i(K key, V value) {
        return d.e(b, c, key, value);
    }
}
