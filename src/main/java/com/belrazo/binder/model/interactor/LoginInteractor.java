package com.belrazo.binder.model.interactor;

import com.belrazo.isdk.protocol.JsonResponseData;

public interface LoginInteractor extends Interactor {
    boolean isLoggedIn();
    void loginWithAccessToken(String token, Interactor.Callback<Void> callback);
    void loginWithEmail(String email, String password, Interactor.Callback<Void> callback);
    void loginWithFacebookToken(String token, Interactor.Callback<Void> callback);
    void loginWithGoogleToken(String token, Interactor.Callback<Void> callback);
    void loginWithOrgId(String clientId, String secret, String orgId, String uniqueID, Interactor.Callback<Void> callback);
    void loginWithUniqueId(String clientId, String secret, String uniqueID, Interactor.Callback<Void> callback);
    void loginWithUserId(String userId, String token, Interactor.Callback<Void> callback);
    void loginWithEmail(String email, String password, String phone, String twoFactorAuthCode, Interactor.Callback<Void> callback);
    void register(String email, String firstName, String lastName, String passcode, String timeZone, Interactor.Callback<Void> callback);
    void register(String email, String verificationCode, String firstName, String lastName, String passcode, String timeZone, Interactor.Callback<Void> callback);
    void getPasswordRule(Interactor.Callback<JsonResponseData> callback);
    void verifyEmail(String email, Interactor.Callback<Void> callback);
    void verifyEmailCode(String email, String verifyCode, Interactor.Callback<Void> callback);}
