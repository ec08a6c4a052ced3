/*
 * Looks up users through the binder SDK and marks calls declined in the current user's call log. A
 * SIP user name is sent as a request, and the user id stored by the response handler goes to the
 * id lookup, which checks that the SDK holds a unique id for it. Declining reads all of the
 * current user's call logs, updates the first log whose sequence matches the call id, and passes
 * the outcome to the caller's callback.
 */
package callcontrol;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserCallLog;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserCallLogsInteractor;
import com.belrazo.binder.model.interactor.UserCallLogsInteractorImpl;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.UserImpl;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk2.meet.model.Call;
import com.belrazo.sdk2.meet.model.CallState;

import java.util.List;
import java.util.UUID;

/** Finds the users behind calls, and declines incoming calls in their call log. */
public class UserLookupService {
    /**
     * Built eagerly when the class loads, so getInstance never returns null and all callers share
     * one object.
     */
    private static final UserLookupService INSTANCE = new UserLookupService();

    public static UserLookupService getInstance() {
        return INSTANCE;
    }

    /** The user with that id, or null when the server knows none. */
    public User getUserById(String userId) {
        MxBinderSdk sdk = SdkFactory.getBinderSdk();
        // A null id, or an id whose "unique_id" property is empty in the SDK, counts as an unknown
        // user.
        if (userId == null || sdk.getPropertyStringValue(userId, "", "unique_id").isEmpty()) {
            return null;
        }
        // Only the id is filled in, so other fields of the user come from whatever UserImpl reads
        // on demand.
        return new UserImpl(new UserObject(userId, ""));
    }

    /** The user whose SIP user name that is, or null. */
    public User getUserBySipUserName(String sipUserName) {
        JsonRequest req = new JsonRequest("USER_QUERY_BY_SIP_USER_NAME");
        req.setRequestId(UUID.randomUUID().toString());
        req.addDataItem("sip_user_name", sipUserName);
        // A one-element array, so the lambda can store the user id it finds; it stays null unless
        // a SUCCESS response sets it.
        final String[] found = new String[1];
        SdkFactory.getBinderSdk().sendRequest(req, (JsonResponse response, String requestId) -> {
            if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                found[0] = response.getDatas().stringValueWithKey("user_id");
            }
        });
        // Whatever is in found[0] when sendRequest returns is used; if it is still null,
        // getUserById returns null.
        return getUserById(found[0]);
    }

    /** Marks the call declined in the user's call log. */
    public void rejectCall(final Call call, final ApiCallback<Void> callback) {
        final UserCallLogsInteractor logs = new UserCallLogsInteractorImpl();
        // The interactor must be initialised with the current user before retrieveCallLogs is
        // called.
        logs.init(MyProfileInteractorImpl.getInstance().getCurrentUser(), null);
        logs.retrieveCallLogs(new Interactor.Callback<List<UserCallLog>>() {
            @Override
            public void onCompleted(List<UserCallLog> callLogs) {
                for (UserCallLog log : callLogs) {
                    // The call log's sequence is compared with the call's id to find the matching
                    // entry.
                    if (log.getSequence() == call.getId()) {
                        logs.updateCallLog(log, CallState.DECLINED.getValue(), new Interactor.Callback<Void>() {
                            @Override
                            public void onCompleted(Void result) {
                                callback.onCompleted(null);
                            }

                            @Override
                            public void onError(int errorCode, String message) {
                                callback.onError(errorCode, message);
                            }
                        });
                        // Stops at the first match, so the callback is invoked once, from the
                        // update's result rather than the not-found error below.
                        return;
                    }
                }
                // Reached only when no log matches the call: error code 7 is reported with a fixed
                // message.
                callback.onError(7, "Some object related with the request is invalid");
            }

            @Override
            public void onError(int errorCode, String message) {
                // A failure to read the logs goes to the caller unchanged, with the same code and
                // message.
                callback.onError(errorCode, message);
            }
        });
    }
}
