/*
 * Keeps one map, guarded by the instance lock, from a composite key of binder id and kind name to
 * the object registered for it. Screens and host code on different threads therefore see the same
 * entries. A later putObject under the same key replaces the earlier object.
 */
package com.belrazo.sdk.common.impl;

import java.util.HashMap;
import java.util.Map;

/** Hands the SDK's screens the controller objects their host set up, by binder id and kind. */
public final class ActionListenerManager {
    private static final ActionListenerManager INSTANCE = new ActionListenerManager();
    private final Map<String, Object> objects = new HashMap<>();

    private ActionListenerManager() {
    }

    public static ActionListenerManager getInstance() {
        return INSTANCE;
    }

    private static String key(String binderId, String name) {
        // A null binder id is keyed the same as an empty one, so both reach the same entry.
        return (binderId == null ? "" : binderId) + "/" + name;
    }

    public synchronized void putObject(String binderId, String name, Object object) {
        objects.put(key(binderId, name), object);
    }

    public synchronized Object getObject(String binderId, String name) {
        return objects.get(key(binderId, name));
    }

    public synchronized void removeObject(String binderId, String name) {
        objects.remove(key(binderId, name));
    }
}
