/*
 * Shows one settings page picked by the fragment arguments: call setup (callback or direct),
 * transfer behaviour, internet calling with its network policy and connection service switch,
 * debug logging, or contact sync; other arguments only open a system settings screen. Each setup
 * method first reads the stored value from MobileConfig, sets its widgets, and only then attaches
 * listeners that write changes back and call the engine manager. Contact sync and internet calling
 * both pass through permission requests, and the fields pendingSyncStatus and
 * awaitingSettingsReturn carry the user's choice across the permission prompt or a trip to system
 * settings until onPermissionsResult or onStart restores it. Engine sign-in events reach
 * engineListener, which setupVoipSettings registers and onDestroy removes.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Group;

import com.android.volley.ClientError;
import com.evrizo.engine.sdk.EngineListener;
import com.evrizo.engine.sdk.NetworkService;
import com.evrizo.engine.sdk.telecom.impl.SelfManagedTelecomConnectionServiceImpl;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.NotificationHandler;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.contacts.ContactsSyncUtil;
import com.evrizo.mobile.android.permissions.CallLogPermissionRequester;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.rx.services.voip.model.VoipSettingDTO;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.jetbrains.annotations.NotNull;

import app.permission.DialogCallback;
import app.permission.MicrophonePermissionRequester;
import app.permission.PhonePermissionRequester;

import io.reactivex.rxjava3.core.Observer;

import sync.SyncResult;

/**
 * Every page lives in one inflated layout; the title view is found on rootView, while
 * page-specific views are found on the ViewAnimator child that onCreateView selects.
 */
public class SettingsDetailFragment extends BaseFragment {

    /**
     * Kept after onCreateView so listeners and later lifecycle calls (onResume,
     * disableVoipSetting, updateVoipEnabled) can still look up views.
     */
    private View rootView;
    /**
     * Stays null until updateConnectionServiceVisibility creates it;
     * refreshConnectionServiceSwitch only corrects the switch while this is set, because it must
     * detach and reattach this same instance around setChecked.
     */
    private ConnectionServiceSwitchListener connectionServiceSwitchListener = null;
    /**
     * Held so onStop can dismiss the full-screen-intent dialog that onSignedIn may open.
     */
    private AlertDialog fullScreenIntentDialog = null;
    /**
     * Created lazily by getVoipPermissionHelper as a MicrophonePermissionRequester whose outcome
     * reaches voipPermissionListener.
     */
    private MicrophonePermissionRequester notificationPermissionHelper;
    /**
     * Created lazily by getConnectionServiceHelper; its outcome reaches connectionServiceListener.
     */
    private PhonePermissionRequester connectionServiceHelper;
    /**
     * The three contact-sync radios are assigned only in setupContactSyncSettings, so code using
     * them must run on the ContactSync page; onStart checks the ContactSync argument before
     * touching offButton.
     */
    private RadioButton offButton;
    private RadioButton favouritesButton;
    private RadioButton carddavButton;
    /**
     * Built once by requestVoipPermissions and reused on later calls.
     */
    private CallLogPermissionRequester voipPermissionRequester;
    /**
     * Substituted into several formatted strings on the call-setup and contact-sync pages.
     */
    private String appName;
    /**
     * Set when the user leaves for app settings from the denied dialog and cleared when they
     * cancel; onStart reads and clears it once.
     */
    private boolean awaitingSettingsReturn;
    private AlertDialog overlayPermissionDialog = null;

    // Track the pending sync status to be restored after permission grant
    private MobileConfig.ContactsSyncStatus pendingSyncStatus;

    /**
     * Registered while the fragment is constructed, as the Activity Result API requires
     * registration before the fragment is started; the map of permission to granted flag goes to
     * onPermissionsResult.
     */
    private final ActivityResultLauncher<String[]> permissionsLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            this::onPermissionsResult);

    /**
     * Outcome of the microphone permission flow from getVoipPermissionHelper.
     */
    private final DialogCallback voipPermissionListener = new DialogCallback() {
        @Override
        public void onConfirm() {
            // Connecting comes first; if VoIP notifications are still off it then asks for
            // notification permission with this same listener, so that result comes back into
            // onConfirm or onCancel here.
            connectEngine();
            if (!NotificationHandler.INSTANCE.isVoipNotificationEnabled()) {
                PermissionsHandler.getInstance().requestNotificationPermission(
                        requireActivity(),
                        voipPermissionListener);
            }
        }

        @Override
        public void onCancel() {
            // A refusal turns internet calling off entirely: engine disconnected, switch unchecked
            // and VoipDisabled stored.
            disableVoipSetting();
        }
    };

    /**
     * Outcome of the phone permission flow that the connection service switch starts.
     */
    private final DialogCallback connectionServiceListener = new DialogCallback() {
        @Override
        public void onConfirm() {
            // With an engine, a grant turns on the self-managed connection service and rereads the
            // switch one second later; with no engine nothing changes.
            if (EvrizoApplication.requireInstance().getEngineManager().getEngine() != null) {
                EvrizoApplication.requireInstance().getEngineManager().getEngine().useSelfManagedConnectionService(true);
                refreshConnectionServiceSwitch(true);
            }
        }

        @Override
        public void onCancel() {
            // A refusal stores the preference as off and corrects the switch at once (zero delay)
            // to match the real service state.
            MobileConfig.getInstance().putBoolean(MobileConfig.Keys.SelfManagedConnectionService, false);
            refreshConnectionServiceSwitch(false);
        }
    };

    /**
     * Only the presence of an argument key matters, never its value; the keys are tested in this
     * order and the first match wins.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = inflater.inflate(R.layout.contact_sync_settings, container, false);
        // Child indices used here: 2 call setup, 3 internet calling, 4 transfer, 5 logging, 6
        // contact sync.
        ViewAnimator va = rootView.findViewById(R.id.viewFlipper1);
        appName = getString(R.string.app_name);
        // Cleared on every view creation so a stale settings trip from an earlier view cannot
        // trigger a restore in onStart.
        awaitingSettingsReturn = false;
        if (getArguments() != null) {

            if (getArguments().get("callsetup") != null) {
                va.setDisplayedChild(2);
                setupCallSetupSettings(va.getCurrentView());
            } else if (getArguments().get("transfer") != null) {
                va.setDisplayedChild(4);
                setupTransferSettings();
            } else if (getArguments().get("voip") != null) {
                va.setDisplayedChild(3);
                setupVoipSettings(va.getCurrentView());
            } else if (getArguments().get("app_settings") != null) {
                // The app_settings, draw_over_settings and ConnectionService keys only launch a
                // system screen and leave the animator on its default child.
                PermissionsHandler.getInstance().openAppSettings();
            } else if (getArguments().get("draw_over_settings") != null) {
                PermissionsHandler.getInstance().openOverlaySettings();
            } else if (getArguments().get("ConnectionService") != null) {
                openPhoneAccountSettings(getActivity());
            }
            else if (getArguments().get("logging") != null){
                va.setDisplayedChild(5);
                setupLoggingSettings();
            } else if (getArguments().get("ContactSync")!=null){
                va.setDisplayedChild(6);
                setupContactSyncSettings(va.getCurrentView());
            }
        }
        return rootView;
    }

    /**
     * CallSetup is stored as the string "direct" or "callback" and defaults to "direct"; any
     * stored value other than "direct" shows callback selected.
     */
    private void setupCallSetupSettings(View parentView) {
        ((TextView) rootView.findViewById(R.id.settings_wizard_title)).setText(getString(R.string.call_setup_settings_title, appName));
        ((TextView) parentView.findViewById(R.id.call_setup_settings_summary)).setText(
                getString(R.string.call_setup_settings_summary, appName));
        final RadioButton cbRadioBtn = parentView.findViewById(R.id.radioButtonCallback);
        final RadioButton dirRadioBtn = parentView.findViewById(R.id.radioDirect);
        // Checked states are set before the listeners are attached, so opening the page writes
        // nothing.
        if (MobileConfig.getInstance().getString(MobileConfig.Keys.CallSetup, "direct").equals("direct")) {
            dirRadioBtn.setChecked(true);
            cbRadioBtn.setChecked(false);
        } else {
            dirRadioBtn.setChecked(false);
            cbRadioBtn.setChecked(true);
        }

        // The two radios are kept exclusive by hand: checking one unchecks the other, whose
        // listener ignores the false event, and the chosen value is written with apply.
        cbRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dirRadioBtn.setChecked(false);
                    MobileConfig.getInstance().putString(MobileConfig.Keys.CallSetup, "callback");
                    MobileConfig.getInstance().apply();
                }
            }
        });

        dirRadioBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    cbRadioBtn.setChecked(false);
                    MobileConfig.getInstance().putString(MobileConfig.Keys.CallSetup, "direct");
                    MobileConfig.getInstance().apply();
                }

            }
        });

        // The row layouts forward taps to the radios; performClick checks an unchecked radio and
        // so fires the listener above.
        parentView.findViewById(R.id.RadioLayout1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbRadioBtn.performClick();
            }
        });

        parentView.findViewById(R.id.RadioLayout2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dirRadioBtn.performClick();
            }
        });
    }

    /**
     * The transfer choice is stored as a TransferBehaviour ordinal, defaulting to ASK, so the enum
     * order must stay the same for stored values to keep their meaning.
     */
    private void setupTransferSettings() {
        ((TextView) rootView.findViewById(R.id.settings_wizard_title)).setText(
                getString(R.string.settings_wizard_transfer_title, getString(R.string.app_name)));
        RadioGroup transferRadioGroup = rootView.findViewById(R.id.group);
        switch (MobileConfig.TransferBehaviour.values()
                [MobileConfig.getInstance().getInt(
                MobileConfig.Keys.UserSelectedTransfer,
                MobileConfig.TransferBehaviour.ASK.ordinal())]) {
            case ALWAYS_ATTENDED_TRANSFER:
                // The group is checked before its listener is attached, so this initial selection
                // is not written back.
                transferRadioGroup.check(R.id.attended);
                break;
            case ALWAYS_BLIND_TRANSFER:
                transferRadioGroup.check(R.id.blind);
                break;
            case ASK:
                transferRadioGroup.check(R.id.ask);
                break;
            default:
                break;
        }
        // Maps each radio id to its ordinal and stores it; any other id writes nothing.
        transferRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.blind) {
                    MobileConfig.getInstance().putInt(
                            MobileConfig.Keys.UserSelectedTransfer,
                            MobileConfig.TransferBehaviour.ALWAYS_BLIND_TRANSFER.ordinal());
                } else if (i == R.id.attended) {
                    MobileConfig.getInstance().putInt(
                            MobileConfig.Keys.UserSelectedTransfer,
                            MobileConfig.TransferBehaviour.ALWAYS_ATTENDED_TRANSFER.ordinal());
                } else if (i == R.id.ask) {
                    MobileConfig.getInstance().putInt(
                            MobileConfig.Keys.UserSelectedTransfer,
                            MobileConfig.TransferBehaviour.ASK.ordinal());
                }
            }
        });
    }

    /**
     * The stored flag, default false, is pushed to the logging manager every time the page opens,
     * so engine logging follows the config even before the user touches the switch.
     */
    private void setupLoggingSettings() {
        SwitchCompat sipSwitch = rootView.findViewById(R.id.enable_logging_switch);
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.EngineLoggingEnabled, false)){
            sipSwitch.setChecked(true);
            EvrizoApplication.requireInstance().getEngineManager().getLoggingManager().enableLogging();
        }else {
            sipSwitch.setChecked(false);
            EvrizoApplication.requireInstance().getEngineManager().getLoggingManager().disableLogging();
        }

        // The share button is shown only while logging is on.
        if (sipSwitch.isChecked()) {
            rootView.findViewById(R.id.share_collected_logs_button).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.share_collected_logs_button).setVisibility(View.GONE);
        }

        ((TextView) rootView.findViewById(R.id.settings_wizard_title)).setText(getString(R.string.debug_logs));
        // Each toggle stores the flag, applies it, updates the share button and switches engine
        // logging to match.
        sipSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean state) {
                    if (state) {
                        MobileConfig.getInstance().putBoolean(MobileConfig.Keys.EngineLoggingEnabled, true);
                        MobileConfig.getInstance().apply();
                        rootView.findViewById(R.id.share_collected_logs_button).setVisibility(View.VISIBLE);
                        EvrizoApplication.requireInstance().getEngineManager().getLoggingManager().enableLogging();
                    } else {
                        MobileConfig.getInstance().putBoolean(MobileConfig.Keys.EngineLoggingEnabled, false);
                        MobileConfig.getInstance().apply();
                        rootView.findViewById(R.id.share_collected_logs_button).setVisibility(View.INVISIBLE);
                        EvrizoApplication.requireInstance().getEngineManager().getLoggingManager().disableLogging();
                    }
            }
        });
        // Sharing is handed entirely to the logging manager.
        rootView.findViewById(R.id.share_collected_logs_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EvrizoApplication.requireInstance().getEngineManager().getLoggingManager().shareLogs();
            }
        });
    }

    /**
     * Builds the contact-sync page: three radios for off, favourites and all contacts, each
     * requiring contacts permission before any sync starts.
     */
    private void setupContactSyncSettings(View parentView) {
        ((TextView) rootView.findViewById(R.id.settings_wizard_title)).setText(R.string.sync);

        ContactsSyncUtil.Companion contactsSyncUtil = ContactsSyncUtil.INSTANCE;
        boolean isFavoritesOnly = contactsSyncUtil.isFavouritesOnlyMode();

        // In favourites-only mode the rows are relabelled and their descriptions hidden; each
        // description is first removed from its ConstraintLayout Group, since a Group sets the
        // visibility of the views it references and would override GONE.
        if (isFavoritesOnly) {
            View descFav = parentView.findViewById(R.id.tv_desc_favourites);
            Group group = parentView.findViewById(R.id.grp_favourites);
            group.removeView(descFav);
            descFav.setVisibility(View.GONE);

            View descCarddav = parentView.findViewById(R.id.tv_desc_carddav);
            Group group1 = parentView.findViewById(R.id.grp_carddav);
            group1.removeView(descCarddav);
            descCarddav.setVisibility(View.GONE);

            TextView tvFav = parentView.findViewById(R.id.tv_favourites);
            tvFav.setText(R.string.favourites_only);

            TextView tvAllContacts = parentView.findViewById(R.id.tv_carddav);
            tvAllContacts.setText(R.string.all_contacts);
        }

        offButton = parentView.findViewById(R.id.rb_off);
        favouritesButton = parentView.findViewById(R.id.rb_favourite);
        carddavButton = parentView.findViewById(R.id.rb_carddav);

        // Radios reflect the stored status before listeners are attached, so this initial state
        // starts no sync.
        updateSyncRadioButtons(offButton, favouritesButton, carddavButton);

        // Choosing off with permission asks for confirmation when sync is currently on; when the
        // status is already OFF it just clears the other radios. Without permission it falls back
        // to resetContactSyncOff.
        offButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (PermissionsHandler.getInstance().hasContactsPermission()) {
                        if (!(ContactsSyncUtil.INSTANCE.getSyncStatus() == MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF)) {
                            showContactSyncConfirmDialog(
                                    MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF,
                                    getString(R.string.all_contacts_dialog_desc, appName),
                                    offButton,
                                    favouritesButton,
                                    carddavButton);
                        } else {
                            favouritesButton.setChecked(false);
                            carddavButton.setChecked(false);
                            ContactsSyncUtil.INSTANCE.setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF);
                        }
                    } else {
                        resetContactSyncOff();
                    }
                }
            }
        });

        // Switching from all contacts down to favourites asks for confirmation; from off it starts
        // the favourites sync right away.
        favouritesButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (PermissionsHandler.getInstance().hasContactsPermission()) {
                        if (ContactsSyncUtil.INSTANCE.getSyncStatus() == MobileConfig.ContactsSyncStatus.CONTACT_SYNC_ALL) {
                            showContactSyncConfirmDialog(
                                    MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES,
                                    getString(R.string.favorites_contacts_dialog_desc, appName),
                                    offButton,
                                    favouritesButton,
                                    carddavButton);
                        } else {
                            offButton.setChecked(false);
                            carddavButton.setChecked(false);
                            startContactsSyncFavouritesRequest();
                        }
                    } else {
                        // Without permission the wish is kept in pendingSyncStatus, the request is
                        // launched, and the radios snap back to the stored status until the grant
                        // arrives.
                        pendingSyncStatus = MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES;
                        permissionsLauncher.launch(
                                PermissionsHandler.getInstance().getContactsPermissions());
                        updateSyncRadioButtons(offButton, favouritesButton, carddavButton);
                    }
                }
            }
        });

        // All-contacts needs no confirmation: with permission it clears the other radios and
        // starts the full sync.
        carddavButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    if (PermissionsHandler.getInstance().hasContactsPermission()) {
                        offButton.setChecked(false);
                        favouritesButton.setChecked(false);
                        startContactsSyncAllRequest();
                    } else {
                        pendingSyncStatus = MobileConfig.ContactsSyncStatus.CONTACT_SYNC_ALL;
                        permissionsLauncher.launch(
                                PermissionsHandler.getInstance().getContactsPermissions());
                        updateSyncRadioButtons(offButton, favouritesButton, carddavButton);
                    }
                }
            }
        });

        // Whole-row views forward taps to their radios.
        parentView.findViewById(R.id.off_clickable_view).setOnClickListener(this::performOffClick);
        parentView.findViewById(R.id.favorites_clickable_view).setOnClickListener(this::performFavouritesClick);
        parentView.findViewById(R.id.all_contacts_clickable_view).setOnClickListener(this::performCarddavClick);

        // With the CardDAV feature off and no CardDAV URL, the all-contacts row is hidden and its
        // listener removed. A stored ALL, or FAVORITES in favourites-only mode, is reset to OFF;
        // for example stored ALL leaves carddav checked, so the off click below checks off and,
        // with permission and status now OFF, its listener just clears the other radios.
        if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCardDav, false) &&
                TextUtils.isEmpty(MobileConfig.getInstance().getString(MobileConfig.Keys.CardDavURL, null))) {
            Group groupCarddav = parentView.findViewById(R.id.grp_carddav);
            groupCarddav.setVisibility(View.GONE);
            carddavButton.setOnCheckedChangeListener(null);

            if (contactsSyncUtil.getSyncStatus() == MobileConfig.ContactsSyncStatus.CONTACT_SYNC_ALL ||
                    (contactsSyncUtil.isFavouritesOnlyMode() &&
                            contactsSyncUtil.getSyncStatus() == MobileConfig.ContactsSyncStatus.CONTACT_SYNC_FAVORITES)
            ) {
                contactsSyncUtil.setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF);
                offButton.performClick();
            }
        }
        // When sync is on but contacts permission is missing (for example revoked in system
        // settings), the stored status becomes pending and the user is asked again: an explanation
        // with Allow if the system still shows a rationale, otherwise the dialog pointing to app
        // settings.
        if (!PermissionsHandler.getInstance().hasContactsPermission()) {
            if (contactsSyncUtil.getSyncStatus() != MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF) {
                pendingSyncStatus = contactsSyncUtil.getSyncStatus();
                // Check if we should show rationale
                if (PermissionsHandler.getInstance().shouldShowContactsRationale((AppCompatActivity) requireActivity())) {
                    showContactsPermissionDialog(requireContext(), false);
                } else {
                    showContactsPermissionDeniedDialog(requireContext());
                }
            }
        }
    }

    /**
     * Maps the stored status onto the radios; the parameters shadow the fields of the same names.
     * If the stored mode is no longer enabled, the stored status itself is downgraded to OFF and
     * off is checked.
     */
    private void updateSyncRadioButtons(RadioButton offButton, RadioButton favouritesButton, RadioButton carddavButton) {
        switch (ContactsSyncUtil.INSTANCE.getSyncStatus()) {
            case CONTACT_SYNC_ALL:
                if (ContactsSyncUtil.INSTANCE.isAllContactsSyncEnabled()) {
                    offButton.setChecked(false);
                    favouritesButton.setChecked(false);
                    carddavButton.setChecked(true);
                } else {
                    ContactsSyncUtil.INSTANCE.setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF);
                    offButton.setChecked(true);
                    favouritesButton.setChecked(false);
                    carddavButton.setChecked(false);
                }
                break;
            case CONTACT_SYNC_FAVORITES:
                if (ContactsSyncUtil.INSTANCE.isFavouritesSyncEnabled()) {
                    offButton.setChecked(false);
                    favouritesButton.setChecked(true);
                } else {
                    ContactsSyncUtil.INSTANCE.setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF);
                    offButton.setChecked(true);
                    favouritesButton.setChecked(false);
                }
                // Favourites status always leaves the all-contacts radio unchecked, whichever
                // branch ran.
                carddavButton.setChecked(false);
                break;
            case CONTACT_SYNC_OFF:
                offButton.setChecked(true);
                favouritesButton.setChecked(false);
                carddavButton.setChecked(false);
                break;
            default:
                break;
        }
    }

    /**
     * Posts to the main thread after 1000 ms when delay is true, otherwise 0 ms, and returns if
     * the view or context is gone by then.
     */
    private void refreshConnectionServiceSwitch(boolean delay) {
        EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() == null || getContext() == null) {
                    return;
                }
                // The real state comes from the telecom service implementation, not from
                // MobileConfig; the switch is changed only when it disagrees.
                boolean isSelfManagedConnectionServiceOn = SelfManagedTelecomConnectionServiceImpl.isEnabled(getContext());
                SwitchCompat connectionServiceSwitch = getView().findViewById(R.id.connection_service_switch);
                if (connectionServiceSwitch != null && connectionServiceSwitch.isChecked() != isSelfManagedConnectionServiceOn) {
                    if (connectionServiceSwitchListener != null) {
                        // The listener is removed during setChecked so this correction does not
                        // run ConnectionServiceSwitchListener, which would call the engine and
                        // store the value again.
                        connectionServiceSwitch.setOnCheckedChangeListener(null);
                        connectionServiceSwitch.setChecked(isSelfManagedConnectionServiceOn);
                        connectionServiceSwitch.setOnCheckedChangeListener(connectionServiceSwitchListener);
                    }
                }
            }
        }, delay ? 1000 : 0);
    }

    /**
     * Sets up the internet calling page: network policy radios, the VoIP switch, engine listener
     * registration and the connection service row.
     */
    private void setupVoipSettings(View parentView) {
        ((TextView) rootView.findViewById(R.id.settings_wizard_title)).setText(getString(R.string.internet_calling));
        SwitchCompat sipSwitch = parentView.findViewById(R.id.voip_switch);
        RadioButton wifiRadioButton = parentView.findViewById(R.id.prefer_voip_wifi_checkbox);
        RadioButton mobileRadioButton = parentView.findViewById(R.id.prefer_voip_3g_checkbox);

        // Network radios use click listeners, not checked-change listeners, so performClick below
        // also stores the profile name and pushes the policy to the engine.
        wifiRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wifiRadioButton.setChecked(true);
                mobileRadioButton.setChecked(false);
                MobileConfig.getInstance().putString(MobileConfig.Keys.VoipNetworkProfile, NetworkService.NetworkPolicy.WifiOnly.name());
                MobileConfig.getInstance().apply();
                EvrizoApplication.requireInstance().getEngineManager().setNetworkPolicy(NetworkService.NetworkPolicy.WifiOnly);
            }
        });

        mobileRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wifiRadioButton.setChecked(false);
                mobileRadioButton.setChecked(true);
                MobileConfig.getInstance().putString(MobileConfig.Keys.VoipNetworkProfile, NetworkService.NetworkPolicy.WifiAndMobile.name());
                MobileConfig.getInstance().apply();
                EvrizoApplication.requireInstance().getEngineManager().setNetworkPolicy(NetworkService.NetworkPolicy.WifiAndMobile);
            }
        });

        // A stored NetworkPolicy other than None wins; for None the VoipNetworkProfile string
        // decides, defaulting to "WifiAndMobile". For example policy None with profile "WifiOnly"
        // clicks wifi, which stores "WifiOnly" and sets the engine policy to WifiOnly.
        switch (NetworkService.NetworkPolicy.fromInt(MobileConfig.getInstance().getInt(MobileConfig.Keys.NetworkPolicy, NetworkService.NetworkPolicy.None.getValue()))) {
            case None:
                if (MobileConfig.getInstance().getString(MobileConfig.Keys.VoipNetworkProfile, "WifiAndMobile").equals(NetworkService.NetworkPolicy.WifiAndMobile.name())) {
                    mobileRadioButton.performClick();
                } else {
                    wifiRadioButton.performClick();
                }
                break;
            case WifiOnly:
                wifiRadioButton.performClick();
                break;
            case WifiAndMobile:
                mobileRadioButton.performClick();
                break;
            default:
                break;
        }

        // The switch is set before SipOnCheckChangedListener is attached, so this does not run the
        // switch handler. When VoIP is available but the engine is not logged in, it connects if
        // the microphone permission is held, or else shows the retry dialog.
        if (!EvrizoApplication.requireInstance().getEngineManager().isVoipAvailable()) {
            sipSwitch.setChecked(false);
        } else {
            sipSwitch.setChecked(true);
            if (EvrizoApplication.requireInstance().getEngineManager().getEngine() != null) {
                if (!EvrizoApplication.requireInstance().getEngineManager().getEngine().isLoggedIn()) {
                    if (PermissionsHandler.getInstance().hasMicrophonePermissions()) {
                        connectEngine();
                    } else if (getVoipPermissionHelper() != null) {
                        getVoipPermissionHelper().showRetryDialog(getActivity(), false);
                    }
                }
            }
        }
        sipSwitch.setOnCheckedChangeListener(new SipOnCheckChangedListener());
        if (EvrizoApplication.requireInstance().getEngineManager().getEngine() != null) {
            // After registering, the current state is replayed: onSignedIn runs its permission
            // chain, while onSignedOut with SignoutReasonUnknown hits the default case and shows
            // nothing.
            EvrizoApplication.requireInstance().getEngineManager().getEngine().registerEngineListener(engineListener);
            if (EvrizoApplication.requireInstance().getEngineManager().getEngine().isLoggedIn()) {
                engineListener.onSignedIn();
            } else {
                engineListener.onSignedOut(EngineListener.SigningOutReason.SignoutReasonUnknown);
            }
        }
        updateConnectionServiceVisibility(rootView.findViewById(R.id.connection_service_settings_layout));
        // With VoIP on but the connection service off, call permissions are requested through the
        // call-log requester.
        if (EvrizoApplication.requireInstance().getEngineManager().isVoipAvailable() && !EvrizoApplication.requireInstance().getEngineManager().isConnectionServiceEnabled()) {
            requestVoipPermissions();
        }
    }

    /**
     * Does nothing when the fragment has no activity; the requester is created only once and then
     * reused for every later request.
     */
    private void requestVoipPermissions() {
        if (getActivity() != null) {
            if (voipPermissionRequester == null) {
                voipPermissionRequester = new CallLogPermissionRequester(
                        getActivity().getActivityResultRegistry(), (AppCompatActivity) getActivity(),
                        "voip_settings_without_cs",
                        1
                );
            }
            voipPermissionRequester.requestPermissions();
        }
    }

    /**
     * If the fragment is detached the helper is null and no request is made.
     */
    private void startVoipPermissionRequest() {
        if (getVoipPermissionHelper() != null) {
            getVoipPermissionHelper().requestPermissions();
        }
    }

    /**
     * Receives engine sign-in events while the internet calling page is set up; registration
     * happens in setupVoipSettings.
     */
    final EngineListener engineListener = new EngineListener() {

        @Override
        public void onSigningIn() {
        }

        // Runs at most one permission step per sign-in: phone permission if the self-managed
        // connection service is on, then overlay permission if missing and not asked before, then
        // full-screen intents; each step that shows something returns, so later ones wait for the
        // next sign-in.
        @Override
        public void onSignedIn() {
            // Cleared so a later failure reported by onSigningInFailed is not blamed on this
            // page's login.
            loginAttempted = false;
            if (EvrizoApplication.requireInstance().getEngineManager().isSelfManagedConnectionEnabled()) {
                if (!PermissionsHandler.getInstance().hasPhonePermission()) {
                    if (PermissionsHandler.getInstance().shouldShowPhoneRationale((AppCompatActivity) getActivity())) {
                        getConnectionServiceHelper().showRetryDialog(getActivity(), false);
                    } else {
                        getConnectionServiceHelper().requestPermissions();
                    }
                    return;
                }
            }
            if (!PermissionsHandler.getInstance().canDrawOverlays() &&
                    !PermissionsHandler.getInstance().wasAskedBefore(PermissionsHandler.EvrizoPermissions.IsOverlayPermissionAskedOnVoipSetting)
            ) {
                // The dialog is kept so onStop can dismiss it.
                overlayPermissionDialog = PermissionsHandler.getInstance().showOverlayPermissionDialogFor(
                        getActivity(), PermissionsHandler.EvrizoPermissions.IsOverlayPermissionAskedOnVoipSetting, true
                );
                return;
            }
            // canUseFullScreenIntent exists only from API 34, hence the SDK check before the cast
            // and call.
            if (Build.VERSION.SDK_INT >= 34 &&
                    !((NotificationManager) requireContext().getSystemService(Context.NOTIFICATION_SERVICE)).canUseFullScreenIntent()
            ) {
                fullScreenIntentDialog = PermissionsHandler.getInstance().showFullScreenIntentDialogFor(
                        requireActivity(), 3, "voip_settings_view"
                );
            }
        }

        // Only AuthenticationFailed and Unknown are handled: the alert appears only when
        // connectEngine started this login, and the flag is cleared for those codes; other codes
        // leave it unchanged.
        @Override
        public void onSigningInFailed(EngineListener.SigningInFailureCode code) {
            if (code == EngineListener.SigningInFailureCode.AuthenticationFailed || code == EngineListener.SigningInFailureCode.Unknown) {
                if (loginAttempted) {
                    switch (code) {
                        case AuthenticationFailed:
                        case Unknown:
                            EvrizoAlertsManager.getInstance().showAlert(R.string.login_failed, Toast.LENGTH_SHORT);
                            break;
                        default:
                            break;
                    }
                }
                loginAttempted = false;
            }
        }

        @Override
        public void onSigningOut(EngineListener.SigningOutReason reason) {

        }

        // Account disabled and password expired get their own alerts; every other reason,
        // including the replayed Unknown, stays silent.
        @Override
        public void onSignedOut(EngineListener.SigningOutReason reason) {
            switch (reason) {
                case SignoutReasonUserDisabled:
                    EvrizoAlertsManager.getInstance().showAlert(getString(R.string.http_warning_701));
                    break;
                case SignoutReasonPasswordExpired:
                    EvrizoAlertsManager.getInstance().showAlert(getString(R.string.http_warning_702_short));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set by connectEngine and cleared by onSignedIn or a handled sign-in failure; it decides
     * whether a failure shows an alert.
     */
    boolean loginAttempted = false;

    /**
     * Returns early when already logged in. With phone permission it first pushes the stored
     * self-managed preference to the engine, schedules a switch refresh one second later, then
     * connects and marks the login as started here.
     */
    private void connectEngine() {
        if (EvrizoApplication.requireInstance().getEngineManager().getEngine().isLoggedIn()) {
            return;
        }
        if (EvrizoApplication.requireInstance().getEngineManager().getEngine() != null) {
            if (PermissionsHandler.getInstance().hasPhonePermission()) {
                boolean isEnabled = EvrizoApplication.requireInstance().getEngineManager().isSelfManagedConnectionEnabled();
                EvrizoApplication.requireInstance().getEngineManager().getEngine().useSelfManagedConnectionService(isEnabled);
            }
            refreshConnectionServiceSwitch(true);
        }
        EvrizoApplication.requireInstance().getEngineManager().connect(null);
        loginAttempted = true;
    }

    /**
     * Applies a user toggle of the connection service switch.
     */
    private class ConnectionServiceSwitchListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The engine setting is changed only when an engine exists and no call is in progress,
            // but the preference below is stored and the activity notified in every case.
            if (EvrizoApplication.requireInstance().getEngineManager().getEngine() != null && !VoipCallsController.getInstance().isCallInProgress()) {
                logging.Logger.debug("SettingsDetail", "useSelfManagedConnectionService CS : " + b);
                EvrizoApplication.requireInstance().getEngineManager().getEngine().useSelfManagedConnectionService(b);
            }
            MobileConfig.getInstance().putBoolean(MobileConfig.Keys.SelfManagedConnectionService, b);
            if (getActivity() != null && getActivity() instanceof MainFragmentActivity) {
                ((MainFragmentActivity) getActivity()).onUserConfigUpdated();
            }
            // Turning on needs phone permission: a retry dialog when the system wants a rationale,
            // a direct request otherwise; the outcome goes to connectionServiceListener. With
            // permission it enables the service and rereads the switch after one second.
            if (b) {
                if (!PermissionsHandler.getInstance().hasPhonePermission()) {
                    if (PermissionsHandler.getInstance().shouldShowPhoneRationale((AppCompatActivity) getActivity())) {
                        getConnectionServiceHelper().showRetryDialog(getActivity(), false);
                    } else {
                        getConnectionServiceHelper().requestPermissions();
                    }
                } else {
                    EvrizoApplication.requireInstance().getEngineManager().getEngine().useSelfManagedConnectionService(true);
                    refreshConnectionServiceSwitch(true);
                }
            } else {
                // Turning off requests call permissions, unless the phone permission dialog is
                // still showing.
                if (!getConnectionServiceHelper().isDialogShowing()) {
                    requestVoipPermissions();
                }
            }
        }
    }

    /**
     * Applies a user toggle of the VoIP switch; the VoipDisabled flag is updated before any
     * network or engine work.
     */
    private class SipOnCheckChangedListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton sipSwitch, boolean b) {
            logging.Logger.debug("VoipSett", "SipOnCheckChangedListener : " + b);
            updateVoipEnabled(b);
            // With a SIP instance id and the mobile VoIP settings feature, the server request runs
            // first and connection waits for its completion; without them only the microphone
            // permission decides between connecting and asking.
            if (b) {
                boolean hasSipInstanceId = hasSipInstanceId();
                if (hasSipInstanceId && MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureMobileVoipSettings, false)) {
                    EvrizoApplication.requireInstance().getEngineManager().requestVoipSettings(false)
                            .subscribe(new Observer<VoipSettingDTO>() {
                                @Override
                                public void onSubscribe(@NotNull Disposable disposable) {
                                    logging.Logger.info("VoipSett", "onSubscribe");
                                }

                                @Override
                                public void onNext(@NotNull VoipSettingDTO voipSettingDTO) {
                                    logging.Logger.info("VoipSett", "onNext");
                                }

                                @Override
                                public void onError(@NotNull Throwable e) {
                                    logging.Logger.info("VoipSett", "onError");
                                    sipSwitch.setOnCheckedChangeListener(null);
                                    sipSwitch.setOnCheckedChangeListener(SipOnCheckChangedListener.this);
                                    e.printStackTrace();
                                    // getString needs an attached fragment, so the alert is
                                    // skipped once the fragment has left its activity.
                                    if (isAdded() && getActivity() != null) {
                                        EvrizoAlertsManager.getInstance().showAlert(getString(R.string.login_failed));
                                    }
                                }

                                @Override
                                public void onComplete() {
                                    logging.Logger.info("VoipSett", "onComplete");
                                    // Connects only when both the microphone permission and VoIP
                                    // notifications are present; otherwise the microphone flow
                                    // starts, and its confirm path handles notifications.
                                    if (PermissionsHandler.getInstance().hasMicrophonePermissions()
                                            && NotificationHandler.INSTANCE.isVoipNotificationEnabled()) {
                                        connectEngine();
                                    } else {
                                        startVoipPermissionRequest();
                                    }
                                }
                            });
                } else if (PermissionsHandler.getInstance().hasMicrophonePermissions()) {
                    connectEngine();
                } else {
                    startVoipPermissionRequest();
                }
            } else {

                // Turning off with the feature enabled tells the server first and logs out on
                // completion.
                if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureMobileVoipSettings, false)) {
                    EvrizoApplication.requireInstance().getEngineManager().requestVoipSettings(true)
                            .subscribe(new Observer<VoipSettingDTO>() {
                                @Override
                                public void onSubscribe(@NotNull Disposable disposable) {
                                }

                                @Override
                                public void onNext(@NotNull VoipSettingDTO voipSettingDTO) {
                                }

                                @Override
                                public void onError(@NotNull Throwable e) {
                                    // A 404 ClientError, or one without a network response (the
                                    // NullPointerException), counts as success and continues to
                                    // logout; other errors leave the engine signed in.
                                    if (e instanceof ClientError) {
                                        try {
                                            if (((ClientError) e).networkResponse.statusCode == 404) {
                                                onComplete();
                                                return;
                                            }
                                        } catch (NullPointerException nullPointerException) {
                                            onComplete();
                                            return;
                                        }
                                    }
                                    sipSwitch.setOnCheckedChangeListener(null);
                                    sipSwitch.setOnCheckedChangeListener(SipOnCheckChangedListener.this);
                                }

                                @Override
                                public void onComplete() {
                                    if (EvrizoApplication.requireInstance().getEngineManager().getEngine() != null
                                            && EvrizoApplication.requireInstance().getEngineManager().getEngine().isLoggedIn()) {
                                        EvrizoApplication.requireInstance().getEngineManager().getEngine().logout();
                                    }
                                    EvrizoApplication.requireInstance().getEngineManager().getEngine().logout();
                                }
                            });
                } else {
                    if (EvrizoApplication.requireInstance().getEngineManager().getEngine() != null
                            && EvrizoApplication.requireInstance().getEngineManager().getEngine().isLoggedIn()) {
                        EvrizoApplication.requireInstance().getEngineManager().getEngine().logout();
                    }
                    EvrizoApplication.requireInstance().getEngineManager().getEngine().logout();
                }
            }
        }
    }

    /**
     * Disconnects the engine and unchecks the switch; if the switch was checked with
     * SipOnCheckChangedListener attached, that setChecked also runs its off path. The switch
     * lookup is null on pages other than internet calling.
     */
    private void disableVoipSetting() {
        EvrizoApplication.requireInstance().getEngineManager().disconnect();
        SwitchCompat sipSwitch = rootView.findViewById(R.id.voip_switch);
        if (sipSwitch != null) {
            sipSwitch.setChecked(false);
        }
        updateVoipEnabled(false);
    }

    /**
     * Runs on every onStart for every page: when VoIP is available but microphone permissions or
     * VoIP notifications are missing (for example revoked while away), VoIP is switched off.
     */
    private void syncVoipStateOnStart() {
        boolean isVoipEnabled = EvrizoApplication.requireInstance().getEngineManager().isVoipAvailable();
        if (isVoipEnabled) {
            boolean isPermissionsGranted = PermissionsHandler.getInstance().areAllGranted(PermissionsHandler.getInstance().getMicrophonePermissions());
            if (!isPermissionsGranted || !NotificationHandler.INSTANCE.isVoipNotificationEnabled()) {
                disableVoipSetting();
            }
        }
    }

    /**
     * Calls a Kotlin suspend function from Java with a hand-made Continuation; it runs in an empty
     * coroutine context and the SyncResult is ignored.
     */
    private void startContactsSyncAllRequest() {
        ContactsSyncUtil.INSTANCE.syncAllContacts(new Continuation<SyncResult>() {
            @NotNull
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(@NotNull Object o) {

            }
        });
    }

    /**
     * Same pattern as startContactsSyncAllRequest, for favourite contacts only.
     */
    private void startContactsSyncFavouritesRequest() {
        ContactsSyncUtil.INSTANCE.syncFavouriteContacts(new Continuation<SyncResult>() {
            @NotNull
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(@NotNull Object o) {

            }
        });
    }

    /**
     * The stored flag is inverted (VoipDisabled) and written only when the VoIP feature flag is
     * on; the connection service row is refreshed in every case.
     */
    private void updateVoipEnabled(boolean isEnabled) {
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureVoip, false)) {
            if (isEnabled) {
                MobileConfig.getInstance().putBoolean(MobileConfig.Keys.VoipDisabled, false);
            } else {
                MobileConfig.getInstance().putBoolean(MobileConfig.Keys.VoipDisabled, true);
            }
            if (getActivity() != null && getActivity() instanceof MainFragmentActivity) {
                ((MainFragmentActivity) getActivity()).onUserConfigUpdated();
            }
        }
        updateConnectionServiceVisibility(rootView.findViewById(R.id.connection_service_settings_layout));
    }

    /**
     * Used when off is chosen without contacts permission: stores and applies OFF, and sets
     * pendingSyncStatus to OFF so a later restore clicks off.
     */
    private void resetContactSyncOff() {
        pendingSyncStatus = MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF;
        ContactsSyncUtil.INSTANCE.setSyncStatus(pendingSyncStatus);
        ContactsSyncUtil.INSTANCE.applyContactsSync();
        favouritesButton.setChecked(false);
        carddavButton.setChecked(false);
    }

    /**
     * Lazily creates the phone permission requester on the activity's result registry; returns
     * null if the fragment was never attached when first asked.
     */
    private PhonePermissionRequester getConnectionServiceHelper() {
        if (connectionServiceHelper == null && getActivity() != null) {
            connectionServiceHelper = new PhonePermissionRequester(getActivity().getActivityResultRegistry(), (AppCompatActivity) getActivity(), connectionServiceListener, true, true);
        }
        return connectionServiceHelper;
    }

    /**
     * Lazily creates the microphone requester bound to voipPermissionListener; returns null if the
     * fragment is detached at first use.
     */
    private MicrophonePermissionRequester getVoipPermissionHelper() {
        if (notificationPermissionHelper == null && getActivity() != null) {
            notificationPermissionHelper = new MicrophonePermissionRequester(getActivity().getActivityResultRegistry(), (AppCompatActivity) getActivity(), voipPermissionListener, true);
        }
        return notificationPermissionHelper;
    }

    /**
     * Any null along the engine, configuration or id chain is caught and treated as no instance
     * id, so the result is false.
     */
    private boolean hasSipInstanceId() {
        try {
            if (!TextUtils.isEmpty(EvrizoApplication.requireInstance().getEngineManager().getEngine().getConfiguration().getSipInstanceId())) {
                return true;
            }
        } catch (NullPointerException e) {
            // ignore
        }
        return false;
    }

    /**
     * Returns on a null layout, which happens on pages without the row. The row is shown only
     * while VoIP is available; the switch is set from the connection service state before a fresh
     * listener is attached, so this setChecked does not run it.
     */
    private void updateConnectionServiceVisibility(View parentLayout) {
        if (parentLayout == null) {
            return;
        }
        if (EvrizoApplication.requireInstance().getEngineManager().isVoipAvailable()) {
            parentLayout.setVisibility(View.VISIBLE);
            SwitchCompat sipSwitch = parentLayout.findViewById(R.id.connection_service_switch);
            boolean isSelfManagedConnectionServiceOn =
                    EvrizoApplication.requireInstance().getEngineManager().isConnectionServiceEnabled();
            sipSwitch.setOnCheckedChangeListener(null);
            sipSwitch.setChecked(isSelfManagedConnectionServiceOn);
            connectionServiceSwitchListener = new ConnectionServiceSwitchListener();
            sipSwitch.setOnCheckedChangeListener(connectionServiceSwitchListener);
        } else {
            parentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * allGranted becomes true only if every value is true; the loop stops at the first false, and
     * an empty map leaves it false. For example {contacts read: true, contacts write: false} ends
     * false and a dialog follows.
     */
    private void onPermissionsResult(Map<String, Boolean> permission) {
        boolean allGranted = false;
        for (Boolean isGranted : permission.values()) {
            allGranted = isGranted;
            if (!allGranted) {
                break;
            }
        }
        if (allGranted) {
            restoreContactSyncSelection();
        } else {
            // No rationale after a denial leads to the dialog pointing to app settings; otherwise
            // the user gets the explanation again with a Retry button.
            if (!PermissionsHandler.getInstance().shouldShowContactsRationale((AppCompatActivity) requireActivity())) {
                showContactsPermissionDeniedDialog(getActivity());
            } else {
                showContactsPermissionDialog(requireActivity(), true);
            }
        }
    }

    /**
     * Row click targets forward to the matching radio so the radio's listener handles the choice.
     */
    private void performOffClick(View view) {
        offButton.performClick();
    }

    private void performFavouritesClick(View view) {
        favouritesButton.performClick();
    }

    private void performCarddavClick(View view) {
        carddavButton.performClick();
    }

    /**
     * Clicks the radio for pendingSyncStatus, re-entering its listener, which now sees the
     * permission and starts the sync or shows the confirmation.
     */
    private void restoreContactSyncSelection() {
        switch (pendingSyncStatus) {
            case CONTACT_SYNC_OFF:
                offButton.performClick();
                break;
            case CONTACT_SYNC_FAVORITES:
                favouritesButton.performClick();
                break;
            case CONTACT_SYNC_ALL:
                carddavButton.performClick();
                break;
            default:
                break;
        }
    }

    /**
     * For one manufacturer, matched by Build.MANUFACTURER, it opens the telecom package's
     * account-enable activity directly; elsewhere it uses the standard
     * ACTION_CHANGE_PHONE_ACCOUNTS screen.
     */
    public void openPhoneAccountSettings(Context context) {
        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.android.server.telecom",
                    "com.android.server.telecom.settings.EnableAccountPreferenceActivity"));
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(android.telecom.TelecomManager.ACTION_CHANGE_PHONE_ACCOUNTS);
            context.startActivity(intent);
        }
    }

    /**
     * Not cancelable, so one button must be chosen. Go to settings sets awaitingSettingsReturn for
     * onStart; cancel checks off, whose listener (still without permission) runs
     * resetContactSyncOff.
     */
    public void showContactsPermissionDeniedDialog(Context context) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.sync_contacts_permission_reason) + " " +
                getString(R.string.please_enable_permission_from_settings));
        dialog.setTitle(R.string.contacts_permission);
        dialog.setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                awaitingSettingsReturn = true;
                PermissionsHandler.getInstance().openAppSettings();
            }
        });
        dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                awaitingSettingsReturn = false;
                offButton.setChecked(true);
            }
        });
        dialog.show();
    }

    /**
     * isRetry only switches the positive label between Retry and Allow; that button relaunches the
     * contacts request, and cancel checks off.
     */
    public void showContactsPermissionDialog(Context context, boolean isRetry) {
        if (context == null) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setCancelable(false);
        dialog.setMessage(R.string.sync_contacts_permission_reason);
        dialog.setTitle(R.string.contacts_permission);
        dialog.setPositiveButton(isRetry ? R.string.button_retry : R.string.button_allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionsLauncher.launch(PermissionsHandler.getInstance().getContactsPermissions());
            }
        });
        dialog.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                offButton.setChecked(true);
            }
        });
        dialog.show();
    }

    /**
     * Returns without asking if the fragment has no activity.
     */
    private void showContactSyncConfirmDialog(final MobileConfig.ContactsSyncStatus status,
                                              String message,
                                              final RadioButton offBtn,
                                              final RadioButton favouriteBtn,
                                              final RadioButton carddavBtn) {
        if (getActivity() == null) {
            return;
        }

        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setCancelable(false)
                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK completes the change: for OFF it clears the other radios and applies
                        // the sync setting; for FAVORITES it clears off and all-contacts and
                        // starts the favourites sync.
                        switch (status) {
                            case CONTACT_SYNC_OFF:
                                favouriteBtn.setChecked(false);
                                carddavBtn.setChecked(false);
                                ContactsSyncUtil.INSTANCE.applyContactsSync();
                                break;
                            case CONTACT_SYNC_FAVORITES:
                                offBtn.setChecked(false);
                                carddavBtn.setChecked(false);
                                startContactsSyncFavouritesRequest();
                                break;
                            case CONTACT_SYNC_ALL:
                                offBtn.setChecked(false);
                                carddavBtn.setChecked(false);
                                startContactsSyncAllRequest();
                                break;
                            default:
                                break;
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel unchecks only the newly chosen button, since the other radios are
                        // cleared only on OK.
                        switch (status) {
                            case CONTACT_SYNC_OFF:
                                offBtn.setChecked(false);
                                break;
                            case CONTACT_SYNC_FAVORITES:
                                favouriteBtn.setChecked(false);
                                break;
                            case CONTACT_SYNC_ALL:
                                carddavBtn.setChecked(false);
                                break;
                            default:
                        }
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * Stops engine callbacks from reaching this fragment after it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EvrizoApplication.requireInstance().getEngineManager().getEngine() != null) {
            EvrizoApplication.requireInstance().getEngineManager().getEngine().unregisterEngineListener(engineListener);
        }
    }

    @Override
    public void onResume() {
        // On the internet calling page, the connection service row is reread on each resume, so
        // changes made in a system screen show up.
        super.onResume();
        if (getArguments() != null && getArguments().get("voip") != null) {
            updateConnectionServiceVisibility(rootView.findViewById(R.id.connection_service_settings_layout));
        }
    }

    @Override
    public void onStart() {
        // The VoIP check runs first, on every page.
        super.onStart();
        syncVoipStateOnStart();
        // Restore contact sync selection after returning from settings
        if (awaitingSettingsReturn) {
            // The flag is consumed once; on the contact-sync page a granted permission restores
            // the pending choice, otherwise off is checked, and its listener resets sync to OFF.
            awaitingSettingsReturn = false;
            if (getArguments() != null && getArguments().get("ContactSync") != null) {
                if (PermissionsHandler.getInstance().hasContactsPermission()) {
                    restoreContactSyncSelection();
                } else {
                    offButton.setChecked(true);
                }
            }
        }
    }

    @Override
    public void onStop() {
        // Dismisses permission dialogs still showing when the fragment stops.
        super.onStop();
        if (fullScreenIntentDialog != null && fullScreenIntentDialog.isShowing()) {
            fullScreenIntentDialog.dismiss();
        }
        if (overlayPermissionDialog != null && overlayPermissionDialog.isShowing()) {
            overlayPermissionDialog.dismiss();
        }
    }
}
