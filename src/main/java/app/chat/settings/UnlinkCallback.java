/*
 * Handles the result of the ChatClient unlink started by onCredentialsLoaded: on success it posts
 * a RelinkRunnable to the main thread 100 ms later, which links again with the credentials kept
 * here; on failure it only logs, leaving the old link in place.
 */
package app.chat.settings;

import com.belrazo.sdk.common.ApiCallback;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.belrazo.model.BelrazoCredentialsDTO;

import logging.Logger;

/**
 * UnlinkCallback class
 */
class UnlinkCallback implements ApiCallback<Void> {
    /**
     * Both fields are read by RelinkRunnable.
     */
    final BelrazoHelper belrazoHelper;
    final BelrazoCredentialsDTO credentials;

    /**
     * Create an UnlinkCallback object for the selected helper and credentials.
     */
    UnlinkCallback(BelrazoHelper helper, BelrazoCredentialsDTO theCredentials) {
        belrazoHelper = helper;
        credentials = theCredentials;
    }

    @Override
    public void onCompleted(Void aVoid) {
        Logger.debug("BelrazoHelper", "Unlink successful");
        final RelinkRunnable relinkRunnable = new RelinkRunnable(this);
        EvrizoApplication.runOnMainThreadDelayed(relinkRunnable, 100);
    }

    @Override
    public void onError(int iErrorCode, String errorMessage) {
        Logger.debug("BelrazoHelper", "Unlink failed : " + errorMessage);
    }
}
