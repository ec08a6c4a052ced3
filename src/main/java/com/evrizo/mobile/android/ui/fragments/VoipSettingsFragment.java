/*
 * Builds the settings screen from a preference XML resource and keeps each entry's text and
 * visibility in step with MobileConfig, the engine manager and feature flags. onResume registers
 * the fragment as a config listener and runs refreshSettingsSummaries, which fills the per-entry
 * texts and calls updatePreferenceStates to show or hide entries; config changes rerun the same
 * refresh on the main thread until onPause unregisters. Portal links come two ways: with the links
 * feature on, ids are fetched asynchronously and delivered to LinksHandler on the main looper,
 * which rebinds the link entries or opens a fetched URL; otherwise one analytics URL from config
 * is bound directly. The dark mode entry opens a single-choice dialog that applies and stores the
 * chosen night mode.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.evrizo.engine.sdk.NetworkService;
import com.evrizo.mobile.android.CallTransferManager;
import com.evrizo.mobile.android.ChatsManager;
import com.evrizo.mobile.android.CollaborationConfig;
import com.evrizo.mobile.android.ConfigListener;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.contacts.ContactsSyncUtil;
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLink;
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLinksIds;
import com.evrizo.mobile.android.ui.ThemeUtils;

import java.lang.ref.WeakReference;

import externallinks.ExternalLinksManager;

import org.jetbrains.annotations.NotNull;

/**
 * Manages application settings
 */
public class VoipSettingsFragment extends PreferenceFragmentCompat implements ConfigListener{

    /**
     * Argument key; when it is true, scrollToVoipIfRequested removes it on the first resume that
     * sees it, so the request acts once per argument bundle rather than on every resume.
     */
    public static String  OPEN_VOIP_SETTINGS_KEY = "open_voip_settings";


    /**
     * Shared callback target for every ExternalLinksManager request made here, both link-id lists
     * and single links; replies are dispatched to LinksHandler.handleMessage on the main thread.
     */
    private @NotNull
    final Handler handler = new LinksHandler(this);

    /**
     * The entry named "preferences", assigned in onCreatePreferences; updatePreferenceStates
     * returns early while it is null, and updateLinkPreferences expects it to be set already.
     */
    private PreferenceScreen preferenceScreen;

    /**
     * Click handler for a link entry: linkId is the config string bound in bindLinkPreference, and
     * the URL arrives later as a message to handler, which opens it; returning true marks the
     * click as handled.
     */
    private boolean fetchExternalLink(String linkId, Preference pref) {
        ExternalLinksManager.INSTANCE.fetchLink(linkId, handler);
        return true;
    }

    /**
     * Old-API click path: the analytics portal URL is opened directly with no fetch, and true
     * marks the click consumed.
     */
    private boolean onAnalyticsClick(String linkTxt, Preference pref) {
        openUrl(linkTxt);
        return true;
    }

    /**
     * Opens the link through an ACTION_VIEW intent; no launch happens when parsing yields null.
     */
    private void openUrl(String link) {
        Uri uri = Uri.parse(link);
        if(uri!=null) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Maps the stored dark mode choice to one of three string resources and passes it to v0 on the
     * entry keyed by the DarkMode constant's name; nothing happens if that entry is absent. Runs
     * on every refresh and after each dialog choice.
     */
    private void updateDarkModeSummary() {
        MobileConfig.DarkModePreference preference = ThemeUtils.getDarkModePreference();
        Preference darkModePref = findPreference(MobileConfig.Keys.DarkMode.name());

        if (darkModePref != null) {
            switch (preference) {
                case LIGHT_MODE:
                    darkModePref.setSummary(R.string.dark_mode_switch_light);
                    break;
                case DARK_MODE:
                    darkModePref.setSummary(R.string.dark_mode_switch_dark);
                    break;
                case SYSTEM_DEFAULT:
                    darkModePref.setSummary(R.string.dark_mode_switch_system);
                    break;
            }
        }
    }

    /**
     * Chooses the link source: with the links feature on, it applies whatever ids
     * ExternalLinksManager has cached, which may be empty until a fetch completes; with it off,
     * passing null forces the old analytics path.
     */
    private void updateLinks() {
       if(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureLinksAPI, false)) {
            ExternalLinksIds result = ExternalLinksManager.INSTANCE.getCachedLinksIds();
           updateLinkPreferences(result);
        }
       else {
           updateLinkPreferences(null);
       }
    }

    /**
     * Shows the entry and routes its click to fetchExternalLink when txt has text, hides it when
     * txt is null or empty; a missing entry is skipped either way. Each call replaces the previous
     * click listener, so rebinding after fresh ids does not stack handlers.
     */
    private void bindLinkPreference(Preference linkPreference, String txt) {
        if(!TextUtils.isEmpty(txt)) {
            if(linkPreference!=null) {
                setPreferenceVisible(linkPreference, true);
                linkPreference.setOnPreferenceClickListener(preference -> fetchExternalLink(txt, preference));
            }
        }
        else {
            if(linkPreference!=null) {
                setPreferenceVisible(linkPreference, false);
            }
        }
    }

    /**
     * Switches between two link layouts. The new one needs the feature flag, non-null ids and at
     * least one id; then the old analytics category is hidden and each of the three portal entries
     * is bound to its own config link. Otherwise the links group is hidden and the analytics
     * category shows only when AnalyticsPortalUrl has text. Example: feature on with empty cached
     * ids takes the old path, and a later handler message carrying ids switches to the new one.
     * The flag is read again here because handler calls arrive later.
     */
    private void updateLinkPreferences(ExternalLinksIds linksIds) {
        final boolean featureEnabled = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureLinksAPI, false);
        Preference linksPrefs = preferenceScreen.findPreference("links");
        Preference analyticsCategoryPrefs = preferenceScreen.findPreference("uc_analytics_category");
        if(featureEnabled && linksIds!=null && linksIds.getIds().size()>0) {

            //we do have links, use the links API
            if(analyticsCategoryPrefs!=null) {
                setPreferenceVisible(analyticsCategoryPrefs, false);
            }

            //the generic root pref
            if(linksPrefs!=null) {

                //enable preferences
                setPreferenceVisible(linksPrefs, true);

                //now the specifics
                Preference smpPortalPref = preferenceScreen.findPreference("smp_portal");
                // A null or empty config link hides this one entry even though its group stays
                // shown.
                String smpPortal = MobileConfig.getInstance().getString(MobileConfig.Keys.LINK_ADMIN_PORTAL, null);
                bindLinkPreference(smpPortalPref, smpPortal);

                //the uc analytics pref
                Preference ucPortalPref = preferenceScreen.findPreference("uc_analytics_portal");
                String ucAnalyticsLink = MobileConfig.getInstance().getString(MobileConfig.Keys.LINK_UC_ANALYTICS, null);
                bindLinkPreference(ucPortalPref, ucAnalyticsLink);

                //the recording portal pref
                Preference recordingPortalPref = preferenceScreen.findPreference("recording_portal");
                String recordingPortal = MobileConfig.getInstance().getString(MobileConfig.Keys.LINK_RECORDING_PORTAL, null);
                bindLinkPreference(recordingPortalPref, recordingPortal);
            }
        }
        else {
            //use the old APIs
            if(linksPrefs!=null) {
                setPreferenceVisible(linksPrefs, false);
            }
            if(analyticsCategoryPrefs!=null) {
                String analyticsPortal = MobileConfig.getInstance().getString(MobileConfig.Keys.AnalyticsPortalUrl, null);
                if(TextUtils.isEmpty(analyticsPortal)) {
                    setPreferenceVisible(analyticsCategoryPrefs, false);
                }
                else {
                    setPreferenceVisible(analyticsCategoryPrefs, true);
                    Preference ucPref = preferenceScreen.findPreference("uc_analytics");
                    if (ucPref != null) {
                        // The listener captures the URL read now; a later config change takes
                        // effect only when this method runs again.
                        ucPref.setOnPreferenceClickListener(preference -> onAnalyticsClick(analyticsPortal, preference));
                    }
                }
            }
        }
    }

    /**
     * Recomputes which entries are visible from current feature flags, transfer support, contact
     * sync support and chat configuration. The notification and overlay checks below show or
     * hide entries to match the current configuration.
     */
    @SuppressLint("RestrictedApi")
    private void updatePreferenceStates() {
        if(preferenceScreen==null) {
            return;
        }
        Preference tmpPref = preferenceScreen.findPreference("voip");
        if (tmpPref != null) {
            // if VoIP is disabled by config, hide VoIP settings
            setPreferenceVisible(tmpPref, MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureVoip, false));
        }

        tmpPref = preferenceScreen.findPreference("transfer");
        if(tmpPref != null) {
            setPreferenceVisible(tmpPref, CallTransferManager.isTransferEnabled());
        }

        // Starts an asynchronous fetch of fresh link ids whose result reaches
        // updateLinkPreferences through handler; updateLinks right after applies the cached ids in
        // the meantime, so the links are set before the fetch returns.
        if(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureLinksAPI, false)) {
            ExternalLinksManager.INSTANCE.fetchLinksIds(handler);
        }
        updateLinks();

        tmpPref = preferenceScreen.findPreference("sync_contact_settings");
        if(tmpPref != null) {
            setPreferenceVisible(tmpPref,
                    ContactsSyncUtil.Companion.isSyncSupported());
        }

        // Presence notifications stay unless the flag is explicitly off: FeaturePresenceActivity
        // defaults to true, unlike the other flags read here.
        Preference nPresencePref = preferenceScreen.findPreference("NotificationPresence");
        if (nPresencePref != null) {
            setPreferenceVisible(nPresencePref, MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeaturePresenceActivity, true));
        }

        Preference imPref = preferenceScreen.findPreference("NotificationIM");
        // IM notifications are hidden only when legacy chat and collaboration are both off.
        if (imPref != null) {
            setPreferenceVisible(imPref, ChatsManager.getInstance().isLegacyChatEnabled() || CollaborationConfig.isCollaborationEnabled());
        }

        // The parent Notification entry is hidden when both child entries exist and I() is false
        // for both, and shown when it is true for either; if either child is missing the parent
        // is left as it is.
        if (imPref != null && nPresencePref != null) {
            Preference notificationPref = preferenceScreen.findPreference("Notification");
            if (notificationPref != null) {
                setPreferenceVisible(notificationPref, imPref.isVisible() || nPresencePref.isVisible());
            }
        }

        // The draw-over entry is kept while either collaboration or VoIP is enabled.
        tmpPref = preferenceScreen.findPreference("draw_over_settings");
        if(tmpPref != null) {
            setPreferenceVisible(tmpPref, CollaborationConfig.isCollaborationEnabled() || MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureVoip, false));
        }
    }

    /**
     * Returns early when contact sync is unsupported, the same case in which
     * updatePreferenceStates hides sync_contact_settings. Otherwise the sync status picks the
     * string, and for favorites and all it also depends on isDeviceContactsSync: CONTACT_SYNC_ALL
     * gives all_contacts with device sync and users without it.
     */
    private void updateContactSyncSummary() {
        ContactsSyncUtil.Companion syncUtil = ContactsSyncUtil.Companion;

        if (!syncUtil.isSyncSupported()) {
            return;
        }

        MobileConfig.ContactsSyncStatus preference = syncUtil.getSyncStatus();
        Preference contactSyncSettings = findPreference(MobileConfig.Keys.ContactSync.name());

        if (contactSyncSettings != null) {
            switch (preference) {
                case CONTACT_SYNC_OFF:
                    contactSyncSettings.setSummary(R.string.distribution_groups_switch_off);
                    break;
                case CONTACT_SYNC_FAVORITES:
                    contactSyncSettings.setSummary(syncUtil.isDeviceContactsSync() ? R.string.favourites_only : R.string.favorites);
                    break;
                case CONTACT_SYNC_ALL:
                    contactSyncSettings.setSummary(syncUtil.isDeviceContactsSync() ? R.string.all_contacts : R.string.users);
                    break;
            }
        }
    }


    /**
     * Calls A0 only when I() differs from the requested flag, so repeating an unchanged value
     * makes no further call. The preference must be non-null; every caller checks that first.
     */
    private void setPreferenceVisible(Preference preference, boolean visible) {
        if(preference.isVisible() != visible) {
            preference.setVisible(visible);
        }
    }


    /**
     * Reads the stored network policy, defaulting to the None value, and picks its string; an
     * unmatched policy gives an empty string. With VoIP enabled in the engine, the text becomes
     * the switch-on string, a dash, then the policy text; with it disabled only the switch-off
     * string is used and the policy text is dropped. The result goes to w0 on the given entry.
     */
    private void updateNetworkPolicySummary(Preference voipPref) {
        if(voipPref==null) {
            return;
        }
        final NetworkService.NetworkPolicy networkPolicyPreference = NetworkService.NetworkPolicy.fromInt(MobileConfig.getInstance().getInt(MobileConfig.Keys.NetworkPolicy, NetworkService.NetworkPolicy.None.getValue()));
        String txt;
        switch (networkPolicyPreference) {
            case WifiOnly:
                txt =  getString(R.string.prefer_voip_on_wifi_settings);
                break;
            case WifiAndMobile:
                txt = getString(R.string.prefer_voip_on_3g_settings);
                break;
            case None:
                txt = getString(R.string.disable_voip_settings);
                break;
            default:
                txt = "";
                break;
        }
        //add voip on/off info into summary
        txt = EvrizoApplication.requireInstance().getEngineManager().isVoipEnabled()
                ? getString(R.string.distribution_groups_switch_on) + " - " + txt
                : getString(R.string.distribution_groups_switch_off);
        voipPref.setSummary(txt);
    }

    /**
     * Builds a three-row single-choice dialog ordered system, light, dark. The preselected row is
     * the ordinal of the stored DarkModePreference, so it lines up with the rows only while that
     * enum declares SYSTEM_DEFAULT, LIGHT_MODE and DARK_MODE in the same order as the positions 0,
     * 1, 2 handled below.
     */
    private void showDarkModeDialog() {
        AlertDialog.Builder darkModeDialogBuilder = new AlertDialog.Builder(requireContext());
        darkModeDialogBuilder.setTitle(getResources().getString(R.string.dark_mode_selection));
        String[] darkModeOptions = {
                getResources().getString(R.string.dark_mode_switch_system),
                getResources().getString(R.string.dark_mode_switch_light),
                getResources().getString(R.string.dark_mode_switch_dark)};
        final int checkedItem = ThemeUtils.getDarkModePreference().ordinal();
        darkModeDialogBuilder.setSingleChoiceItems(darkModeOptions, checkedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each row applies the night mode through AppCompatDelegate, which affects the
                // whole app, then stores the choice and refreshes the entry text before closing;
                // the refresh must follow the store because updateDarkModeSummary reads the stored
                // value.
                switch (which) {
                    case 0:
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                        ThemeUtils.setDarkModePreference(MobileConfig.DarkModePreference.SYSTEM_DEFAULT);
                        updateDarkModeSummary();
                        dialog.cancel();
                        break;
                    case 1:
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        ThemeUtils.setDarkModePreference(MobileConfig.DarkModePreference.LIGHT_MODE);
                        updateDarkModeSummary();
                        dialog.cancel();
                        break;
                    case 2:
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        ThemeUtils.setDarkModePreference(MobileConfig.DarkModePreference.DARK_MODE);
                        updateDarkModeSummary();
                        dialog.cancel();
                        break;
                }
            }
        });
        AlertDialog darkModeDialog = darkModeDialogBuilder.create();
        darkModeDialog.show();
    }

    /**
     * callback when external links are retrieved
     */
    private static class LinksHandler extends Handler {

        /**
         * The fragment is held weakly, and messages arriving once it has been collected or
         * detached are dropped.
         */
        private final WeakReference<VoipSettingsFragment> fragmentRef;

        LinksHandler(VoipSettingsFragment fragment) {
            // Bound to the main looper so handleMessage may touch preferences whichever thread
            // posts the reply.
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            final VoipSettingsFragment fragment = fragmentRef.get();
            if(fragment == null || !fragment.isAdded()) {
                return;
            }
            // Message 1000 carries an ExternalLinksIds, possibly null, which updateLinkPreferences
            // treats as no links; message 1001 carries an ExternalLink, and a null one opens
            // nothing. Other codes are ignored.
            switch(msg.what) {
                // link ids retrieved
                case ExternalLinksManager.MSG_LINKS_IDS:
                    final ExternalLinksIds ids = (ExternalLinksIds) msg.obj;
                    fragment.updateLinkPreferences(ids);
                    break;
                // a single link retrieved
                case ExternalLinksManager.MSG_LINK:
                    final ExternalLink extLink = (ExternalLink) msg.obj;
                    if (extLink!= null) {
                        fragment.openUrl(extLink.getUrl());
                    }
                    break;
                default:
                    break;
            }
        }

    }



    /**
     * Refresh all properties with updated values
     */
    public void refreshSettingsSummaries() {
        // update VoIP settings
        Preference tmpPref = findPreference("voip");
        if(tmpPref!= null)
        {
            updateNetworkPolicySummary(tmpPref);
        }

        // Update summary into dark mode preference
        updateDarkModeSummary();

        //show/hide related preferences
        updatePreferenceStates();

        // Runs after updatePreferenceStates and touches only the contact sync entry's text.
        updateContactSyncSummary();

        tmpPref = findPreference("callsetup");
        if (tmpPref !=  null) {
            // The key defaults to "direct"; any other stored value shows the callback text.
            String mode = MobileConfig.getInstance().getString(MobileConfig.Keys.CallSetup, "direct");
            if (mode.equals("direct")) {
                tmpPref.setSummary(R.string.settings_call_setup_direct);
            } else {
                tmpPref.setSummary(R.string.settings_call_setup_callback);
            }
        }

        tmpPref = findPreference("transfer");
        if(tmpPref != null) {

            // The stored int is used as an ordinal into TransferBehaviour.values(), defaulting to
            // ASK's ordinal; ASK and any unlisted constant fall through to the ask-for-each-call
            // text.
            MobileConfig.TransferBehaviour userTransferBehaviour = MobileConfig.TransferBehaviour.values()[MobileConfig.getInstance().getInt(MobileConfig.Keys.UserSelectedTransfer, MobileConfig.TransferBehaviour.ASK.ordinal())];

            switch(userTransferBehaviour) {
                case ALWAYS_BLIND_TRANSFER:
                    tmpPref.setSummary(R.string.always_blind_transfer);
                    break;
                case ALWAYS_ATTENDED_TRANSFER:
                    tmpPref.setSummary(R.string.always_attendant_transfer);
                    break;
                case ASK:
                default:
                    tmpPref.setSummary(R.string.ask_for_each_call);
                    break;
            }
        }

        tmpPref = findPreference("logging");
        if (tmpPref !=  null) {
            boolean debugOn = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.EngineLoggingEnabled, false);
            if (debugOn == true) {
                tmpPref.setSummary(R.string.distribution_groups_switch_on);
            } else {
                tmpPref.setSummary(R.string.distribution_groups_switch_off);
            }
        }
    }

    @Override
    public void onRefresh() {
        //nothing
    }

    @Override
    public void onError(int code, Throwable info) {
        //nothing
    }

    @Override
    public void onConfigChanged(UserConfigManager.ConfigChange change) {
        // The refresh is posted to the main thread, where entries are updated; this listener is
        // only registered between onResume and onPause.
        EvrizoApplication.runOnMainThread(this::refreshSettingsSummaries);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // preferenceScreen must be captured here because updatePreferenceStates and
        // updateLinkPreferences look entries up through it.
        setPreferencesFromResource(R.xml.settings_preferences_with_voip, rootKey);
        preferenceScreen = (PreferenceScreen) findPreference("preferences");

        final Preference preference = findPreference(MobileConfig.Keys.DarkMode.name());
        if(preference!=null)
        {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // create Dark Mode dropdown menu
                    showDarkModeDialog();
                    // Returning true marks the click handled once the dialog has been opened.
                    return true;
                }
            });
        }
    }

    /**
     * Removing the key after reading it keeps later resumes from repeating the request. The voip
     * entry is clicked (opened) only when it exists and is visible.
     */
    @SuppressLint("RestrictedApi")
    private void scrollToVoipIfRequested() {
        if(getArguments()!=null) {
            if(getArguments().getBoolean(OPEN_VOIP_SETTINGS_KEY, false)) {
                getArguments().remove(OPEN_VOIP_SETTINGS_KEY);
                final Preference voip = findPreference("voip");
                if(voip!=null && voip.isVisible()) {
                    voip.performClick();
                }
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears alerts filed under the "voip" key whenever the screen is created.
        EvrizoAlertsManager.getInstance().clearAlerts("voip");
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = super.onCreateView(inflater, container, savedInstanceState);
        // Horizontal padding only, from a dimension truncated to whole pixels; the same list also
        // loses its scrollbar, divider and item animator.
        float padding = getResources().getDimension(R.dimen.fragment_layout_padding);
        getListView().setPadding((int)padding, 0, (int)padding, 0 );
        getListView().setVerticalScrollBarEnabled(false);
        setDivider(null);
        getListView().setItemAnimator(null);

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with addConfigListener in onResume, so a paused screen gets no config callbacks.
        UserConfigManager.getInstance().removeConfigListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserConfigManager.getInstance().addConfigListener(this);
        // Refreshes on every resume since config callbacks are not received while paused; the
        // scroll check runs afterwards so the voip entry's state is current.
        refreshSettingsSummaries();

        scrollToVoipIfRequested();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with stopListening in onStop.
        MobileConfig.getInstance().startListening();
    }

    @Override
    public void onStop() {
        super.onStop();
        MobileConfig.getInstance().stopListening();
    }


}
