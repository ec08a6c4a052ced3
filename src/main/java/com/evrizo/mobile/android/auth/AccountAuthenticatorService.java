/*
 * Exposes the app's account authenticator to the Android account system. When the system binds
 * with the authenticator action, onBind hands out the binder of one AccountAuthenticatorImpl kept
 * in a static field. That authenticator is built from the first service instance's context. It
 * supports only adding an account: if a user is logged in, it registers an account named after the
 * user id and copies several MobileConfig settings into its user data. Every other authenticator
 * request returns null.
 */
package com.evrizo.mobile.android.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.UserConfigManager;

import logging.Logger;

public class AccountAuthenticatorService extends Service {

    // Shared authenticator instance, created on first bind
    private static AccountAuthenticatorImpl authenticator;

    /**
     * Created on the first call and reused afterwards, even by later service instances, so it
     * keeps the context that was passed first.
     */
    private AccountAuthenticatorImpl getAuthenticator() {
        if (authenticator == null) {
            authenticator = new AccountAuthenticatorImpl(this);
        }
        return authenticator;
    }

    @Override
    public IBinder onBind(Intent intent) {

        // Any other action gets a null binder, so binding for other purposes yields nothing.
        if (intent.getAction().equals(AccountManager.ACTION_AUTHENTICATOR_INTENT)) {
            return getAuthenticator().getIBinder();
        } else {
            return null;
        }
    }

    private static class AccountAuthenticatorImpl extends AbstractAccountAuthenticator {

        private Context context;

        public AccountAuthenticatorImpl(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                String authTokenType, String[] requiredFeatures, Bundle options)
                throws NetworkErrorException {
            Logger.debug("amk", "Going to add account");
            Bundle result = null;
            // When nobody is logged in, the method returns null without adding anything.
            if (UserConfigManager.getInstance().isLoggedIn()) {
                // The account name is the MobileConfig user id and the type is the fixed aineo
                // type string.
                final Account account = new Account(MobileConfig.getInstance().getUserId(),
                        "com.evrizo.mobile.android.aineo");
                final AccountManager accountManager = AccountManager
                        .get(context.getApplicationContext());
                // User data keys are the enum constant names, and missing settings are stored as
                // empty strings.
                Bundle extras = new Bundle();
                extras.putString(MobileConfig.Keys.UserDomain.name(),
                        MobileConfig.getInstance().getString(MobileConfig.Keys.UserDomain, ""));
                extras.putString(MobileConfig.Keys.ServerAddress.name(),
                        MobileConfig.getInstance().getString(MobileConfig.Keys.ServerAddress, ""));
                extras.putString(MobileConfig.Keys.Ticket.name(),
                        MobileConfig.getInstance().getString(MobileConfig.Keys.Ticket, ""));
                extras.putString(MobileConfig.Keys.UserName.name(),
                        MobileConfig.getInstance().getString(MobileConfig.Keys.UserName, ""));
                // No password is stored; addAccountExplicitly returns false, for example when the
                // account already exists, and then null is returned.
                if (accountManager.addAccountExplicitly(account, null, extras)) {
                    result = new Bundle();
                    result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                    result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                }
            }
            return result;
        }

        /**
         * This and the remaining overrides return null, so token, credential, property and feature
         * requests are not handled.
         */
        @Override
        public String getAuthTokenLabel(String authTokenType) {
            return null;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                String authTokenType, Bundle options) throws NetworkErrorException {
            return null;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            return null;
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                Bundle options) {
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                String[] features) throws NetworkErrorException {
            return null;
        }
    }
}
