// Stands in for the missing chat SDK: the generated Realm proxy of PushConditionEntity, whose fields are not known here; it holds what the present proxies call.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.objectstore.OsObjectBuilder;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import org.gallarel.android.sdk.internal.database.model.PushConditionEntity;

public class PushConditionEntityRealmProxy extends PushConditionEntity implements RealmObjectProxy {

    static final class PushConditionEntityColumnInfo extends ColumnInfo {
        PushConditionEntityColumnInfo(OsSchemaInfo schemaInfo) {
            // Registers no columns, unlike Realm's generated column info, which reads each field's
            // column key from the schema.
            super(0);
        }

        PushConditionEntityColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new PushConditionEntityColumnInfo(this, mutable);
        }

        /**
         * Copies no column keys, unlike the generated version.
         */
        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
        }
    }

    private ProxyState<PushConditionEntity> proxyState;

    PushConditionEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        proxyState = new ProxyState<PushConditionEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    static PushConditionEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        context.set(realm, row, realm.getSchema().getColumnInfo(PushConditionEntity.class), false, Collections.<String>emptyList());
        try {
            return new PushConditionEntityRealmProxy();
        } finally {
            context.clear();
        }
    }

    @SuppressWarnings("unchecked")
    public static PushConditionEntity copyOrUpdate(Realm realm, PushConditionEntityColumnInfo columnInfo, PushConditionEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (PushConditionEntity) cachedRealmObject;
        }
        // The row gets no field values, whereas Realm's generated copy adds each field of object;
        // update and columnInfo are ignored.
        OsObjectBuilder builder = new OsObjectBuilder(realm.getTable(PushConditionEntity.class), flags);
        PushConditionEntityRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(object, realmObjectCopy);
        return realmObjectCopy;
    }

    public static long insert(Realm realm, PushConditionEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            ProxyState<?> state = ((RealmObjectProxy) object).realmGet$proxyState();
            if (state.getRealm$realm() != null && state.getRealm$realm().getPath().equals(realm.getPath())) {
                return state.getRow$realm().getObjectKey();
            }
        }
        // Writes no field values into the row, unlike Realm's generated insert.
        long objKey = OsObject.createRow(realm.getTable(PushConditionEntity.class));
        cache.put(object, objKey);
        return objKey;
    }

    // Without a primary key no existing row can be matched, so this inserts as insert does.
    public static long insertOrUpdate(Realm realm, PushConditionEntity object, Map<RealmModel, Long> cache) {
        return insert(realm, object, cache);
    }

    @SuppressWarnings("unchecked")
    public static PushConditionEntity createDetachedCopy(PushConditionEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null && currentDepth >= cachedObject.minDepth) {
            return (PushConditionEntity) cachedObject.object;
        }
        // No fields are copied, and a cached entry of greater minDepth is replaced here; Realm
        // instead reuses that object and lowers its minDepth.
        PushConditionEntity unmanagedObject = new PushConditionEntity();
        cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        return unmanagedObject;
    }
}
