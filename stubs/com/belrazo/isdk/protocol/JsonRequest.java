// Stands in for the collaboration SDK's native core: one request of its JSON protocol.
package com.belrazo.isdk.protocol;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsonRequest {
    private final String type;
    private String requestId;
    private String objectId;
    private String itemId;
    private final Map<String, Object> data = new LinkedHashMap<>();
    private final Map<String, Object> options = new LinkedHashMap<>();
    private final List<String> filters = new ArrayList<>();
    private boolean subscribe;
    private boolean silent;
    private boolean reportProgress;

    public JsonRequest(String type) {
        this.type = type;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void addDataItem(String key, Object value) {
        data.put(key, value instanceof String[] ? Arrays.asList((String[]) value) : value);
    }

    public void addOptionItem(String key, Object value) {
        options.put(key, value);
    }

    public void addFilter(String filter) {
        filters.add(filter);
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setReportProgress(boolean reportProgress) {
        this.reportProgress = reportProgress;
    }

    public String getType() {
        return type;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getItemId() {
        return itemId;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public List<String> getFilters() {
        return filters;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public boolean isSilent() {
        return silent;
    }

    public boolean isReportProgress() {
        return reportProgress;
    }

    @Override
    public String toString() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("id", requestId);
        m.put("object_id", objectId);
        m.put("item_id", itemId);
        m.put("data", data);
        m.put("options", options);
        m.put("filters", filters);
        return String.valueOf(JSONObject.wrap(m));
    }
}
