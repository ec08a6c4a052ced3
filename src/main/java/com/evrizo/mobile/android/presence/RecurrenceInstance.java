/*
 * One occurrence of a repeating presence event as the server lists it under "instances".
 */
package com.evrizo.mobile.android.presence;

/**
 * A plain bean with the default no-arg constructor. Every string stays null until its setter runs
 * and deleted starts false. No code here parses or checks the start and end times, and nothing
 * links an instance to its event.
 */
public class RecurrenceInstance {
    private String dtStart;
    private String dtEnd;
    private boolean deleted;
    private String instanceId;

    public String getDtStart() {
        return dtStart;
    }

    public void setDtStart(String dtStart) {
        this.dtStart = dtStart;
    }

    public String getDtEnd() {
        return dtEnd;
    }

    public void setDtEnd(String dtEnd) {
        this.dtEnd = dtEnd;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }
}
