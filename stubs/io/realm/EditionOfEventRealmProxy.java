// Stands in for the missing chat SDK: the generated Realm proxy of EditionOfEvent, whose fields are not known here; it holds what the present proxies call.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import org.gallarel.android.sdk.internal.database.model.EditionOfEvent;

public class EditionOfEventRealmProxy extends EditionOfEvent implements RealmObjectProxy {

    static final class EditionOfEventColumnInfo extends ColumnInfo {
        EditionOfEventColumnInfo(OsSchemaInfo schemaInfo) {
            super(0);
        }

        EditionOfEventColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new EditionOfEventColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
        }
    }

    private ProxyState<EditionOfEvent> proxyState;

    EditionOfEventRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        proxyState = new ProxyState<EditionOfEvent>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    static EditionOfEventRealmProxy newProxy(BaseRealm realm, Row row) {
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        context.set(realm, row, realm.getSchema().getColumnInfo(EditionOfEvent.class), false, Collections.<String>emptyList());
        try {
            return new EditionOfEventRealmProxy();
        } finally {
            context.clear();
        }
    }

    // With no known fields there is nothing to write into the new embedded row.
    static void updateEmbeddedObject(Realm realm, EditionOfEvent unmanagedObject, EditionOfEvent managedObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        new OsObjectBuilder(realm.getTable(EditionOfEvent.class), flags).updateExistingEmbeddedObject((RealmObjectProxy) managedObject);
    }

    public static long insert(Realm realm, Table parentObjectTable, long parentColumnKey, long parentObjectKey, EditionOfEvent object, Map<RealmModel, Long> cache) {
        // Unlike Realm's generated proxies, which then write each field of the object into the new
        // row, this stub only creates the empty embedded row and caches its key.
        long objKey = OsObject.createEmbeddedObject(parentObjectTable, parentObjectKey, parentColumnKey);
        cache.put(object, objKey);
        return objKey;
    }

    public static long insertOrUpdate(Realm realm, Table parentObjectTable, long parentColumnKey, long parentObjectKey, EditionOfEvent object, Map<RealmModel, Long> cache) {
        return insert(realm, parentObjectTable, parentColumnKey, parentObjectKey, object, cache);
    }

    @SuppressWarnings("unchecked")
    public static EditionOfEvent createDetachedCopy(EditionOfEvent realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null && currentDepth >= cachedObject.minDepth) {
            return (EditionOfEvent) cachedObject.object;
        }
        // Unlike Realm's generated proxies, which copy every field onto the detached copy, this
        // stub returns a new EditionOfEvent that keeps its default values.
        EditionOfEvent unmanagedObject = new EditionOfEvent();
        cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        return unmanagedObject;
    }
}
