/*
 * Maps a RawCacheEntity onto one row of a Realm table with three columns: url (the key used for
 * lookups), data (a string) and lastUpdatedTimestamp (a long). RawCacheEntityColumnInfo holds the column keys. The
 * instance accessors read and write the bound row through the ProxyState in proxyState, which realm$injectObjectContext() fills
 * from the context that newProxyInstance or copyOrUpdate prepare just before constructing a proxy. The static methods copy
 * objects into a realm (copyOrUpdate, then copy for new rows or update for existing ones), make detached copies (createDetachedCopy),
 * and insert without returning proxies (insert and the insertOrUpdate pair). The schema is built once by createExpectedObjectSchemaInfo, stored in expectedObjectSchemaInfo and
 * returned by getExpectedObjectSchemaInfo.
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

import org.gallarel.android.sdk.internal.database.model.RawCacheEntity;

@SuppressWarnings("all")
public class RawCacheEntityRealmProxy extends RawCacheEntity
    implements RealmObjectProxy, RawCacheEntityRealmProxyInterface {

    /**
     * Column keys for the three fields, looked up by name in the "RawCacheEntity" object schema;
     * super(3) is given the number of columns that follow.
     */
    static final class RawCacheEntityColumnInfo extends ColumnInfo {
        RawCacheEntityColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo copy(boolean mutable) {
            return new RawCacheEntityColumnInfo(this, mutable);
        }

        long urlIndex;
        long dataIndex;
        long lastUpdatedTimestampIndex;

        RawCacheEntityColumnInfo(OsSchemaInfo schemaInfo) {
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RawCacheEntity");
            this.urlIndex = this.addColumnDetails("url", "url", objectSchemaInfo);
            this.dataIndex = this.addColumnDetails("data", "data", objectSchemaInfo);
            this.lastUpdatedTimestampIndex = this.addColumnDetails("lastUpdatedTimestamp", "lastUpdatedTimestamp", objectSchemaInfo);
        }

        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final RawCacheEntityColumnInfo srcInfo = (RawCacheEntityColumnInfo) src;
            final RawCacheEntityColumnInfo dstInfo = (RawCacheEntityColumnInfo) dst;
            dstInfo.urlIndex = srcInfo.urlIndex;
            dstInfo.dataIndex = srcInfo.dataIndex;
            dstInfo.lastUpdatedTimestampIndex = srcInfo.lastUpdatedTimestampIndex;
        }
    }

    /**
     * Column keys and proxy state; both stay null until realm$injectObjectContext() runs, so every accessor depends on realm$injectObjectContext()
     * having been called first.
     */
    private RawCacheEntityColumnInfo columnInfo;
    private ProxyState<RawCacheEntity> proxyState;

    RawCacheEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        // Reads the context filled by objectContext.set in newProxyInstance or copyOrUpdate, which is why those methods build
        // the proxy between objectContext.set and objectContext.clear.
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RawCacheEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<RawCacheEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$url() {
        // The url value is read as a string from the bound row, using the column key in columnInfo.urlIndex.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.urlIndex);
    }

    @Override
    public void realmSet$url(String value) {
        if (proxyState.isUnderConstruction()) {
            // the primary key is not changed while under construction
        } else {
            proxyState.getRealm$realm().checkIfValid();
            throw new io.realm.exceptions.RealmException("Primary key field 'url' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$data() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.dataIndex);
    }

    @Override
    public void realmSet$data(String value) {
        if (proxyState.isUnderConstruction()) {
            // On this branch, a false proxyState.getAcceptDefaultValue$realm() returns without writing anything.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'data' to null.");
            }
            // Writes through the table by object key rather than through the row setter used on
            // the other branch.
            row.getTable().setString(this.columnInfo.dataIndex, row.getObjectKey(), value,true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'data' to null.");
            }
            proxyState.getRow$realm().setString(columnInfo.dataIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$lastUpdatedTimestamp() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.lastUpdatedTimestampIndex);
    }

    @Override
    public void realmSet$lastUpdatedTimestamp(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(this.columnInfo.lastUpdatedTimestampIndex, row.getObjectKey(), value,true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.lastUpdatedTimestampIndex, value);
        }
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Built once when the class is initialised, so every call to getExpectedObjectSchemaInfo returns the same schema object.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    public static RawCacheEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new RawCacheEntityColumnInfo(schemaInfo);
    }

    public static RawCacheEntity copyOrUpdate(Realm realm, RawCacheEntityColumnInfo columnInfo, RawCacheEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A live proxy whose realm has the same path is returned as is, so nothing is copied. A
        // realm with a different threadId field is rejected before the path comparison is made.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their copies, so an object met twice in one copy
        // operation yields the same proxy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RawCacheEntity) cachedRealmObject;
        }

        RawCacheEntityRealmProxy realmObjectCopy = null;
        boolean canUpdate = update;
        // Example: with update true and a url that has no row, findFirstString returns NO_MATCH, canUpdate
        // becomes false, and copy inserts a fresh row.
        if (canUpdate) {
            Table table = realm.getTable(RawCacheEntity.class);
            long pkColumnIndex = columnInfo.urlIndex;
            long rowIndex = table.findFirstString(pkColumnIndex, object.realmGet$url());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    // The context must be set before the constructor so that the proxy can bind
                    // itself to the row found by url.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObjectCopy = new RawCacheEntityRealmProxy();
                    cache.put(object, realmObjectCopy);
                } finally {
                    // Runs in finally so the context is released even if building the proxy
                    // throws.
                    objectContext.clear();
                }
            }
        }

        return canUpdate ? update(realm, columnInfo, realmObjectCopy, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    public static RawCacheEntity copy(Realm realm, RawCacheEntityColumnInfo columnInfo, RawCacheEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RawCacheEntity) cachedRealmObject;
        }
        Table table = realm.getTable(RawCacheEntity.class);
        // The builder collects all three values and createNewObject() creates the row in one step. The new
        // proxy is cached before returning so that later references to the same source reuse it.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.urlIndex, object.realmGet$url());
        builder.addString(columnInfo.dataIndex, object.realmGet$data());
        builder.addInteger(columnInfo.lastUpdatedTimestampIndex, object.realmGet$lastUpdatedTimestamp());
        RawCacheEntityRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(object, realmObjectCopy);
        return realmObjectCopy;
    }

    // Creates a managed proxy bound to the given row.
    static RawCacheEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Column info comes from the realm's schema rather than from a caller, so this method
        // works for any BaseRealm that has this class.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(RawCacheEntity.class), false, Collections.<String>emptyList());
        RawCacheEntityRealmProxy proxy = new RawCacheEntityRealmProxy();
        objectContext.clear();
        return proxy;
    }

    static RawCacheEntity update(Realm realm, RawCacheEntityColumnInfo columnInfo, RawCacheEntity realmObject, RawCacheEntity newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(RawCacheEntity.class);
        // Overwrites all three columns of the existing row with newObject's values via updateExistingTopLevelObject(). url
        // is rewritten with the value the row was found by. The caller's proxy is returned, not a
        // new one.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.urlIndex, newObject.realmGet$url());
        builder.addString(columnInfo.dataIndex, newObject.realmGet$data());
        builder.addInteger(columnInfo.lastUpdatedTimestampIndex, newObject.realmGet$lastUpdatedTimestamp());
        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    public static RawCacheEntity createDetachedCopy(RawCacheEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Copying stops past maxDepth, and null maps to null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        RawCacheEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new RawCacheEntity();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Example: an object cached at minDepth 2 and reached again at depth 3 is returned as
            // cached. Reached at depth 1, it is refilled and its minDepth drops to 1.
            if (currentDepth >= cachedObject.minDepth) {
                return (RawCacheEntity) cachedObject.object;
            }
            unmanagedObject = (RawCacheEntity) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // realmObject must be a RealmObjectProxy here, or the cast throws.
        Realm realm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
        unmanagedObject.realmSet$url(realmObject.realmGet$url());
        unmanagedObject.realmSet$data(realmObject.realmGet$data());
        unmanagedObject.realmSet$lastUpdatedTimestamp(realmObject.realmGet$lastUpdatedTimestamp());
        return unmanagedObject;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares three properties and zero computed properties, matching the count passed to
        // super(3) in RawCacheEntityColumnInfo.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "RawCacheEntity", false, 3, 0);
        // Only url gets true as the first flag, which agrees with its role as the lookup column in
        // copyOrUpdate, insert and the insertOrUpdate pair.
        builder.addPersistedProperty("", "url", RealmFieldType.STRING, true, false, true);
        builder.addPersistedProperty("", "data", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("", "lastUpdatedTimestamp", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    @SuppressWarnings("cast")
    public static long insert(Realm realm, RawCacheEntity object, Map<RealmModel, Long> cache) {
        // An object already managed by a realm with this path is not copied; its own object key is
        // returned.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(RawCacheEntity.class);
        long tableNativePtr = table.getNativePtr();
        RawCacheEntityColumnInfo columnInfo = (RawCacheEntityColumnInfo) realm.getSchema().getColumnInfo(RawCacheEntity.class);
        long pkColumnIndex = columnInfo.urlIndex;
        Object primaryKeyValue = object.realmGet$url();
        long rowIndex = Table.NO_MATCH;
        // A null url skips the lookup, so a new row is created with a null key value.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // An existing row with this url is not reused here; its key is passed to Table.throwDuplicatePrimaryKeyException,
            // unlike the insertOrUpdate pair, which write into the found row.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$data = object.realmGet$data();
        // A null data value leaves the column as it is rather than writing null.
        if (realmGet$data != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dataIndex, rowIndex, realmGet$data, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.lastUpdatedTimestampIndex, rowIndex, object.realmGet$lastUpdatedTimestamp(), false);
        return rowIndex;
    }

    @SuppressWarnings("cast")
    public static long insertOrUpdate(Realm realm, RawCacheEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(RawCacheEntity.class);
        long tableNativePtr = table.getNativePtr();
        RawCacheEntityColumnInfo columnInfo = (RawCacheEntityColumnInfo) realm.getSchema().getColumnInfo(RawCacheEntity.class);
        long pkColumnIndex = columnInfo.urlIndex;
        Object primaryKeyValue = object.realmGet$url();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$data = object.realmGet$data();
        if (realmGet$data != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.dataIndex, rowIndex, realmGet$data, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.dataIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.lastUpdatedTimestampIndex, rowIndex, object.realmGet$lastUpdatedTimestamp(), false);
        return rowIndex;
    }

    @SuppressWarnings("cast")
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Table, pointer and column info are fetched once for the whole batch instead of per
        // object.
        Table table = realm.getTable(RawCacheEntity.class);
        long tableNativePtr = table.getNativePtr();
        RawCacheEntityColumnInfo columnInfo = (RawCacheEntityColumnInfo) realm.getSchema().getColumnInfo(RawCacheEntity.class);
        long pkColumnIndex = columnInfo.urlIndex;
        RawCacheEntity object = null;
        while (objects.hasNext()) {
            object = (RawCacheEntity) objects.next();
            // Objects already in the cache, such as duplicates earlier in the iterator, are
            // processed only once.
            if(cache.containsKey(object)) {
                continue;
            }
            // Managed objects from a realm with the same path are recorded under their existing
            // key and not rewritten.
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            Object primaryKeyValue = object.realmGet$url();
            long rowIndex = Table.NO_MATCH;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, (String) primaryKeyValue);
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$data = object.realmGet$data();
            if (realmGet$data != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.dataIndex, rowIndex, realmGet$data, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.dataIndex, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.lastUpdatedTimestampIndex, rowIndex, object.realmGet$lastUpdatedTimestamp(), false);
        }
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Invalid objects are not read at all. Example output for a valid object: RawCacheEntity =
        // proxy[{url:a},{data:b},{lastUpdatedTimestamp:5}].
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RawCacheEntity = proxy[");
        stringBuilder.append("{url:");
        stringBuilder.append(realmGet$url());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{data:");
        stringBuilder.append(realmGet$data());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastUpdatedTimestamp:");
        stringBuilder.append(realmGet$lastUpdatedTimestamp());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Built from the same realm path, table name and object key that equals compares, so equal
        // proxies hash alike.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into an int by XOR-ing its high and low halves. Example: key
        // 0x1_00000002 gives 1 ^ 2 = 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so a plain RawCacheEntity never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;

        RawCacheEntityRealmProxy aRawCacheEntity = (RawCacheEntityRealmProxy)o;

        BaseRealm otherRealm = aRawCacheEntity.proxyState.getRealm$realm();
        BaseRealm realm = this.proxyState.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        // Proxies for the same row are unequal when their realms differ in isFrozen() or in version ID.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRawCacheEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        // Last check: the same table and the same object key mean the same row.
        if (proxyState.getRow$realm().getObjectKey() != aRawCacheEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

}
