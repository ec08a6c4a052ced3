/*
 * Logs users in, registers accounts and verifies email addresses by building JSON requests and
 * sending them through the binder SDK, which is fetched once when the object is constructed. Each
 * login variant sends the same "LOGIN" action and differs only in the "type" item and the
 * credential fields that go with it. Every request gets a new random request id. The SDK later
 * calls back an anonymous listener, and that listener turns the response code type into either
 * onCompleted or onError on the caller's callback. Results therefore arrive after the method has
 * returned, and a null callback means the outcome is only logged.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.isdk.protocol.JsonResponse;
import com.belrazo.isdk.protocol.JsonResponseData;
import com.belrazo.util.Log;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class LoginInteractorImpl implements LoginInteractor {
    /**
     * Log tag used for the response logging in every listener below.
     */
    private static final String TAG = LoginInteractorImpl.class.getSimpleName();

    /**
     * Set once in the constructor and never reassigned. The login and register methods check it
     * for null and throw IllegalStateException before building any request.
     */
    private MxBinderSdk sdk;

    public LoginInteractorImpl() {
        sdk = SdkFactory.getBinderSdk();
    }

    @Override
    public boolean isLoggedIn() {
        // Fails fast with IllegalStateException when the factory returned no SDK. Otherwise the
        // login state comes straight from the SDK.
        if (sdk == null)
            throw new IllegalStateException("SDK cannot be null");

        return sdk.isLoggedIn();
    }

    /**
     * Token login that sends "type"="token" plus the raw token. It completes with null because the
     * callback's result type is Void.
     */
    @Override
    public void loginWithAccessToken(String token, final Interactor.Callback<Void> callback) {
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        // All login methods share this action name. The "type" data item tells the login kinds
        // apart.
        JsonRequest request = new JsonRequest("LOGIN");
        // A new UUID on every call. The listener is created per call, so it does not need the
        // requestId it receives to know which request answered.
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "token");
        request.addDataItem("token", token);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "loginWithAccessToken(), response={}", response);
                // Only SUCCESS counts as completion. Every other code type is forwarded with the
                // server's error code and description. When the callback is null, nothing beyond
                // the log line happens.
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Email and password login. The request itself is not logged, so the password reaches only the
     * request data and not the log.
     */
    @Override
    public void loginWithEmail(final String email, final String password, final Interactor.Callback<Void> callback) {
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "email");
        request.addDataItem("email", email);
        request.addDataItem("password", password);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "loginWithEmail(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Same flow as token login, but the token is sent under "type"="facebook".
     */
    @Override
    public void loginWithFacebookToken(String token, final Interactor.Callback<Void> callback) {
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "facebook");
        request.addDataItem("token", token);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "loginWithFacebookToken(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Same flow as token login, but the token is sent under "type"="google_v3".
     */
    @Override
    public void loginWithGoogleToken(String token, final Interactor.Callback<Void> callback) {
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "google_v3");
        request.addDataItem("token", token);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "loginWithFacebookToken(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Client-credential login with "type"="client", which always sends client_id, secret and
     * unique_id.
     */
    @Override
    public void loginWithOrgId(final String clientId, final String secret, final String orgId,
            String uniqueID, final Interactor.Callback<Void> callback) {
        Log.d(TAG, "loginWithOrgId() called ");
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "client");
        request.addDataItem("client_id", clientId);
        request.addDataItem("secret", secret);
        request.addDataItem("unique_id", uniqueID);
        // StringUtils.isEmpty is true for both null and "". For example, orgId null or "" sends
        // only the three client fields, while orgId "o1" adds org_id="o1".
        if (!StringUtils.isEmpty(orgId)) {
            request.addDataItem("org_id", orgId);
        }
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "loginWithOrgId(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Delegates with a null orgId, so the org_id item is never sent. Response handling is the same
     * as in loginWithOrgId.
     */
    @Override
    public void loginWithUniqueId(final String clientId, final String secret, String uniqueID,
            final Interactor.Callback<Void> callback) {
        loginWithOrgId(clientId, secret, null, uniqueID, callback);
    }

    /**
     * Login by "type"="user_id", which sends both the user id and its token.
     */
    @Override
    public void loginWithUserId(String userId, String token, final Interactor.Callback<Void> callback) {
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("LOGIN");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("type", "user_id");
        request.addDataItem("user_id", userId);
        request.addDataItem("token", token);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "loginWithUserId(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Always throws UnsupportedOperationException. It sends no request, and the callback is never
     * invoked.
     */
    @Override
    public void loginWithEmail(final String email, final String password, final String phone,
            final String twoFactorAuthCode, final Interactor.Callback<Void> callback) {
        throw new UnsupportedOperationException("The login model is deprecated!");
    }

    /**
     * Registration without a verification code. All five data items are always added, whatever
     * their values.
     */
    @Override
    public void register(String email, String firstName, String lastName,
            String passcode, String timeZone, final Interactor.Callback<Void> callback) {
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("REGISTER");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("email", email);
        request.addDataItem("first_name", firstName);
        request.addDataItem("last_name", lastName);
        request.addDataItem("passcode", passcode);
        request.addDataItem("timezone", timeZone);
        // The log line lists email, names and time zone but leaves out the passcode.
        Log.d(TAG, "register(), email={}, fn={}, ln={}, tz={}", email, firstName, lastName,
                timeZone);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "loginWithFacebookToken(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Registration that may carry a verification code. Otherwise it follows the same request and
     * response flow as the overload above.
     */
    @Override
    public void register(String email, String verificationCode, String firstName, String lastName,
            String passcode, String timeZone, final Interactor.Callback<Void> callback) {
        if (sdk == null) {
            throw new IllegalStateException("The SDK must not be null");
        }

        JsonRequest request = new JsonRequest("REGISTER");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("email", email);
        // The code is sent only when it is non-empty. With null or "" this overload sends exactly
        // the same items as the five-field register.
        if (!StringUtils.isEmpty(verificationCode))
            request.addDataItem("verification_code", verificationCode);
        request.addDataItem("first_name", firstName);
        request.addDataItem("last_name", lastName);
        request.addDataItem("passcode", passcode);
        request.addDataItem("timezone", timeZone);
        Log.d(TAG, "register(), email={},verifyCode={}, fn={}, ln={}, tz={}", email,
                verificationCode, firstName, lastName,
                timeZone);
        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "loginWithEmail(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    if (callback != null) {
                        callback.onCompleted(null);
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Fetches the server's password rule and hands the "rule" sub-object to the callback as
     * whatever dataWithKey returns. Unlike the login methods, it does not check sdk for null
     * first.
     */
    @Override
    public void getPasswordRule(final Interactor.Callback<JsonResponseData> callback) {
        JsonRequest request = new JsonRequest("GET_PASSWORD_RULE");
        request.setRequestId(UUID.randomUUID().toString());

        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "getPasswordRule(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    JsonResponseData datas = response.getDatas();
                    // On SUCCESS with no data, neither onCompleted nor onError is called, so the
                    // caller gets no answer.
                    if (datas != null) {
                        JsonResponseData data = datas.dataWithKey("rule");
                        if (callback != null) {
                            callback.onCompleted(data);
                        }
                    }
                } else if (callback != null) {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Asks the server to verify an email address. The callback is invoked without a null check, so
     * callers must pass a non-null callback.
     */
    @Override
    public void verifyEmail(String email, final Interactor.Callback<Void> callback) {
        JsonRequest request = new JsonRequest("VERIFY_EMAIL");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("email", email);

        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "verifyEmail(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    callback.onCompleted(null);
                } else {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }

    /**
     * Submits an email with its verification code. The callback must be non-null, as in
     * verifyEmail, because both branches call it directly.
     */
    @Override
    public void verifyEmailCode(String email, String verifyCode, final Interactor.Callback<Void> callback) {
        JsonRequest request = new JsonRequest("VERIFY_EMAIL_CODE");
        request.setRequestId(UUID.randomUUID().toString());
        request.addDataItem("email", email);
        request.addDataItem("verification_code", verifyCode);

        sdk.sendRequest(request, new MxBinderSdk.OnResponseListener() {

            @Override
            public void onResponse(JsonResponse response, String requestId) {
                Log.d(TAG, "verifyEmailCode(), response={}", response);
                if (response.getCodeType() == JsonResponse.ResponseCodeType.SUCCESS) {
                    callback.onCompleted(null);
                } else {
                    callback.onError(response.getErrorCode(), response.getErrorDescription());
                }
            }
        });
    }
}
