// Stands in for the collaboration SDK's native core: a node of a reply's JSON tree.
package com.belrazo.isdk.protocol;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class JsonResponseData {
    private final Map<String, Object> values;

    public JsonResponseData(Map<String, Object> values) {
        this.values = values;
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    public List<String> getKeys() {
        return new ArrayList<>(values.keySet());
    }

    @SuppressWarnings("unchecked")
    public JsonResponseData dataWithKey(String key) {
        Object v = values.get(key);
        return v instanceof Map ? new JsonResponseData((Map<String, Object>) v) : null;
    }

    @SuppressWarnings("unchecked")
    public List<JsonResponseData> datasWithKey(String key) {
        Object v = values.get(key);
        if (!(v instanceof Collection)) {
            return null;
        }
        List<JsonResponseData> list = new ArrayList<>();
        for (Object o : (Collection<Object>) v) {
            if (o instanceof Map) {
                list.add(new JsonResponseData((Map<String, Object>) o));
            }
        }
        return list;
    }

    public String stringValueWithKey(String key) {
        Object v = values.get(key);
        return v == null ? null : String.valueOf(v);
    }

    public boolean boolValueWithKey(String key) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(String.valueOf(v));
    }

    public long longValueWithKey(String key) {
        Object v = values.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return v == null ? 0 : Long.parseLong(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int intValueWithKey(String key) {
        return (int) longValueWithKey(key);
    }

    @SuppressWarnings("unchecked")
    public List<String> stringArrayValueWithKey(String key) {
        Object v = values.get(key);
        if (!(v instanceof Collection)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (Object o : (Collection<Object>) v) {
            list.add(String.valueOf(o));
        }
        return list;
    }

    @Override
    public String toString() {
        return String.valueOf(JSONObject.wrap(values));
    }
}
