/*
 * Connects an activity to the user configuration: on construction it builds a ConfigListener and
 * registers it with UserConfigManager, and that listener turns refresh, error and change callbacks
 * into broadcasts and a chain of chat, contacts, JWT, service discovery and presence updates.
 * handleNewConfiguration stores new connection values, stops and logs out the engine, optionally
 * wipes the previous user's data, then asks for a config update whose outcome comes back through
 * the listener's onConfigChanged. Two fields carry state between calls: chatAccount, set by
 * onConfigChanged and reused by reconnectChats, and screenOnReceiver, registered once and released
 * with the listener by unregisterConfigListener.
 */
package com.evrizo.mobile.android.ui

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import app.sync.AudioRouteHelper
import events.ChannelConfig
import cleanup.ChatCleaner
import com.evrizo.mobile.android.CallTransferManager
import com.evrizo.mobile.android.ChatsManager
import com.evrizo.mobile.android.ConfigListener
import com.evrizo.mobile.android.ConfigUrlDTO
import com.evrizo.mobile.android.ContactsManager
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.MidcallNotificationManager
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.EvrizoChatsManager
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.contacts.ContactsSyncUtil
import com.evrizo.mobile.android.contacts.directory.repository.DirectoryContactsRepository
import com.evrizo.mobile.android.firebase.FirebaseAppManager
import com.evrizo.mobile.android.presence.FuturePresenceManager
import com.evrizo.mobile.android.rx.services.contacts.ContactsServerManager
import com.evrizo.mobile.android.rx.services.directory.DirectoryContactsManager
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import com.evrizo.mobile.android.widgets.PresenceWidgetProvider
import app.callrecording.CtiRecordingSseManager
import discovery.ServiceDiscovery
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.chat.settings.BelrazoHelper
import net.EventDateUtils
import settings.SettingsCleaner

/**
 * Registration happens in the constructor, so every instance adds a listener to UserConfigManager
 * and needs a matching unregisterConfigListener call.
 */
class ConfigManagerHelper(
    mainFragmentActivity: MainFragmentActivity,
    private val directoryContactsRepository: DirectoryContactsRepository
) {

    private val logTag = "ConfigManagerHelper"
    /**
     * Kept so the exact same listener object can be passed to removeListener later.
     */
    private var configListener: ConfigListener? = null
    /**
     * Broadcasts and the screen-on receiver use the application context, which outlives the
     * activity, so they do not hold the activity through the receiver.
     */
    private val appContext: Context = mainFragmentActivity.applicationContext
    private val activity: MainFragmentActivity = mainFragmentActivity
    /**
     * Stays null until a config change arrives with a channel config while legacy chat is enabled;
     * reconnectChats passes whatever value it holds, null included.
     */
    private var chatAccount : ChannelConfig? = null
    /**
     * Non-null once registered; the null check in onConfigChanged keeps repeated config updates
     * from registering a second receiver.
     */
    private var screenOnReceiver: BroadcastReceiver? = null

    init {
        // Initialize and register the configuration listener
        setUp()
    }

    /**
     * Handles a new configuration
     */
    fun handleNewConfiguration(newConfigDTO: ConfigUrlDTO, isChangedUser: Boolean) {
        // The scope is not tied to the activity lifecycle, so the sequence continues even if the
        // activity finishes; only progress and engine calls are switched to the main thread.
        CoroutineScope(Dispatchers.Default).launch {
            withContext(Dispatchers.Main) {
                activity.setProgressVisible(true)
            }
            // Old user config and data are cleared before the new values are written, so the new
            // values are not erased by the clear.
            if (isChangedUser) {
                MobileConfig.getInstance().clearUserConfig()
                MobileConfig.getInstance().clearUserData()
            }
            // Empty fields are skipped and keep their stored value; for example a DTO carrying
            // only a server address leaves the stored Ticket untouched.
            if (!TextUtils.isEmpty(newConfigDTO.ticket)) {
                MobileConfig.getInstance().putValue(MobileConfig.Keys.Ticket, newConfigDTO.ticket)
            }
            if (!TextUtils.isEmpty(newConfigDTO.serverAddress)) {
                MobileConfig.getInstance().putString("ServerAddress", newConfigDTO.serverAddress)
            }
            if (!TextUtils.isEmpty(newConfigDTO.tickerBoundToDevice)) {
                MobileConfig.getInstance()
                    .putString("ticket_bound_to_device", newConfigDTO.tickerBoundToDevice)
            }

            // The engine is shut down and, if logged in, logged out before MobileConfig is
            // reloaded, so the reload happens with no active session.
            withContext(Dispatchers.Main) {
                EvrizoApplication.getInstance().engineManager.shutdown()
                if (EvrizoApplication.getInstance().engineManager.account
                        .isLoggedIn()
                ) EvrizoApplication.getInstance().engineManager.account
                    .logout()
            }
            MobileConfig.getInstance().reload()

            if (isChangedUser) {
                Logger.debug(
                    logTag,
                    "New user's configuration, so clearing old user's data and settings"
                )
                // Part of the new-user reset: VoIP is marked disabled, contacts cache and sync are
                // switched off, and chat, settings and Belrazo data are cleared before any config
                // for the new user is requested.
                MobileConfig.getInstance().setBoolean(MobileConfig.Keys.VoipDisabled, true)
                ContactsServerManager.getInstance(EvrizoApplication.getInstance()).invalidateCache(null, true)
                ContactsSyncUtil.setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF)
                ChatCleaner.clear(EvrizoApplication.getInstance())
                SettingsCleaner.getInstance().clear(EvrizoApplication.getInstance())
                ChatsManager.getInstance().clearChats()
                BelrazoHelper.getInstance(EvrizoApplication.getInstance()).unlinkBelrazo()
                // The Matrix sign-out runs on the IO dispatcher and only when a session exists.
                if (MatrixConfigManager.hasAuthenticatedSession()) {
                    withContext(Dispatchers.IO) {
                        MatrixConfigManager.signOutSession()
                    }
                }
                FirebaseAppManager.deletePushKeyForChat()
            }
            // May do nothing when MobileConfig refuses an update; either way the progress
            // indicator is hidden right after, and any resulting config arrives later through
            // onConfigChanged.
            updateMobileConfig()

            withContext(Dispatchers.Main) {
                activity.setProgressVisible(false)
            }
        }
    }

    /**
     * Does nothing without a network connection or when legacy chat is off, and reuses the channel
     * config captured by the last config change.
     */
    fun reconnectChats(context: Context) {
        if (CursorUtils.isNetworkConnected(context.applicationContext)) {
            if (ChatsManager.getInstance().isLegacyChatEnabled) {
                ChatsManager.getInstance().connect(chatAccount)
            }
        }
    }

    /**
     * Enables or disables the component named by MainFragmentActivity's package plus
     * ".cameraAlias"; DONT_KILL_APP keeps the running process alive while the state changes, and a
     * missing package is only printed.
     */
    private fun applyCameraAliasState(newState: Int) {
        try {
            val packageManager = EvrizoApplication.getInstance().packageManager
            val packageName = packageManager.getPackageInfo(
                EvrizoApplication.getInstance().packageName,
                0
            ).packageName
            packageManager.setComponentEnabledSetting(
                ComponentName(
                    packageName,
                    MainFragmentActivity::class.java.getPackage()!!.name + ".cameraAlias"
                ),
                newState,
                PackageManager.DONT_KILL_APP
            )
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Runs from init, so the listener is in place as soon as the helper is constructed.
     */
    private fun setUp() {
        configListener = object : ConfigListener {
            // Unlike USER_CONFIG_UPDATE, this broadcast has no package set on it.
            override fun onRefresh() {
                val intent = Intent("USER_CONFIG_UPDATE_STARTED")
                appContext.sendBroadcast(intent)
            }

            // Broadcasts the failing code together with the UserConfigManager class name, then
            // still starts Matrix from the stored token result when chat is configured, enabled
            // and a CMMB value is known, so chat can run on the previous config.
            override fun onError(errorCode: Int, throwable: Throwable?) {
                val bundle = Bundle()
                bundle.putInt("code", errorCode)
                val intent = Intent("HTTP_ERROR")
                intent.putExtra("HTTP_ERROR", UserConfigManager::class.java.getName())
                intent.putExtra("HTTP_ERROR_CODE", errorCode)
                appContext.sendBroadcast(intent)
                if (MobileConfig.getInstance().isChatConfigured() &&
                    EvrizoChatsManager.isChatFeatureEnabled &&
                    ServiceDiscovery.getCmmb().isNotEmpty()
                ) {
                    MatrixConfigManager.initMatrix(JwtTokenManager.getStoredTokenResult())
                }
                activity.initializeBelrazoOnFailure()
            }

            // Runs on the main thread and hops to the Default dispatcher for blocking steps; only
            // the activity callback and camera alias depend on the activity still being alive, the
            // rest runs regardless.
            override fun onConfigChanged(configChange: UserConfigManager.ConfigChange?) {
                Logger.debug(logTag, "onUserConfigUpdated")
                CoroutineScope(Dispatchers.Main).launch {
                    if (!(activity.isFinishing || activity.isDestroyed)) {
                        activity.onUserConfigUpdated()

                        // The alias is enabled only when FeatureUpdateUserPhoto is true; an absent
                        // key defaults to false and disables it.
                        if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureUpdateUserPhoto, false)) {
                            applyCameraAliasState(PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
                        } else {
                            applyCameraAliasState(PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
                        }
                    }
                    EvrizoApplication.getInstance().engineManager.reset(null)

                    // The recording event stream runs only while FeatureCTIV5 is true and is
                    // stopped on any update where it is false or absent.
                    if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCTIV5, false)) {
                        CtiRecordingSseManager.getInstance().startSse()
                    } else {
                        CtiRecordingSseManager.getInstance().stopSse()
                    }
                    ContactsManager.getInstance().reload(true)

                    // chatAccount is refreshed only on this path; otherwise it keeps the value
                    // from an earlier update.
                    if (UserConfigManager.getInstance().hasChannelConfig()) {
                        if (ChatsManager.getInstance().isLegacyChatEnabled) {
                            chatAccount = UserConfigManager.getInstance().getChannelConfig()
                            Logger.info(logTag, ChatsManager.getInstance().toString() + "" + chatAccount)

                            // Connect the chat feature
                            ChatsManager.getInstance().connect(chatAccount)
                        }
                    }

                    // Broadcast user configuration update
                    val userIntent = Intent("USER_CONFIG_UPDATE")
                    // Limiting the broadcast to this app's package keeps the acts and roles lists
                    // from reaching other apps.
                    userIntent.setPackage(EvrizoApplication.getInstance().packageName)
                    userIntent.putParcelableArrayListExtra(
                        "acts",
                        UserConfigManager.getInstance().getActs()
                    )
                    userIntent.putParcelableArrayListExtra(
                        "roles",
                        UserConfigManager.getInstance().getRoles()
                    )
                    appContext.sendBroadcast(userIntent)

                    if (CallTransferManager.isTransferEnabled()) {
                        MidcallNotificationManager.getInstance().checkCallState()
                    }
                    // Registered on the first update only, and released by unregisterConfigListener.
                    if (screenOnReceiver == null) ContextCompat.registerReceiver(
                        appContext,
                        object : BroadcastReceiver() {
                            // Forwards each screen-on event to AudioRouteHelper with the
                            // application context.
                            override fun onReceive(context: Context, intent: Intent) {
                                AudioRouteHelper.onScreenOn(appContext);
                            }
                        }.also { screenOnReceiver = it },
                        IntentFilter(Intent.ACTION_SCREEN_ON),
                        ContextCompat.RECEIVER_NOT_EXPORTED
                    );

                    //Update Presence again
                    FuturePresenceManager.getInstance().updatePresence()

                    // Done after presence so the week-start setting reflects the config just
                    // received.
                    EventDateUtils.syncFirstDayOfWeek()

                    if (ContactsSyncUtil.isSyncEnabled()) {
                        withContext(Dispatchers.Default) {
                            ContactsSyncUtil.syncContacts()
                        }
                    }
                    // For SMG changes, stored tokens are cleared before the token refresh below,
                    // so updateToken(false) starts with no stored tokens and directory contacts
                    // and the Matrix session from the old setup are dropped first.
                    if (configChange == UserConfigManager.ConfigChange.SMG_CONFIG) {
                        Logger.debug(
                            logTag,
                            "SMG Config changed and now cleaning the data for JWT and DirectoryContact"
                        )
                        //clearing JWT tokens and directory contacts
                        JwtTokenManager.clearStoredTokens()
                        withContext(Dispatchers.Default) {
                            directoryContactsRepository.clearDirectoryContacts()

                            //clearing matrix session also
                            if (MatrixConfigManager.hasAuthenticatedSession()) {
                                MatrixConfigManager.signOutSession()
                            }
                        }
                    }

                    // Refresh the JWT, service discovery and directory source
                    withContext(Dispatchers.Default) {
                        // Stays null when updateToken throws; initMatrix below then receives null.
                        var result: JwtTokenManager.TokenResult? = null

                        try {
                            //Update the JWT token
                            result =
                                JwtTokenManager.updateToken(false)
                        } catch (ex: Throwable) {
                            Logger.warn(logTag, "update token failed -> " + ex.message)
                        }
                        // Discovery runs whenever an access token exists, whether it came from
                        // this refresh or was stored earlier and the refresh failed.
                        if (JwtTokenManager.getAccessToken().isNotEmpty()) {
                            Logger.debug(
                                logTag,
                                "JWT is not null so now going to trigger Service Discovery"
                            )
                            val serviceDiscoveryDTO = ServiceDiscovery.discover()
                            Logger.debug(logTag, "ServiceDiscovery : $serviceDiscoveryDTO")

                            val scpVersionsDTO = DirectoryContactsManager.getScpVersions()
                            Logger.debug(logTag, "SCP Versions : $scpVersionsDTO")
                        }

                        // When the chat feature is off, any existing Matrix session is signed out;
                        // when on, Matrix starts only if discovery produced a CMMB value.
                        if (EvrizoChatsManager.isChatFeatureEnabled) {
                            Logger.debug(logTag, "Chat feature is enabled")
                            if (ServiceDiscovery.getCmmb().isNotEmpty()) {
                                Logger.debug(logTag, "CMMB is not null to now going to init matrix")
                                Logger.debug(logTag, "token result is :" + result)
                                MatrixConfigManager.initMatrix(result)
                            }
                        } else {
                            if (MatrixConfigManager.hasAuthenticatedSession()) {
                                MatrixConfigManager.signOutSession()
                            }
                        }
                        FirebaseAppManager.setPushKeyForChat()

                        // The directory source is looked up only while no id is stored and a token
                        // exists; if several sources match "dstny.core" the last one wins, and if
                        // none match the id stays empty and the lookup repeats on the next change.
                        val directoryId =
                            MobileConfig.getInstance().getValue(MobileConfig.Keys.DirectorySourceId, "")
                        if (directoryId.isEmpty() && JwtTokenManager.getAccessToken().isNotEmpty()) {
                            // To Get the sourceId We need to call Directory Source API
                            val directorySources = DirectoryContactsManager.getDirectorySources()

                            //Getting the source Id of Dstny Core and then storing it
                            directorySources?.sources?.forEach { source ->
                                if (source.provider?.name.equals("dstny.core")) {
                                    MobileConfig.getInstance()
                                        .setValue(MobileConfig.Keys.DirectorySourceId, source.id)
                                }
                            }

                            Logger.debug(logTag, "directorySources $directorySources")
                        }
                    }
                    // Applied on every config change, defaulting to enabled when the key is
                    // absent.
                    PresenceWidgetProvider.setPresenceActivityEnabled(
                        MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeaturePresenceActivity, true)
                    )

                }
            }
        }

        // Register the listener
        UserConfigManager.getInstance().addListener(configListener)
    }

    /**
     * Unregisters the configuration listener and the screen-on receiver
     */
    fun unregisterConfigListener() {
        // Releases both the listener and the screen-on receiver, whichever of them is present.
        configListener?.let { UserConfigManager.getInstance().removeListener(it) }
        screenOnReceiver?.let { appContext.unregisterReceiver(it) }
    }

    /**
     * Requests a configuration update when MobileConfig allows it
     */
    fun updateMobileConfig() {
        // The request is made only when MobileConfig allows it; otherwise the call has no effect.
        if (MobileConfig.getInstance().canUpdateConfig()) {
            Logger.debug(logTag, "updateMobileConfig triggered")
            UserConfigManager.getInstance().requestConfigUpdate()
        }

    }
}
