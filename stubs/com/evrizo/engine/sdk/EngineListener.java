// Stand-in for the native telephony engine (not in this project): sign-in events.
package com.evrizo.engine.sdk;

public interface EngineListener {
    enum SigningInFailureCode { PasswordExpired, UserDisabled, AuthenticationFailed, Unknown }

    enum SigningOutReason { SignoutReasonPasswordExpired, SignoutReasonUserDisabled, SignoutReasonUnknown }

    void onSigningIn();

    void onSignedIn();

    void onSigningInFailed(SigningInFailureCode code);

    void onSigningOut(SigningOutReason reason);

    void onSignedOut(SigningOutReason reason);
}
