/*
 * Maps a RawCacheEntity onto one row of a Realm table with three columns: url (the key used for
 * lookups), data (a string) and lastUpdatedTimestamp (a long). RawCacheEntityColumnInfo holds the column keys. The
 * instance accessors read and write the bound row through the ProxyState in b, which realm$injectObjectContext() fills
 * from the context that l or d prepare just before constructing a proxy. The static methods copy
 * objects into a realm (d, then c for new rows or m for existing ones), make detached copies (f),
 * and insert without returning proxies (i, j, k). The schema is built once by g, stored in c and
 * returned by h.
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

        long e;
        long f;
        long g;

        RawCacheEntityColumnInfo(OsSchemaInfo schemaInfo) {
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("RawCacheEntity");
            this.e = this.addColumnDetails("url", "url", objectSchemaInfo);
            this.f = this.addColumnDetails("data", "data", objectSchemaInfo);
            this.g = this.addColumnDetails("lastUpdatedTimestamp", "lastUpdatedTimestamp", objectSchemaInfo);
        }

        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final RawCacheEntityColumnInfo srcInfo = (RawCacheEntityColumnInfo) src;
            final RawCacheEntityColumnInfo dstInfo = (RawCacheEntityColumnInfo) dst;
            dstInfo.e = srcInfo.e;
            dstInfo.f = srcInfo.f;
            dstInfo.g = srcInfo.g;
        }
    }

    /**
     * Column keys and proxy state; both stay null until realm$injectObjectContext() runs, so every accessor depends on realm$injectObjectContext()
     * having been called first.
     */
    private RawCacheEntityColumnInfo a;
    private ProxyState<RawCacheEntity> b;

    RawCacheEntityRealmProxy() {
        b.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (b != null) {
            return;
        }
        // Reads the context filled by objectContext.set in l or d, which is why those methods build
        // the proxy between objectContext.set and objectContext.clear.
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.a = (RawCacheEntityColumnInfo) context.getColumnInfo();
        this.b = new ProxyState<RawCacheEntity>(this);
        b.setRealm$realm(context.getRealm());
        b.setRow$realm(context.getRow());
        b.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        b.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$url() {
        // The url value is read as a string from the bound row, using the column key in a.e.
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a.e);
    }

    @Override
    public void realmSet$url(String value) {
        if (b.isUnderConstruction()) {
            // the primary key is not changed while under construction
        } else {
            b.getRealm$realm().checkIfValid();
            throw new io.realm.exceptions.RealmException("Primary key field 'url' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$data() {
        b.getRealm$realm().checkIfValid();
        return (java.lang.String) b.getRow$realm().getString(a.f);
    }

    @Override
    public void realmSet$data(String value) {
        if (b.isUnderConstruction()) {
            // On this branch, a false b.getAcceptDefaultValue$realm() returns without writing anything.
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'data' to null.");
            }
            // Writes through the table by object key rather than through the row setter used on
            // the other branch.
            row.getTable().setString(this.a.f, row.getObjectKey(), value,true);
        } else {
            b.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'data' to null.");
            }
            b.getRow$realm().setString(a.f, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$lastUpdatedTimestamp() {
        b.getRealm$realm().checkIfValid();
        return (long) b.getRow$realm().getLong(a.g);
    }

    @Override
    public void realmSet$lastUpdatedTimestamp(long value) {
        if (b.isUnderConstruction()) {
            if (!b.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = b.getRow$realm();
            row.getTable().setLong(this.a.g, row.getObjectKey(), value,true);
        } else {
            b.getRealm$realm().checkIfValid();
            b.getRow$realm().setLong(a.g, value);
        }
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return b;
    }

    public static OsObjectSchemaInfo h() {
        return c;
    }

    /**
     * Built once when the class is initialised, so every call to h returns the same schema object.
     */
    private static final OsObjectSchemaInfo c = g();

    public static RawCacheEntityColumnInfo e(OsSchemaInfo schemaInfo) {
        return new RawCacheEntityColumnInfo(schemaInfo);
    }

    public static RawCacheEntity d(Realm realm, RawCacheEntityColumnInfo columnInfo, RawCacheEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A live proxy whose realm has the same path is returned as is, so nothing is copied. A
        // realm with a different b field is rejected before the path comparison is made.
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
        // Example: with update true and a url that has no row, j returns NO_MATCH, canUpdate
        // becomes false, and c inserts a fresh row.
        if (canUpdate) {
            Table table = realm.getTable(RawCacheEntity.class);
            long pkColumnIndex = columnInfo.e;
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

        return canUpdate ? m(realm, columnInfo, realmObjectCopy, object, cache, flags) : c(realm, columnInfo, object, update, cache, flags);
    }

    public static RawCacheEntity c(Realm realm, RawCacheEntityColumnInfo columnInfo, RawCacheEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (RawCacheEntity) cachedRealmObject;
        }
        Table table = realm.getTable(RawCacheEntity.class);
        // The builder collects all three values and createNewObject() creates the row in one step. The new
        // proxy is cached before returning so that later references to the same source reuse it.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.e, object.realmGet$url());
        builder.addString(columnInfo.f, object.realmGet$data());
        builder.addInteger(columnInfo.g, object.realmGet$lastUpdatedTimestamp());
        RawCacheEntityRealmProxy realmObjectCopy = l(realm, builder.createNewObject());
        cache.put(object, realmObjectCopy);
        return realmObjectCopy;
    }

    // Creates a managed proxy bound to the given row.
    static RawCacheEntityRealmProxy l(BaseRealm realm, Row row) {
        // Column info comes from the realm's schema rather than from a caller, so this method
        // works for any BaseRealm that has this class.
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(RawCacheEntity.class), false, Collections.<String>emptyList());
        RawCacheEntityRealmProxy proxy = new RawCacheEntityRealmProxy();
        objectContext.clear();
        return proxy;
    }

    static RawCacheEntity m(Realm realm, RawCacheEntityColumnInfo columnInfo, RawCacheEntity realmObject, RawCacheEntity newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(RawCacheEntity.class);
        // Overwrites all three columns of the existing row with newObject's values via updateExistingTopLevelObject(). url
        // is rewritten with the value the row was found by. The caller's proxy is returned, not a
        // new one.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addString(columnInfo.e, newObject.realmGet$url());
        builder.addString(columnInfo.f, newObject.realmGet$data());
        builder.addInteger(columnInfo.g, newObject.realmGet$lastUpdatedTimestamp());
        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    public static RawCacheEntity f(RawCacheEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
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

    private static OsObjectSchemaInfo g() {
        // Declares three properties and zero computed properties, matching the count passed to
        // super(3) in RawCacheEntityColumnInfo.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "RawCacheEntity", false, 3, 0);
        // Only url gets true as the first flag, which agrees with its role as the lookup column in
        // d, i, j and k.
        builder.addPersistedProperty("", "url", RealmFieldType.STRING, true, false, true);
        builder.addPersistedProperty("", "data", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("", "lastUpdatedTimestamp", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    @SuppressWarnings("cast")
    public static long i(Realm realm, RawCacheEntity object, Map<RealmModel, Long> cache) {
        // An object already managed by a realm with this path is not copied; its own object key is
        // returned.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(RawCacheEntity.class);
        long tableNativePtr = table.getNativePtr();
        RawCacheEntityColumnInfo columnInfo = (RawCacheEntityColumnInfo) realm.getSchema().getColumnInfo(RawCacheEntity.class);
        long pkColumnIndex = columnInfo.e;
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
            // unlike j and k, which write into the found row.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$data = object.realmGet$data();
        // A null data value leaves the column as it is rather than writing null.
        if (realmGet$data != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$data, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, object.realmGet$lastUpdatedTimestamp(), false);
        return rowIndex;
    }

    @SuppressWarnings("cast")
    public static long j(Realm realm, RawCacheEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(RawCacheEntity.class);
        long tableNativePtr = table.getNativePtr();
        RawCacheEntityColumnInfo columnInfo = (RawCacheEntityColumnInfo) realm.getSchema().getColumnInfo(RawCacheEntity.class);
        long pkColumnIndex = columnInfo.e;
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
            Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$data, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, object.realmGet$lastUpdatedTimestamp(), false);
        return rowIndex;
    }

    @SuppressWarnings("cast")
    public static void k(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Table, pointer and column info are fetched once for the whole batch instead of per
        // object.
        Table table = realm.getTable(RawCacheEntity.class);
        long tableNativePtr = table.getNativePtr();
        RawCacheEntityColumnInfo columnInfo = (RawCacheEntityColumnInfo) realm.getSchema().getColumnInfo(RawCacheEntity.class);
        long pkColumnIndex = columnInfo.e;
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
                Table.nativeSetString(tableNativePtr, columnInfo.f, rowIndex, realmGet$data, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.f, rowIndex, false);
            }
            Table.nativeSetLong(tableNativePtr, columnInfo.g, rowIndex, object.realmGet$lastUpdatedTimestamp(), false);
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
        String realmName = b.getRealm$realm().getPath();
        String tableName = b.getRow$realm().getTable().getName();
        long rowIndex = b.getRow$realm().getObjectKey();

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

        BaseRealm otherRealm = aRawCacheEntity.b.getRealm$realm();
        BaseRealm realm = this.b.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        // Proxies for the same row are unequal when their realms differ in isFrozen() or in version ID.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) return false;

        String tableName = b.getRow$realm().getTable().getName();
        String otherTableName = aRawCacheEntity.b.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        // Last check: the same table and the same object key mean the same row.
        if (b.getRow$realm().getObjectKey() != aRawCacheEntity.b.getRow$realm().getObjectKey()) return false;

        return true;
    }

}
