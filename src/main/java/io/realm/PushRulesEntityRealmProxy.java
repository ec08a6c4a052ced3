/*
 * Maps a PushRulesEntity onto a table row with three columns: a required string scope, a list of
 * PushRuleEntity links in pushRules, and an optional string kindStr. The instance accessors read
 * and write that row through the ProxyState in proxyState, using the column keys held in columnInfo. The static
 * helpers do other jobs: copy and copyOrUpdate copy an object graph into a Realm, createDetachedCopy copies a managed object into
 * plain objects up to a depth limit, and insert and the insertOrUpdate pair insert rows directly. Each helper threads an
 * identity cache through its recursion, so a shared or cyclic reference becomes one row or one
 * copy. New proxies come from newProxyInstance, which loads the thread's BaseRealm.objectContext context first; realm$injectObjectContext() then
 * takes columnInfo and proxyState from that context.
 */
package io.realm;

import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.gallarel.android.sdk.internal.database.model.PushRuleEntity;
import org.gallarel.android.sdk.internal.database.model.PushRulesEntity;

public class PushRulesEntityRealmProxy extends PushRulesEntity implements io.realm.internal.RealmObjectProxy, PushRulesEntityRealmProxyInterface {
    /**
     * Built once, when the class loads, by createExpectedObjectSchemaInfo(); getExpectedObjectSchemaInfo() returns this same instance on every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys copied from the realm context in realm$injectObjectContext(): scopeIndex, pushRulesIndex and
     * kindStrIndex. The accessors pass these to the row, so columnInfo must be set before any getter or setter
     * runs.
     */
    private PushRulesEntityRealmProxy.PushRulesEntityColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext() runs. realm$injectObjectContext() treats null as "not yet set up", so a second call keeps the
     * existing state.
     */
    private ProxyState<PushRulesEntity> proxyState;
    /**
     * Built the first time realmGet$pushRules is called and returned by every later call, so
     * callers share one RealmList over the same OsList.
     */
    private RealmList<PushRuleEntity> pushRulesList;

    PushRulesEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // The early return makes realm$injectObjectContext() idempotent, so the context is read only once per proxy.
        if (proxyState != null) {
            return;
        }
        // Reads the per-thread context that newProxyInstance() fills with set(realm, row, columnInfo, false,
        // emptyList). The cast below assumes that context holds an PushRulesEntityColumnInfo for this class.
        final BaseRealm.RealmObjectContext realmContext = BaseRealm.objectContext.get();
        this.columnInfo = (PushRulesEntityRealmProxy.PushRulesEntityColumnInfo) realmContext.getColumnInfo();

        proxyState = new ProxyState<PushRulesEntity>(this);
        proxyState.setRealm$realm(realmContext.getRealm());
        proxyState.setRow$realm(realmContext.getRow());
        proxyState.setAcceptDefaultValue$realm(realmContext.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(realmContext.getExcludeFields());
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$scope() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.scopeIndex);
    }

    @Override
    public void realmSet$scope(String value) {
        // There are two write paths. When proxyState.isUnderConstruction() is true, the value goes through the row's table
        // with the object key and a trailing true. Otherwise it goes straight through the row. In
        // both paths a null value is rejected before anything is written.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            io.realm.internal.Row row = proxyState.getRow$realm();
            // The null check matches the schema in createExpectedObjectSchemaInfo(), where scope is the only string property
            // built with a last flag of true.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'scope' to null.");
            }

            row.getTable().setString(columnInfo.scopeIndex, row.getObjectKey(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'scope' to null.");
            }

            proxyState.getRow$realm().setString(columnInfo.scopeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public RealmList<PushRuleEntity> realmGet$pushRules() {
        proxyState.getRealm$realm().checkIfValid();
        // Returns the cached wrapper, so two calls give the identical instance and no second
        // OsList is opened.
        if (pushRulesList != null) {
            return pushRulesList;
        }

        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.pushRulesIndex);
        pushRulesList = new RealmList<PushRuleEntity>(PushRuleEntity.class, osList, proxyState.getRealm$realm());
        return pushRulesList;
    }

    @Override
    public void realmSet$pushRules(RealmList<PushRuleEntity> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // If proxyState.getExcludeFields$realm() contains "pushRules", the setter returns and the stored list stays
            // unchanged.
            if (proxyState.getExcludeFields$realm().contains("pushRules")) {
                return;
            }
            // On the proxyState.isUnderConstruction() path, a list for which isManaged() is false is rebuilt item by item. Null and
            // managed items are kept as they are, and every other item is replaced by what
            // realm.copyToRealm returns for it, so later key lookups meet only proxies.
            if (value != null && !value.isManaged()) {
                Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<PushRuleEntity> original = value;
                value = new RealmList<PushRuleEntity>();
                for (PushRuleEntity item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList links = proxyState.getRow$realm().getModelList(columnInfo.pushRulesIndex);
        // For example, a value of three items against a stored list of three gives three setRow(i,
        // key) calls and no removeAll(). A value of two against three calls removeAll() and then appends two keys
        // with addRow().
        if (value != null && value.size() == links.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input
            // elements comes from the same list.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                PushRuleEntity linkedObject = value.get(i);
                // Each element is passed to proxyState.checkValidObject before its key is read. The cast means an element
                // that is not a RealmObjectProxy ends in a ClassCastException.
                proxyState.checkValidObject(linkedObject);
                links.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            links.removeAll();
            // A null value ends here after removeAll(), which leaves the same result as an empty list.
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                PushRuleEntity linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                links.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public String realmGet$kindStr() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.kindStrIndex);
    }

    @Override
    public void realmSet$kindStr(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                // kindStr accepts null. This path hands the null to Table.setNull(...); the other path calls
                // Row.setNull. This matches the false last flag that kindStr has in createExpectedObjectSchemaInfo().
                row.getTable().setNull(columnInfo.kindStrIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.kindStrIndex, row.getObjectKey(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.kindStrIndex);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.kindStrIndex, value);
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The counts 3 and 0 match the three property calls below; the names must match the
        // strings that PushRulesEntityColumnInfo looks up.
        final OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("",
            "PushRulesEntity", false, 3, 0);
        // The last flag is true here and false for kindStr, which mirrors the scope setter
        // rejecting null and the kindStr setter accepting it.
        builder.addPersistedProperty("", "scope", RealmFieldType.STRING, false, false, true);
        builder.addPersistedLinkProperty("", "pushRules", RealmFieldType.LIST, "PushRuleEntity");
        builder.addPersistedProperty("", "kindStr", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds fresh column info by looking up the three keys in the given schema.
     */
    public static PushRulesEntityRealmProxy.PushRulesEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PushRulesEntityRealmProxy.PushRulesEntityColumnInfo(schemaInfo);
    }

    public static PushRulesEntity copy(io.realm.Realm realm, PushRulesEntityRealmProxy.PushRulesEntityColumnInfo columnInfo, PushRulesEntity object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The cache is keyed by the source object. An object reached twice in one graph returns
        // its first copy instead of making a second row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (PushRulesEntity) cachedRealmObject;
        }

        Table table = realm.getTable(PushRulesEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.scopeIndex, object.realmGet$scope());
        // Both strings go into the builder before the row exists. The list waits until the row and
        // its proxy exist.
        builder.addString(columnInfo.kindStrIndex, object.realmGet$kindStr());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This is needed for cyclic references.
        PushRulesEntityRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(object, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        RealmList<PushRuleEntity> pushRulesList = object.realmGet$pushRules();
        if (pushRulesList != null) {
            RealmList<PushRuleEntity> pushRulesManagedCopy = realmObjectCopy.realmGet$pushRules();
            // The copy's list is cleared and then appended in source order. An item already in the
            // cache is linked as is; any other item is copied recursively through PushRuleEntityRealmProxy.copyOrUpdate with the
            // same cache, update flag and flags.
            pushRulesManagedCopy.clear();
            for (int i = 0; i < pushRulesList.size(); i++) {

                PushRuleEntity pushRulesItem = pushRulesList.get(i);
                PushRuleEntity cachepushRules = (PushRuleEntity) cache.get(pushRulesItem);
                if (cachepushRules != null) {
                    pushRulesManagedCopy.add(cachepushRules);
                } else {
                    PushRuleEntityRealmProxy.PushRuleEntityColumnInfo pushRuleEntityColumnInfo = (PushRuleEntityRealmProxy.PushRuleEntityColumnInfo) realm.getSchema().getColumnInfo(PushRuleEntity.class);
                    pushRulesManagedCopy.add(PushRuleEntityRealmProxy.copyOrUpdate(realm, pushRuleEntityColumnInfo, pushRulesItem, update, cache, flags));
                }
            }
        }

        return realmObjectCopy;
    }

    public static PushRulesEntity copyOrUpdate(Realm realm, PushRulesEntityRealmProxy.PushRulesEntityColumnInfo columnInfo, PushRulesEntity object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Only an unfrozen proxy takes this check. If it belongs to a realm whose threadId differs from
        // realm.threadId, the call throws. If it has the same path, the object is returned unchanged and
        // nothing is copied.
        if (object instanceof io.realm.internal.RealmObjectProxy && !RealmObject.isFrozen(object)) {
            io.realm.internal.RealmObjectProxy objProxy = (io.realm.internal.RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((io.realm.internal.RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext realmContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        // A cache hit skips copying, so cyclic graphs end here instead of recursing without end.
        if (cachedRealmObject != null) {
            return (PushRulesEntity) cachedRealmObject;
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    public static PushRulesEntity createDetachedCopy(PushRulesEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, io.realm.internal.RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Depth counts from the caller's starting value. With maxDepth 1, a root at depth 0 gets
        // its list, whose items are copied at depth 1. At depth 2 or beyond, null is returned.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        io.realm.internal.RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        PushRulesEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new PushRulesEntity();
            cache.put(realmObject, new io.realm.internal.RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // cachedObject.minDepth records the shallowest depth at which the object was copied. For
            // example, an object first met at depth 2 with maxDepth 2 got a null list. Met again
            // at depth 1, it reuses the same copy, records depth 1 and refills its fields, so the
            // list is filled this time.
            if (currentDepth >= cachedObject.minDepth) {
                return (PushRulesEntity) cachedObject.object;
            } else {
                unmanagedObject = (PushRulesEntity) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        }
        Realm realm = (Realm) ((io.realm.internal.RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
        unmanagedObject.realmSet$scope(realmObject.realmGet$scope());

        // Deep copy of pushRules
        if (currentDepth == maxDepth) {
            // At the depth limit the list is set to null rather than left empty, which marks where
            // copying stopped.
            unmanagedObject.realmSet$pushRules(null);
        } else {
            RealmList<PushRuleEntity> managedpushRulesList = realmObject.realmGet$pushRules();
            RealmList<PushRuleEntity> unmanagedpushRulesList = new RealmList<PushRuleEntity>();
            // The empty list is attached before it is filled, so it is the exact list that gets
            // the items below.
            unmanagedObject.realmSet$pushRules(unmanagedpushRulesList);
            int nextDepth = currentDepth + 1;
            int size = managedpushRulesList.size();
            for (int i = 0; i < size; i++) {
                PushRuleEntity item = PushRuleEntityRealmProxy.createDetachedCopy(managedpushRulesList.get(i), nextDepth, maxDepth, cache);
                unmanagedpushRulesList.add(item);
            }
        }

        unmanagedObject.realmSet$kindStr(realmObject.realmGet$kindStr());

        return unmanagedObject;
    }

    // Writes a new row for the object; null values are skipped
    public static long insert(Realm realm, PushRulesEntity object, Map<RealmModel, Long> cache) {
        // An unfrozen proxy that already lives at this realm's path keeps its key and gets no new
        // row.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PushRulesEntity.class);
        long tableNativePtr = table.getNativePtr();
        PushRulesEntityRealmProxy.PushRulesEntityColumnInfo columnInfo = (PushRulesEntityRealmProxy.PushRulesEntityColumnInfo) realm.getSchema().getColumnInfo(PushRulesEntity.class);
        long objKey = OsObject.createRow(table);
        // The key is cached before the list is walked, so an item that refers back to this object
        // resolves to this row instead of recursing.
        cache.put(object, objKey);
        String scopeValue = object.realmGet$scope();
        if (scopeValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.scopeIndex, objKey, scopeValue, false);
        }

        RealmList<PushRuleEntity> pushRulesList = object.realmGet$pushRules();
        if (pushRulesList != null) {
            // The OsList is bound to the new row's pushRules column. Each item's key comes from
            // the cache or from a recursive PushRuleEntityRealmProxy.insert, and the keys are appended in iteration order.
            OsList pushRulesOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.pushRulesIndex);
            for (PushRuleEntity pushRulesItem : pushRulesList) {
                Long cacheItemIndexpushRules = cache.get(pushRulesItem);
                if (cacheItemIndexpushRules == null) {
                    cacheItemIndexpushRules = PushRuleEntityRealmProxy.insert(realm, pushRulesItem, cache);
                }
                pushRulesOsList.addRow(cacheItemIndexpushRules);
            }
        }

        String kindStrValue = object.realmGet$kindStr();
        if (kindStrValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.kindStrIndex, objKey, kindStrValue, false);
        }
        return objKey;
    }

    // Writes a new row for the object; null values are written as null
    public static long insertOrUpdate(Realm realm, PushRulesEntity object, Map<RealmModel, Long> cache) {
        // Same early return as in insert: a proxy at this realm's path keeps its key.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PushRulesEntity.class);
        long tableNativePtr = table.getNativePtr();
        PushRulesEntityRealmProxy.PushRulesEntityColumnInfo columnInfo = (PushRulesEntityRealmProxy.PushRulesEntityColumnInfo) realm.getSchema().getColumnInfo(PushRulesEntity.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        String scopeValue = object.realmGet$scope();
        if (scopeValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.scopeIndex, objKey, scopeValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.scopeIndex, objKey, false);
        }

        OsList pushRulesOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.pushRulesIndex);
        RealmList<PushRuleEntity> pushRulesList = object.realmGet$pushRules();
        // Uses the same equal-length rule as realmSet$pushRules: keys are overwritten by index
        // when the sizes match, and otherwise the list goes through removeAll() and is appended.
        if (pushRulesList != null && pushRulesList.size() == pushRulesOsList.size()) {
            // Same length: overwrite each element in place
            int objects = pushRulesList.size();
            for (int i = 0; i < objects; i++) {
                PushRuleEntity pushRulesItem = pushRulesList.get(i);
                Long cacheItemIndexpushRules = cache.get(pushRulesItem);
                if (cacheItemIndexpushRules == null) {
                    // Items missing from the cache go through PushRuleEntityRealmProxy.insertOrUpdate, so linked objects also get
                    // their null values written.
                    cacheItemIndexpushRules = PushRuleEntityRealmProxy.insertOrUpdate(realm, pushRulesItem, cache);
                }
                pushRulesOsList.setRow(i, cacheItemIndexpushRules);
            }
        } else {
            pushRulesOsList.removeAll();
            if (pushRulesList != null) {
                for (PushRuleEntity pushRulesItem : pushRulesList) {
                    Long cacheItemIndexpushRules = cache.get(pushRulesItem);
                    if (cacheItemIndexpushRules == null) {
                        cacheItemIndexpushRules = PushRuleEntityRealmProxy.insertOrUpdate(realm, pushRulesItem, cache);
                    }
                    pushRulesOsList.addRow(cacheItemIndexpushRules);
                }
            }
        }

        String kindStrValue = object.realmGet$kindStr();
        if (kindStrValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.kindStrIndex, objKey, kindStrValue, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.kindStrIndex, objKey, false);
        }
        return objKey;
    }

    // Same as the single-object variant above, for every object not yet in the cache
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Table, pointer and column info are looked up once for the whole iterator instead of once
        // per object.
        Table table = realm.getTable(PushRulesEntity.class);
        long tableNativePtr = table.getNativePtr();
        PushRulesEntityRealmProxy.PushRulesEntityColumnInfo columnInfo = (PushRulesEntityRealmProxy.PushRulesEntityColumnInfo) realm.getSchema().getColumnInfo(PushRulesEntity.class);
        while (objects.hasNext()) {
            PushRulesEntity object = (PushRulesEntity) objects.next();
            // Objects already in the cache, whether earlier in this batch or reached through
            // recursion, are skipped so their row is not written twice.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy objProxy = (RealmObjectProxy) object;
                if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // An unfrozen proxy at this realm's path only records its existing key; no row
                    // is created.
                    cache.put(object, objProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = OsObject.createRow(table);
            // Each object is cached right after its row is created, before its list is walked,
            // just as in insert and the single-object insertOrUpdate.
            cache.put(object, objKey);
            String scopeValue = object.realmGet$scope();
            if (scopeValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.scopeIndex, objKey, scopeValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.scopeIndex, objKey, false);
            }

            OsList pushRulesOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.pushRulesIndex);
            RealmList<PushRuleEntity> pushRulesList = object.realmGet$pushRules();
            if (pushRulesList != null && pushRulesList.size() == pushRulesOsList.size()) {
                int objectCount = pushRulesList.size();
                for (int i = 0; i < objectCount; i++) {
                    PushRuleEntity pushRulesItem = pushRulesList.get(i);
                    Long cacheItemIndexpushRules = cache.get(pushRulesItem);
                    if (cacheItemIndexpushRules == null) {
                        // Items not in the cache are written through PushRuleEntityRealmProxy.insertOrUpdate, the variant that also
                        // writes nulls.
                        cacheItemIndexpushRules = PushRuleEntityRealmProxy.insertOrUpdate(realm, pushRulesItem, cache);
                    }
                    pushRulesOsList.setRow(i, cacheItemIndexpushRules);
                }
            } else {
                // Without a size match, removeAll() comes first. A null list then leaves nothing appended.
                pushRulesOsList.removeAll();
                if (pushRulesList != null) {
                    for (PushRuleEntity pushRulesItem : pushRulesList) {
                        Long cacheItemIndexpushRules = cache.get(pushRulesItem);
                        if (cacheItemIndexpushRules == null) {
                            cacheItemIndexpushRules = PushRuleEntityRealmProxy.insertOrUpdate(realm, pushRulesItem, cache);
                        }
                        pushRulesOsList.addRow(cacheItemIndexpushRules);
                    }
                }
            }

            String kindStrValue = object.realmGet$kindStr();
            if (kindStrValue != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.kindStrIndex, objKey, kindStrValue, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.kindStrIndex, objKey, false);
            }
        }
    }

    static PushRulesEntityRealmProxy newProxyInstance(BaseRealm realm, io.realm.internal.Row row) {
        // Order matters here. The context is filled before the constructor runs and clear() is called
        // only after, so the new proxy can read realm, row and column info from it.
        BaseRealm.RealmObjectContext realmContext = BaseRealm.objectContext.get();
        realmContext.set(realm, row, realm.getSchema().getColumnInfo(PushRulesEntity.class), false, Collections.<String>emptyList());
        PushRulesEntityRealmProxy obj = new io.realm.PushRulesEntityRealmProxy();
        realmContext.clear();
        return obj;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object gives a fixed text and no row is read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PushRulesEntity = proxy[");
        stringBuilder.append("{scope:");
        stringBuilder.append(realmGet$scope());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{pushRules:");
        // Only the list size is shown, for example "RealmList<PushRuleEntity>[4]", so the items
        // are not loaded.
        stringBuilder.append("RealmList<PushRuleEntity>[").append(realmGet$pushRules().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{kindStr:");
        stringBuilder.append(realmGet$kindStr() != null ? realmGet$kindStr() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash combines the realm path, table name and object key with the usual 17/31 scheme.
        // The key is folded to 32 bits; for example, key 5 gives 5 ^ 0 = 5. Objects that equals
        // treats as equal share these three inputs, so their hashes match.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a plain PushRulesEntity never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;
        PushRulesEntityRealmProxy aPushRulesEntity = (PushRulesEntityRealmProxy)o;

        BaseRealm realm = this.proxyState.getRealm$realm();
        BaseRealm otherRealm = aPushRulesEntity.proxyState.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        // Besides an equal path, both realms must agree on isFrozen() and on sharedRealm.getVersionID(). Only then
        // are the table name and object key compared.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aPushRulesEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;
        if (proxyState.getRow$realm().getObjectKey() != aPushRulesEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    /**
     * Holds the column key of each property. addColumnDetails("name", "name", schema) resolves each key against
     * the PushRulesEntity schema.
     */
    static final class PushRulesEntityColumnInfo extends io.realm.internal.ColumnInfo {
        PushRulesEntityColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo copy(boolean mutable) {
            return new PushRulesEntityColumnInfo(this, mutable);
        }

        long scopeIndex;
        long pushRulesIndex;
        long kindStrIndex;

        PushRulesEntityColumnInfo(OsSchemaInfo schemaInfo) {
            // The 3 passed to super matches the three columns resolved below and declared in createExpectedObjectSchemaInfo().
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("PushRulesEntity");
            this.scopeIndex = addColumnDetails("scope", "scope", objectSchemaInfo);
            this.pushRulesIndex = addColumnDetails("pushRules", "pushRules", objectSchemaInfo);
            this.kindStrIndex = addColumnDetails("kindStr", "kindStr", objectSchemaInfo);
        }

        @Override
        protected final void copy(io.realm.internal.ColumnInfo src, io.realm.internal.ColumnInfo dst) {
            final PushRulesEntityRealmProxy.PushRulesEntityColumnInfo src_ = (PushRulesEntityRealmProxy.PushRulesEntityColumnInfo) src;
            final PushRulesEntityRealmProxy.PushRulesEntityColumnInfo dst_ = (PushRulesEntityRealmProxy.PushRulesEntityColumnInfo) dst;
            dst_.scopeIndex = src_.scopeIndex;
            dst_.pushRulesIndex = src_.pushRulesIndex;
            dst_.kindStrIndex = src_.kindStrIndex;
        }
    }
}
