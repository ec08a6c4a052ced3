/*
 * Maps a ReferencesAggregatedSummaryEntity onto a Realm table with four columns: eventId, content,
 * and the string lists sourceEvents and sourceLocalEcho. The nested ReferencesAggregatedSummaryEntityColumnInfo resolves the column keys
 * by name from a schema. Each proxy reads and writes its row through those keys and its
 * ProxyState, which realm$injectObjectContext() fills from the thread-local BaseRealm.objectContext context that newProxyInstance() sets before
 * constructing a proxy. The static methods move data between plain objects and rows. insert and the insertOrUpdate pair
 * write new rows and track them in a shared identity cache. copy and copyOrUpdate copy objects in through an
 * OsObjectBuilder and wrap the row with newProxyInstance, and createDetachedCopy copies a managed row back into a plain object.
 * The schema description expectedObjectSchemaInfo is built once by createExpectedObjectSchemaInfo and returned by getExpectedObjectSchemaInfo.
 */
package io.realm;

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

import org.gallarel.android.sdk.internal.database.model.ReferencesAggregatedSummaryEntity;

public class ReferencesAggregatedSummaryEntityRealmProxy extends ReferencesAggregatedSummaryEntity
    implements RealmObjectProxy, ReferencesAggregatedSummaryEntityRealmProxyInterface {

    // Column keys of the ReferencesAggregatedSummaryEntity table
    static final class ReferencesAggregatedSummaryEntityColumnInfo extends ColumnInfo {
        ReferencesAggregatedSummaryEntityColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo copy(boolean mutable) {
            return new ReferencesAggregatedSummaryEntityColumnInfo(this, mutable);
        }

        /**
         * eventIdIndex, contentIndex, sourceEventsIndex and sourceLocalEchoIndex hold the keys for eventId, content, sourceEvents and sourceLocalEcho in
         * that order, each looked up by property name in the constructor.
         */
        long eventIdIndex;
        long contentIndex;
        long sourceEventsIndex;
        long sourceLocalEchoIndex;

        ReferencesAggregatedSummaryEntityColumnInfo(OsSchemaInfo schemaInfo) {
            // The 4 matches the four keys resolved below and the four properties declared in createExpectedObjectSchemaInfo(),
            // so a new column has to be added in all three places.
            super(4);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ReferencesAggregatedSummaryEntity");
            this.eventIdIndex = this.addColumnDetails("eventId", "eventId", objectSchemaInfo);
            this.contentIndex = this.addColumnDetails("content", "content", objectSchemaInfo);
            this.sourceEventsIndex = this.addColumnDetails("sourceEvents", "sourceEvents", objectSchemaInfo);
            this.sourceLocalEchoIndex = this.addColumnDetails("sourceLocalEcho", "sourceLocalEcho", objectSchemaInfo);
        }

        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            // Every key is copied, so dst ends up mirroring src; a field added to ReferencesAggregatedSummaryEntityColumnInfo but not
            // copied here would keep its old key in dst.
            final ReferencesAggregatedSummaryEntityColumnInfo srcCasted = (ReferencesAggregatedSummaryEntityColumnInfo) src;
            final ReferencesAggregatedSummaryEntityColumnInfo dstCasted = (ReferencesAggregatedSummaryEntityColumnInfo) dst;
            dstCasted.eventIdIndex = srcCasted.eventIdIndex;
            dstCasted.contentIndex = srcCasted.contentIndex;
            dstCasted.sourceEventsIndex = srcCasted.sourceEventsIndex;
            dstCasted.sourceLocalEchoIndex = srcCasted.sourceLocalEchoIndex;
        }
    }

    /**
     * Column info taken from the object context in realm$injectObjectContext(); every getter and setter indexes the row
     * through its keys.
     */
    private ReferencesAggregatedSummaryEntityColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext() runs; realm$injectObjectContext() uses that null to bind only once.
     */
    private ProxyState<ReferencesAggregatedSummaryEntity> proxyState;
    /**
     * Cached wrapper for the sourceEvents list, built on the first realmGet$sourceEvents call and
     * returned as the same instance afterwards; sourceLocalEchoRealmList does the same for sourceLocalEcho.
     */
    private RealmList<String> sourceEventsRealmList;
    private RealmList<String> sourceLocalEchoRealmList;
    /**
     * Built once when the class loads, so every call to getExpectedObjectSchemaInfo() returns this same instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    ReferencesAggregatedSummaryEntityRealmProxy() {
        this.proxyState.setConstructionFinished();
    }

    // Binds this proxy to the realm, row and column info of the current object context
    @Override
    public void realm$injectObjectContext() {
        // Once bound, later calls keep the first realm, row and column info even if the
        // thread-local context has changed since.
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast requires the context's column info to be an ReferencesAggregatedSummaryEntityColumnInfo; any other ColumnInfo type
        // throws ClassCastException here.
        this.columnInfo = (ReferencesAggregatedSummaryEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<ReferencesAggregatedSummaryEntity>(this);
        this.proxyState.setRealm$realm(context.getRealm());
        this.proxyState.setRow$realm(context.getRow());
        this.proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        this.proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$eventId() {
        this.proxyState.getRealm$realm().checkIfValid();
        // Reads with key eventIdIndex, the eventId key resolved in ReferencesAggregatedSummaryEntityColumnInfo.
        return this.proxyState.getRow$realm().getString(this.columnInfo.eventIdIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$eventId(String value) {
        // Setters take one of two paths. When proxyState.isUnderConstruction() is false the row is written directly.
        // Otherwise the write goes through the table only when proxyState.getAcceptDefaultValue$realm() is true, and the call does
        // nothing when proxyState.getAcceptDefaultValue$realm() is false.
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            // Null is rejected on both paths before anything is written, in line with eventId
            // being declared with the final true flag in createExpectedObjectSchemaInfo().
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'eventId' to null.");
            }
            this.proxyState.getRow$realm().setString(this.columnInfo.eventIdIndex, value);
            return;
        }
        if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'eventId' to null.");
            }
            // This path writes through the row's Table by object key rather than through the Row,
            // passing true as the last argument; content uses the same form.
            row.getTable().setString(this.columnInfo.eventIdIndex, row.getObjectKey(), value, true);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$content() {
        this.proxyState.getRealm$realm().checkIfValid();
        return this.proxyState.getRow$realm().getString(this.columnInfo.contentIndex);
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$content(String value) {
        // Unlike eventId, null is accepted here: the direct path stores it with setNull and the
        // other path with Table.setNull, matching the false final flag for content in createExpectedObjectSchemaInfo().
        if (!this.proxyState.isUnderConstruction()) {
            this.proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                this.proxyState.getRow$realm().setNull(this.columnInfo.contentIndex);
            } else {
                this.proxyState.getRow$realm().setString(this.columnInfo.contentIndex, value);
            }
            return;
        }
        if (this.proxyState.getAcceptDefaultValue$realm()) {
            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(this.columnInfo.contentIndex, row.getObjectKey(), true);
            } else {
                row.getTable().setString(this.columnInfo.contentIndex, row.getObjectKey(), value, true);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<String> realmGet$sourceEvents() {
        this.proxyState.getRealm$realm().checkIfValid();
        // The wrapper is created once and cached in sourceEventsRealmList, so repeated calls return the identical
        // RealmList object.
        if (this.sourceEventsRealmList != null) {
            return this.sourceEventsRealmList;
        }
        OsList osList = this.proxyState.getRow$realm().getValueList(this.columnInfo.sourceEventsIndex, RealmFieldType.STRING_LIST);
        this.sourceEventsRealmList = new RealmList<String>(String.class, osList, this.proxyState.getRealm$realm());
        return this.sourceEventsRealmList;
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$sourceEvents(RealmList<String> value) {
        // On the proxyState.isUnderConstruction() path the list is written only when proxyState.getAcceptDefaultValue$realm() is true and "sourceEvents" is
        // absent from proxyState.getExcludeFields$realm(); in every other case the call returns without touching the row.
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (this.proxyState.getExcludeFields$realm().contains("sourceEvents")) {
                return;
            }
        }
        this.proxyState.getRealm$realm().checkIfValid();
        OsList osList = this.proxyState.getRow$realm().getValueList(this.columnInfo.sourceEventsIndex, RealmFieldType.STRING_LIST);
        // osList.removeAll() runs before the null check, so it is called even when value is null.
        osList.removeAll();
        if (value == null) {
            return;
        }
        Iterator<String> itAll = value.iterator();
        while (itAll.hasNext()) {
            String linkedObject = itAll.next();
            // Null elements go through addNull() and the others through addString(), in source order; for
            // example ["a", null, "b"] yields addString("a"), addNull(), addString("b").
            if (linkedObject == null) {
                osList.addNull();
            } else {
                osList.addString((String)linkedObject);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public RealmList<String> realmGet$sourceLocalEcho() {
        this.proxyState.getRealm$realm().checkIfValid();
        // Same lazy caching as sourceEvents, kept in field sourceLocalEchoRealmList and using key sourceLocalEchoIndex.
        if (this.sourceLocalEchoRealmList != null) {
            return this.sourceLocalEchoRealmList;
        }
        OsList osList = this.proxyState.getRow$realm().getValueList(this.columnInfo.sourceLocalEchoIndex, RealmFieldType.STRING_LIST);
        this.sourceLocalEchoRealmList = new RealmList<String>(String.class, osList, this.proxyState.getRealm$realm());
        return this.sourceLocalEchoRealmList;
    }

    @Override
    @SuppressWarnings("cast")
    public void realmSet$sourceLocalEcho(RealmList<String> value) {
        // Same guard as realmSet$sourceEvents, checked against the name "sourceLocalEcho".
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (this.proxyState.getExcludeFields$realm().contains("sourceLocalEcho")) {
                return;
            }
        }
        this.proxyState.getRealm$realm().checkIfValid();
        OsList osList = this.proxyState.getRow$realm().getValueList(this.columnInfo.sourceLocalEchoIndex, RealmFieldType.STRING_LIST);
        osList.removeAll();
        if (value == null) {
            return;
        }
        Iterator<String> itAll = value.iterator();
        while (itAll.hasNext()) {
            String linkedObject = itAll.next();
            if (linkedObject == null) {
                osList.addNull();
            } else {
                osList.addString((String)linkedObject);
            }
        }
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The 4 is the number of properties added below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "ReferencesAggregatedSummaryEntity", false, 4, 0);
        // The final boolean is true for eventId and false for content, which lines up with the
        // setters: eventId throws on null while content stores it.
        builder.addPersistedProperty("", "eventId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("", "content", RealmFieldType.STRING, false, false, false);
        builder.addPersistedValueListProperty("", "sourceEvents", RealmFieldType.STRING_LIST, false);
        builder.addPersistedValueListProperty("", "sourceLocalEcho", RealmFieldType.STRING_LIST, false);
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static ReferencesAggregatedSummaryEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        // Builds a new ReferencesAggregatedSummaryEntityColumnInfo on each call, resolving all four keys against the given schema.
        return new ReferencesAggregatedSummaryEntityColumnInfo(schemaInfo);
    }

    // Inserts the object as a new row, writing only non-null values
    public static long insert(Realm realm, ReferencesAggregatedSummaryEntity object, Map<RealmModel, Long> cache) {
        // An unfrozen proxy already bound to a realm at the same path returns its existing object
        // key and writes nothing; this early return also skips the cache.put below.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(ReferencesAggregatedSummaryEntity.class);
        long tableNativePtr = table.getNativePtr();
        ReferencesAggregatedSummaryEntityColumnInfo columnInfo = (ReferencesAggregatedSummaryEntityColumnInfo) realm.getSchema().getColumnInfo(ReferencesAggregatedSummaryEntity.class);
        long rowIndex = OsObject.createRow(table);
        // The source object is mapped to its new row key before any field is written.
        cache.put(object, rowIndex);
        String realmGet$eventId = object.realmGet$eventId();
        // Null scalar values are skipped, so those cells keep whatever the newly created row
        // holds.
        if (realmGet$eventId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.eventIdIndex, rowIndex, realmGet$eventId, false);
        }
        String realmGet$content = object.realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        }

        RealmList<String> sourceEventsList = object.realmGet$sourceEvents();
        // A null list leaves the list column untouched; an empty list creates the OsList but adds
        // no elements.
        if (sourceEventsList != null) {
            OsList sourceEventsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sourceEventsIndex);
            for (String sourceEventsItem : sourceEventsList) {
                if (sourceEventsItem == null) {
                    sourceEventsOsList.addNull();
                } else {
                    sourceEventsOsList.addString(sourceEventsItem);
                }
            }
        }
        RealmList<String> sourceLocalEchoList = object.realmGet$sourceLocalEcho();
        if (sourceLocalEchoList != null) {
            OsList sourceLocalEchoOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sourceLocalEchoIndex);
            for (String sourceLocalEchoItem : sourceLocalEchoList) {
                if (sourceLocalEchoItem == null) {
                    sourceLocalEchoOsList.addNull();
                } else {
                    sourceLocalEchoOsList.addString(sourceLocalEchoItem);
                }
            }
        }
        return rowIndex;
    }

    // Inserts the object as a new row, writing nulls and clearing the lists first
    public static long insertOrUpdate(Realm realm, ReferencesAggregatedSummaryEntity object, Map<RealmModel, Long> cache) {
        // Same early return as insert(): an object already in a realm at this path yields its own key
        // and no cache entry.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(ReferencesAggregatedSummaryEntity.class);
        long tableNativePtr = table.getNativePtr();
        ReferencesAggregatedSummaryEntityColumnInfo columnInfo = (ReferencesAggregatedSummaryEntityColumnInfo) realm.getSchema().getColumnInfo(ReferencesAggregatedSummaryEntity.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$eventId = object.realmGet$eventId();
        // Unlike insert(), a null value is written explicitly with nativeSetNull rather than skipped.
        if (realmGet$eventId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.eventIdIndex, rowIndex, realmGet$eventId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.eventIdIndex, rowIndex, false);
        }
        String realmGet$content = object.realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
        }

        // Unlike insert(), the OsList is created and removeAll() called before the source list is read, so this
        // happens even when that list is null.
        OsList sourceEventsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sourceEventsIndex);
        sourceEventsOsList.removeAll();
        RealmList<String> sourceEventsList = object.realmGet$sourceEvents();
        if (sourceEventsList != null) {
            for (String sourceEventsItem : sourceEventsList) {
                if (sourceEventsItem == null) {
                    sourceEventsOsList.addNull();
                } else {
                    sourceEventsOsList.addString(sourceEventsItem);
                }
            }
        }
        OsList sourceLocalEchoOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sourceLocalEchoIndex);
        sourceLocalEchoOsList.removeAll();
        RealmList<String> sourceLocalEchoList = object.realmGet$sourceLocalEcho();
        if (sourceLocalEchoList != null) {
            for (String sourceLocalEchoItem : sourceLocalEchoList) {
                if (sourceLocalEchoItem == null) {
                    sourceLocalEchoOsList.addNull();
                } else {
                    sourceLocalEchoOsList.addString(sourceLocalEchoItem);
                }
            }
        }
        return rowIndex;
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Table, native pointer and column info are looked up once and reused for every object in
        // the batch; each row is then written with the same steps as the single-object insertOrUpdate().
        Table table = realm.getTable(ReferencesAggregatedSummaryEntity.class);
        long tableNativePtr = table.getNativePtr();
        ReferencesAggregatedSummaryEntityColumnInfo columnInfo = (ReferencesAggregatedSummaryEntityColumnInfo) realm.getSchema().getColumnInfo(ReferencesAggregatedSummaryEntity.class);
        ReferencesAggregatedSummaryEntity object = null;
        while (objects.hasNext()) {
            object = (ReferencesAggregatedSummaryEntity) objects.next();
            // Objects already in cache are skipped, so an object repeated in the iterator, or one
            // written earlier with the same map, gets only one row.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy objectProxy = (RealmObjectProxy) object;
                // Unlike insert() and the single-object insertOrUpdate(), an object already in this realm is recorded in cache under
                // its own key, so later repeats hit the containsKey check above.
                if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, objectProxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long rowIndex = OsObject.createRow(table);
            cache.put(object, rowIndex);
            String realmGet$eventId = object.realmGet$eventId();
            if (realmGet$eventId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.eventIdIndex, rowIndex, realmGet$eventId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.eventIdIndex, rowIndex, false);
            }
            String realmGet$content = object.realmGet$content();
            if (realmGet$content != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
            }

            OsList sourceEventsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sourceEventsIndex);
            sourceEventsOsList.removeAll();
            RealmList<String> sourceEventsList = object.realmGet$sourceEvents();
            if (sourceEventsList != null) {
                for (String sourceEventsItem : sourceEventsList) {
                    if (sourceEventsItem == null) {
                        sourceEventsOsList.addNull();
                    } else {
                        sourceEventsOsList.addString(sourceEventsItem);
                    }
                }
            }
            OsList sourceLocalEchoOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.sourceLocalEchoIndex);
            sourceLocalEchoOsList.removeAll();
            RealmList<String> sourceLocalEchoList = object.realmGet$sourceLocalEcho();
            if (sourceLocalEchoList != null) {
                for (String sourceLocalEchoItem : sourceLocalEchoList) {
                    if (sourceLocalEchoItem == null) {
                        sourceLocalEchoOsList.addNull();
                    } else {
                        sourceLocalEchoOsList.addString(sourceLocalEchoItem);
                    }
                }
            }
        }
    }

    // Creates an unmanaged copy of a managed object, reusing cached copies up to the given depth
    public static ReferencesAggregatedSummaryEntity createDetachedCopy(ReferencesAggregatedSummaryEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A null source or a depth past maxDepth yields null; with maxDepth 0 only the call at
        // currentDepth 0 produces a copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ReferencesAggregatedSummaryEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ReferencesAggregatedSummaryEntity();
            // The copy is cached before its fields are filled, so any repeat lookup for the same
            // source returns this same instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy cached at the same or a shallower depth is reused unchanged; one cached
            // deeper is refilled and its depth lowered. For example, cached at 2 and reached at 1:
            // 1 >= 2 fails, so the fields are copied again and a becomes 1; reached at 3 it
            // returns at once.
            if (currentDepth >= cachedObject.minDepth) {
                return (ReferencesAggregatedSummaryEntity) cachedObject.object;
            }
            unmanagedObject = (ReferencesAggregatedSummaryEntity) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        Realm objectRealm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
        unmanagedObject.realmSet$eventId(realmObject.realmGet$eventId());
        unmanagedObject.realmSet$content(realmObject.realmGet$content());

        // Deep copy of sourceEvents
        unmanagedObject.realmSet$sourceEvents(new RealmList<String>());
        // The copy is given a new empty RealmList and addAll then fills it with the source
        // strings, so the copy owns a separate list rather than holding the managed one.
        unmanagedObject.realmGet$sourceEvents().addAll(realmObject.realmGet$sourceEvents());

        // Deep copy of sourceLocalEcho
        unmanagedObject.realmSet$sourceLocalEcho(new RealmList<String>());
        unmanagedObject.realmGet$sourceLocalEcho().addAll(realmObject.realmGet$sourceLocalEcho());

        return unmanagedObject;
    }

    // Copies an object into the realm as a new managed row
    public static ReferencesAggregatedSummaryEntity copy(Realm realm, ReferencesAggregatedSummaryEntityColumnInfo columnInfo, ReferencesAggregatedSummaryEntity newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A source object already copied through this cache returns the earlier managed copy, so
        // it is never inserted twice.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ReferencesAggregatedSummaryEntity) cachedRealmObject;
        }
        Table table = realm.getTable(ReferencesAggregatedSummaryEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        // All four values, both lists included, are collected in the builder before createNewObject() produces
        // the row that newProxyInstance() wraps in a new proxy.
        builder.addString(columnInfo.eventIdIndex, newObject.realmGet$eventId());
        builder.addString(columnInfo.contentIndex, newObject.realmGet$content());
        builder.addStringList(columnInfo.sourceEventsIndex, newObject.realmGet$sourceEvents());
        builder.addStringList(columnInfo.sourceLocalEchoIndex, newObject.realmGet$sourceLocalEcho());

        ReferencesAggregatedSummaryEntityRealmProxy managedCopy = newProxyInstance(realm, builder.createNewObject());
        // Caching the new proxy under the source object lets later copy or copyOrUpdate calls with the same
        // object return it.
        cache.put(newObject, managedCopy);
        return managedCopy;
    }

    // Returns the object itself when it already belongs to this realm, otherwise copies it in
    public static ReferencesAggregatedSummaryEntity copyOrUpdate(Realm realm, ReferencesAggregatedSummaryEntityColumnInfo columnInfo, ReferencesAggregatedSummaryEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = objectProxy.realmGet$proxyState().getRealm$realm();
                // Realms whose threadId fields differ are rejected with an exception before any lookup or
                // write.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // A proxy from a realm at the same path is returned unchanged; a different path
                // falls through to the cache check and then a copy.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ReferencesAggregatedSummaryEntity) cachedRealmObject;
        }
        return copy(realm, columnInfo, object, update, cache, flags);
    }

    // Creates a proxy bound to the given row
    static ReferencesAggregatedSummaryEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The context is loaded with the realm, row and this class's column info before the proxy
        // is constructed; realm$injectObjectContext() reads realm, row and column info from this same thread-local.
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(ReferencesAggregatedSummaryEntity.class), false, Collections.<String>emptyList());
        ReferencesAggregatedSummaryEntityRealmProxy obj = new ReferencesAggregatedSummaryEntityRealmProxy();
        objectContext.clear();
        return obj;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public String toString() {
        // An invalid object returns fixed text without reading any column.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ReferencesAggregatedSummaryEntity = proxy[");
        stringBuilder.append("{eventId:");
        stringBuilder.append(realmGet$eventId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content:");
        // A null content prints as "null", and each list prints only its size; for example three
        // source events appear as RealmList<String>[3].
        stringBuilder.append(realmGet$content() != null ? realmGet$content() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sourceEvents:");
        stringBuilder.append("RealmList<String>[").append(realmGet$sourceEvents().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sourceLocalEcho:");
        stringBuilder.append("RealmList<String>[").append(realmGet$sourceLocalEcho().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash combines realm path, table name and object key with the usual 17 and 31 scheme,
        // so equal proxies produce equal hashes.
        String realmName = this.proxyState.getRealm$realm().getPath();
        String tableName = this.proxyState.getRow$realm().getTable().getName();
        long objectKey = this.proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into an int; for example key 0x100000002 gives 0x100000002 ^ 0x1 =
        // 0x100000003, and the cast keeps 3.
        result = 31 * result + (int) (objectKey ^ (objectKey >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only the same proxy class can compare equal, so a plain unmanaged entity is never equal
        // to a proxy.
        if (o == null || getClass() != o.getClass()) return false;
        ReferencesAggregatedSummaryEntityRealmProxy aReferencesAggregatedSummaryEntity = (ReferencesAggregatedSummaryEntityRealmProxy)o;

        BaseRealm realm = this.proxyState.getRealm$realm();
        BaseRealm otherRealm = aReferencesAggregatedSummaryEntity.proxyState.getRealm$realm();
        String path = realm.getPath();
        String otherPath = otherRealm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;
        // Besides the hash inputs, equality also requires the same isFrozen() value and the same version
        // ID on both realms, so a row read at two versions compares unequal.
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) {
            return false;
        }

        String tableName = this.proxyState.getRow$realm().getTable().getName();
        String otherTableName = aReferencesAggregatedSummaryEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The final test is the object key, the same value folded into the hash.
        if (this.proxyState.getRow$realm().getObjectKey() != aReferencesAggregatedSummaryEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
