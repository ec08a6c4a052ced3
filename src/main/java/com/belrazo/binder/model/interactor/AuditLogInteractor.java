package com.belrazo.binder.model.interactor;

public interface AuditLogInteractor extends Interactor {
    void cleanup();
    void init(OnAuditLogCallback logCallback);
    void subscribe();
    interface OnAuditLogCallback {
        void onLogEvent(AuditLogEvent event);
    }
}
