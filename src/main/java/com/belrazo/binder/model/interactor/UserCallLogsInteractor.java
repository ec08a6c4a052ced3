/*
 * Declares the current user's call log operations: list them once or subscribe, and create,
 * update, delete or clear entries. init binds a user and a listener that receives batches of
 * created, updated and deleted logs, and cleanup is its counterpart.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserCallLog;
import com.belrazo.binder.model.entity.UserObject;
import java.util.List;

public interface UserCallLogsInteractor extends Interactor {
    void init(UserObject user, OnUserCallLogCallback newListener);
    void cleanup();
    void retrieveCallLogs(Interactor.Callback<List<UserCallLog>> resultCallback);
    void subscribeCallLogs(Interactor.Callback<List<UserCallLog>> resultCallback);
    void clearLogs();
    void createCallLog(CallLogParam param, Interactor.Callback<UserCallLog> resultCallback);
    void updateCallLog(UserCallLog log, int callStatus, Interactor.Callback<Void> resultCallback);
    /**
     * A call status is a plain int, and this overload also records the meet and its binder.
     */
    void updateCallLog(UserCallLog log, int callStatus, String meetId, String meetBinderId, Interactor.Callback<Void> resultCallback);
    void deleteCallLog(UserCallLog log, Interactor.Callback<Void> resultCallback);
    interface OnUserCallLogCallback {
        void onUserCallLogsCreated(List<UserCallLog> callLogs);
        void onUserCallLogsDeleted(List<UserCallLog> callLogs);
        void onUserCallLogsUpdated(List<UserCallLog> callLogs);
    }
}
