/*
 * Maps the SpaceParentSummaryEntity model onto a Realm table with four columns: a nullable boolean
 * canonical, a string parentRoomId, a link parentSummaryEntity to a RoomSummaryEntity row, and a
 * string list viaServers. Static methods move plain objects into a Realm, either through
 * copy/copyOrUpdate, which return a managed proxy, or through insert/insertOrUpdate/insertList,
 * which write rows directly and return object keys. createDetachedCopy goes the other way and
 * builds unmanaged copies. Each of these walks into the linked RoomSummaryEntity through
 * RoomSummaryEntityRealmProxy, and a shared identity cache keeps cycles and repeated objects to a
 * single row. Proxy instances read and write their row through proxyState and columnInfo, which
 * realm$injectObjectContext fills from a thread-local context prepared by newProxyInstance.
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

import org.gallarel.android.sdk.internal.database.model.RoomSummaryEntity;

/**
 * Managed form of SpaceParentSummaryEntity: every realmGet$/realmSet$ override goes straight to
 * the backing row instead of Java fields, so values are shared by all proxies of the same row.
 */
public class SpaceParentSummaryEntityRealmProxy extends org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity
    implements RealmObjectProxy, SpaceParentSummaryEntityRealmProxyInterface {

    /**
     * Holds the column keys of the SpaceParentSummaryEntity table as resolved in the open schema.
     * The proxy reads and writes cells with these keys, so they must come from the same schema as
     * the row.
     */
    static final class SpaceParentSummaryEntityColumnInfo extends ColumnInfo {
        SpaceParentSummaryEntityColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo copy(boolean mutable) {
            return new SpaceParentSummaryEntityColumnInfo(this, mutable);
        }

        long canonicalIndex;
        long parentRoomIdIndex;
        long parentSummaryEntityIndex;
        long viaServersIndex;

        SpaceParentSummaryEntityColumnInfo(OsSchemaInfo schemaInfo) {
            // The 4 is the column count and matches the four addColumnDetails calls below; adding
            // a field needs both changed.
            super(4);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("SpaceParentSummaryEntity");
            // The Java field name and the stored column name are the same for every column here,
            // so each key is found by that one name.
            this.canonicalIndex = addColumnDetails("canonical", "canonical", objectSchemaInfo);
            this.parentRoomIdIndex = addColumnDetails("parentRoomId", "parentRoomId", objectSchemaInfo);
            this.parentSummaryEntityIndex = addColumnDetails("parentSummaryEntity", "parentSummaryEntity", objectSchemaInfo);
            this.viaServersIndex = addColumnDetails("viaServers", "viaServers", objectSchemaInfo);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final SpaceParentSummaryEntityColumnInfo src = (SpaceParentSummaryEntityColumnInfo) rawSrc;
            final SpaceParentSummaryEntityColumnInfo dst = (SpaceParentSummaryEntityColumnInfo) rawDst;
            dst.canonicalIndex = src.canonicalIndex;
            dst.parentRoomIdIndex = src.parentRoomIdIndex;
            dst.parentSummaryEntityIndex = src.parentSummaryEntityIndex;
            dst.viaServersIndex = src.viaServersIndex;
        }
    }

    /**
     * Built once when the class loads; this describes the table layout that
     * getExpectedObjectSchemaInfo hands out.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = buildSchemaInfo();

    /**
     * Stays null until realm$injectObjectContext runs, and every accessor dereferences it.
     */
    private SpaceParentSummaryEntityColumnInfo columnInfo;
    private ProxyState<org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity> proxyState;
    /**
     * Created on the first realmGet$viaServers call and reused afterwards, so callers share one
     * live list over the row.
     */
    private RealmList<String> viaServersRealmList;

    /**
     * Only reachable through newProxyInstance. Marking construction finished switches the
     * realmSet$ methods from the default-value path to the normal write path.
     */
    SpaceParentSummaryEntityRealmProxy() {
        this.proxyState.setConstructionFinished();
    }

    /**
     * Creates a new row from an unmanaged object and returns its proxy. Scalars and the string
     * list go into the builder first, the row is created and cached, and only then is the link
     * filled. So a RoomSummaryEntity that leads back to newObject finds it in the cache instead of
     * copying it again.
     */
    public static org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity copy(
        Realm realm, SpaceParentSummaryEntityColumnInfo columnInfo,
        org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A cache hit means this source object was already copied during the current operation, so
        // the same proxy is returned and no second row is made.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity) cachedRealmObject;
        }

        Table table = realm.getTable(org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity.class);
        // The import flags go to the builder and decide how the values listed below are written.
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);
        builder.addBoolean(columnInfo.canonicalIndex, newObject.realmGet$canonical());
        builder.addString(columnInfo.parentRoomIdIndex, newObject.realmGet$parentRoomId());
        builder.addStringList(columnInfo.viaServersIndex, newObject.realmGet$viaServers());

        // Create the underlying object and cache it before setting any object/objectlist references
        // This will allow us to break any circular dependencies by using the object cache.
        SpaceParentSummaryEntityRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, realmObjectCopy);

        // Finally handle linked objects
        RoomSummaryEntity parentSummaryEntityObj = newObject.realmGet$parentSummaryEntity();
        // A missing parent clears the link rather than leaving it unset.
        if (parentSummaryEntityObj == null) {
            realmObjectCopy.realmSet$parentSummaryEntity(null);
        } else {
            // A hit here is a RoomSummaryEntity already copied earlier in this operation, for
            // example when two entities share one parent.
            RoomSummaryEntity cachedparentSummaryEntity = (RoomSummaryEntity) cache.get(parentSummaryEntityObj);
            if (cachedparentSummaryEntity != null) {
                realmObjectCopy.realmSet$parentSummaryEntity(cachedparentSummaryEntity);
            } else {
                // The same update, cache and flags are passed on, so the whole object graph is
                // copied under one set of rules and one identity cache.
                realmObjectCopy.realmSet$parentSummaryEntity(RoomSummaryEntityRealmProxy.copyOrUpdate(realm, (RoomSummaryEntityRealmProxy.RoomSummaryEntityColumnInfo) realm.getSchema().getColumnInfo(RoomSummaryEntity.class), parentSummaryEntityObj, update, cache, flags));
            }
        }

        return realmObjectCopy;
    }

    /**
     * Entry point for bringing an object into this Realm. A live proxy from this same Realm file
     * is returned unchanged. One from a Realm on another thread is rejected. Everything else,
     * including frozen objects, is copied.
     */
    public static org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity copyOrUpdate(
        Realm realm, SpaceParentSummaryEntityColumnInfo columnInfo,
        org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Frozen proxies and proxies with no Realm skip this block, so they are always copied as
        // new rows.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object) && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // Realm instances are bound to one thread, so a live object held by another thread's
            // instance cannot be read here, and this throws IllegalArgumentException.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same thread and same file means the object already lives in this Realm, so no copy
            // is needed.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Checked here too so that a second reference to the same source inside one copy operation
        // resolves to the first proxy.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity) cachedRealmObject;
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    public static SpaceParentSummaryEntityColumnInfo createColumnInfo(OsSchemaInfo osSchemaInfo) {
        return new SpaceParentSummaryEntityColumnInfo(osSchemaInfo);
    }

    /**
     * Builds an unmanaged copy that keeps working after the Realm closes. currentDepth grows by
     * one at each link that is followed, and anything past maxDepth becomes null. For example,
     * with maxDepth 1 this object is copied at depth 0, its parent summary at depth 1, and the
     * parent's own links at depth 2 come back null.
     */
    public static org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity createDetachedCopy(
        org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity realmObject, int currentDepth, int maxDepth,
        Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A null source also ends the walk, so a missing parent link stays null in the copy.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity unmanagedObject;
        // First visit: the new copy is cached under its depth before any field is filled, so a
        // cycle returns this same instance.
        if (cachedObject == null) {
            unmanagedObject = new org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity();
            cache.put(realmObject, new RealmObjectProxy.CacheData(currentDepth, unmanagedObject));
        } else if (currentDepth >= cachedObject.minDepth) {
            return (org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity) cachedObject.object;
        } else {
            // Reached again at a shallower depth than before: the existing copy is reused and
            // refilled, so its links go deeper this time, and the cached minDepth is lowered to
            // match.
            unmanagedObject = (org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        RealmObjectProxy realmObjectProxy = (RealmObjectProxy) realmObject;
        Realm realm = (Realm) realmObjectProxy.realmGet$proxyState().getRealm$realm();
        unmanagedObject.realmSet$canonical(realmObject.realmGet$canonical());
        unmanagedObject.realmSet$parentRoomId(realmObject.realmGet$parentRoomId());
        // Deep copy of parentSummaryEntity
        unmanagedObject.realmSet$parentSummaryEntity(RoomSummaryEntityRealmProxy.createDetachedCopy(realmObject.realmGet$parentSummaryEntity(), currentDepth + 1, maxDepth, cache));
        // The copy gets its own unmanaged list with the current strings, so it stays usable after
        // the managed list is closed.
        unmanagedObject.realmSet$viaServers(new RealmList<String>());
        unmanagedObject.realmGet$viaServers().addAll(realmObject.realmGet$viaServers());
        return unmanagedObject;
    }

    /**
     * Describes the four persisted properties this proxy expects. The link property names its
     * target by the class name RoomSummaryEntity, so that class must also be part of the schema.
     */
    private static OsObjectSchemaInfo buildSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "SpaceParentSummaryEntity", false, 4, 0);
        builder.addPersistedProperty("", "canonical", RealmFieldType.BOOLEAN, false, false, false);
        builder.addPersistedProperty("", "parentRoomId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedLinkProperty("", "parentSummaryEntity", RealmFieldType.OBJECT, "RoomSummaryEntity");
        builder.addPersistedValueListProperty("", "viaServers", RealmFieldType.STRING_LIST, false);
        return builder.build();
    }

    /**
     * Returns the instance built once at class load, not a new one on each call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Writes the object as a new row through native setters and returns its object key. Null
     * boolean, string and link values are skipped, so those cells keep whatever value a newly
     * created row starts with. Objects already cached map to their earlier key through the link
     * handling.
     */
    public static long insert(Realm realm, org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity object, Map<RealmModel, Long> cache) {
        // A live proxy of this same Realm file already has a row, so its key is returned and
        // nothing is written. Frozen objects always get a new row.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity.class);
        long tableNativePtr = table.getNativePtr();
        SpaceParentSummaryEntityColumnInfo columnInfo = (SpaceParentSummaryEntityColumnInfo) realm.getSchema().getColumnInfo(org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity.class);
        long rowIndex = OsObject.createRow(table);
        // Cached before the link is written so that a RoomSummaryEntity pointing back to this
        // object resolves to this row instead of recursing forever.
        cache.put(object, rowIndex);
        Boolean realmGet$canonical = object.realmGet$canonical();
        if (realmGet$canonical != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.canonicalIndex, rowIndex, realmGet$canonical, false);
        }
        String realmGet$parentRoomId = object.realmGet$parentRoomId();
        if (realmGet$parentRoomId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentRoomIdIndex, rowIndex, realmGet$parentRoomId, false);
        }
        RoomSummaryEntity roomSummaryEntity = object.realmGet$parentSummaryEntity();
        if (roomSummaryEntity != null) {
            // The link column stores the target's object key, so the parent is inserted first when
            // this operation has not written it yet.
            Long cacheparentSummaryEntity = cache.get(roomSummaryEntity);
            if (cacheparentSummaryEntity == null) {
                cacheparentSummaryEntity = Long.valueOf(RoomSummaryEntityRealmProxy.insert(realm, roomSummaryEntity, cache));
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.parentSummaryEntityIndex, rowIndex, cacheparentSummaryEntity.longValue(), false);
        }
        RealmList<String> realmGet$viaServers = object.realmGet$viaServers();
        // A null list leaves the column empty. Null elements are kept as null entries, so a list
        // like [a, null, b] is stored with three entries.
        if (realmGet$viaServers != null) {
            OsList viaServersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.viaServersIndex);
            Iterator it = realmGet$viaServers.iterator();
            while (it.hasNext()) {
                String s = (String) it.next();
                if (s == null) {
                    viaServersOsList.addNull();
                } else {
                    viaServersOsList.addString(s);
                }
            }
        }
        return rowIndex;
    }

    /**
     * Same flow as insert, except nulls are written explicitly, the link is cleared when absent,
     * and the list is emptied before it is filled. This way every column ends up with exactly the
     * source's values and no defaults are left behind. The link target goes through
     * RoomSummaryEntityRealmProxy.insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy objectProxy = (RealmObjectProxy) object;
            if (objectProxy.realmGet$proxyState().getRealm$realm() != null && objectProxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return objectProxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity.class);
        long tableNativePtr = table.getNativePtr();
        SpaceParentSummaryEntityColumnInfo columnInfo = (SpaceParentSummaryEntityColumnInfo) realm.getSchema().getColumnInfo(org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        Boolean realmGet$canonical = object.realmGet$canonical();
        if (realmGet$canonical != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.canonicalIndex, rowIndex, realmGet$canonical, false);
        } else {
            // Unlike insert, a null boolean is stored as an explicit null.
            Table.nativeSetNull(tableNativePtr, columnInfo.canonicalIndex, rowIndex, false);
        }
        String realmGet$parentRoomId = object.realmGet$parentRoomId();
        if (realmGet$parentRoomId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.parentRoomIdIndex, rowIndex, realmGet$parentRoomId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.parentRoomIdIndex, rowIndex, false);
        }
        RoomSummaryEntity roomSummaryEntity = object.realmGet$parentSummaryEntity();
        if (roomSummaryEntity != null) {
            Long cacheparentSummaryEntity = cache.get(roomSummaryEntity);
            if (cacheparentSummaryEntity == null) {
                cacheparentSummaryEntity = Long.valueOf(RoomSummaryEntityRealmProxy.insertOrUpdate(realm, roomSummaryEntity, cache));
            }
            Table.nativeSetLink(tableNativePtr, columnInfo.parentSummaryEntityIndex, rowIndex, cacheparentSummaryEntity.longValue(), false);
        } else {
            // A missing parent removes any link the row holds.
            Table.nativeNullifyLink(tableNativePtr, columnInfo.parentSummaryEntityIndex, rowIndex);
        }
        OsList viaServersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.viaServersIndex);
        // Emptied first so the column holds only the source elements, in source order.
        viaServersOsList.removeAll();
        RealmList<String> realmGet$viaServers = object.realmGet$viaServers();
        if (realmGet$viaServers != null) {
            Iterator it = realmGet$viaServers.iterator();
            while (it.hasNext()) {
                String s = (String) it.next();
                if (s == null) {
                    viaServersOsList.addNull();
                } else {
                    viaServersOsList.addString(s);
                }
            }
        }
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate: the table, native pointer and column keys are looked up once
     * for the whole iterator. Each object is written in the same way as in insertOrUpdate, but
     * nothing is returned; the resulting keys are left in cache.
     */
    public static void insertList(Realm realm, Iterator<? extends RealmModel> iterator, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity.class);
        long tableNativePtr = table.getNativePtr();
        SpaceParentSummaryEntityColumnInfo columnInfo = (SpaceParentSummaryEntityColumnInfo) realm.getSchema().getColumnInfo(org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity.class);
        while (iterator.hasNext()) {
            org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity object = (org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity) iterator.next();
            // Objects already in the cache, whether repeated in the iterator or written as a link
            // earlier, are skipped, so each one gets at most one row.
            if (!cache.containsKey(object)) {
                // Gets a new row when the object is unmanaged, frozen, detached from a Realm, or
                // belongs to a different Realm file.
                if (!(object instanceof RealmObjectProxy) || RealmObject.isFrozen(object) || ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() == null || !((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    long rowIndex = OsObject.createRow(table);
                    cache.put(object, rowIndex);
                    Boolean realmGet$canonical = object.realmGet$canonical();
                    if (realmGet$canonical != null) {
                        Table.nativeSetBoolean(tableNativePtr, columnInfo.canonicalIndex, rowIndex, realmGet$canonical, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.canonicalIndex, rowIndex, false);
                    }
                    String realmGet$parentRoomId = object.realmGet$parentRoomId();
                    if (realmGet$parentRoomId != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.parentRoomIdIndex, rowIndex, realmGet$parentRoomId, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.parentRoomIdIndex, rowIndex, false);
                    }
                    RoomSummaryEntity roomSummaryEntity = object.realmGet$parentSummaryEntity();
                    if (roomSummaryEntity != null) {
                        Long cacheparentSummaryEntity = cache.get(roomSummaryEntity);
                        if (cacheparentSummaryEntity == null) {
                            // Linked parents are written with insertOrUpdate here, and the shared
                            // cache keeps a parent used by several entities down to one row.
                            cacheparentSummaryEntity = Long.valueOf(RoomSummaryEntityRealmProxy.insertOrUpdate(realm, roomSummaryEntity, cache));
                        }
                        Table.nativeSetLink(tableNativePtr, columnInfo.parentSummaryEntityIndex, rowIndex, cacheparentSummaryEntity.longValue(), false);
                    } else {
                        Table.nativeNullifyLink(tableNativePtr, columnInfo.parentSummaryEntityIndex, rowIndex);
                    }
                    OsList viaServersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.viaServersIndex);
                    viaServersOsList.removeAll();
                    RealmList<String> realmGet$viaServers = object.realmGet$viaServers();
                    if (realmGet$viaServers != null) {
                        Iterator it = realmGet$viaServers.iterator();
                        while (it.hasNext()) {
                            String s = (String) it.next();
                            if (s == null) {
                                viaServersOsList.addNull();
                            } else {
                                viaServersOsList.addString(s);
                            }
                        }
                    }
                } else {
                    // A live proxy of this Realm is not rewritten; only its existing key is
                    // recorded, so later links can point to it.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getObjectKey());
                }
            }
        }
    }

    /**
     * Puts the Realm, the row and the column keys into the thread-local context before running the
     * constructor, then clears it. The order matters: realm$injectObjectContext reads this context
     * to set proxyState, and the constructor body already uses proxyState. Clearing afterwards
     * stops the next construction on this thread from picking up this row.
     */
    static SpaceParentSummaryEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // false turns off default-value writes and the empty list excludes no fields, so setters
        // called while the proxy is being built write nothing.
        context.set(realm, row, realm.getSchema().getColumnInfo(org.gallarel.android.sdk.internal.database.model.SpaceParentSummaryEntity.class), false, Collections.emptyList());
        SpaceParentSummaryEntityRealmProxy obj = new SpaceParentSummaryEntityRealmProxy();
        context.clear();
        return obj;
    }

    @SuppressWarnings("cast")
    @Override
    public void realm$injectObjectContext() {
        // Runs once per instance; later calls keep the first row and Realm.
        if (this.proxyState != null) {
            return;
        }

        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (SpaceParentSummaryEntityColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // These two settings decide whether the realmSet$ methods write anything while the proxy
        // is still under construction.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public Boolean realmGet$canonical() {
        proxyState.getRealm$realm().checkIfValid();
        // The column is nullable, so null is checked first and a null cell comes back as null
        // rather than false.
        if (proxyState.getRow$realm().isNull(columnInfo.canonicalIndex)) {
            return null;
        }
        return (proxyState.getRow$realm().getBoolean(columnInfo.canonicalIndex));
    }

    @Override
    public String realmGet$parentRoomId() {
        proxyState.getRealm$realm().checkIfValid();
        return (proxyState.getRow$realm().getString(columnInfo.parentRoomIdIndex));
    }

    @Override
    public RoomSummaryEntity realmGet$parentSummaryEntity() {
        proxyState.getRealm$realm().checkIfValid();
        // A null link gives null. Otherwise the stored object key is turned into a
        // RoomSummaryEntity proxy of the same Realm, and a new one is made on every call.
        if (proxyState.getRow$realm().isNullLink(columnInfo.parentSummaryEntityIndex)) {
            return null;
        }
        return proxyState.getRealm$realm().get(RoomSummaryEntity.class, proxyState.getRow$realm().getLink(columnInfo.parentSummaryEntityIndex), false, Collections.emptyList());
    }

    @Override
    public RealmList<String> realmGet$viaServers() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (viaServersRealmList != null) {
            return viaServersRealmList;
        } else {
            // Built once around the row's native list; changes through the returned list are
            // written straight to the row.
            OsList osList = proxyState.getRow$realm().getValueList(columnInfo.viaServersIndex, RealmFieldType.STRING_LIST);
            viaServersRealmList = new RealmList<>(String.class, osList, proxyState.getRealm$realm());
            return viaServersRealmList;
        }
    }

    @Override
    public void realmSet$canonical(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // Null and non-null need separate table calls because setBoolean takes a primitive
                // value.
                row.getTable().setNull(columnInfo.canonicalIndex, row.getObjectKey(), true);
            } else {
                row.getTable().setBoolean(columnInfo.canonicalIndex, row.getObjectKey(), value, true);
            }
        } else {
            // Every write after construction first checks that the Realm is still usable.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.canonicalIndex);
            } else {
                proxyState.getRow$realm().setBoolean(columnInfo.canonicalIndex, value);
            }
        }
    }

    @Override
    public void realmSet$parentRoomId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.parentRoomIdIndex, row.getObjectKey(), true);
            } else {
                row.getTable().setString(columnInfo.parentRoomIdIndex, row.getObjectKey(), value, true);
            }
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.parentRoomIdIndex);
            } else {
                proxyState.getRow$realm().setString(columnInfo.parentRoomIdIndex, value);
            }
        }
    }

    @Override
    public void realmSet$parentSummaryEntity(RoomSummaryEntity value) {
        Realm realm = (Realm) this.proxyState.getRealm$realm();
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // Fields listed as excluded in the context are left alone while the object is being
            // built.
            if (proxyState.getExcludeFields$realm().contains("parentSummaryEntity")) {
                return;
            }
            if (value != null && !RealmObject.isManaged(value)) {
                value = realm.copyToRealm(value);
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.nullifyLink(columnInfo.parentSummaryEntityIndex);
                return;
            } else {
                // The target is validated before its object key is read and stored.
                proxyState.checkValidObject(value);
                Table table = row.getTable();
                long columnIndex = this.columnInfo.parentSummaryEntityIndex;
                long rowIndex = row.getObjectKey();
                // The link cell holds only the target's object key, not its data.
                long targetObjIndex = ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey();
                table.setLink(columnIndex, rowIndex, targetObjIndex, true);
                return;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            // Clearing the link leaves the RoomSummaryEntity row itself in place.
            proxyState.getRow$realm().nullifyLink(columnInfo.parentSummaryEntityIndex);
        } else {
            proxyState.checkValidObject(value);
            proxyState.getRow$realm().setLink(columnInfo.parentSummaryEntityIndex, ((RealmObjectProxy) value).realmGet$proxyState().getRow$realm().getObjectKey());
        }
    }

    @Override
    public void realmSet$viaServers(RealmList<String> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("viaServers")) {
                return;
            }
        }
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getValueList(columnInfo.viaServersIndex, RealmFieldType.STRING_LIST);
        // Cleared before the null check, so passing null leaves an empty list rather than keeping
        // the old entries.
        osList.removeAll();
        if (value == null) {
            return;
        }
        Iterator<String> it = value.iterator();
        while (it.hasNext()) {
            String linkedObject = it.next();
            if (linkedObject == null) {
                osList.addNull();
            } else {
                osList.addString(linkedObject);
            }
        }
    }

    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SpaceParentSummaryEntity = proxy[");
        stringBuilder.append("{canonical:");
        stringBuilder.append(realmGet$canonical() != null ? realmGet$canonical() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{parentRoomId:");
        stringBuilder.append(realmGet$parentRoomId() != null ? realmGet$parentRoomId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{parentSummaryEntity:");
        stringBuilder.append(realmGet$parentSummaryEntity() != null ? "RoomSummaryEntity" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{viaServers:");
        stringBuilder.append("RealmList<String>[").append(realmGet$viaServers().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash is built from where the row lives (Realm path, table name and object key), not
        // from field values, so it stays stable when fields change.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getObjectKey();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit key into 32 bits: key 0x100000002 XOR 0x1 gives 0x100000003, and the
        // cast keeps 3.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpaceParentSummaryEntityRealmProxy aSpaceParentSummaryEntity = (SpaceParentSummaryEntityRealmProxy)o;

        BaseRealm realm = this.proxyState.getRealm$realm();
        BaseRealm otherRealm = aSpaceParentSummaryEntity.proxyState.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        // The same row seen through two different versions counts as unequal, because their
        // snapshots can hold different values.
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) return false;

        String tableName = this.proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSpaceParentSummaryEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        // The table name matching is not enough; the object key has to be the same as well.
        if (this.proxyState.getRow$realm().getObjectKey() != aSpaceParentSummaryEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }
}
