package com.belrazo.binder.model.entity;

import com.belrazo.binder.model.DownloadAdapter;
import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * A view over one item of the binder SDK's replicated store: the object (a user or a binder) and
 * the item inside it. Getters read the store; values set locally win until clearCache.
 */
public class EntityBase {
    public interface OnDownloadListener {
        void onComplete(String requestId, String path);

        void onError(String requestId, int errorCode, String message);

        void onProgressUpdate(String requestId, long bytes, long total);
    }

    private String objectId;
    private String id;
    private final Map<String, Object> local = new HashMap<>();

    public EntityBase() {
    }

    public EntityBase(String objectId, String id) {
        this.objectId = objectId;
        this.id = id;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void clearCache() {
        local.clear();
    }

    protected MxBinderSdk sdk() {
        return SdkFactory.getBinderSdk();
    }

    protected void setLocal(String key, Object value) {
        local.put(key, value);
    }

    protected String str(String key) {
        if (local.containsKey(key)) {
            return local.get(key) == null ? null : String.valueOf(local.get(key));
        }
        return strOf(objectId, id, key);
    }

    /** A property of another item of the store. */
    protected String strOf(String objectId, String itemId, String key) {
        return objectId == null ? "" : sdk().getPropertyStringValue(objectId, itemId == null ? "" : itemId, key);
    }

    protected boolean bool(String key) {
        return Boolean.parseBoolean(str(key));
    }

    protected long lng(String key) {
        return parseLong(str(key));
    }

    protected static long parseLong(String s) {
        try {
            return s == null || s.isEmpty() ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The entity whose item id the key holds, in the same object. */
    protected <T extends EntityBase> T ref(Class<T> type, String key) {
        String ref = str(key);
        return ref == null || ref.isEmpty() ? null : make(type, objectId, ref);
    }

    /** The entities whose item ids the key lists (or the items of that list in the object). */
    protected <T extends EntityBase> List<T> refs(Class<T> type, String key) {
        List<T> list = new ArrayList<>();
        if (objectId != null) {
            for (String ref : sdk().getPropertyStringArrayValue(objectId, id == null ? "" : id, key)) {
                list.add(make(type, objectId, ref));
            }
        }
        return list;
    }

    protected static <T extends EntityBase> T make(Class<T> type, String objectId, String id) {
        try {
            T t = type.getDeclaredConstructor().newInstance();
            t.setObjectId(objectId);
            t.setId(id);
            return t;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Asks the core for the local file that the key's resource of this item is kept in. */
    protected void download(String key, OnDownloadListener listener) {
        JsonRequest req = new JsonRequest("DOWNLOAD_RESOURCE");
        req.setRequestId(UUID.randomUUID().toString());
        req.setObjectId(objectId);
        req.setItemId(id);
        req.addDataItem("property", key);
        sdk().sendRequest(req, new DownloadAdapter("path", listener));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        EntityBase that = (EntityBase) o;
        return Objects.equals(objectId, that.objectId) && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(objectId, id);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{objectId=" + objectId + ", id=" + id + "}";
    }
}
