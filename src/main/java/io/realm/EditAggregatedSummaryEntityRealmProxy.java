/*
 * Maps EditAggregatedSummaryEntity onto a Realm table row with a single list column, "editions",
 * that links to EditionOfEvent objects. A proxy instance reads and writes that list through an
 * OsList resolved from the column key in its column info, and caches the wrapping RealmList.
 * Static helpers build the expected schema and column info, copy an unmanaged object into a Realm
 * (copyOrUpdate then copy), write one straight to table rows (insert and the insertOrUpdate pair),
 * and make unmanaged copies down to a depth limit (createDetachedCopy). Every copy and insert path
 * shares one identity map per call: a parent is entered before its editions, and an edition
 * already in the map makes the call throw, since an edition may have only one parent.
 */
package io.realm;

import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.gallarel.android.sdk.internal.database.model.EditAggregatedSummaryEntity;
import org.gallarel.android.sdk.internal.database.model.EditionOfEvent;

/**
 * Proxy that stands in for a managed EditAggregatedSummaryEntity; all of its state lives in
 * proxyState and columnInfo, which realm$injectObjectContext() sets up from the thread-local context that newProxy
 * prepares.
 */
public class EditAggregatedSummaryEntityRealmProxy extends EditAggregatedSummaryEntity implements RealmObjectProxy, EditAggregatedSummaryEntityRealmProxyInterface {
    /**
     * Built once when the class loads, so getExpectedObjectSchemaInfo always returns the same
     * instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = buildObjectSchemaInfo();
    private EditAggregatedSummaryEntityColumnInfo columnInfo;
    private ProxyState<EditAggregatedSummaryEntity> proxyState;
    /**
     * Filled on the first realmGet$editions call and returned on every later call; nothing in this
     * class resets it.
     */
    private RealmList<EditionOfEvent> editionsList;

    /**
     * Holds the column key of "editions" as resolved against a given schema, so lookups by name
     * happen only once per schema.
     */
    static final class EditAggregatedSummaryEntityColumnInfo extends io.realm.internal.ColumnInfo {
        EditAggregatedSummaryEntityColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo copy(boolean mutable) {
            return new EditAggregatedSummaryEntityColumnInfo(this, mutable);
        }

        long editionsColumnIndex;

        EditAggregatedSummaryEntityColumnInfo(OsSchemaInfo schemaInfo) {
            super(1);
            final OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("EditAggregatedSummaryEntity");
            // Looks up the "editions" property of the "EditAggregatedSummaryEntity" object schema
            // and keeps its column key.
            this.editionsColumnIndex = addColumnDetails("editions", "editions", objectSchemaInfo);
        }

        @Override
        protected final void copy(final io.realm.internal.ColumnInfo other, final io.realm.internal.ColumnInfo otherSrc) {
            final EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo src = (EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo) other;
            final EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo dst = (EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo) otherSrc;
            dst.editionsColumnIndex = src.editionsColumnIndex;
        }
    }

    EditAggregatedSummaryEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<EditAggregatedSummaryEntity>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    @SuppressWarnings("all")
    public RealmList<EditionOfEvent> realmGet$editions() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (editionsList != null) {
            return editionsList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.editionsColumnIndex);
            editionsList = new RealmList<EditionOfEvent>(EditionOfEvent.class, osList, proxyState.getRealm$realm());
            return editionsList;
        }
    }

    @Override
    @SuppressWarnings("all")
    public void realmSet$editions(RealmList<EditionOfEvent> value) {
        // Copied to a local that shadows the field; the code below uses only this local.
        final ProxyState<EditAggregatedSummaryEntity> proxyState = this.proxyState;
        // Only on this path can the call end without writing: when getAcceptDefaultValue$realm() is false, or when getExcludeFields$realm() names
        // "editions".
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("editions")) {
                return;
            }
            // A non-null list that fails isManaged() is rebuilt into a new RealmList: null and already
            // managed items are kept as they are, and every other item is replaced by the result
            // of realm.copyToRealm. The caller's list itself is only read, never altered.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<EditionOfEvent> original = value;
                value = new RealmList<EditionOfEvent>();
                for (EditionOfEvent item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.editionsColumnIndex);

        // Equal lengths: overwrite each element in place; otherwise clear the list and append.
        if (value != null && value.size() == osList.size()) {
            final int objects = value.size();
            for (int i = 0; i < objects; i++) {
                EditionOfEvent linkedObject = value.get(i);
                // Each item must be a RealmObjectProxy by this point, otherwise the cast on the
                // next line throws ClassCastException; proxyState.checkValidObject runs on it first.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            final int objects = value.size();
            for (int i = 0; i < objects; i++) {
                EditionOfEvent linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }

    /**
     * Declares the class name and one LIST property, "editions", that links to the
     * "EditionOfEvent" class; it must agree with the column name that
     * EditAggregatedSummaryEntityColumnInfo looks up.
     */
    private static OsObjectSchemaInfo buildObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "EditAggregatedSummaryEntity", false, 1, 0);
        builder.addPersistedLinkProperty("", "editions", RealmFieldType.LIST, "EditionOfEvent");
        return builder.build();
    }

    @SuppressWarnings("all")
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call resolves column keys against the schema it is given, so a different schema gives a
     * new ColumnInfo.
     */
    public static EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo(schemaInfo);
    }

    @SuppressWarnings("cast")
    public static EditAggregatedSummaryEntity createDetachedCopy(EditAggregatedSummaryEntity realmObject, int currentDepth,
            int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        EditAggregatedSummaryEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new EditAggregatedSummaryEntity();
            cache.put(realmObject,
                    new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (EditAggregatedSummaryEntity) cachedObject.object;
            } else {
                unmanagedObject = (EditAggregatedSummaryEntity) cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        }
        final Realm realm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
        // At the depth limit the list is left as null rather than empty, so readers cannot tell
        // "cut off" apart from "no list".
        if (currentDepth == maxDepth) {
            unmanagedObject.realmSet$editions(null);
        } else {
            final RealmList<EditionOfEvent> managededitionsList = realmObject.realmGet$editions();
            final RealmList<EditionOfEvent> unmanagededitionsList = new RealmList<EditionOfEvent>();
            unmanagedObject.realmSet$editions(unmanagededitionsList);
            int nextDepth = currentDepth + 1;
            int size = managededitionsList.size();
            for (int i = 0; i < size; i++) {
                // The depth, limit and shared cache are passed down unchanged, so nested copies
                // follow the same cut-off and reuse rules.
                EditionOfEvent proxyedition = io.realm.EditionOfEventRealmProxy.createDetachedCopy(managededitionsList.get(i), nextDepth, maxDepth, cache);
                unmanagededitionsList.add(proxyedition);
            }
        }
        return unmanagedObject;
    }

    public static EditAggregatedSummaryEntity copyOrUpdate(Realm realm, EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo columnInfo, EditAggregatedSummaryEntity object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Only a non-frozen proxy that has a realm can take a shortcut: a mismatch in threadId
        // between its realm and the target throws, and a matching path returns the object itself
        // without copying.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            if (((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // An object already copied during this call maps to its earlier copy, so an object reached
        // twice ends up as one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (EditAggregatedSummaryEntity) cachedRealmObject;
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    public static EditAggregatedSummaryEntity copy(Realm realm, EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo columnInfo, EditAggregatedSummaryEntity newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Repeats the cache check so that calling copy directly also returns an earlier copy
        // instead of making a second row.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (EditAggregatedSummaryEntity) cachedRealmObject;
        }

        Table table = realm.getTable(EditAggregatedSummaryEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Create the underlying object and cache it before setting any object/objectlist references
        EditAggregatedSummaryEntityRealmProxy realmObjectCopy = newProxy(realm, builder.createNewObject());
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        RealmList<EditionOfEvent> editionsRealmList = newObject.realmGet$editions();
        if (editionsRealmList != null) {
            RealmList<EditionOfEvent> editionsManagedCopy = realmObjectCopy.realmGet$editions();
            // Cleared first so the managed list holds exactly the items of newObject and nothing
            // left over.
            editionsManagedCopy.clear();
            for (int i = 0; i < editionsRealmList.size(); i++) {
                final EditionOfEvent editionsItem = editionsRealmList.get(i);
                // A hit means this edition was already copied for another parent, or earlier in
                // this list, within the same call, so the copy fails instead of sharing it.
                EditionOfEvent cacheeditions = (EditionOfEvent) cache.get(editionsItem);
                if (cacheeditions != null) {
                    throw new IllegalArgumentException("Embedded objects can only have one parent pointing to them. This object was already copied, so another object is pointing to it: cacheeditions.toString()");
                } else {
                    // A new row for the item is made through the managed list itself; the item is
                    // then entered in the cache and its fields are written by
                    // updateEmbeddedObject, using a fresh map and no flags.
                    long editionsObjKey = editionsManagedCopy.getOsList().createAndAddEmbeddedObject();
                    final io.realm.EditionOfEventRealmProxy editionsProxy = io.realm.EditionOfEventRealmProxy.newProxy(realm, realm.getTable(EditionOfEvent.class).getUncheckedRow(editionsObjKey));
                    cache.put(editionsItem, editionsProxy);
                    io.realm.EditionOfEventRealmProxy.updateEmbeddedObject(realm, editionsItem, editionsProxy, new HashMap<RealmModel, RealmObjectProxy>(), Collections.EMPTY_SET);
                }
            }
        }

        return realmObjectCopy;
    }

    /**
     * A non-frozen proxy from a realm with the same path is not written again; its existing key is
     * returned. Otherwise one new row is created and its key returned.
     */
    public static long insert(Realm realm, EditAggregatedSummaryEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(EditAggregatedSummaryEntity.class);
        long tableNativePtr = table.getNativePtr();
        EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo columnInfo =
                (EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo) realm.getSchema().getColumnInfo(EditAggregatedSummaryEntity.class);
        long rowIndex = OsObject.createRow(table);
        // Entered before the editions are handled, so an edition already in the map, whether from
        // another parent or repeated in this list, makes the call throw.
        cache.put(object, rowIndex);
        RealmList<EditionOfEvent> editionsList = object.realmGet$editions();
        if (editionsList != null) {
            OsList editionsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.editionsColumnIndex);
            for (EditionOfEvent editionsItem : editionsList) {
                Long cacheItemIndexeditions = cache.get(editionsItem);
                if (cacheItemIndexeditions != null) {
                    throw new IllegalArgumentException("Embedded objects can only have one parent pointing to them. This object was already copied, so another object is pointing to it: " + cacheItemIndexeditions.toString());
                }
                // Each edition is written by EditionOfEventRealmProxy.insert into this row's list
                // column, with the same cache map.
                io.realm.EditionOfEventRealmProxy.insert(realm, table, columnInfo.editionsColumnIndex, rowIndex, editionsItem, cache);
            }
        }
        return rowIndex;
    }

    /**
     * Unlike copyOrUpdate, this never looks for an existing row: each call on an unmanaged object
     * creates a new row. It differs from insert in that the list is cleared before writing and
     * items go through EditionOfEventRealmProxy.insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, EditAggregatedSummaryEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(EditAggregatedSummaryEntity.class);
        long tableNativePtr = table.getNativePtr();
        EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo columnInfo = (EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo) realm.getSchema().getColumnInfo(EditAggregatedSummaryEntity.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        OsList editionsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.editionsColumnIndex);
        RealmList<EditionOfEvent> editionsList = object.realmGet$editions();
        // Runs even when editionsList is null, so a null list is stored as an empty one.
        editionsOsList.removeAll();
        if (editionsList != null) {
            for (EditionOfEvent editionsItem : editionsList) {
                Long cacheItemIndexeditions = cache.get(editionsItem);
                if (cacheItemIndexeditions != null) {
                    throw new IllegalArgumentException("Embedded objects can only have one parent pointing to them. This object was already copied, so another object is pointing to it: " + cacheItemIndexeditions.toString());
                }
                io.realm.EditionOfEventRealmProxy.insertOrUpdate(realm, table, columnInfo.editionsColumnIndex, rowIndex, editionsItem, cache);
            }
        }
        return rowIndex;
    }

    /**
     * Objects already in the cache are skipped, so an iterator of A, A, B writes two rows. A
     * same-path proxy only records its existing key. The table and column info are looked up once
     * for the whole batch.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(EditAggregatedSummaryEntity.class);
        long tableNativePtr = table.getNativePtr();
        EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo columnInfo = (EditAggregatedSummaryEntityRealmProxy.EditAggregatedSummaryEntityColumnInfo) realm.getSchema().getColumnInfo(EditAggregatedSummaryEntity.class);
        EditAggregatedSummaryEntity object = null;
        while (objects.hasNext()) {
            object = (EditAggregatedSummaryEntity) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                    RealmObjectProxy proxy = (RealmObjectProxy) object;
                    if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                        cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                        continue;
                    }
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                // Same steps as the single-object insertOrUpdate: new row, cache entry, clear,
                // then each edition is written with a check that it has no earlier parent.
                OsList editionsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.editionsColumnIndex);
                RealmList<EditionOfEvent> editionsList = object.realmGet$editions();
                editionsOsList.removeAll();
                if (editionsList != null) {
                        for (EditionOfEvent editionsItem : editionsList) {
                            Long cacheItemIndexeditions = cache.get(editionsItem);
                            if (cacheItemIndexeditions != null) {
                                throw new IllegalArgumentException("Embedded objects can only have one parent pointing to them. This object was already copied, so another object is pointing to it: " + cacheItemIndexeditions.toString());
                            }
                            io.realm.EditionOfEventRealmProxy.insertOrUpdate(realm, table, columnInfo.editionsColumnIndex, rowIndex, editionsItem, cache);
                        }
                }
            }
        }
    }

    /**
     * Passes the realm, the row and this class's column info to context.set, constructs the proxy,
     * and then calls context.clear(). realm$injectObjectContext() reads this same thread-local context, so a proxy has to be
     * created between these two calls, as it is here.
     */
    static EditAggregatedSummaryEntityRealmProxy newProxy(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        context.set(realm, row, realm.getSchema().getColumnInfo(EditAggregatedSummaryEntity.class), false, Collections.<String>emptyList());
        EditAggregatedSummaryEntityRealmProxy obj = new EditAggregatedSummaryEntityRealmProxy();
        context.clear();
        return obj;
    }

    @Override
    public String toString() {
        // An invalid object returns early without touching its list, which would otherwise have to
        // be read.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Example result for two editions: "EditAggregatedSummaryEntity =
        // proxy[{editions:RealmList<EditionOfEvent>[2]}]"; only the list size is shown, never its
        // items.
        StringBuilder stringBuilder = new StringBuilder("EditAggregatedSummaryEntity = proxy[");
        stringBuilder.append("{");
        stringBuilder.append("editions:");
        stringBuilder.append("RealmList<EditionOfEvent>[").append(realmGet$editions().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EditAggregatedSummaryEntityRealmProxy aEditAggregatedSummaryEntity = (EditAggregatedSummaryEntityRealmProxy) o;

        final BaseRealm otherRealm = proxyState.getRealm$realm();
        final BaseRealm realm = aEditAggregatedSummaryEntity.proxyState.getRealm$realm();
        String path = otherRealm.getPath();
        String otherPath = realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        if (otherRealm.isFrozen() != realm.isFrozen()) return false;
        if (!otherRealm.sharedRealm.getVersionID().equals(realm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aEditAggregatedSummaryEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getObjectKey() != aEditAggregatedSummaryEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long objKey = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (objKey ^ (objKey >>> 32));
        return result;
    }
}
