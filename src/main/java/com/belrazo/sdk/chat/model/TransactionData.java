/*
 * All seven fields are final and set once by the constructor, and the class exposes them only
 * through getters, so an instance cannot change after it is built.
 */
package com.belrazo.sdk.chat.model;

/** A step of a transaction that the user acted on in a chat. */
public class TransactionData {
    private final String chatId;
    private final long transactionId;
    private final String stepId;
    private final String actionKey;
    private final String actionData;
    private final String callbackUrl;
    /**
     * Kept as a plain long and returned unchanged, with no unit conversion.
     */
    private final long stepTimeout;

    /**
     * Arguments are stored as given, with no null or range checks, so any of the strings may be
     * null and the numbers may be zero or negative.
     */
    public TransactionData(String chatId, long transactionId, String stepId, String actionKey, String actionData,
                           String callbackUrl, long stepTimeout) {
        this.chatId = chatId;
        this.transactionId = transactionId;
        this.stepId = stepId;
        this.actionKey = actionKey;
        this.actionData = actionData;
        this.callbackUrl = callbackUrl;
        this.stepTimeout = stepTimeout;
    }

    public String getChatId() {
        return chatId;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public String getStepId() {
        return stepId;
    }

    public String getActionKey() {
        return actionKey;
    }

    public String getActionData() {
        return actionData;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public long getStepTimeout() {
        return stepTimeout;
    }
}
