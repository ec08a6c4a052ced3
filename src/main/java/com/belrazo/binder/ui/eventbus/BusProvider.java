package com.belrazo.binder.ui.eventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * The one event bus that the collaboration screens share for ActionEvents (greenrobot's EventBus, which the call
 * screens already use).
 */
public final class BusProvider {
    private static final EventBus BUS = new EventBus();

    private BusProvider() {
    }

    public static EventBus getInstance() {
        return BUS;
    }
}
