/*
 * Proxies a ThreadListPageEntity onto a Realm row with a string primary key roomId and a list of
 * links to ThreadSummaryEntity rows. Column keys are resolved into an ThreadListPageEntityColumnInfo shared by the proxies.
 * Each proxy takes its row, realm and column info from the thread-local BaseRealm.objectContext,
 * which must be set before construction and cleared afterwards. Accessors go through that row; createDetachedCopy
 * makes an unmanaged deep copy; copyOrUpdate chooses between copy, which creates a row, and update, which overwrites
 * the row found by roomId. insert and the insertOrUpdate pair write objects by primary key, record each object's key in a
 * caller's map and pass list items to ThreadSummaryEntityRealmProxy.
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
import io.realm.internal.UncheckedRow;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.gallarel.android.sdk.internal.database.model.threads.ThreadListPageEntity;
import org.gallarel.android.sdk.internal.database.model.threads.ThreadSummaryEntity;

public class ThreadListPageEntityRealmProxy extends ThreadListPageEntity
    implements RealmObjectProxy, ThreadListPageEntityRealmProxyInterface {

    /**
     * Holds the column keys of roomId (roomIdIndex) and threadSummaries (threadSummariesIndex), looked up by name in the
     * ThreadListPageEntity schema; the 2 passed to super equals the number of columns registered
     * below.
     */
    static final class ThreadListPageEntityColumnInfo extends ColumnInfo {
        ThreadListPageEntityColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo copy(boolean mutable) {
            return new ThreadListPageEntityColumnInfo(this, mutable);
        }

        long roomIdIndex;
        long threadSummariesIndex;

        ThreadListPageEntityColumnInfo(OsSchemaInfo schemaInfo) {
            super(2);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ThreadListPageEntity");
            this.roomIdIndex = addColumnDetails("roomId", "roomId", objectSchemaInfo);
            this.threadSummariesIndex = addColumnDetails("threadSummaries", "threadSummaries", objectSchemaInfo);
        }

        /**
         * Copies both keys from another ThreadListPageEntityColumnInfo; both arguments are cast, so column info of another
         * class throws ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ThreadListPageEntityColumnInfo src = (ThreadListPageEntityColumnInfo) rawSrc;
            final ThreadListPageEntityColumnInfo dst = (ThreadListPageEntityColumnInfo) rawDst;
            dst.roomIdIndex = src.roomIdIndex;
            dst.threadSummariesIndex = src.threadSummariesIndex;
        }
    }

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo, so every caller gets the same
     * schema description.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column keys for this proxy, set by realm$injectObjectContext from the object context; both
     * accessors depend on it.
     */
    private ThreadListPageEntityColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs; the early return there relies on this so that
     * injection happens only once.
     */
    private ProxyState<ThreadListPageEntity> proxyState;
    /**
     * Lazily created wrapper for the threadSummaries list, reused by every later call to the
     * getter on this proxy.
     */
    private RealmList<ThreadSummaryEntity> threadSummariesList;

    /**
     * proxyState is dereferenced here, so realm$injectObjectContext must already have run during
     * construction or this throws NullPointerException; until setConstructionFinished is called,
     * both setters take their under-construction paths.
     */
    ThreadListPageEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Fills the proxy state from whatever the current thread's object context holds, so callers
     * such as newProxyInstance and copyOrUpdate set the context first and clear it once the object exists.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext realmContext = BaseRealm.objectContext.get();
        this.columnInfo = (ThreadListPageEntityColumnInfo) realmContext.getColumnInfo();
        this.proxyState = new ProxyState<ThreadListPageEntity>(this);
        proxyState.setRow$realm(realmContext.getRow());
        proxyState.setRealm$realm(realmContext.getRealm());
        proxyState.setAcceptDefaultValue$realm(realmContext.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(realmContext.getExcludeFields());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$roomId() {
        // Validity is checked before every read, so a proxy whose realm can no longer be used
        // fails here instead of reading the row.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.roomIdIndex);
    }

    @Override
    public void realmSet$roomId(String value) {
        // Ignoring writes during construction keeps the entity's own field initialisation from
        // failing; after construction every call reaches the throw, even one passing the value
        // already stored.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // This is an attempt to change the primary key field value. This is not allowed as long
        // as the current object is still managed by Realm.
        throw new RealmException("Primary key field 'roomId' cannot be changed after object was created.");
    }

    @Override
    public RealmList<ThreadSummaryEntity> realmGet$threadSummaries() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (threadSummariesList != null) {
            return threadSummariesList;
        } else {
            // First access wraps the row's link list in a RealmList bound to this realm; the
            // cached wrapper then stays tied to this row for the life of the proxy.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.threadSummariesIndex);
            threadSummariesList = new RealmList<ThreadSummaryEntity>(ThreadSummaryEntity.class, osList, proxyState.getRealm$realm());
            return threadSummariesList;
        }
    }

    @Override
    public void realmSet$threadSummaries(RealmList<ThreadSummaryEntity> value) {
        // During construction the value is written only if default values are accepted and
        // threadSummaries is not excluded; otherwise the call returns without touching the row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("threadSummaries")) {
                return;
            }
            // An unmanaged list is rebuilt: null items and already managed items are kept as they
            // are, and every other item is replaced by what realm.copyToRealm returns for it.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<ThreadSummaryEntity> original = value;
                value = new RealmList<ThreadSummaryEntity>();
                for (ThreadSummaryEntity item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // Outside construction the value is used as given, so its items must already be managed
        // proxies; each one is passed to checkValidObject and then cast to RealmObjectProxy to
        // read its object key.
        proxyState.getRealm$realm().checkIfValid();
        OsList modelList = proxyState.getRow$realm().getModelList(columnInfo.threadSummariesIndex);
        // When the new list is as long as modelList.size(), each key is written by position through
        // setRow; any other length, or a null value, takes the branch that calls removeAll and then addRow per
        // item. Example: with size() returning 3, a three-item value gives setRow at 0, 1 and 2, a
        // two-item value gives removeAll and two addRow calls, and null gives removeAll and a return.
        if (value != null && value.size() == modelList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                ThreadSummaryEntity linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                modelList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            modelList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                ThreadSummaryEntity linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                modelList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }

    /**
     * Describes the class for the schema: roomId as a STRING property with the flags true, false,
     * true, and threadSummaries as a LIST property linking to ThreadSummaryEntity; the 2 given to
     * the builder equals the number of properties declared.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "ThreadListPageEntity", false, 2, 0);
        builder.addPersistedProperty("", "roomId", RealmFieldType.STRING, true, false, true);
        builder.addPersistedLinkProperty("", "threadSummaries", RealmFieldType.LIST, "ThreadSummaryEntity");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a fresh ThreadListPageEntityColumnInfo and resolves the column keys against the given schema instead
     * of reusing an earlier instance.
     */
    public static ThreadListPageEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ThreadListPageEntityColumnInfo(schemaInfo);
    }

    /**
     * Copies a managed object into plain ThreadListPageEntity instances down to maxDepth,
     * returning null past that depth or for null input. The cache maps each source to its copy and
     * the smallest depth at which it was reached, so shared or cyclic references give a single
     * copy. An entry recorded at the same or a smaller depth is returned as is, while one recorded
     * deeper than currentDepth is refilled here with its minDepth lowered.
     */
    public static ThreadListPageEntity createDetachedCopy(ThreadListPageEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        final RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        final ThreadListPageEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ThreadListPageEntity();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ThreadListPageEntity) cachedObject.object;
            }
            unmanagedObject = (ThreadListPageEntity) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ThreadListPageEntityRealmProxyInterface unmanagedCopy = (ThreadListPageEntityRealmProxyInterface) unmanagedObject;
        ThreadListPageEntityRealmProxyInterface realmSource = (ThreadListPageEntityRealmProxyInterface) realmObject;
        Realm objectRealm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
        // Deep copy of roomId
        unmanagedCopy.realmSet$roomId(realmSource.realmGet$roomId());

        // Deep copy of threadSummaries
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$threadSummaries(null);
        } else {
            final RealmList<ThreadSummaryEntity> managedthreadSummariesList = realmSource.realmGet$threadSummaries();
            final RealmList<ThreadSummaryEntity> unmanagedthreadSummariesList = new RealmList<ThreadSummaryEntity>();
            // The empty list is attached before it is filled, and every result of ThreadSummaryEntityRealmProxy.createDetachedCopy is added
            // as returned, in source order.
            unmanagedCopy.realmSet$threadSummaries(unmanagedthreadSummariesList);
            int nextDepth = currentDepth + 1;
            int size = managedthreadSummariesList.size();
            for (int i = 0; i < size; i++) {
                ThreadSummaryEntity item = ThreadSummaryEntityRealmProxy.createDetachedCopy(managedthreadSummariesList.get(i), nextDepth, maxDepth, cache);
                unmanagedthreadSummariesList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Returns a managed ThreadListPageEntity for object in this realm. A non-frozen proxy from a
     * realm on another thread is rejected, and one already in a realm with the same path is
     * returned unchanged; frozen objects skip these checks and are copied like unmanaged ones. An
     * object already in cache returns its earlier copy.
     */
    public static ThreadListPageEntity copyOrUpdate(Realm realm, ThreadListPageEntityColumnInfo columnInfo, ThreadListPageEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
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
        final BaseRealm.RealmObjectContext realmContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ThreadListPageEntity) cachedRealmObject;
        }

        ThreadListPageEntity realmObject = null;
        boolean canUpdate = update;
        // With update set, roomId is looked up through table.findFirstString; -1 is taken as no match and falls
        // through to copy, while a match gets a proxy over that row and goes to update.
        if (canUpdate) {
            Table table = realm.getTable(ThreadListPageEntity.class);
            long pkColumnIndex = columnInfo.roomIdIndex;
            long rowIndex = table.findFirstString(pkColumnIndex, ((ThreadListPageEntityRealmProxyInterface) object).realmGet$roomId());
            if (rowIndex == -1L) {
                canUpdate = false;
            } else {
                // The context is cleared in finally, so a failure while building the proxy does
                // not leave this thread's context pointing at the row.
                try {
                    realmContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new ThreadListPageEntityRealmProxy();
                    // Caching before update runs lets list items that refer back to object resolve to
                    // this proxy instead of being copied again.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    realmContext.clear();
                }
            }
        }

        // canUpdate is false both when update was false and when no row had the key, and in either
        // case copy receives the caller's original update flag.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row for newObject and returns its proxy, or returns the copy already cached
     * for it.
     */
    public static ThreadListPageEntity copy(Realm realm, ThreadListPageEntityColumnInfo columnInfo, ThreadListPageEntity newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ThreadListPageEntity) cachedRealmObject;
        }

        Table table = realm.getTable(ThreadListPageEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.roomIdIndex, ((ThreadListPageEntityRealmProxyInterface) newObject).realmGet$roomId());

        // Create the underlying object and cache it before setting any object/objectlist references
        UncheckedRow uncheckedRow = builder.createNewObject();
        ThreadListPageEntityRealmProxy realmObjectCopy = newProxyInstance(realm, uncheckedRow);
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        RealmList<ThreadSummaryEntity> threadSummariesList = ((ThreadListPageEntityRealmProxyInterface) newObject).realmGet$threadSummaries();
        // A null source list leaves the new row's list as created; otherwise the managed list is
        // cleared and refilled in source order, each item taken from cache or produced by ThreadSummaryEntityRealmProxy.copyOrUpdate
        // with the same update flag passed here.
        if (threadSummariesList != null) {
            RealmList<ThreadSummaryEntity> threadSummariesRealmList = ((ThreadListPageEntityRealmProxyInterface) realmObjectCopy).realmGet$threadSummaries();
            threadSummariesRealmList.clear();
            for (int i = 0; i < threadSummariesList.size(); i++) {
                ThreadSummaryEntity threadSummariesItem = threadSummariesList.get(i);
                ThreadSummaryEntity cachethreadSummaries = (ThreadSummaryEntity) cache.get(threadSummariesItem);
                if (cachethreadSummaries != null) {
                    threadSummariesRealmList.add(cachethreadSummaries);
                } else {
                    threadSummariesRealmList.add(ThreadSummaryEntityRealmProxy.copyOrUpdate(realm, (ThreadSummaryEntityRealmProxy.ThreadSummaryEntityColumnInfo) realm.getSchema().getColumnInfo(ThreadSummaryEntity.class), threadSummariesItem, update, cache, flags));
                }
            }
        }

        return realmObjectCopy;
    }

    /**
     * Writes object by primary key and returns its object key, which is also stored in cache; an
     * object already managed by a realm with the same path returns its key without any write. A
     * null roomId skips the lookup, so a new row is created with a null key. When the lookup finds
     * a row, Table.throwDuplicatePrimaryKeyException is called with the key.
     */
    public static long insert(Realm realm, ThreadListPageEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(ThreadListPageEntity.class);
        long tableNativePtr = table.getNativePtr();
        ThreadListPageEntityColumnInfo columnInfo = (ThreadListPageEntityColumnInfo) realm.getSchema().getColumnInfo(ThreadListPageEntity.class);
        long pkColumnIndex = columnInfo.roomIdIndex;
        String primaryKeyValue = ((ThreadListPageEntityRealmProxyInterface) object).realmGet$roomId();
        long rowIndex = -1L;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        cache.put(object, rowIndex);
        RealmList<ThreadSummaryEntity> threadSummariesList = ((ThreadListPageEntityRealmProxyInterface) object).realmGet$threadSummaries();
        // List items are appended through addRow without the length comparison or the removeAll call that insertOrUpdate
        // makes; each item's key comes from cache or, on a miss, from ThreadSummaryEntityRealmProxy.insert.
        if (threadSummariesList != null) {
            OsList threadSummariesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.threadSummariesIndex);
            for (ThreadSummaryEntity threadSummariesItem : threadSummariesList) {
                Long cacheItemIndexthreadSummaries = cache.get(threadSummariesItem);
                if (cacheItemIndexthreadSummaries == null) {
                    cacheItemIndexthreadSummaries = ThreadSummaryEntityRealmProxy.insert(realm, threadSummariesItem, cache);
                }
                threadSummariesOsList.addRow(cacheItemIndexthreadSummaries);
            }
        }
        return rowIndex;
    }

    /**
     * Uses the same lookup as insert, but a row that already has the key is reused instead of going to
     * Table.throwDuplicatePrimaryKeyException, and the list is then rewritten as in realmSet$threadSummaries. Example: with size()
     * returning 2, a two-item source list is written by position through setRow, a three-item list
     * gets removeAll and three addRow calls, and a null list gets removeAll alone.
     */
    public static long insertOrUpdate(Realm realm, ThreadListPageEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey();
        }
        Table table = realm.getTable(ThreadListPageEntity.class);
        long tableNativePtr = table.getNativePtr();
        ThreadListPageEntityColumnInfo columnInfo = (ThreadListPageEntityColumnInfo) realm.getSchema().getColumnInfo(ThreadListPageEntity.class);
        long pkColumnIndex = columnInfo.roomIdIndex;
        String primaryKeyValue = ((ThreadListPageEntityRealmProxyInterface) object).realmGet$roomId();
        long rowIndex = -1L;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        OsList threadSummariesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.threadSummariesIndex);
        RealmList<ThreadSummaryEntity> threadSummariesList = ((ThreadListPageEntityRealmProxyInterface) object).realmGet$threadSummaries();
        if (threadSummariesList != null && threadSummariesList.size() == threadSummariesOsList.size()) {
            // Lists of equal length: set each element in place.
            int objects = threadSummariesList.size();
            for (int i = 0; i < objects; i++) {
                ThreadSummaryEntity threadSummariesItem = threadSummariesList.get(i);
                Long cacheItemIndexthreadSummaries = cache.get(threadSummariesItem);
                if (cacheItemIndexthreadSummaries == null) {
                    cacheItemIndexthreadSummaries = ThreadSummaryEntityRealmProxy.insertOrUpdate(realm, threadSummariesItem, cache);
                }
                threadSummariesOsList.setRow(i, cacheItemIndexthreadSummaries);
            }
        } else {
            threadSummariesOsList.removeAll();
            if (threadSummariesList != null) {
                for (ThreadSummaryEntity threadSummariesItem : threadSummariesList) {
                    Long cacheItemIndexthreadSummaries = cache.get(threadSummariesItem);
                    if (cacheItemIndexthreadSummaries == null) {
                        cacheItemIndexthreadSummaries = ThreadSummaryEntityRealmProxy.insertOrUpdate(realm, threadSummariesItem, cache);
                    }
                    threadSummariesOsList.addRow(cacheItemIndexthreadSummaries);
                }
            }
        }
        return rowIndex;
    }

    /**
     * Runs the single-object insertOrUpdate logic for each object in the iterator and looks up the table and column info once
     * for the whole batch. Objects already in cache are skipped, so a repeated object is written
     * once, and objects managed by a realm with the same path only have their key recorded. Each
     * element is cast to ThreadListPageEntity, so any other type throws ClassCastException.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(ThreadListPageEntity.class);
        long tableNativePtr = table.getNativePtr();
        ThreadListPageEntityColumnInfo columnInfo = (ThreadListPageEntityColumnInfo) realm.getSchema().getColumnInfo(ThreadListPageEntity.class);
        long pkColumnIndex = columnInfo.roomIdIndex;
        long rowIndex;
        while (objects.hasNext()) {
            ThreadListPageEntity object = (ThreadListPageEntity) objects.next();
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                continue;
            }
            String primaryKeyValue = ((ThreadListPageEntityRealmProxyInterface) object).realmGet$roomId();
            rowIndex = -1L;
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
            }
            if (rowIndex == -1L) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
            }
            cache.put(object, rowIndex);
            OsList threadSummariesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.threadSummariesIndex);
            RealmList<ThreadSummaryEntity> threadSummariesList = ((ThreadListPageEntityRealmProxyInterface) object).realmGet$threadSummaries();
            if (threadSummariesList != null && threadSummariesList.size() == threadSummariesOsList.size()) {
                // Lists of equal length: set each element in place.
                int objectsSize = threadSummariesList.size();
                for (int i = 0; i < objectsSize; i++) {
                    ThreadSummaryEntity threadSummariesItem = threadSummariesList.get(i);
                    Long cacheItemIndexthreadSummaries = cache.get(threadSummariesItem);
                    if (cacheItemIndexthreadSummaries == null) {
                        cacheItemIndexthreadSummaries = ThreadSummaryEntityRealmProxy.insertOrUpdate(realm, threadSummariesItem, cache);
                    }
                    threadSummariesOsList.setRow(i, cacheItemIndexthreadSummaries);
                }
            } else {
                threadSummariesOsList.removeAll();
                if (threadSummariesList != null) {
                    for (ThreadSummaryEntity threadSummariesItem : threadSummariesList) {
                        Long cacheItemIndexthreadSummaries = cache.get(threadSummariesItem);
                        if (cacheItemIndexthreadSummaries == null) {
                            cacheItemIndexthreadSummaries = ThreadSummaryEntityRealmProxy.insertOrUpdate(realm, threadSummariesItem, cache);
                        }
                        threadSummariesOsList.addRow(cacheItemIndexthreadSummaries);
                    }
                }
            }
        }
    }

    /**
     * Builds a proxy over an existing row: it sets the context with this class's column info from
     * otherRealm's schema, lets the constructor read that context through
     * realm$injectObjectContext, then clears the context before returning.
     */
    static ThreadListPageEntityRealmProxy newProxyInstance(BaseRealm otherRealm, Row row) {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        context.set(otherRealm, row, otherRealm.getSchema().getColumnInfo(ThreadListPageEntity.class), false, Collections.<String> emptyList());
        ThreadListPageEntityRealmProxy proxy = new ThreadListPageEntityRealmProxy();
        context.clear();
        return proxy;
    }

    /**
     * Overwrites the row behind realmObject with newObject's values and returns realmObject. The
     * builder receives roomId and a list of managed items, each taken from cache or produced by
     * ThreadSummaryEntityRealmProxy.copyOrUpdate with update forced to true; a null source list is passed to addObjectList as an empty RealmList.
     * updateExistingTopLevelObject is called last, after every column has been handed to the builder.
     */
    static ThreadListPageEntity update(Realm realm, ThreadListPageEntityColumnInfo columnInfo, ThreadListPageEntity realmObject, ThreadListPageEntity newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Table table = realm.getTable(ThreadListPageEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.roomIdIndex, ((ThreadListPageEntityRealmProxyInterface) newObject).realmGet$roomId());

        // Add the list of linked objects
        RealmList<ThreadSummaryEntity> threadSummariesList = ((ThreadListPageEntityRealmProxyInterface) newObject).realmGet$threadSummaries();
        if (threadSummariesList != null) {
            RealmList<ThreadSummaryEntity> threadSummariesManagedCopy = new RealmList<ThreadSummaryEntity>();
            for (int i = 0; i < threadSummariesList.size(); i++) {
                ThreadSummaryEntity threadSummariesItem = threadSummariesList.get(i);
                ThreadSummaryEntity cachethreadSummaries = (ThreadSummaryEntity) cache.get(threadSummariesItem);
                if (cachethreadSummaries != null) {
                    threadSummariesManagedCopy.add(cachethreadSummaries);
                } else {
                    threadSummariesManagedCopy.add(ThreadSummaryEntityRealmProxy.copyOrUpdate(realm, (ThreadSummaryEntityRealmProxy.ThreadSummaryEntityColumnInfo) realm.getSchema().getColumnInfo(ThreadSummaryEntity.class), threadSummariesItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.threadSummariesIndex, threadSummariesManagedCopy);
        } else {
            builder.addObjectList(columnInfo.threadSummariesIndex, new RealmList<ThreadSummaryEntity>());
        }

        builder.updateExistingTopLevelObject();
        return realmObject;
    }

    /**
     * Returns "Invalid object" for a proxy that is no longer valid; otherwise shows roomId and
     * only the list's size, e.g. ThreadListPageEntity =
     * proxy[{roomId:abc},{threadSummaries:RealmList<ThreadSummaryEntity>[2]}].
     */
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ThreadListPageEntity = proxy[");
        stringBuilder.append("{roomId:");
        stringBuilder.append(realmGet$roomId() != null ? realmGet$roomId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{threadSummaries:");
        stringBuilder.append("RealmList<ThreadSummaryEntity>[").append(realmGet$threadSummaries().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the realm path, the table name from getName() and the object key, which equals also
     * compares, so proxies of one row in one realm hash alike; the 64-bit key is folded into an
     * int by XOR of its halves. Example: key 5 contributes 5 ^ 0 = 5.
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
     * Two proxies are equal only when they share class, realm path, version, shared realm version
     * ID, table name and object key, so proxies of the same row read at different versions compare
     * unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ThreadListPageEntityRealmProxy aThreadListPageEntity = (ThreadListPageEntityRealmProxy)o;

        BaseRealm realm = proxyState.getRealm$realm();
        BaseRealm otherRealm = aThreadListPageEntity.proxyState.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        if (realm.getVersion() != otherRealm.getVersion()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) { return false; }

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aThreadListPageEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        if (proxyState.getRow$realm().getObjectKey() != aThreadListPageEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

}
