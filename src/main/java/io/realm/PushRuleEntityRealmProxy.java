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

import org.gallarel.android.sdk.internal.database.model.PushConditionEntity;
import org.gallarel.android.sdk.internal.database.model.PushRuleEntity;
import org.gallarel.android.sdk.internal.database.model.PushRulesEntity;

/**
 * Backs a PushRuleEntity with a stored row. Each realmGet$ and realmSet$ reads or writes the row
 * object returned by proxyState.getRow$realm(), using the column keys held in columnInfo. The static methods
 * copy, insert and detach whole objects, and they recurse into the conditions list through
 * PushConditionEntityRealmProxy.
 */
public class PushRuleEntityRealmProxy extends org.gallarel.android.sdk.internal.database.model.PushRuleEntity implements RealmObjectProxy, PushRuleEntityRealmInterface {

    /**
     * Holds one column key for each of the five persisted fields, looked up by name in the
     * PushRuleEntity object schema. It also registers the computed parent field against
     * PushRulesEntity and its pushRules field, the same pair that realmGet$parent and
     * createExpectedObjectSchemaInfo use.
     */
    static final class PushRuleEntityColumnInfo extends ColumnInfo {
        PushRuleEntityColumnInfo(io.realm.internal.ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final io.realm.internal.ColumnInfo copy(boolean mutable) {
            return new PushRuleEntityColumnInfo(this, mutable);
        }

        /**
         * Every key below is filled once by the constructor and then passed unchanged to each
         * getter, setter and native Table call in the proxy.
         */
        long actionsStrIndex;
        long enabledIndex;
        long ruleIdIndex;
        long conditionsIndex;
        long patternIndex;

        PushRuleEntityColumnInfo(OsSchemaInfo schemaInfo) {
            // The 5 matches the five persisted fields that createExpectedObjectSchemaInfo
            // declares; parent is computed and is not among them.
            super(5);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("PushRuleEntity");
            // The two name arguments are identical for every field here, and the returned value is
            // kept as that field's key.
            this.actionsStrIndex = this.addColumnDetails("actionsStr", "actionsStr", objectSchemaInfo);
            this.enabledIndex = this.addColumnDetails("enabled", "enabled", objectSchemaInfo);
            this.ruleIdIndex = this.addColumnDetails("ruleId", "ruleId", objectSchemaInfo);
            this.conditionsIndex = this.addColumnDetails("conditions", "conditions", objectSchemaInfo);
            this.patternIndex = this.addColumnDetails("pattern", "pattern", objectSchemaInfo);
            this.addBacklinkDetails(schemaInfo, "parent", "PushRulesEntity", "pushRules");
        }

        @Override
        protected final void copy(ColumnInfo src, ColumnInfo dst) {
            final PushRuleEntityColumnInfo srcInfo = (PushRuleEntityColumnInfo) src;
            final PushRuleEntityColumnInfo dstInfo = (PushRuleEntityColumnInfo) dst;
            dstInfo.actionsStrIndex = srcInfo.actionsStrIndex;
            dstInfo.enabledIndex = srcInfo.enabledIndex;
            dstInfo.ruleIdIndex = srcInfo.ruleIdIndex;
            dstInfo.conditionsIndex = srcInfo.conditionsIndex;
            dstInfo.patternIndex = srcInfo.patternIndex;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance on
     * every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Both columnInfo and proxyState stay null until realm$injectObjectContext() fills them from the object context.
     */
    private PushRuleEntityColumnInfo columnInfo;
    private ProxyState<org.gallarel.android.sdk.internal.database.model.PushRuleEntity> proxyState;
    /**
     * Cached by the first realmGet$conditions call, so later calls return the same RealmList
     * instance.
     */
    private RealmList<org.gallarel.android.sdk.internal.database.model.PushConditionEntity> conditionsList;
    /**
     * Cached by the first realmGet$parent call and reused after that.
     */
    private RealmResults<PushRulesEntity> parentList;

    PushRuleEntityRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (proxyState != null) {
            return;
        }
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (PushRuleEntityColumnInfo) context.getColumnInfo();
        proxyState = new ProxyState<org.gallarel.android.sdk.internal.database.model.PushRuleEntity>(this);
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
    public String realmGet$actionsStr() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.actionsStrIndex);
    }

    @Override
    public void realmSet$actionsStr(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.actionsStrIndex, proxyState.getRow$realm().getObjectKey(), true);
            } else {
                proxyState.getRow$realm().getTable().setString(columnInfo.actionsStrIndex, proxyState.getRow$realm().getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.actionsStrIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.actionsStrIndex, value);
        }
    }

    @Override
    public boolean realmGet$enabled() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getBoolean(columnInfo.enabledIndex);
    }

    @Override
    public void realmSet$enabled(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            proxyState.getRow$realm().getTable().setBoolean(columnInfo.enabledIndex, proxyState.getRow$realm().getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.enabledIndex, value);
    }

    @Override
    public String realmGet$ruleId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.ruleIdIndex);
    }

    @Override
    public void realmSet$ruleId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'ruleId' to null.");
            }
            proxyState.getRow$realm().getTable().setString(columnInfo.ruleIdIndex, proxyState.getRow$realm().getObjectKey(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'ruleId' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.ruleIdIndex, value);
    }

    @Override
    public RealmList<org.gallarel.android.sdk.internal.database.model.PushConditionEntity> realmGet$conditions() {
        proxyState.getRealm$realm().checkIfValid();
        if (conditionsList != null) {
            return conditionsList;
        }
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.conditionsIndex);
        conditionsList = new RealmList<org.gallarel.android.sdk.internal.database.model.PushConditionEntity>(org.gallarel.android.sdk.internal.database.model.PushConditionEntity.class, osList, proxyState.getRealm$realm());
        return conditionsList;
    }

    @Override
    public void realmSet$conditions(RealmList<org.gallarel.android.sdk.internal.database.model.PushConditionEntity> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("conditions")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                // This cast requires proxyState.getRealm$realm() to be a Realm on this path.
                Realm realm = (Realm) proxyState.getRealm$realm();
                RealmList<org.gallarel.android.sdk.internal.database.model.PushConditionEntity> original = value;
                value = new RealmList<org.gallarel.android.sdk.internal.database.model.PushConditionEntity>();
                Iterator<org.gallarel.android.sdk.internal.database.model.PushConditionEntity> it = original.iterator();
                while (it.hasNext()) {
                    org.gallarel.android.sdk.internal.database.model.PushConditionEntity item = it.next();
                    // Null and already managed items are added unchanged, and any other item is
                    // replaced by realm.copyToRealm(item). The order of the list is kept.
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.conditionsIndex);
        // Example: a stored list of 3 and a new list of 3 take the in-place branch, while a new
        // list of 2, or a null value, takes the clear-and-append branch.
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, we need to set each element directly as clearing the receiver list can be wrong if the input and target list are the same.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                org.gallarel.android.sdk.internal.database.model.PushConditionEntity linkedObject = value.get(i);
                // proxyState.checkValidObject runs on each element before its key is read, and each element must
                // be a RealmObjectProxy, or the cast throws.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        } else {
            // Because the list is cleared before the null check, a null value leaves the stored
            // list empty rather than untouched.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects ; i++) {
                org.gallarel.android.sdk.internal.database.model.PushConditionEntity linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getObjectKey());
            }
        }
    }

    @Override
    public String realmGet$pattern() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.patternIndex);
    }

    @Override
    public void realmSet$pattern(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (value == null) {
                proxyState.getRow$realm().getTable().setNull(columnInfo.patternIndex, proxyState.getRow$realm().getObjectKey(), true);
            } else {
                proxyState.getRow$realm().getTable().setString(columnInfo.patternIndex, proxyState.getRow$realm().getObjectKey(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.patternIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.patternIndex, value);
        }
    }

    @SuppressWarnings("cast")
    @Override
    public RealmResults<PushRulesEntity> realmGet$parent() {
        final io.realm.BaseRealm realm = proxyState.getRealm$realm();
        realm.checkIfValid();
        proxyState.getRow$realm().checkIfAttached();
        if (parentList == null) {
            parentList = RealmResults.createBacklinkResults(realm, proxyState.getRow$realm(), PushRulesEntity.class, "pushRules");
        }
        return parentList;
    }

    @SuppressWarnings("all")
    @Override
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("PushRuleEntity = proxy[");
        stringBuilder.append("{").append("actionsStr").append(":");
        stringBuilder.append(realmGet$actionsStr() != null ? realmGet$actionsStr() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("enabled").append(":");
        stringBuilder.append(realmGet$enabled());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("ruleId").append(":");
        stringBuilder.append(realmGet$ruleId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("conditions").append(":");
        stringBuilder.append("RealmList<PushConditionEntity>[").append(realmGet$conditions().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{").append("pattern").append(":");
        stringBuilder.append(realmGet$pattern() != null ? realmGet$pattern() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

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

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        PushRuleEntityRealmProxy aPushRuleEntity = (PushRuleEntityRealmProxy)obj;

        BaseRealm otherRealm = aPushRuleEntity.proxyState.getRealm$realm();
        BaseRealm realm = proxyState.getRealm$realm();
        String path1 = realm.getPath();
        String path2 = otherRealm.getPath();
        if (path1 == null ? path2 != null : !path1.equals(path2)) return false;
        if (realm.isFrozen() != otherRealm.isFrozen()) return false;
        if (!realm.sharedRealm.getVersionID().equals(otherRealm.sharedRealm.getVersionID())) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aPushRuleEntity.proxyState.getRow$realm().getTable().getName();
        if (tableName == null ? otherTableName != null : !tableName.equals(otherTableName)) return false;

        if (proxyState.getRow$realm().getObjectKey() != aPushRuleEntity.proxyState.getRow$realm().getObjectKey()) return false;

        return true;
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares the schema the stored table is expected to match: 5 persisted fields and 1
        // computed field. The last flag of c is true only for enabled and ruleId, the two fields
        // the setters never store as null.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("", "PushRuleEntity", false, 5, 1);
        builder.addPersistedProperty("", "actionsStr", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("", "enabled", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("", "ruleId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedLinkProperty("", "conditions", RealmFieldType.LIST, "PushConditionEntity");
        builder.addPersistedProperty("", "pattern", RealmFieldType.STRING, false, false, false);
        builder.addComputedLinkProperty("parent", "PushRulesEntity", "pushRules");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static PushRuleEntityColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new PushRuleEntityColumnInfo(schemaInfo);
    }

    static PushRuleEntityRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Fills the object context with the realm, the row and the PushRuleEntity column info
        // before the proxy is constructed, and calls objectContext.clear() right after. realm$injectObjectContext() reads this
        // context, so it must be populated while the proxy is being set up.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(PushRuleEntity.class), false, Collections.<String>emptyList());
        PushRuleEntityRealmProxy obj = new PushRuleEntityRealmProxy();
        objectContext.clear();
        return obj;
    }

    public static PushRuleEntity copyOrUpdate(Realm realm, PushRuleEntityColumnInfo columnInfo, PushRuleEntity object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Returns the object itself when it is a non-frozen proxy whose realm has the same path as
        // the target. It throws when that realm's b field differs from the target's. Otherwise a
        // copy already in cache wins, and only then does copy run. The update flag is only passed
        // along.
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
            return (PushRuleEntity) cachedRealmObject;
        }
        return copy(realm, columnInfo, object, update, cache, flags);
    }

    public static PushRuleEntity copy(Realm realm, PushRuleEntityColumnInfo columnInfo, PushRuleEntity newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // Writes the four scalar fields into a new row through one OsObjectBuilder and wraps the
        // row with newProxyInstance. It registers the copy in cache before the conditions are
        // copied, so any lookup of newObject during the element copies finds the copy.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (PushRuleEntity) cachedRealmObject;
        }

        Table table = realm.getTable(PushRuleEntity.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, flags);

        builder.addString(columnInfo.actionsStrIndex, newObject.realmGet$actionsStr());
        builder.addBoolean(columnInfo.enabledIndex, newObject.realmGet$enabled());
        builder.addString(columnInfo.ruleIdIndex, newObject.realmGet$ruleId());
        builder.addString(columnInfo.patternIndex, newObject.realmGet$pattern());

        PushRuleEntityRealmProxy managedCopy = newProxyInstance(realm, builder.createNewObject());
        cache.put(newObject, managedCopy);

        // A null conditions list leaves the new row's list as it was created. Otherwise the list
        // is cleared and refilled in order. Elements already in cache are reused, so an element
        // shared by two rules is copied only once.
        RealmList<PushConditionEntity> conditionsUnmanagedList = newObject.realmGet$conditions();
        if (conditionsUnmanagedList != null) {
            RealmList<PushConditionEntity> conditionsManagedList = managedCopy.realmGet$conditions();
            conditionsManagedList.clear();
            for (int i = 0; i < conditionsUnmanagedList.size(); i++) {
                PushConditionEntity conditionsUnmanagedItem = conditionsUnmanagedList.get(i);
                PushConditionEntity cacheconditions = (PushConditionEntity) cache.get(conditionsUnmanagedItem);
                if (cacheconditions != null) {
                    conditionsManagedList.add(cacheconditions);
                } else {
                    // The column info for PushConditionEntity is fetched again for each uncached
                    // element and cast to PushConditionEntityColumnInfo.
                    conditionsManagedList.add(PushConditionEntityRealmProxy.copyOrUpdate(realm, (PushConditionEntityRealmProxy.PushConditionEntityColumnInfo) realm.getSchema().getColumnInfo(PushConditionEntity.class), conditionsUnmanagedItem, update, cache, flags));
                }
            }
        }

        return managedCopy;
    }

    public static long insert(Realm realm, PushRuleEntity object, Map<RealmModel, Long> cache) {
        // A non-frozen proxy from a realm with the same path returns its existing key and writes
        // nothing. Unlike insertOrUpdate, null strings are skipped instead of being written as
        // null, and conditions are only appended, never cleared or overwritten.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PushRuleEntity.class);
        long tableNativePtr = table.getNativePtr();
        PushRuleEntityColumnInfo columnInfo = (PushRuleEntityColumnInfo) realm.getSchema().getColumnInfo(PushRuleEntity.class);
        long objKey = OsObject.createRow(table);
        // The key is cached before the conditions are processed, so any lookup of this object in
        // cache during the element inserts returns objKey.
        cache.put(object, objKey);
        String realmGet$actionsStr = object.realmGet$actionsStr();
        if (realmGet$actionsStr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.actionsStrIndex, objKey, realmGet$actionsStr, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledIndex, objKey, object.realmGet$enabled(), false);
        String realmGet$ruleId = object.realmGet$ruleId();
        if (realmGet$ruleId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ruleIdIndex, objKey, realmGet$ruleId, false);
        }

        RealmList<PushConditionEntity> conditionsItems = object.realmGet$conditions();
        if (conditionsItems != null) {
            // table.getUncheckedRow(objKey) selects the new row for the OsList. Elements already in cache reuse
            // their key; the others are inserted, and the returned key is appended.
            OsList conditionsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.conditionsIndex);
            for (PushConditionEntity conditionsItem : conditionsItems) {
                Long cacheItemIndex = cache.get(conditionsItem);
                if (cacheItemIndex == null) {
                    cacheItemIndex = PushConditionEntityRealmProxy.insert(realm, conditionsItem, cache);
                }
                conditionsOsList.addRow(cacheItemIndex);
            }
        }
        String realmGet$pattern = object.realmGet$pattern();
        if (realmGet$pattern != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.patternIndex, objKey, realmGet$pattern, false);
        }
        return objKey;
    }

    public static long insertOrUpdate(Realm realm, PushRuleEntity object, Map<RealmModel, Long> cache) {
        // Writes every field, including explicit nulls for null strings. It then writes the
        // conditions with the same equal-length rule as realmSet$conditions, passing the same
        // cache down to PushConditionEntityRealmProxy.insertOrUpdate.
        if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                return proxy.realmGet$proxyState().getRow$realm().getObjectKey();
            }
        }
        Table table = realm.getTable(PushRuleEntity.class);
        long tableNativePtr = table.getNativePtr();
        PushRuleEntityColumnInfo columnInfo = (PushRuleEntityColumnInfo) realm.getSchema().getColumnInfo(PushRuleEntity.class);
        long objKey = OsObject.createRow(table);
        cache.put(object, objKey);
        String realmGet$actionsStr = object.realmGet$actionsStr();
        if (realmGet$actionsStr != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.actionsStrIndex, objKey, realmGet$actionsStr, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.actionsStrIndex, objKey, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledIndex, objKey, object.realmGet$enabled(), false);
        String realmGet$ruleId = object.realmGet$ruleId();
        if (realmGet$ruleId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.ruleIdIndex, objKey, realmGet$ruleId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.ruleIdIndex, objKey, false);
        }

        OsList conditionsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.conditionsIndex);
        RealmList<PushConditionEntity> conditionsItems = object.realmGet$conditions();
        // A null conditionsItems always takes the else branch, which clears the stored list and
        // stops.
        if (conditionsItems != null && conditionsItems.size() == conditionsOsList.size()) {
            // Same size, so the elements are overwritten in place
            int objects = conditionsItems.size();
            for (int i = 0; i < objects; i++) {
                PushConditionEntity conditionsItem = conditionsItems.get(i);
                Long cacheItemIndex = cache.get(conditionsItem);
                if (cacheItemIndex == null) {
                    cacheItemIndex = PushConditionEntityRealmProxy.insertOrUpdate(realm, conditionsItem, cache);
                }
                conditionsOsList.setRow(i, cacheItemIndex);
            }
        } else {
            // Clearing first makes the final list hold exactly conditionsItems in order, or
            // nothing when conditionsItems is null.
            conditionsOsList.removeAll();
            if (conditionsItems != null) {
                for (PushConditionEntity conditionsItem : conditionsItems) {
                    Long cacheItemIndex = cache.get(conditionsItem);
                    if (cacheItemIndex == null) {
                        cacheItemIndex = PushConditionEntityRealmProxy.insertOrUpdate(realm, conditionsItem, cache);
                    }
                    conditionsOsList.addRow(cacheItemIndex);
                }
            }
        }

        String realmGet$pattern = object.realmGet$pattern();
        if (realmGet$pattern != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.patternIndex, objKey, realmGet$pattern, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.patternIndex, objKey, false);
        }
        return objKey;
    }

    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        // Handles the iterator in order and shares one table, one column info and the cache across
        // all objects. An object already in cache is skipped, so a duplicate in the iterator is
        // written only once. A same-path managed proxy only has its existing key recorded.
        Table table = realm.getTable(PushRuleEntity.class);
        long tableNativePtr = table.getNativePtr();
        PushRuleEntityColumnInfo columnInfo = (PushRuleEntityColumnInfo) realm.getSchema().getColumnInfo(PushRuleEntity.class);
        PushRuleEntity object = null;
        while (objects.hasNext()) {
            // The cast throws ClassCastException if the iterator yields anything other than a
            // PushRuleEntity.
            object = (PushRuleEntity) objects.next();
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && !RealmObject.isFrozen(object)) {
                RealmObjectProxy proxy = (RealmObjectProxy) object;
                if (proxy.realmGet$proxyState().getRealm$realm() != null && proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, proxy.realmGet$proxyState().getRow$realm().getObjectKey());
                    continue;
                }
            }
            long objKey = OsObject.createRow(table);
            cache.put(object, objKey);
            // From here the per-object body matches the single-object insertOrUpdate, field for
            // field, including the equal-length rule for conditions.
            String realmGet$actionsStr = object.realmGet$actionsStr();
            if (realmGet$actionsStr != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.actionsStrIndex, objKey, realmGet$actionsStr, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.actionsStrIndex, objKey, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.enabledIndex, objKey, object.realmGet$enabled(), false);
            String realmGet$ruleId = object.realmGet$ruleId();
            if (realmGet$ruleId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.ruleIdIndex, objKey, realmGet$ruleId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.ruleIdIndex, objKey, false);
            }

            OsList conditionsOsList = new OsList(table.getUncheckedRow(objKey), columnInfo.conditionsIndex);
            RealmList<PushConditionEntity> conditionsItems = object.realmGet$conditions();
            if (conditionsItems != null && conditionsItems.size() == conditionsOsList.size()) {
                // Same size, so the elements are overwritten in place
                int objectCount = conditionsItems.size();
                for (int i = 0; i < objectCount; i++) {
                    PushConditionEntity conditionsItem = conditionsItems.get(i);
                    Long cacheItemIndex = cache.get(conditionsItem);
                    if (cacheItemIndex == null) {
                        cacheItemIndex = PushConditionEntityRealmProxy.insertOrUpdate(realm, conditionsItem, cache);
                    }
                    conditionsOsList.setRow(i, cacheItemIndex);
                }
            } else {
                conditionsOsList.removeAll();
                if (conditionsItems != null) {
                    for (PushConditionEntity conditionsItem : conditionsItems) {
                        Long cacheItemIndex = cache.get(conditionsItem);
                        if (cacheItemIndex == null) {
                            cacheItemIndex = PushConditionEntityRealmProxy.insertOrUpdate(realm, conditionsItem, cache);
                        }
                        conditionsOsList.addRow(cacheItemIndex);
                    }
                }
            }

            String realmGet$pattern = object.realmGet$pattern();
            if (realmGet$pattern != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.patternIndex, objKey, realmGet$pattern, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.patternIndex, objKey, false);
            }
        }
    }

    public static PushRuleEntity createDetachedCopy(PushRuleEntity realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // Returns null past maxDepth or for null input. The cache is keyed by the managed object.
        // A copy made at depth 2 is reused as is for a later request at depth 2 or 3. A request at
        // depth 1 refills the same unmanaged instance and lowers its recorded depth, so its
        // conditions are copied one level deeper.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        PushRuleEntity unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new PushRuleEntity();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse the cached copy unless it was made at a greater depth than this one
            if (currentDepth >= cachedObject.minDepth) {
                return (PushRuleEntity) cachedObject.object;
            }
            unmanagedObject = (PushRuleEntity) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        Realm objectRealm = (Realm) ((RealmObjectProxy) realmObject).realmGet$proxyState().getRealm$realm();
        unmanagedObject.realmSet$actionsStr(realmObject.realmGet$actionsStr());
        unmanagedObject.realmSet$enabled(realmObject.realmGet$enabled());
        unmanagedObject.realmSet$ruleId(realmObject.realmGet$ruleId());

        // At maxDepth, conditions is set to null rather than to an empty list. So a copy cut at
        // maxDepth has null conditions, while a rule with no conditions copied below maxDepth has
        // an empty list. With maxDepth 0, only the scalar fields and pattern are copied.
        if (currentDepth == maxDepth) {
            unmanagedObject.realmSet$conditions(null);
        } else {
            RealmList<PushConditionEntity> managedconditionsList = realmObject.realmGet$conditions();
            RealmList<PushConditionEntity> unmanagedconditionsList = new RealmList<PushConditionEntity>();
            // The list is attached before it is filled. Since currentDepth is below maxDepth here,
            // nextDepth never exceeds maxDepth, so an element comes back null only when the stored
            // element is null, and it is still added.
            unmanagedObject.realmSet$conditions(unmanagedconditionsList);
            int nextDepth = currentDepth + 1;
            int size = managedconditionsList.size();
            for (int i = 0; i < size; i++) {
                PushConditionEntity item = PushConditionEntityRealmProxy.createDetachedCopy(managedconditionsList.get(i), nextDepth, maxDepth, cache);
                unmanagedconditionsList.add(item);
            }
        }
        unmanagedObject.realmSet$pattern(realmObject.realmGet$pattern());

        return unmanagedObject;
    }

}
