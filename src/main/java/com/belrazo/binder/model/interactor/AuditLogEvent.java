package com.belrazo.binder.model.interactor;

import java.util.Map;

/** One event of the user's audit log. */
public class AuditLogEvent {
    public int actionId;
    public String binderId;
    public long feedId;
    public Map<String, String> extraInfo;
}
