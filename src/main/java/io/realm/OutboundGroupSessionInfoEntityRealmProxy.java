/*
 * Maps an OutboundGroupSessionInfoEntity onto a three-column table row: a nullable string, a
 * nullable integer and a primitive boolean. The nested column info looks up each column key by
 * name in the schema, and the instance accessors read and write the bound row through the proxy
 * state. The static methods copy unmanaged objects into a realm, either through an object builder
 * or by direct native setters, one at a time or in bulk, and copy managed objects back out as
 * plain objects. Copy and insert methods share an identity cache keyed by the source object, so
 * each source object produces at most one row per call chain.
 */
package io.realm;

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

import org.gallarel.android.sdk.internal.crypto.store.db.model.OutboundGroupSessionInfoEntity;

/**
 * Realm proxy that backs a managed {@link OutboundGroupSessionInfoEntity} with a row of its table.
 */
@SuppressWarnings("all")
public class OutboundGroupSessionInfoEntityRealmProxy extends org.gallarel.android.sdk.internal.crypto.store.db.model.OutboundGroupSessionInfoEntity
    implements RealmObjectProxy, OutboundGroupSessionInfoEntityRealmProxyInterface {

    /**
     * Column keys for the three fields, found by name in the OutboundGroupSessionInfoEntity
     * schema: serializedOutboundSessionDataIndex, creationTimeIndex and
     * shouldShareHistoryIndex.
     */
    static final class OutboundGroupSessionInfoEntityColumnInfo extends ColumnInfo {
        OutboundGroupSessionInfoEntityColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo copy(boolean mutable) {
            return new OutboundGroupSessionInfoEntityColumnInfo(this, mutable);
        }

        long serializedOutboundSessionDataIndex;
        long creationTimeIndex;
        long shouldShareHistoryIndex;

        OutboundGroupSessionInfoEntityColumnInfo(OsSchemaInfo schemaInfo) {
            // The count of 3 matches the three fields looked up below and the three columns
            // declared in createExpectedObjectSchemaInfo().
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("OutboundGroupSessionInfoEntity");
            // Each lookup passes the same name twice, so these names must stay identical to the
            // column names createExpectedObjectSchemaInfo() declares, or the lookup cannot find the column.
            this.serializedOutboundSessionDataIndex = addColumnDetails("serializedOutboundSessionData", "serializedOutboundSessionData", objectSchemaInfo);
            this.creationTimeIndex = addColumnDetails("creationTime", "creationTime", objectSchemaInfo);
            this.shouldShareHistoryIndex = addColumnDetails("shouldShareHistory", "shouldShareHistory", objectSchemaInfo);
        }

        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final OutboundGroupSessionInfoEntityColumnInfo src_ = (OutboundGroupSessionInfoEntityColumnInfo)src;
            final OutboundGroupSessionInfoEntityColumnInfo dst_ = (OutboundGroupSessionInfoEntityColumnInfo)dst;
            dst_.serializedOutboundSessionDataIndex = src_.serializedOutboundSessionDataIndex;
            dst_.creationTimeIndex = src_.creationTimeIndex;
            dst_.shouldShareHistoryIndex = src_.shouldShareHistoryIndex;
        }
    }

    /**
     * Column keys for the bound table, taken from the object context in realm$injectObjectContext().
     */
    private OutboundGroupSessionInfoEntityColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext() runs, and realm$injectObjectContext() uses that null to tell whether it has already run.
     */
    private ProxyState<OutboundGroupSessionInfoEntity> proxyState;
    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo().
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    OutboundGroupSessionInfoEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Runs at most once per proxy, because later calls return at the null guard and never replace
     * an existing state. It takes the column info and four settings from the object context in
     * BaseRealm.objectContext, which newProxyInstance() fills just before constructing a proxy. The cast to OutboundGroupSessionInfoEntityColumnInfo requires the
     * context to hold this class's column info.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (OutboundGroupSessionInfoEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<OutboundGroupSessionInfoEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public String realmGet$serializedOutboundSessionData() {
        // proxyState.getRealm$realm().checkIfValid() runs before every plain read and write in this class.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.serializedOutboundSessionDataIndex);
    }

    @Override
    public void realmSet$serializedOutboundSessionData(String value) {
        // When proxyState.isUnderConstruction() holds, the write goes through the row's table with a final true argument, and
        // only when proxyState.getAcceptDefaultValue$realm() also holds; otherwise the value is dropped and the method returns
        // without writing.
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.getTable().setNull(columnInfo.serializedOutboundSessionDataIndex, row.getObjectKey(), true);
                } else {
                    row.getTable().setString(columnInfo.serializedOutboundSessionDataIndex, row.getObjectKey(), value, true);
                }
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // A null value takes the setNull path, so the column must accept nulls; createExpectedObjectSchemaInfo() declares it as
        // a STRING column.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.serializedOutboundSessionDataIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.serializedOutboundSessionDataIndex, value);
    }

    @Override
    public Long realmGet$creationTime() {
        proxyState.getRealm$realm().checkIfValid();
        // getLong yields a primitive long, so the null check runs first and a null column comes
        // back as null. A stored 5 comes back as Long 5.
        if (proxyState.getRow$realm().isNull(columnInfo.creationTimeIndex)) {
            return null;
        }
        return proxyState.getRow$realm().getLong(columnInfo.creationTimeIndex);
    }

    @Override
    public void realmSet$creationTime(Long value) {
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                if (value == null) {
                    row.getTable().setNull(columnInfo.creationTimeIndex, row.getObjectKey(), true);
                } else {
                    row.getTable().setLong(columnInfo.creationTimeIndex, row.getObjectKey(), value, true);
                }
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // Checking for null here keeps setLong from auto-unboxing a null Long, which would throw
        // NullPointerException.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.creationTimeIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.creationTimeIndex, value);
    }

    @Override
    public boolean realmGet$shouldShareHistory() {
        proxyState.getRealm$realm().checkIfValid();
        // Returns a primitive, so this column has no null case.
        return proxyState.getRow$realm().getBoolean(columnInfo.shouldShareHistoryIndex);
    }

    @Override
    public void realmSet$shouldShareHistory(boolean value) {
        // Has the same two paths as the other setters, but needs no null branch because the
        // parameter is a primitive boolean.
        if (proxyState.isUnderConstruction()) {
            if (proxyState.getAcceptDefaultValue$realm()) {
                final Row row = proxyState.getRow$realm();
                row.getTable().setBoolean(columnInfo.shouldShareHistoryIndex, row.getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.shouldShareHistoryIndex, value);
    }

    /**
     * Declares the class and its three columns in the same order and with the same names that OutboundGroupSessionInfoEntityColumnInfo
     * looks up. Renaming a column here without renaming it in OutboundGroupSessionInfoEntityColumnInfo breaks that lookup.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "OutboundGroupSessionInfoEntity", false, 3, 0);
        builder.addPersistedProperty("", "serializedOutboundSessionData", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "creationTime", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("", "shouldShareHistory", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Returns a new OutboundGroupSessionInfoEntityColumnInfo on every call, resolving the keys against the given schema.
     */
    public static OutboundGroupSessionInfoEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new OutboundGroupSessionInfoEntityColumnInfo(schemaInfo);
    }

    /**
     * Works through the cases in order. It throws for an unfrozen managed object whose realm fails
     * the check against realm.threadId. It returns the object unchanged when it is already managed by a
     * realm at the same path, and returns a cached copy when one exists. Otherwise it delegates to
     * copy(). Frozen objects skip the first two checks and are always copied.
     */
    public static OutboundGroupSessionInfoEntity copyOrUpdate(Realm realm, OutboundGroupSessionInfoEntityColumnInfo columnInfo, OutboundGroupSessionInfoEntity object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (OutboundGroupSessionInfoEntity) cachedRealmObject;
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    public static OutboundGroupSessionInfoEntity copy(Realm realm, OutboundGroupSessionInfoEntityColumnInfo columnInfo, OutboundGroupSessionInfoEntity newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // The cache is checked again here so a direct call to copy() also returns the copy already
        // made for this source.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (OutboundGroupSessionInfoEntity) cachedRealmObject;
        }

        // Field values are read through the source's getters, so the source can be unmanaged,
        // frozen or managed elsewhere.
        Table table = realm.getTable(OutboundGroupSessionInfoEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.serializedOutboundSessionDataIndex, newObject.realmGet$serializedOutboundSessionData());
        builder.addInteger(columnInfo.creationTimeIndex, newObject.realmGet$creationTime());
        builder.addBoolean(columnInfo.shouldShareHistoryIndex, newObject.realmGet$shouldShareHistory());

        // Create the underlying object and cache it.
        Row row = builder.createNewObject();
        // The new row is wrapped in a proxy and cached under the source object, so later
        // references to the same source in this copy reuse this proxy.
        OutboundGroupSessionInfoEntityRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Places the realm, row and this class's column info in the object context before the
     * constructor runs, so that realm$injectObjectContext() can read them back from the context through getColumnInfo(), getRealm(), getRow(), getAcceptDefaultValue()
     * and getExcludeFields(). objectContext.clear() is then called once construction is done.
     */
    static OutboundGroupSessionInfoEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(OutboundGroupSessionInfoEntity.class), false, Collections.emptyList());
        OutboundGroupSessionInfoEntityRealmProxy proxy = new OutboundGroupSessionInfoEntityRealmProxy();
        objectContext.clear();
        return proxy;
    }

    /**
     * Inserts without returning a proxy. An object already managed by a realm at the same path
     * yields its existing key and nothing is written. Otherwise a new row is created and its key
     * is cached before the fields are set. Null fields are skipped, so those columns keep whatever
     * createRow gave them.
     */
    public static long insert(Realm realm, OutboundGroupSessionInfoEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(OutboundGroupSessionInfoEntity.class);
        long tableNativePtr = table.getNativePtr();
        OutboundGroupSessionInfoEntityColumnInfo columnInfo = (OutboundGroupSessionInfoEntityColumnInfo) realm.getSchema().getColumnInfo(OutboundGroupSessionInfoEntity.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        String realmGet$serializedOutboundSessionData = object.realmGet$serializedOutboundSessionData();
        if (realmGet$serializedOutboundSessionData != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.serializedOutboundSessionDataIndex, objKey, realmGet$serializedOutboundSessionData, false);
        }
        Number realmGet$creationTime = object.realmGet$creationTime();
        if (realmGet$creationTime != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.creationTimeIndex, objKey, realmGet$creationTime.longValue(), false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldShareHistoryIndex, objKey, object.realmGet$shouldShareHistory(), false);
        return objKey;
    }

    /**
     * Differs from insert() only in writing null explicitly for a null string or creation time, so
     * every column of the new row is assigned a value.
     */
    public static long insertOrUpdate(Realm realm, OutboundGroupSessionInfoEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(OutboundGroupSessionInfoEntity.class);
        long tableNativePtr = table.getNativePtr();
        OutboundGroupSessionInfoEntityColumnInfo columnInfo = (OutboundGroupSessionInfoEntityColumnInfo) realm.getSchema().getColumnInfo(OutboundGroupSessionInfoEntity.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        String realmGet$serializedOutboundSessionData = object.realmGet$serializedOutboundSessionData();
        if (realmGet$serializedOutboundSessionData != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.serializedOutboundSessionDataIndex, objKey, realmGet$serializedOutboundSessionData, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.serializedOutboundSessionDataIndex, objKey, false);
        }
        Number realmGet$creationTime = object.realmGet$creationTime();
        if (realmGet$creationTime != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.creationTimeIndex, objKey, realmGet$creationTime.longValue(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.creationTimeIndex, objKey, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldShareHistoryIndex, objKey, object.realmGet$shouldShareHistory(), false);
        return objKey;
    }

    /**
     * Bulk form of the single-object insertOrUpdate(). The table pointer and column info are fetched once for the whole batch.
     * Objects already in the cache are skipped, so an object that appears twice in the iterator
     * yields one row. Each element is cast to OutboundGroupSessionInfoEntity, and any other model
     * type throws ClassCastException.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(OutboundGroupSessionInfoEntity.class);
        long tableNativePtr = table.getNativePtr();
        OutboundGroupSessionInfoEntityColumnInfo columnInfo = (OutboundGroupSessionInfoEntityColumnInfo) realm.getSchema().getColumnInfo(OutboundGroupSessionInfoEntity.class);
        OutboundGroupSessionInfoEntity object = null;
        while (objects.hasNext()) {
            object = (OutboundGroupSessionInfoEntity) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
                long objKey = OsObject.createRow(table);
                cache.put(object, objKey);
                String realmGet$serializedOutboundSessionData = object.realmGet$serializedOutboundSessionData();
                if (realmGet$serializedOutboundSessionData != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.serializedOutboundSessionDataIndex, objKey, realmGet$serializedOutboundSessionData, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.serializedOutboundSessionDataIndex, objKey, false);
                }
                Number realmGet$creationTime = object.realmGet$creationTime();
                if (realmGet$creationTime != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.creationTimeIndex, objKey, realmGet$creationTime.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.creationTimeIndex, objKey, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.shouldShareHistoryIndex, objKey, object.realmGet$shouldShareHistory(), false);
            }
        }
    }

    /**
     * Copies a managed object into a new plain OutboundGroupSessionInfoEntity and returns null
     * when given null or when currentDepth exceeds maxDepth. For example, with maxDepth 0, depth 0
     * copies and depth 1 returns null. The cache records the depth at which each copy was made.
     */
    public static OutboundGroupSessionInfoEntity createDetachedCopy(OutboundGroupSessionInfoEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        OutboundGroupSessionInfoEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new OutboundGroupSessionInfoEntity();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (OutboundGroupSessionInfoEntity)cachedObject.object;
            }
            unmanagedObject = (OutboundGroupSessionInfoEntity)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }

        final Realm realm = (Realm) ((RealmObjectProxy)realmObject).realmGet$proxyState().getRealm$realm();
        unmanagedObject.realmSet$serializedOutboundSessionData(realmObject.realmGet$serializedOutboundSessionData());
        unmanagedObject.realmSet$creationTime(realmObject.realmGet$creationTime());
        unmanagedObject.realmSet$shouldShareHistory(realmObject.realmGet$shouldShareHistory());

        return unmanagedObject;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Checking validity first means the getters never run on a row that is no longer valid. A
        // valid object prints like OutboundGroupSessionInfoEntity =
        // proxy[{serializedOutboundSessionData:null},{creationTime:5},{shouldShareHistory:true}].
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("OutboundGroupSessionInfoEntity = proxy[");
        stringBuilder.append("{");
        stringBuilder.append("serializedOutboundSessionData:");
        stringBuilder.append(realmGet$serializedOutboundSessionData() != null ? realmGet$serializedOutboundSessionData() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("creationTime:");
        stringBuilder.append(realmGet$creationTime() != null ? realmGet$creationTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{");
        stringBuilder.append("shouldShareHistory:");
        stringBuilder.append(realmGet$shouldShareHistory());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns proxyState, the same state the static methods read from other proxies through realmGet$proxyState().
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the realm path, the table name and the object key. Equal proxies always match on all
     * three, so they hash equally. The long key is folded into an int by XORing its high half into
     * its low half: for key 4294967297 the result is 1 XOR 1, which is 0.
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
     * Two proxies are equal only when they are of the same class and match on realm path, isFrozen(), the
     * value of sharedRealm.getVersionID(), table name and object key. The version comparison makes two
     * proxies for the same row unequal when their realms report different version IDs.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OutboundGroupSessionInfoEntityRealmProxy aOutboundGroupSessionInfoEntity = (OutboundGroupSessionInfoEntityRealmProxy)o;

        final BaseRealm otherRealm = aOutboundGroupSessionInfoEntity.proxyState.getRealm$realm();
        final BaseRealm thisRealm = proxyState.getRealm$realm();
        final String path = thisRealm.getPath();
        final String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (thisRealm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!thisRealm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aOutboundGroupSessionInfoEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getObjectKey() != aOutboundGroupSessionInfoEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
