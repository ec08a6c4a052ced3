/*
 * Keeps collaboration settings in MobileConfig: a feature flag, and eight credential values that
 * are written and read as a group. The single instance is created lazily by getInstance.
 * saveCredentials and loadCredentials go through the same eight keys, so a value saved under one
 * key comes back in the matching DTO field. Listener registration is passed straight to
 * ConferenceLookup.
 */
package com.evrizo.mobile.android;

import android.content.Context;

import com.evrizo.mobile.android.belrazo.model.BelrazoCredentialsDTO;

import app.chat.settings.ConferenceLookup;

public class CollaborationConfig
{
    private static CollaborationConfig instance;

    /**
     * Callback pair for a credential lookup: the credentials DTO on success, or a numeric code
     * with a message on failure.
     */
    public interface CredentialsListener
    {
        void onCredentialsLoaded(BelrazoCredentialsDTO creds);
        void onFailure(int code, String message);
    }

    public static CollaborationConfig getInstance()
    {
        if (instance == null)
        {
            instance = new CollaborationConfig();
        }
        return instance;
    }

    private CollaborationConfig()
    {
    }

    public static boolean isCollaborationEnabled()
    {
        // Defaults to false, so the feature stays off when the key was never set.
        return MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false);
    }

    public static void registerCredentialsListener(CredentialsListener l, Context c)
    {
        // Only adds the listener; this class keeps no reference to it.
        ConferenceLookup.getInstance(c).addListener(l);
    }

    public void saveCredentials(BelrazoCredentialsDTO creds)
    {
        MobileConfig.getInstance().putString(MobileConfig.Keys.CollaborationClientId, creds.getClientId());
        MobileConfig.getInstance().putString(MobileConfig.Keys.CollaborationSecret, creds.getClientSecret());
        MobileConfig.getInstance().putString(MobileConfig.Keys.CollaborationOrgId, creds.getOrgId());
        MobileConfig.getInstance().putString(MobileConfig.Keys.CollaborationMode, creds.getMode());
        MobileConfig.getInstance().putString(MobileConfig.Keys.CollaborationUrl, creds.getAppUrl());
        MobileConfig.getInstance().putString(MobileConfig.Keys.CollaborationWSSUrl, creds.getWssUrl());
        MobileConfig.getInstance().putString(MobileConfig.Keys.CollaborationApiUrl, creds.getApiUrl());
        MobileConfig.getInstance().putString(MobileConfig.Keys.CollaborationJSUrl, creds.getJsUrl());
        // save runs once, after all eight puts, rather than after each one.
        MobileConfig.getInstance().save();
    }

    public BelrazoCredentialsDTO loadCredentials()
    {
        // Always returns a new non-null DTO; any key that was never stored yields a null field.
        BelrazoCredentialsDTO creds = new BelrazoCredentialsDTO();
        creds.setClientId(MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationClientId, null));
        creds.setClientSecret(MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationSecret, null));
        creds.setOrgId(MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationOrgId, null));
        creds.setMode(MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationMode, null));
        creds.setAppUrl(MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationUrl, null));
        creds.setWssUrl(MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationWSSUrl, null));
        creds.setApiUrl(MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationApiUrl, null));
        creds.setJsUrl(MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationJSUrl, null));
        return creds;
    }
}
