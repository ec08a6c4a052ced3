/*
 * Maps CrossSigningInfoEntity objects onto a Realm table that has a string primary key userId, a
 * boolean wasUserVerifiedOnce and a list of links to KeyInfoEntity rows. Column info CrossSigningInfoEntityColumnInfo holds the
 * column keys resolved from the schema, and every static writer looks them up before touching the
 * table. copyOrUpdate decides between overwriting an existing row (update) and inserting a new one (copy), createDetachedCopy copies a
 * managed object out to plain objects, and insert and the insertOrUpdate pair write rows directly through native table
 * calls. Each path shares a cache that maps source objects to results, so shared or cyclic items
 * are handled once. Nested KeyInfoEntity items are handed to KeyInfoEntityRealmProxy methods with the same cache and
 * flags.
 */
package io.realm;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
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

import org.gallarel.android.sdk.internal.crypto.store.db.model.CrossSigningInfoEntity;
import org.gallarel.android.sdk.internal.crypto.store.db.model.KeyInfoEntity;

/**
 * Proxy instances replace the entity's plain fields with reads and writes on one row. The fields columnInfo
 * and proxyState stay unset until realm$injectObjectContext() copies them from the thread's BaseRealm.objectContext context, so that context
 * must be filled before an instance is created.
 */
public class CrossSigningInfoEntityRealmProxy extends CrossSigningInfoEntity
    implements RealmObjectProxy, CrossSigningInfoEntityRealmProxyInterface {

    // Column keys of the CrossSigningInfoEntity table.
    static final class CrossSigningInfoEntityColumnInfo extends ColumnInfo {
        CrossSigningInfoEntityColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo copy(boolean mutable) {
            return new CrossSigningInfoEntityColumnInfo(this, mutable);
        }

        // userId column
        long userIdIndex;
        // wasUserVerifiedOnce column
        long wasUserVerifiedOnceIndex;
        // crossSigningKeys column
        long crossSigningKeysIndex;

        /**
         * Each key is looked up by name in the CrossSigningInfoEntity schema, and all three must
         * be present there. The capacity 3 passed to super matches the three properties that createExpectedObjectSchemaInfo
         * declares.
         */
        CrossSigningInfoEntityColumnInfo(OsSchemaInfo schemaInfo) {
            super(3);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("CrossSigningInfoEntity");
            this.userIdIndex = addColumnDetails("userId", "userId", objectSchemaInfo);
            this.wasUserVerifiedOnceIndex = addColumnDetails("wasUserVerifiedOnce", "wasUserVerifiedOnce", objectSchemaInfo);
            this.crossSigningKeysIndex = addColumnDetails("crossSigningKeys", "crossSigningKeys", objectSchemaInfo);
        }

        // Copies the column keys from one column info into another.
        @Override
        protected final void copy(ColumnInfo other, ColumnInfo newColumnInfo) {
            // Both arguments are cast to CrossSigningInfoEntityColumnInfo, so passing column info of another table throws
            // ClassCastException. After the copy, the target refers to the same columns as the
            // source.
            final CrossSigningInfoEntityColumnInfo src = (CrossSigningInfoEntityColumnInfo) other;
            final CrossSigningInfoEntityColumnInfo dst = (CrossSigningInfoEntityColumnInfo) newColumnInfo;
            dst.userIdIndex = src.userIdIndex;
            dst.wasUserVerifiedOnceIndex = src.wasUserVerifiedOnceIndex;
            dst.crossSigningKeysIndex = src.crossSigningKeysIndex;
        }
    }

    // Expected schema of the CrossSigningInfoEntity table.
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Returns the single schema instance that createExpectedObjectSchemaInfo built once when the class was initialised, so
     * every caller gets the same object.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Column keys for the bound row. They are set only in realm$injectObjectContext(), and every getter and setter reads
     * its column key from here.
     */
    private CrossSigningInfoEntityColumnInfo columnInfo;
    /**
     * Holds the proxy's realm, row and settings. Once it is non-null, realm$injectObjectContext() returns early, so the
     * proxy is bound only once.
     */
    private ProxyState<CrossSigningInfoEntity> proxyState;
    // Lazily created list backed by the crossSigningKeys column.
    private RealmList<KeyInfoEntity> crossSigningKeysList;

    /**
     * proxyState.setConstructionFinished() dereferences proxyState, so proxyState must already be bound by the time this line runs; realm$injectObjectContext() is the only
     * shown method that assigns it.
     */
    CrossSigningInfoEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    // Creates the column info of this table from the schema.
    public static CrossSigningInfoEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new CrossSigningInfoEntityColumnInfo(schemaInfo);
    }

    // Creates an unmanaged copy of the object, following linked keys down to maxDepth.
    public static CrossSigningInfoEntity createDetachedCopy(CrossSigningInfoEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A null input, or a depth past maxDepth, yields null. For example, with maxDepth 0 the
        // top object is copied at depth 0 and its crossSigningKeys is set to null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache is keyed by the managed source object, so an object reached twice yields one
        // unmanaged copy and a cycle cannot recurse forever.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CrossSigningInfoEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new CrossSigningInfoEntity();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // A cached copy made at the same or a shallower depth already has at least as many
                // levels filled in. For example, a copy cached at depth 1 and reached again at
                // depth 2 is returned as is. A copy cached at depth 2 and reached at depth 0 is
                // refilled in place with the new, lower depth recorded.
                return (CrossSigningInfoEntity) cachedObject.object;
            }
            unmanagedObject = (CrossSigningInfoEntity) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        Realm castedRealm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
        unmanagedObject.realmSet$userId(realmObject.realmGet$userId());
        unmanagedObject.realmSet$wasUserVerifiedOnce(realmObject.realmGet$wasUserVerifiedOnce());
        // At the depth limit the list is left null rather than empty, so the copy does not hold a
        // partial list.
        if (currentDepth == maxDepth) {
            unmanagedObject.realmSet$crossSigningKeys(null);
        } else {
            RealmList<KeyInfoEntity> managedcrossSigningKeysList = realmObject.realmGet$crossSigningKeys();
            RealmList<KeyInfoEntity> unmanagedcrossSigningKeysList = new RealmList<KeyInfoEntity>();
            // The new list is attached before it is filled. A cycle that leads back to this object
            // therefore finds a complete reference in the cache.
            unmanagedObject.realmSet$crossSigningKeys(unmanagedcrossSigningKeysList);
            int nextDepth = currentDepth + 1;
            int size = managedcrossSigningKeysList.size();
            for (int i = 0; i < size; i++) {
                // Every item goes down one level. With maxDepth 2 and this object at depth 1, the
                // items are copied at depth 2 and their own links stop there.
                KeyInfoEntity item = KeyInfoEntityRealmProxy.createDetachedCopy(managedcrossSigningKeysList.get(i), nextDepth, maxDepth, cache);
                unmanagedcrossSigningKeysList.add(item);
            }
        }
        return unmanagedObject;
    }

    // Copies the object into the realm as a new row.
    @SuppressWarnings("cast")
    public static CrossSigningInfoEntity copy(Realm realm, CrossSigningInfoEntityColumnInfo columnInfo, CrossSigningInfoEntity realmObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // If the source was already copied in this run, the existing managed proxy is returned, so
        // a shared object is inserted only once.
        RealmObjectProxy cachedRealmObject = cache.get(realmObject);
        if (cachedRealmObject != null) {
            return (CrossSigningInfoEntity) cachedRealmObject;
        }

        Table table = realm.getTable(CrossSigningInfoEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // Only the scalar columns go through the builder; the link list is filled after the row
        // exists, because its items need a managed owner.
        builder.addString(columnInfo.userIdIndex, realmObject.realmGet$userId());
        builder.addBoolean(columnInfo.wasUserVerifiedOnceIndex, realmObject.realmGet$wasUserVerifiedOnce());

        // The proxy is cached before the list is processed. A nested item that links back to this
        // object then reuses this row instead of inserting a second one.
        CrossSigningInfoEntityRealmProxy unmanagedObject = newProxyInstance(realm, builder.createNewObject());
        cache.put(realmObject, unmanagedObject);

        RealmList<KeyInfoEntity> crossSigningKeysList = realmObject.realmGet$crossSigningKeys();
        if (crossSigningKeysList != null) {
            RealmList<KeyInfoEntity> crossSigningKeysManagedCopy = unmanagedObject.realmGet$crossSigningKeys();
            // Clearing first makes the managed list hold exactly the source items, in the source
            // order.
            crossSigningKeysManagedCopy.clear();
            for (int i = 0; i < crossSigningKeysList.size(); i++) {
                KeyInfoEntity crossSigningKeysItem = crossSigningKeysList.get(i);
                KeyInfoEntity cacheobject = (KeyInfoEntity) cache.get(crossSigningKeysItem);
                if (cacheobject != null) {
                    crossSigningKeysManagedCopy.add(cacheobject);
                } else {
                    // Items not yet cached are passed to KeyInfoEntityRealmProxy.copyOrUpdate with the caller's update flag and
                    // the shared cache, so nested keys follow the same insert-or-update choice.
                    crossSigningKeysManagedCopy.add(KeyInfoEntityRealmProxy.copyOrUpdate(realm, (KeyInfoEntityRealmProxy.KeyInfoEntityColumnInfo) realm.getSchema().getColumnInfo(KeyInfoEntity.class), crossSigningKeysItem, update, cache, flags));
                }
            }
        }

        return unmanagedObject;
    }

    // Copies the object into the realm; with update set, an existing row with the same userId is overwritten.
    @SuppressWarnings("cast")
    public static CrossSigningInfoEntity copyOrUpdate(Realm realm, CrossSigningInfoEntityColumnInfo columnInfo, CrossSigningInfoEntity realmObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen objects skip this check and are always copied as new data.
        if (realmObject instanceof RealmObjectProxy && !RealmObject.isFrozen(realmObject)) {
            BaseRealm otherRealm = ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
            if (otherRealm != null) {
                // The threadId values of the two realms must match, or the call fails before anything is
                // written.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    // A live object that already belongs to a realm with the same path is returned
                    // unchanged, and no copy is made.
                    return realmObject;
                }
            }
        }
        boolean shouldUpdate = update;
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(realmObject);
        if (cachedRealmObject != null) {
            return (CrossSigningInfoEntity) cachedRealmObject;
        }

        CrossSigningInfoEntityRealmProxy unmanagedObject = null;
        // With update set, the row is found by userId. A null userId is searched with the null
        // lookup, so it can match a row whose key is null.
        if (shouldUpdate) {
            Table table = realm.getTable(CrossSigningInfoEntity.class);
            long pkColumnIndex = columnInfo.userIdIndex;
            String value = realmObject.realmGet$userId();
            long rowIndex;
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex == -1L) {
                // When no row matches, this falls back to inserting, but copy still receives the
                // original update flag for nested items.
                shouldUpdate = false;
            } else {
                try {
                    // The context is filled with the found row so that the new proxy binds to it.
                    // The finally block clears the context even if construction throws, so a later
                    // proxy is not bound to this row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    unmanagedObject = new CrossSigningInfoEntityRealmProxy();
                    cache.put(realmObject, unmanagedObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // For example, with update true and an existing row for the userId, update overwrites that row.
        // With update false, or with no matching row, copy inserts a new one.
        return (shouldUpdate) ? update(realm, columnInfo, unmanagedObject, realmObject, cache, flags) : copy(realm, columnInfo, realmObject, update, cache, flags);
    }

    // Overwrites the row of realmObject with the values of newObject.
    @SuppressWarnings("cast")
    static CrossSigningInfoEntity update(Realm realm, CrossSigningInfoEntityColumnInfo columnInfo, CrossSigningInfoEntity realmObject, CrossSigningInfoEntity newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // realmObject is the proxy that copyOrUpdate bound to the existing row. It is returned unchanged
        // after the builder's values have been applied through updateExistingTopLevelObject.
        Table table = realm.getTable(CrossSigningInfoEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.userIdIndex, newObject.realmGet$userId());
        builder.addBoolean(columnInfo.wasUserVerifiedOnceIndex, newObject.realmGet$wasUserVerifiedOnce());

        // Add all ObjectList fields
        RealmList<KeyInfoEntity> crossSigningKeysList = newObject.realmGet$crossSigningKeys();
        if (crossSigningKeysList != null) {
            // Nested items are always passed with update true, so KeyInfoEntity rows that match
            // existing keys are overwritten as well.
            RealmList<KeyInfoEntity> crossSigningKeysManagedCopy = new RealmList<KeyInfoEntity>();
            for (int i = 0; i < crossSigningKeysList.size(); i++) {
                KeyInfoEntity crossSigningKeysItem = crossSigningKeysList.get(i);
                KeyInfoEntity cacheobject = (KeyInfoEntity) cache.get(crossSigningKeysItem);
                if (cacheobject != null) {
                    crossSigningKeysManagedCopy.add(cacheobject);
                } else {
                    crossSigningKeysManagedCopy.add(KeyInfoEntityRealmProxy.copyOrUpdate(realm, (KeyInfoEntityRealmProxy.KeyInfoEntityColumnInfo) realm.getSchema().getColumnInfo(KeyInfoEntity.class), crossSigningKeysItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.crossSigningKeysIndex, crossSigningKeysManagedCopy);
        } else {
            // A null source list is written as an empty list. An update therefore removes the old
            // links instead of keeping them.
            builder.addObjectList(columnInfo.crossSigningKeysIndex, new RealmList<KeyInfoEntity>());
        }

        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    // Creates a proxy bound to the given row.
    static CrossSigningInfoEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // The order matters: the context is filled, the proxy is constructed and picks up this row
        // when realm$injectObjectContext() runs, and then the context is cleared. Clearing before construction would leave
        // the proxy unbound.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(CrossSigningInfoEntity.class), false, Collections.<String> emptyList());
        CrossSigningInfoEntityRealmProxy proxy = new CrossSigningInfoEntityRealmProxy();
        objectContext.clear();
        return proxy;
    }

    // Binds this proxy to the row, realm and column info of the current object context.
    @Override
    @SuppressWarnings("cast")
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The column info in the context is cast to CrossSigningInfoEntityColumnInfo, so the context must describe the
        // CrossSigningInfoEntity table.
        this.columnInfo = (CrossSigningInfoEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<CrossSigningInfoEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<KeyInfoEntity> realmGet$crossSigningKeys() {
        proxyState.getRealm$realm().checkIfValid();
        // The list is built once and then reused, so repeated calls return the same RealmList
        // instance backed by the row's list column.
        if (this.crossSigningKeysList != null) {
            return this.crossSigningKeysList;
        }

        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.crossSigningKeysIndex);
        this.crossSigningKeysList = new RealmList<KeyInfoEntity>(KeyInfoEntity.class, osList, proxyState.getRealm$realm());
        return this.crossSigningKeysList;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$userId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.userIdIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public boolean realmGet$wasUserVerifiedOnce() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.wasUserVerifiedOnceIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$crossSigningKeys(RealmList<KeyInfoEntity> value) {
        // While proxyState.isUnderConstruction() holds, the value is ignored unless proxyState.getAcceptDefaultValue$realm() holds and crossSigningKeys is not
        // listed in proxyState.getExcludeFields$realm(). In the remaining case, unmanaged items are copied into the realm first.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("crossSigningKeys")) {
                return;
            }
            // if the list contains unmanaged RealmObjects, convert them to managed.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<KeyInfoEntity> original = value;
                value = new RealmList<KeyInfoEntity>();
                for (KeyInfoEntity item : original) {
                    // Null items and items that are already managed are kept as they are. Every
                    // other item is replaced by the managed copy that realm.copyToRealm returns.
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList modelList = proxyState.getRow$realm().getModelList(columnInfo.crossSigningKeysIndex);
        // A null value counts as zero items.
        int objects = (value == null) ? 0 : value.size();
        // For example, if the stored list has 3 links and the new value has 3 items, each slot is
        // overwritten in place. A value with 2 items, or a null value, clears the list first; null
        // then leaves it empty.
        if ((value != null) && (value.size() == modelList.size())) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int i = 0;
            while (i < objects) {
                KeyInfoEntity linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                // Each item is cast to RealmObjectProxy to read its row key, so every item must be
                // managed by this point or a ClassCastException follows.
                modelList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
                i++;
            }
        } else {
            modelList.removeAll();
            if (value == null) {
                return;
            }
            int i = 0;
            while (i < objects) {
                KeyInfoEntity linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                modelList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
                i++;
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$userId(String value) {
        // While proxyState.isUnderConstruction() holds, the call is ignored. Otherwise it always throws, because userId
        // identifies the row.
        if (proxyState.isUnderConstruction()) {
            // default value of the field is used
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'userId' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$wasUserVerifiedOnce(boolean value) {
        // While proxyState.isUnderConstruction() holds, the value is written through the table, and only when proxyState.getAcceptDefaultValue$realm() also
        // holds. Outside that state it is set directly on the row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.wasUserVerifiedOnceIndex, (row.getObjectKey()), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.wasUserVerifiedOnceIndex, value);
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The three property names declared here must match the names that CrossSigningInfoEntityColumnInfo resolves. The count
        // of 3 matches the capacity passed to super in CrossSigningInfoEntityColumnInfo.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "CrossSigningInfoEntity", false, 3, 0);
        builder.addPersistedProperty("", "userId", RealmFieldType.STRING, true, false, false);
        builder.addPersistedProperty("", "wasUserVerifiedOnce", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedLinkProperty("", "crossSigningKeys", RealmFieldType.LIST, "KeyInfoEntity");
        return builder.build();
    }

    // Writes the object and its keys straight into the table and returns the row key.
    public static long insert(Realm realm, CrossSigningInfoEntity object, Map<RealmModel,Long> cache) {
        // A live object that already belongs to a realm with the same path is not written again;
        // its existing row key is returned.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(CrossSigningInfoEntity.class);
        long tableNativePtr = table.getNativePtr();
        CrossSigningInfoEntityColumnInfo columnInfo = (CrossSigningInfoEntityColumnInfo) realm.getSchema().getColumnInfo(CrossSigningInfoEntity.class);
        long pkColumnIndex = columnInfo.userIdIndex;
        String primaryKeyValue = object.realmGet$userId();
        long rowIndex;
        if (primaryKeyValue == null) {
            // A null userId is searched as null, so at most one row with a null key can be
            // matched.
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // When a row with this userId already exists, Table.throwDuplicatePrimaryKeyException is called with the key and no
            // new row is created here.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row key is cached before the list is written, so a nested item that leads back here
        // reuses this row.
        cache.put(object, rowIndex);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.wasUserVerifiedOnceIndex, rowIndex, object.realmGet$wasUserVerifiedOnce(), false);

        RealmList<KeyInfoEntity> crossSigningKeysList = object.realmGet$crossSigningKeys();
        if (crossSigningKeysList != null) {
            // The list is only appended to and never cleared, unlike insertOrUpdate.
            OsList crossSigningKeysOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.crossSigningKeysIndex);
            for (KeyInfoEntity crossSigningKeysItem : crossSigningKeysList) {
                Long cacheItemIndexcrossSigningKeys = cache.get(crossSigningKeysItem);
                if (cacheItemIndexcrossSigningKeys == null) {
                    // Items not yet cached are written with KeyInfoEntityRealmProxy.insert, and their row keys are added
                    // in source order.
                    cacheItemIndexcrossSigningKeys = KeyInfoEntityRealmProxy.insert(realm, crossSigningKeysItem, cache);
                }
                crossSigningKeysOsList.addRow(cacheItemIndexcrossSigningKeys);
            }
        }

        return rowIndex;
    }

    // Writes the object into the row with its userId, creating the row if needed, and returns the row key.
    public static long insertOrUpdate(Realm realm, CrossSigningInfoEntity object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(CrossSigningInfoEntity.class);
        long tableNativePtr = table.getNativePtr();
        CrossSigningInfoEntityColumnInfo columnInfo = (CrossSigningInfoEntityColumnInfo) realm.getSchema().getColumnInfo(CrossSigningInfoEntity.class);
        long pkColumnIndex = columnInfo.userIdIndex;
        String primaryKeyValue = object.realmGet$userId();
        long rowIndex;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Unlike insert, an existing row with the same userId is reused and overwritten.
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.wasUserVerifiedOnceIndex, rowIndex, object.realmGet$wasUserVerifiedOnce(), false);

        // The list handle is opened even when the source list is null. A null source then reaches
        // the clearing branch, so existing links are removed.
        OsList crossSigningKeysOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.crossSigningKeysIndex);
        RealmList<KeyInfoEntity> crossSigningKeysList = object.realmGet$crossSigningKeys();
        // For example, if the row has 2 links and the source has 2 items, slots 0 and 1 are
        // overwritten in place. A source of 3 items clears the list and appends all 3.
        if (crossSigningKeysList != null && crossSigningKeysList.size() == crossSigningKeysOsList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objects = crossSigningKeysList.size();
            for (int i = 0; i < objects; i++) {
                KeyInfoEntity crossSigningKeysItem = crossSigningKeysList.get(i);
                Long cacheItemIndexcrossSigningKeys = cache.get(crossSigningKeysItem);
                if (cacheItemIndexcrossSigningKeys == null) {
                    cacheItemIndexcrossSigningKeys = KeyInfoEntityRealmProxy.insertOrUpdate(realm, crossSigningKeysItem, cache);
                }
                crossSigningKeysOsList.setRow(i, cacheItemIndexcrossSigningKeys);
            }
        } else {
            crossSigningKeysOsList.removeAll();
            if (crossSigningKeysList != null) {
                for (KeyInfoEntity crossSigningKeysItem : crossSigningKeysList) {
                    Long cacheItemIndexcrossSigningKeys = cache.get(crossSigningKeysItem);
                    if (cacheItemIndexcrossSigningKeys == null) {
                        cacheItemIndexcrossSigningKeys = KeyInfoEntityRealmProxy.insertOrUpdate(realm, crossSigningKeysItem, cache);
                    }
                    crossSigningKeysOsList.addRow(cacheItemIndexcrossSigningKeys);
                }
            }
        }

        return rowIndex;
    }

    // Same as the single-object insertOrUpdate for every object of the iterator that is not cached yet.
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        // The table, its native pointer and the column info are fetched once and reused for every
        // object in the iterator.
        Table table = realm.getTable(CrossSigningInfoEntity.class);
        long tableNativePtr = table.getNativePtr();
        CrossSigningInfoEntityColumnInfo columnInfo = (CrossSigningInfoEntityColumnInfo) realm.getSchema().getColumnInfo(CrossSigningInfoEntity.class);
        long pkColumnIndex = columnInfo.userIdIndex;
        CrossSigningInfoEntity object = null;
        while (objects.hasNext()) {
            // The cast assumes that the iterator yields only CrossSigningInfoEntity objects.
            object = (CrossSigningInfoEntity) objects.next();
            // Objects that are already cached are skipped, so duplicates in the iterator are
            // written only once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        // A live object from a realm with the same path is recorded with its
                        // existing row key and is not written.
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                String primaryKeyValue = object.realmGet$userId();
                long rowIndex;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.wasUserVerifiedOnceIndex, rowIndex, object.realmGet$wasUserVerifiedOnce(), false);

                OsList crossSigningKeysOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.crossSigningKeysIndex);
                RealmList<KeyInfoEntity> crossSigningKeysList = object.realmGet$crossSigningKeys();
                if (crossSigningKeysList != null && crossSigningKeysList.size() == crossSigningKeysOsList.size()) {
                    // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
                    int objectsSize = crossSigningKeysList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        KeyInfoEntity crossSigningKeysItem = crossSigningKeysList.get(i);
                        Long cacheItemIndexcrossSigningKeys = cache.get(crossSigningKeysItem);
                        if (cacheItemIndexcrossSigningKeys == null) {
                            cacheItemIndexcrossSigningKeys = KeyInfoEntityRealmProxy.insertOrUpdate(realm, crossSigningKeysItem, cache);
                        }
                        crossSigningKeysOsList.setRow(i, cacheItemIndexcrossSigningKeys);
                    }
                } else {
                    crossSigningKeysOsList.removeAll();
                    if (crossSigningKeysList != null) {
                        for (KeyInfoEntity crossSigningKeysItem : crossSigningKeysList) {
                            Long cacheItemIndexcrossSigningKeys = cache.get(crossSigningKeysItem);
                            if (cacheItemIndexcrossSigningKeys == null) {
                                cacheItemIndexcrossSigningKeys = KeyInfoEntityRealmProxy.insertOrUpdate(realm, crossSigningKeysItem, cache);
                            }
                            crossSigningKeysOsList.addRow(cacheItemIndexcrossSigningKeys);
                        }
                    }
                }

            }
        }
    }

    @SuppressWarnings("cast")
    @Override
    public boolean equals(Object o) {

        // Two proxies are equal only if they share the realm path, the isFrozen() value, the realm
        // version, the table name and the object key. Two proxies for the same row read at
        // different versions are therefore not equal.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CrossSigningInfoEntityRealmProxy aCrossSigningInfoEntity = (CrossSigningInfoEntityRealmProxy)o;

        final BaseRealm currentRealm = proxyState.getRealm$realm();
        final BaseRealm otherRealm = aCrossSigningInfoEntity.proxyState.getRealm$realm();
        String path = currentRealm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (currentRealm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!currentRealm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCrossSigningInfoEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getObjectKey() != aCrossSigningInfoEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // The version is left out of the hash, which keeps it consistent with equals: objects that
        // are equal share the path, table name and key.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long objKey = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The 64-bit key is folded to 32 bits by XOR-ing its high half into its low half, so keys
        // that differ only in their upper bits still hash apart.
        result = 31 * result + (int) (objKey ^ (objKey >>> 32));
        return result;
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object returns fixed text without reading any field.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CrossSigningInfoEntity = proxy[");
        stringBuilder.append("{userId:");
        stringBuilder.append(realmGet$userId() != null ? realmGet$userId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wasUserVerifiedOnce:");
        stringBuilder.append(realmGet$wasUserVerifiedOnce());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{crossSigningKeys:");
        // The list is shown only by its size, not by its items.
        stringBuilder.append("RealmList<KeyInfoEntity>[").append(realmGet$crossSigningKeys().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

}
