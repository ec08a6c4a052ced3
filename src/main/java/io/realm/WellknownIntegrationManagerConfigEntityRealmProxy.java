/*
 * Maps WellknownIntegrationManagerConfigEntity objects onto rows of a Realm table with a long id
 * column and two string columns, apiUrl and uiUrl. Instances are managed proxies. realm$injectObjectContext() binds a
 * proxy to its realm, row and column keys using the BaseRealm.objectContext context, and the realmGet/realmSet
 * accessors then read and write that row. The static methods copy unmanaged objects in (copy, copyOrUpdate, update),
 * insert them by id (insert and the insertOrUpdate pair), or copy managed rows out (createDetachedCopy). Each takes an identity cache, so an
 * object seen twice in one operation maps to one row or one copy. newProxyInstance() and copyOrUpdate() fill the context,
 * construct the proxy and then call clear() on the context, in that order.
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

import org.gallarel.android.sdk.internal.database.model.WellknownIntegrationManagerConfigEntity;

public class WellknownIntegrationManagerConfigEntityRealmProxy extends WellknownIntegrationManagerConfigEntity
    implements RealmObjectProxy, WellknownIntegrationManagerConfigEntityRealmProxyInterface {

    // Column keys of the WellknownIntegrationManagerConfigEntity table.
    static final class WellknownIntegrationManagerConfigEntityColumnInfo extends ColumnInfo {
        WellknownIntegrationManagerConfigEntityColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo copy(boolean mutable) {
            return new WellknownIntegrationManagerConfigEntityColumnInfo(this, mutable);
        }

        /**
         * Key of the id column, looked up by name in the schema entry. apiUrlIndex and uiUrlIndex hold the apiUrl and
         * uiUrl keys the same way.
         */
        long idIndex;
        long apiUrlIndex;
        long uiUrlIndex;

        WellknownIntegrationManagerConfigEntityColumnInfo(OsSchemaInfo schemaInfo) {
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("WellknownIntegrationManagerConfigEntity");
            this.idIndex = this.addColumnDetails("id", "id", objectSchemaInfo);
            this.apiUrlIndex = this.addColumnDetails("apiUrl", "apiUrl", objectSchemaInfo);
            this.uiUrlIndex = this.addColumnDetails("uiUrl", "uiUrl", objectSchemaInfo);
        }

        /**
         * Copies all three column keys from src to dst. Both must be WellknownIntegrationManagerConfigEntityColumnInfo instances or the casts
         * throw ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo srcInfo = (WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo) src;
            final WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo dstInfo = (WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo) dst;
            dstInfo.idIndex = srcInfo.idIndex;
            dstInfo.apiUrlIndex = srcInfo.apiUrlIndex;
            dstInfo.uiUrlIndex = srcInfo.uiUrlIndex;
        }
    }

    /**
     * Built once when the class loads and shared by every instance; getExpectedObjectSchemaInfo() hands out this same
     * object.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys for this proxy, taken from the context in realm$injectObjectContext().
     */
    private WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo columnInfo;
    /**
     * Stays null until realm$injectObjectContext() runs. realm$injectObjectContext() checks it so binding happens once, and every accessor reaches
     * the realm and row through it.
     */
    private ProxyState<WellknownIntegrationManagerConfigEntity> proxyState;

    WellknownIntegrationManagerConfigEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Does nothing if already bound. Otherwise it copies the column info and the realm-related
     * values out of the BaseRealm.objectContext context into a new ProxyState, so it picks up whatever that
     * context holds at the moment of the call.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<WellknownIntegrationManagerConfigEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Each accessor first runs checkIfValid() on the realm returned by proxyState.getRealm$realm(), then goes through the bound row
     * using the key stored in columnInfo.
     */
    @Override
    public long realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getLong(columnInfo.idIndex);
    }

    /**
     * When proxyState.isUnderConstruction() is true the call returns with no effect. Otherwise it always throws, so the id of
     * a bound proxy can never be reassigned.
     */
    @Override
    public void realmSet$id(long value) {
        if (proxyState.isUnderConstruction()) {
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'id' cannot be changed after object was created.");
    }

    @Override
    public String realmGet$apiUrl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.apiUrlIndex);
    }

    /**
     * There are two write paths. When proxyState.isUnderConstruction() is true, the value goes straight to the table with the
     * final flag set, or is dropped if proxyState.getAcceptDefaultValue$realm() is false. Otherwise it is written through the row.
     * Null is rejected on both paths that write, since the column takes no null.
     */
    @Override
    public void realmSet$apiUrl(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'apiUrl' to null.");
            }
            row.getTable().setString(columnInfo.apiUrlIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'apiUrl' to null.");
        } else {
            proxyState.getRow$realm().setString(columnInfo.apiUrlIndex, value);
        }
    }

    @Override
    public String realmGet$uiUrl() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.uiUrlIndex);
    }

    /**
     * Same rules as realmSet$apiUrl, applied to the uiUrl column key columnInfo.uiUrlIndex.
     */
    @Override
    public void realmSet$uiUrl(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final io.realm.internal.Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'uiUrl' to null.");
            }
            row.getTable().setString(columnInfo.uiUrlIndex, row.getObjectKey(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'uiUrl' to null.");
        } else {
            proxyState.getRow$realm().setString(columnInfo.uiUrlIndex, value);
        }
    }

    // Builds the schema expected for the WellknownIntegrationManagerConfigEntity table.
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 3 matches the three fields added below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "WellknownIntegrationManagerConfigEntity", false, 3, 0);
        // id differs from the two string columns in its type and its first flag. It is the column
        // that copyOrUpdate, insert and the insertOrUpdate pair search by value to find an existing row.
        builder.addPersistedProperty("", "id", RealmFieldType.INTEGER, true, false, true);
        builder.addPersistedProperty("", "apiUrl", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("", "uiUrl", RealmFieldType.STRING, false, false, true);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Reads fresh column keys from the given schema on every call; nothing is cached here.
     */
    public static WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo(schemaInfo);
    }

    // Copies an object into the Realm as a new row.
    public static WellknownIntegrationManagerConfigEntity copy(Realm realm, WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo columnInfo, WellknownIntegrationManagerConfigEntity newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // An object already copied in this operation returns its earlier proxy. So the same
        // unmanaged object reached twice, say from two lists, yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (WellknownIntegrationManagerConfigEntity) cachedRealmObject;
        }
        Table table = realm.getTable(WellknownIntegrationManagerConfigEntity.class);
        // All three values are staged on the builder. createNewObject() then creates the row with them, and newProxyInstance()
        // wraps that row in a new proxy.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addInteger(columnInfo.idIndex, newObject.realmGet$id());
        builder.addString(columnInfo.apiUrlIndex, newObject.realmGet$apiUrl());
        builder.addString(columnInfo.uiUrlIndex, newObject.realmGet$uiUrl());
        WellknownIntegrationManagerConfigEntityRealmProxy managedCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, managedCopy);
        return managedCopy;
    }

    // Copies an object into the Realm, updating the row with the same primary key when update is set.
    public static WellknownIntegrationManagerConfigEntity copyOrUpdate(Realm realm, WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo columnInfo, WellknownIntegrationManagerConfigEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen objects skip this check and are copied by value. A live proxy whose realm has a
        // different threadId than this realm is rejected, which the message describes as another thread.
        // One from the same file path is returned unchanged. One from another path falls through
        // and is copied like an unmanaged object.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (WellknownIntegrationManagerConfigEntity) cachedRealmObject;
        }
        WellknownIntegrationManagerConfigEntityRealmProxy realmObject = null;
        boolean canUpdate = update;
        // With update set, looks for the row whose id equals the object's. For example, if id 5 is
        // found, that row is rewritten through update(). If the lookup gives -1, there is no such row,
        // canUpdate turns off and copy() inserts a new row.
        if (canUpdate) {
            Table table = realm.getTable(WellknownIntegrationManagerConfigEntity.class);
            long objKey = table.findFirstLong(columnInfo.idIndex, object.realmGet$id());
            if (objKey == -1L) {
                canUpdate = false;
            } else {
                // The context must hold this row and column info while the constructor runs. The
                // finally always calls clear() on it, even if construction throws, pairing it with the
                // set() call above.
                try {
                    objectContext.set(realm, table.getUncheckedRow(objKey), columnInfo, false, Collections.<String>emptyList());
                    realmObject = new WellknownIntegrationManagerConfigEntityRealmProxy();
                    cache.put(object, realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        // update() returns the proxy built above for the existing row, while copy() returns a fresh proxy
        // for a newly inserted row.
        return canUpdate ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Inserts by id and returns the row key. A live proxy already in this realm's file is not
     * written; its own key is returned instead. A new row is created when no row has the id; when
     * one does, the id is passed to Table.throwDuplicatePrimaryKeyException rather than reusing that row. Null strings are
     * skipped, so those columns keep whatever row creation gave them.
     */
    public static long insert(Realm realm, WellknownIntegrationManagerConfigEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(WellknownIntegrationManagerConfigEntity.class);
        long tableNativePtr = table.getNativePtr();
        // Column keys come from the realm's schema here, not from a caller-supplied WellknownIntegrationManagerConfigEntityColumnInfo.
        WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo columnInfo = (WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo) realm.getSchema().getColumnInfo(WellknownIntegrationManagerConfigEntity.class);
        long pkColumnKey = columnInfo.idIndex;
        Long primaryKeyValue = object.realmGet$id();
        long rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, object.realmGet$id());
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, object.realmGet$id());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$apiUrl = object.realmGet$apiUrl();
        if (realmGet$apiUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.apiUrlIndex, rowIndex, realmGet$apiUrl, false);
        }
        String realmGet$uiUrl = object.realmGet$uiUrl();
        if (realmGet$uiUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uiUrlIndex, rowIndex, realmGet$uiUrl, false);
        }
        return rowIndex;
    }

    /**
     * Like insert(), but an existing row with the same id is reused and overwritten, and a null string
     * goes to nativeSetNull instead of being skipped. For example, an object with id 7, where row
     * 7 exists, writes into row 7 rather than creating a new row.
     */
    public static long insertOrUpdate(Realm realm, WellknownIntegrationManagerConfigEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(WellknownIntegrationManagerConfigEntity.class);
        long tableNativePtr = table.getNativePtr();
        WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo columnInfo = (WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo) realm.getSchema().getColumnInfo(WellknownIntegrationManagerConfigEntity.class);
        long pkColumnKey = columnInfo.idIndex;
        object.realmGet$id();
        long rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, object.realmGet$id());
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, object.realmGet$id());
        }
        cache.put(object, rowIndex);
        String realmGet$apiUrl = object.realmGet$apiUrl();
        if (realmGet$apiUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.apiUrlIndex, rowIndex, realmGet$apiUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.apiUrlIndex, rowIndex, false);
        }
        String realmGet$uiUrl = object.realmGet$uiUrl();
        if (realmGet$uiUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.uiUrlIndex, rowIndex, realmGet$uiUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.uiUrlIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of the single-object insertOrUpdate(): the table pointer and column keys are looked up once for the whole
     * iterator. Objects already in cache are skipped, so an object repeated in the iterator is
     * written only once. Live proxies from this realm's file are only recorded with their existing
     * key.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(WellknownIntegrationManagerConfigEntity.class);
        long tableNativePtr = table.getNativePtr();
        WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo columnInfo = (WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo) realm.getSchema().getColumnInfo(WellknownIntegrationManagerConfigEntity.class);
        long pkColumnKey = columnInfo.idIndex;
        WellknownIntegrationManagerConfigEntity object = null;
        while (objects.hasNext()) {
            // Every element must be a WellknownIntegrationManagerConfigEntity or this cast throws
            // ClassCastException.
            object = (WellknownIntegrationManagerConfigEntity) objects.next();
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getObjectKey());
            } else {
                object.realmGet$id();
                long rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnKey, object.realmGet$id());
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnKey, object.realmGet$id());
                }
                cache.put(object, rowIndex);
                String realmGet$apiUrl = object.realmGet$apiUrl();
                if (realmGet$apiUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.apiUrlIndex, rowIndex, realmGet$apiUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.apiUrlIndex, rowIndex, false);
                }
                String realmGet$uiUrl = object.realmGet$uiUrl();
                if (realmGet$uiUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.uiUrlIndex, rowIndex, realmGet$uiUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.uiUrlIndex, rowIndex, false);
                }
            }
        }
    }

    // Creates an unmanaged copy of a managed object, reusing copies already made at a lower depth.
    public static WellknownIntegrationManagerConfigEntity createDetachedCopy(WellknownIntegrationManagerConfigEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Returns null past maxDepth or for a null object. For example, with maxDepth 0 the object
        // at depth 0 is copied, and anything reached at depth 1 gives null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        WellknownIntegrationManagerConfigEntity unmanagedObject;
        // A first visit creates the copy and records the depth it was made at.
        if (cachedObject == null) {
            unmanagedObject = new WellknownIntegrationManagerConfigEntity();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy made at the same or a shallower depth is returned as is. One made deeper is
            // refilled and its depth lowered. For example, an object first reached at depth 3 and
            // then at depth 1 is refilled and stored as 1, so a later visit at depth 2 returns it
            // untouched.
            if (currentDepth >= cachedObject.minDepth) {
                return (WellknownIntegrationManagerConfigEntity) cachedObject.object;
            }
            unmanagedObject = (WellknownIntegrationManagerConfigEntity) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        Realm realm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
        // These setters belong to the plain entity class, not to this proxy, so the id restriction
        // of realmSet$id here does not apply.
        unmanagedObject.realmSet$id(realmObject.realmGet$id());
        unmanagedObject.realmSet$apiUrl(realmObject.realmGet$apiUrl());
        unmanagedObject.realmSet$uiUrl(realmObject.realmGet$uiUrl());
        return unmanagedObject;
    }

    // Creates a proxy bound to the given row.
    static WellknownIntegrationManagerConfigEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // set() loads the realm, row and column info into the context, the constructor runs while
        // they are there, and clear() is called afterwards.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(WellknownIntegrationManagerConfigEntity.class), false, Collections.<String>emptyList());
        WellknownIntegrationManagerConfigEntityRealmProxy obj = new WellknownIntegrationManagerConfigEntityRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Writes all three values of newObject through an OsObjectBuilder and finishes with updateExistingTopLevelObject(). It
     * returns realmObject, the proxy copyOrUpdate() built for the row with that id; realmObject's own values
     * are never read.
     */
    static WellknownIntegrationManagerConfigEntity update(Realm realm, WellknownIntegrationManagerConfigEntityRealmProxy.WellknownIntegrationManagerConfigEntityColumnInfo columnInfo, WellknownIntegrationManagerConfigEntity realmObject, WellknownIntegrationManagerConfigEntity newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(WellknownIntegrationManagerConfigEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addInteger(columnInfo.idIndex, newObject.realmGet$id());
        builder.addString(columnInfo.apiUrlIndex, newObject.realmGet$apiUrl());
        builder.addString(columnInfo.uiUrlIndex, newObject.realmGet$uiUrl());
        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    /**
     * Returns "Invalid object" for a proxy whose row is not valid. Otherwise it gives text such as
     * WellknownIntegrationManagerConfigEntity = proxy[{id:5},{apiUrl:a},{uiUrl:b}].
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("WellknownIntegrationManagerConfigEntity = proxy[");
        stringBuilder.append("{id:");
        stringBuilder.append(realmGet$id());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{apiUrl:");
        stringBuilder.append(realmGet$apiUrl());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{uiUrl:");
        stringBuilder.append(realmGet$uiUrl());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Uses only the realm path, table name and object key, never field values, so the hash stays
     * the same when apiUrl or uiUrl change. The 64-bit key is folded by xoring its halves:
     * 0x100000002 gives 1 ^ 2 = 3.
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
     * Two proxies are equal only if they share realm path, isFrozen() value, realm version id, table name
     * and object key; field contents are never compared. Every input hashCode uses is among these,
     * so equal proxies hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires an exact class match, so a plain unmanaged entity never equals a proxy.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        WellknownIntegrationManagerConfigEntityRealmProxy aWellknownIntegrationManagerConfigEntity = (WellknownIntegrationManagerConfigEntityRealmProxy)o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aWellknownIntegrationManagerConfigEntity.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aWellknownIntegrationManagerConfigEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getObjectKey() != aWellknownIntegrationManagerConfigEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
