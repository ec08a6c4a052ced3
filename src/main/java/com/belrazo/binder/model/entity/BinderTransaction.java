/*
 * Reads a binder transaction's callback URL, sequence and step timeout from the store.
 */
package com.belrazo.binder.model.entity;

public class BinderTransaction extends EntityBase {
    public String getCallbackUrl() {
        return str("callback_url");
    }

    public long getSequence() {
        return lng("sequence");
    }

    public long getStepTimeout() {
        return lng("step_timeout");
    }

    /**
     * Step entity with no accessors of its own.
     */
    public static class Step extends EntityBase {
    }
}
