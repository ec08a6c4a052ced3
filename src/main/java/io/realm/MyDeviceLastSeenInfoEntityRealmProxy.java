/*
 * Binds the MyDeviceLastSeenInfoEntity model to a Realm table of five columns, keyed by the
 * deviceId string. MyDeviceLastSeenInfoEntityColumnInfo resolves the column keys from the schema. The static helpers copy objects
 * into a Realm (copyOrUpdate, copy, update), insert or upsert them through native table calls (insert, insertOrUpdate), and copy
 * managed objects back out to plain instances (createDetachedCopy). Managed instances are built by filling the
 * shared objectContext before construction, so that realm$injectObjectContext can capture the
 * Realm, row and column keys into columnInfo and proxyState. Every getter and setter then reads or writes that row,
 * and createExpectedObjectSchemaInfo builds the schema description once into expectedObjectSchemaInfo.
 */
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.gallarel.android.sdk.internal.crypto.store.db.model.MyDeviceLastSeenInfoEntity;

/**
 * Proxy subclass whose accessors go to a database row instead of inherited fields. columnInfo holds the
 * column keys and proxyState holds the Realm, the row and the construction flags; realm$injectObjectContext
 * sets both once.
 */
public class MyDeviceLastSeenInfoEntityRealmProxy extends MyDeviceLastSeenInfoEntity
        implements RealmObjectProxy, MyDeviceLastSeenInfoEntityRealmProxyInterface {

    /**
     * Column keys for the five properties, looked up by name in the schema entry
     * "MyDeviceLastSeenInfoEntity": deviceIdIndex, displayNameIndex, lastSeenTsIndex, lastSeenIpIndex and
     * lastSeenUserAgentIndex. Every accessor and static writer addresses columns through these fields.
     */
    static final class MyDeviceLastSeenInfoEntityColumnInfo extends ColumnInfo {
        MyDeviceLastSeenInfoEntityColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo copy(boolean mutable) {
            return new MyDeviceLastSeenInfoEntityColumnInfo(this, mutable);
        }

        long deviceIdIndex;
        long displayNameIndex;
        long lastSeenTsIndex;
        long lastSeenIpIndex;
        long lastSeenUserAgentIndex;

        MyDeviceLastSeenInfoEntityColumnInfo(OsSchemaInfo schemaInfo) {
            // 5 is the number of columns registered below, so it has to grow with any added
            // property.
            super(5);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("MyDeviceLastSeenInfoEntity");
            this.deviceIdIndex = addColumnDetails("deviceId", "deviceId", objectSchemaInfo);
            this.displayNameIndex = addColumnDetails("displayName", "displayName", objectSchemaInfo);
            this.lastSeenTsIndex = addColumnDetails("lastSeenTs", "lastSeenTs", objectSchemaInfo);
            this.lastSeenIpIndex = addColumnDetails("lastSeenIp", "lastSeenIp", objectSchemaInfo);
            this.lastSeenUserAgentIndex = addColumnDetails("lastSeenUserAgent", "lastSeenUserAgent", objectSchemaInfo);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments must be MyDeviceLastSeenInfoEntityColumnInfo instances, or these casts throw ClassCastException; every
            // key of dst is overwritten from src.
            MyDeviceLastSeenInfoEntityColumnInfo src = (MyDeviceLastSeenInfoEntityColumnInfo) rawSrc;
            MyDeviceLastSeenInfoEntityColumnInfo dst = (MyDeviceLastSeenInfoEntityColumnInfo) rawDst;
            dst.deviceIdIndex = src.deviceIdIndex;
            dst.displayNameIndex = src.displayNameIndex;
            dst.lastSeenTsIndex = src.lastSeenTsIndex;
            dst.lastSeenIpIndex = src.lastSeenIpIndex;
            dst.lastSeenUserAgentIndex = src.lastSeenUserAgentIndex;
        }
    }

    private MyDeviceLastSeenInfoEntityColumnInfo columnInfo;
    private ProxyState<MyDeviceLastSeenInfoEntity> proxyState;
    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * proxyState is assigned only in realm$injectObjectContext, so it must already hold the injected state
     * when this line runs; newProxyInstance and copyOrUpdate fill the objectContext before construction for that reason.
     * Marking construction finished makes later setter calls write through to the row instead of
     * taking the under-construction path.
     */
    MyDeviceLastSeenInfoEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Creates a new row from all five values of newObject and returns a managed proxy for it. The
     * cache is consulted first, so an object already copied in this operation maps to the same
     * managed copy instead of producing a second row. The new copy is recorded under newObject
     * before it is returned.
     */
    public static MyDeviceLastSeenInfoEntity copy(Realm realm, MyDeviceLastSeenInfoEntityColumnInfo columnInfo,
                                               MyDeviceLastSeenInfoEntity newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (MyDeviceLastSeenInfoEntity) cachedRealmObject;
        }

        Table table = realm.getTable(MyDeviceLastSeenInfoEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // Add all non-"object reference" fields
        builder.addString(columnInfo.deviceIdIndex, newObject.realmGet$deviceId());
        builder.addString(columnInfo.displayNameIndex, newObject.realmGet$displayName());
        builder.addInteger(columnInfo.lastSeenTsIndex, newObject.realmGet$lastSeenTs());
        builder.addString(columnInfo.lastSeenIpIndex, newObject.realmGet$lastSeenIp());
        builder.addString(columnInfo.lastSeenUserAgentIndex, newObject.realmGet$lastSeenUserAgent());

        // createNewObject yields the new row, and newProxyInstance wraps it in a proxy through the objectContext.
        MyDeviceLastSeenInfoEntityRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Entry point for copying an object into realm. Live managed objects on the same path are
     * returned unchanged, those from a Realm on another thread are rejected, and everything else
     * is copied. With update set, a row whose deviceId equals the object's is looked up: if one is
     * found, its fields are overwritten through update; otherwise a new row is made through copy.
     */
    public static MyDeviceLastSeenInfoEntity copyOrUpdate(Realm realm, MyDeviceLastSeenInfoEntityColumnInfo columnInfo,
                                               MyDeviceLastSeenInfoEntity object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy)object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Thread ids are compared first, so an object from another thread throws before
                // any path comparison.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                // Same thread and same file means the object already lives in this Realm, so no
                // copy is made.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Checked only after the managed-object shortcut, so an object already copied earlier in
        // this operation resolves to its existing copy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (MyDeviceLastSeenInfoEntity) cachedRealmObject;
        }

        MyDeviceLastSeenInfoEntityRealmProxy realmObjectCopy = null;
        if (update) {
            Table table = realm.getTable(MyDeviceLastSeenInfoEntity.class);
            long pkColumnKey = columnInfo.deviceIdIndex;
            long rowIndex;
            String value = object.realmGet$deviceId();
            // A null deviceId is searched with findFirstNull; a non-null one is matched as a
            // string in the key column.
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnKey);
            } else {
                rowIndex = table.findFirstString(pkColumnKey, value);
            }
            if (rowIndex != Table.NO_MATCH) {
                try {
                    // The context must be set before new MyDeviceLastSeenInfoEntityRealmProxy() so the proxy picks up this realm,
                    // row and columnInfo. The finally clears it even if construction throws, so a
                    // later proxy does not inherit this row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObjectCopy = new MyDeviceLastSeenInfoEntityRealmProxy();
                    cache.put(object, realmObjectCopy);
                } finally {
                    objectContext.clear();
                }
            } else {
                // No row carries this key, so the code falls back to creating one through copy even
                // though an update was asked for.
                update = false;
            }
        }

        if (update) {
            return update(realm, columnInfo, realmObjectCopy, object, cache, flags);
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Resolves a fresh set of column keys from the given schema.
     */
    public static MyDeviceLastSeenInfoEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new MyDeviceLastSeenInfoEntityColumnInfo(schemaInfo);
    }

    /**
     * Makes an unmanaged MyDeviceLastSeenInfoEntity holding the values of realmObject. It returns
     * null when realmObject is null or when currentDepth exceeds maxDepth. The cache keeps one
     * copy per source object, together with the smallest depth at which that source was seen.
     */
    public static MyDeviceLastSeenInfoEntity createDetachedCopy(MyDeviceLastSeenInfoEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Check if object is already in the cache
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        MyDeviceLastSeenInfoEntity unmanagedObject;
        // Example: a copy cached at depth 2 and met again at depth 3 is returned as it is. Met at
        // depth 1, it takes the else branch, which lowers minDepth to 1 and refills the same
        // instance.
        if (cachedObject == null) {
            unmanagedObject = new MyDeviceLastSeenInfoEntity();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (MyDeviceLastSeenInfoEntity)cachedObject.object;
            } else {
                unmanagedObject = (MyDeviceLastSeenInfoEntity)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        }
        Realm realm = ((Realm) ((RealmObjectProxy)realmObject).realmGet$proxyState().getRealm$realm());
        unmanagedObject.realmSet$deviceId(realmObject.realmGet$deviceId());
        unmanagedObject.realmSet$displayName(realmObject.realmGet$displayName());
        unmanagedObject.realmSet$lastSeenTs(realmObject.realmGet$lastSeenTs());
        unmanagedObject.realmSet$lastSeenIp(realmObject.realmGet$lastSeenIp());
        unmanagedObject.realmSet$lastSeenUserAgent(realmObject.realmGet$lastSeenUserAgent());
        return unmanagedObject;
    }

    /**
     * Describes the table for the schema: five persisted properties and no computed ones. The true
     * flag on deviceId marks it as the primary key, matching its use as the key column in copyOrUpdate, insert
     * and insertOrUpdate. lastSeenTs is an integer and the other four are strings.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // 5 matches the count of persisted properties added below, and 0 the count of computed
        // ones.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "MyDeviceLastSeenInfoEntity", false, 5, 0);
        builder.addPersistedProperty("", "deviceId", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("", "displayName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "lastSeenTs", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("", "lastSeenIp", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "lastSeenUserAgent", RealmFieldType.STRING, false, false, false);
        return builder.build();
    }

    /**
     * Returns the shared description built by createExpectedObjectSchemaInfo instead of building a new one.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Inserts object as a new row through direct native calls and returns the row's object key. A
     * live managed object already in this Realm just returns its key. A row that already has the
     * same deviceId is never overwritten. Null fields are skipped, which leaves those cells as
     * createRowWithPrimaryKey made them. The cache maps object to its row key.
     */
    public static long insert(Realm realm, MyDeviceLastSeenInfoEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                // The existing row's key is returned without writing anything.
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(MyDeviceLastSeenInfoEntity.class);
        long tableNativePtr = table.getNativePtr();
        MyDeviceLastSeenInfoEntityColumnInfo columnInfo = (MyDeviceLastSeenInfoEntityColumnInfo) realm.getSchema().getColumnInfo(MyDeviceLastSeenInfoEntity.class);
        long pkColumnKey = columnInfo.deviceIdIndex;
        long rowIndex;
        String primaryKeyValue = object.realmGet$deviceId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        } else {
            // An existing key goes to throwDuplicatePrimaryKeyException instead of being written
            // over.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$displayName = object.realmGet$displayName();
        if (realmGet$displayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
        }
        Number realmGet$lastSeenTs = object.realmGet$lastSeenTs();
        if (realmGet$lastSeenTs != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.lastSeenTsIndex, rowIndex, realmGet$lastSeenTs.longValue(), false);
        }
        String realmGet$lastSeenIp = object.realmGet$lastSeenIp();
        if (realmGet$lastSeenIp != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lastSeenIpIndex, rowIndex, realmGet$lastSeenIp, false);
        }
        String realmGet$lastSeenUserAgent = object.realmGet$lastSeenUserAgent();
        if (realmGet$lastSeenUserAgent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lastSeenUserAgentIndex, rowIndex, realmGet$lastSeenUserAgent, false);
        }
        return rowIndex;
    }

    /**
     * Works like insert but upserts: an existing row with the same key is reused, and every column is
     * overwritten, nulls included, so the row ends up matching object exactly. Example: an
     * existing row with displayName "A" and an object whose displayName is null ends up with a
     * null displayName.
     */
    public static long insertOrUpdate(Realm realm, MyDeviceLastSeenInfoEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objProxy = (RealmObjectProxy) object;
            if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(MyDeviceLastSeenInfoEntity.class);
        long tableNativePtr = table.getNativePtr();
        MyDeviceLastSeenInfoEntityColumnInfo columnInfo = (MyDeviceLastSeenInfoEntityColumnInfo) realm.getSchema().getColumnInfo(MyDeviceLastSeenInfoEntity.class);
        long pkColumnKey = columnInfo.deviceIdIndex;
        long rowIndex;
        String primaryKeyValue = object.realmGet$deviceId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$displayName = object.realmGet$displayName();
        if (realmGet$displayName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.displayNameIndex, rowIndex, false);
        }
        Number realmGet$lastSeenTs = object.realmGet$lastSeenTs();
        if (realmGet$lastSeenTs != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.lastSeenTsIndex, rowIndex, realmGet$lastSeenTs.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lastSeenTsIndex, rowIndex, false);
        }
        String realmGet$lastSeenIp = object.realmGet$lastSeenIp();
        if (realmGet$lastSeenIp != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lastSeenIpIndex, rowIndex, realmGet$lastSeenIp, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lastSeenIpIndex, rowIndex, false);
        }
        String realmGet$lastSeenUserAgent = object.realmGet$lastSeenUserAgent();
        if (realmGet$lastSeenUserAgent != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lastSeenUserAgentIndex, rowIndex, realmGet$lastSeenUserAgent, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lastSeenUserAgentIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Applies the upsert of the single-object insertOrUpdate to every object from the iterator, looking up the table, native
     * pointer and column keys once for the whole batch. Objects already in the cache are skipped,
     * so the same object appearing twice is written once. Live managed objects already in this
     * Realm only have their key cached.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(MyDeviceLastSeenInfoEntity.class);
        long tableNativePtr = table.getNativePtr();
        MyDeviceLastSeenInfoEntityColumnInfo columnInfo = (MyDeviceLastSeenInfoEntityColumnInfo) realm.getSchema().getColumnInfo(MyDeviceLastSeenInfoEntity.class);
        long pkColumnKey = columnInfo.deviceIdIndex;
        MyDeviceLastSeenInfoEntity object = null;
        while (objects.hasNext()) {
            // Throws ClassCastException if the iterator yields another model type.
            object = (MyDeviceLastSeenInfoEntity) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy objProxy = (RealmObjectProxy) object;
                if (objProxy.realmGet$proxyState().getRealm$realm() != null && objProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, objProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long rowIndex;
            String primaryKeyValue = object.realmGet$deviceId();
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnKey);
            } else {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnKey, primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$displayName = object.realmGet$displayName();
            if (realmGet$displayName != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.displayNameIndex, rowIndex, realmGet$displayName, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.displayNameIndex, rowIndex, false);
            }
            Number realmGet$lastSeenTs = object.realmGet$lastSeenTs();
            if (realmGet$lastSeenTs != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.lastSeenTsIndex, rowIndex, realmGet$lastSeenTs.longValue(), false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.lastSeenTsIndex, rowIndex, false);
            }
            String realmGet$lastSeenIp = object.realmGet$lastSeenIp();
            if (realmGet$lastSeenIp != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.lastSeenIpIndex, rowIndex, realmGet$lastSeenIp, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.lastSeenIpIndex, rowIndex, false);
            }
            String realmGet$lastSeenUserAgent = object.realmGet$lastSeenUserAgent();
            if (realmGet$lastSeenUserAgent != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.lastSeenUserAgentIndex, rowIndex, realmGet$lastSeenUserAgent, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.lastSeenUserAgentIndex, rowIndex, false);
            }
        }
    }

    /**
     * Wraps an existing row in a new proxy. The objectContext is filled with realm, row and this
     * model's column info before construction and cleared afterwards, which is the order
     * realm$injectObjectContext relies on.
     */
    static MyDeviceLastSeenInfoEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(MyDeviceLastSeenInfoEntity.class), false, Collections.<String>emptyList());
        MyDeviceLastSeenInfoEntityRealmProxy obj = new MyDeviceLastSeenInfoEntityRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Writes every field of newObject, deviceId and nulls included, through the builder, then
     * returns realmObject, the proxy already bound to the matched row. copyOrUpdate calls it only after
     * finding a row with the same key.
     */
    static MyDeviceLastSeenInfoEntity update(Realm realm, MyDeviceLastSeenInfoEntityColumnInfo columnInfo,
                                        MyDeviceLastSeenInfoEntity realmObject, MyDeviceLastSeenInfoEntity newObject, Map<RealmModel,RealmObjectProxy> cache,
                                        Set<ImportFlag> flags) {
        Table table = realm.getTable(MyDeviceLastSeenInfoEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.deviceIdIndex, newObject.realmGet$deviceId());
        builder.addString(columnInfo.displayNameIndex, newObject.realmGet$displayName());
        builder.addInteger(columnInfo.lastSeenTsIndex, newObject.realmGet$lastSeenTs());
        builder.addString(columnInfo.lastSeenIpIndex, newObject.realmGet$lastSeenIp());
        builder.addString(columnInfo.lastSeenUserAgentIndex, newObject.realmGet$lastSeenUserAgent());

        // Unlike createNewObject in copy, this writes over an existing row, so no new proxy is built
        // and realmObject is returned as it is.
        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    @Override
    @SuppressWarnings("cast")
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Runs at most once per proxy, because once proxyState is set later calls return early. It copies the
     * realm, the row, the default-value flag and the excluded fields from the current
     * objectContext, so that context must be set before the proxy is built, as newProxyInstance and copyOrUpdate do.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        this.columnInfo = (MyDeviceLastSeenInfoEntityColumnInfo) objectContext.getColumnInfo();
        this.proxyState = new ProxyState<MyDeviceLastSeenInfoEntity>(this);
        proxyState.setRealm$realm(objectContext.getRealm());
        proxyState.setRow$realm(objectContext.getRow());
        proxyState.setAcceptDefaultValue$realm(objectContext.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(objectContext.getExcludeFields());
    }

    /**
     * Two proxies are equal when they share the Realm path, the result of isFrozen(), the version ID of
     * the shared Realm, the table string from getName() and the row's object key. A proxy of another
     * class is never equal. Because the version is compared, the same row read at two different
     * versions is not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MyDeviceLastSeenInfoEntityRealmProxy aMyDeviceLastSeenInfoEntity = (MyDeviceLastSeenInfoEntityRealmProxy)o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aMyDeviceLastSeenInfoEntity.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) {
            return false;
        }
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aMyDeviceLastSeenInfoEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getObjectKey() != aMyDeviceLastSeenInfoEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    /**
     * Combines the path, the table string and the object key with the 17/31 scheme. equals
     * compares all three as well, so equal proxies hash alike. The key folds its high half into
     * the low half: key 5 gives 5, while key 2^32+1 gives (2^32+1)^1 = 2^32, which casts to int 0.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Reads the key column deviceId of the bound row; like every accessor here, it calls checkIfValid
     * first.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$deviceId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.deviceIdIndex);
    }

    /**
     * The primary key is fixed when the row is created with it, so a call during construction is
     * silently ignored. Any call after construction checks validity and then throws
     * RealmException.
     */
    @Override
    public void realmSet$deviceId(String value) {
        if (proxyState.isUnderConstruction()) {
            // Ignored while the object is under construction.
            return;
        } else {
            proxyState.getRealm$realm().checkIfValid();
            throw new io.realm.exceptions.RealmException("Primary key field 'deviceId' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$displayName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.displayNameIndex);
    }

    /**
     * During construction, writes only when default values are accepted, going through the table
     * with a final true argument instead of through the row; otherwise the value is dropped. After
     * construction it writes to the row and stores null as a null cell. The other String setters
     * follow this same pattern for their own columns.
     */
    @Override
    public void realmSet$displayName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.displayNameIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.displayNameIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.displayNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.displayNameIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public Long realmGet$lastSeenTs() {
        proxyState.getRealm$realm().checkIfValid();
        // getLong returns a primitive, which cannot represent an empty cell, so a null cell is
        // checked first and yields null rather than 0.
        if (proxyState.getRow$realm().isNull(columnInfo.lastSeenTsIndex)) {
            return null;
        }
        return (long) proxyState.getRow$realm().getLong(columnInfo.lastSeenTsIndex);
    }

    /**
     * Same flow as the displayName setter. The null check comes before setLong, so a null value is
     * never unboxed.
     */
    @Override
    public void realmSet$lastSeenTs(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lastSeenTsIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setLong(columnInfo.lastSeenTsIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lastSeenTsIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.lastSeenTsIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$lastSeenIp() {
        // Reads column lastSeenIp of the bound row after the validity check; a null cell comes back as
        // null.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.lastSeenIpIndex);
    }

    @Override
    public void realmSet$lastSeenIp(String value) {
        // Same pattern as the displayName setter, applied to column lastSeenIp.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lastSeenIpIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.lastSeenIpIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lastSeenIpIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.lastSeenIpIndex, value);
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$lastSeenUserAgent() {
        // Reads column lastSeenUserAgent of the bound row after the validity check.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.lastSeenUserAgentIndex);
    }

    @Override
    public void realmSet$lastSeenUserAgent(String value) {
        // Same pattern as the displayName setter, applied to column lastSeenUserAgent.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lastSeenUserAgentIndex, row.getObjectKey(), true);
                return;
            }
            row.getTable().setString(columnInfo.lastSeenUserAgentIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lastSeenUserAgentIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.lastSeenUserAgentIndex, value);
    }

    /**
     * Returns "Invalid object" when RealmObject.isValid reports false, without reading the row.
     * Otherwise it lists every field and calls each getter twice for a non-null value, e.g.
     * MyDeviceLastSeenInfoEntity =
     * proxy[{deviceId:d1},{displayName:null},{lastSeenTs:5},{lastSeenIp:null},{lastSeenUserAgent:null}].
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("MyDeviceLastSeenInfoEntity = proxy[");
        stringBuilder.append("{deviceId:");
        stringBuilder.append(realmGet$deviceId() != null ? realmGet$deviceId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{displayName:");
        stringBuilder.append(realmGet$displayName() != null ? realmGet$displayName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastSeenTs:");
        stringBuilder.append(realmGet$lastSeenTs() != null ? realmGet$lastSeenTs() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastSeenIp:");
        stringBuilder.append(realmGet$lastSeenIp() != null ? realmGet$lastSeenIp() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastSeenUserAgent:");
        stringBuilder.append(realmGet$lastSeenUserAgent() != null ? realmGet$lastSeenUserAgent() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

}
