/*
 * Obtains a push token for chat and passes it to MatrixConfigManager to register or delete it. On
 * first use the object checks the app assets for google-services.json and loads push settings if
 * the file is there. fetchSecondaryPushToken either builds a named secondary FirebaseApp from the
 * matching client and project info and asks its FirebaseMessaging for a token, or uses the default
 * FirebaseMessaging instance when those settings are absent. The callback-based token task becomes
 * a suspend call through a cancellable continuation that the listener classes resume.
 * setPushKeyForChat and deletePushKeyForChat each launch on Dispatchers.Default and return at
 * once.
 */
package com.evrizo.mobile.android.firebase

import android.text.TextUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.messaging.FirebaseMessaging
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.firebase.secondary.model.Client
import com.evrizo.mobile.android.firebase.secondary.model.ProjectInfo
import com.evrizo.mobile.android.firebase.secondary.model.PushSettings
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger
import settings.PushSettingsLoader

object FirebaseAppManager {
    /**
     * Stays null when no google-services.json asset exists; both lookups below then return null,
     * and token fetching goes to the default project.
     */
    private var pushSettings: PushSettings? = null

    /**
     * Runs once, on first access to the object, so settings are loaded before any token fetch
     * reads them.
     */
    init {
        val hasSecondaryApp = isSecondaryAppBundled()
        Logger.debug("FirebaseAppManager", "hasSecondaryApp : $hasSecondaryApp"  )
        if(hasSecondaryApp) {
            pushSettings = PushSettingsLoader("google-services.json").load()
        }
    }

    /**
     * Linear scan that returns the first client whose Android package name equals the hard-coded
     * one. Because the constant is non-null, a client with no packageName never matches.
     */
    private fun findAineoClient(): Client? {
        var aineoClient: Client? = null
        if (pushSettings?.clients != null) {
            for (client in pushSettings!!.clients!!) {
                val clientPackageName = client.clientInfo?.androidClientInfo?.packageName
                if (TextUtils.equals(clientPackageName, "com.evrizo.mobile.android.aineo")) {
                    aineoClient = client
                    break
                }
            }
        }
        return aineoClient
    }

    private fun getProjectInfo(): ProjectInfo? {
        var projectInfo: ProjectInfo? = null
        if (pushSettings != null) {
            projectInfo = pushSettings!!.projectInfo!!
        }
        return projectInfo
    }

    /**
     * Lists the root of the app's assets; a null listing counts as not bundled.
     */
    private fun isSecondaryAppBundled(): Boolean {
        val context = EvrizoApplication.requireInstance()

        val assets = context.getAssets().list("")
        return assets?.contains("google-services.json") ?: false
    }

    private suspend fun fetchSecondaryPushToken(): String? {
        return suspendCancellableCoroutine<String?> { continuation ->
            val aineoClient = findAineoClient()
            val projectInfo = getProjectInfo()
            // The secondary options need both the matching client and the project info. If either
            // is missing, the token is taken from the default project instead.
            if (aineoClient != null && projectInfo != null) {
                Logger.debug("FirebaseAppManager", "Setting Secondary firebase From Assets : ")
                val applicationId = aineoClient.clientInfo?.applicationId
                // Uses the first API key listed for the client.
                val apiKey = aineoClient.apiKeys[0].apiKey
                val databaseUrl = projectInfo.databaseUrl
                val projectId = projectInfo.projectId
                val gcmSenderId = projectInfo.gcmSenderId

                Logger.debug(
                    "FirebaseAppManager", "ApplicationId : $applicationId , " +
                            "ProjectId : $projectId , " +
                            "Database URL : $databaseUrl , " +
                            "ApiKey : ${if (apiKey.isNullOrEmpty()) apiKey else "***"} , " +
                            "GcmSenderId : $gcmSenderId"
                )

                // retrieve Chat firebase instance
                var firebaseApp: FirebaseApp? = null
                // Without an application id or API key no app is built, and the call resumes with
                // null below rather than falling back to the default project.
                if (applicationId != null && apiKey != null) {
                    val options = FirebaseOptions.Builder()
                        .setApplicationId(applicationId)
                        .setApiKey(apiKey)
                        .setDatabaseUrl(databaseUrl)
                        .setProjectId(projectId)
                        .setGcmSenderId(gcmSenderId)
                        .build()
                    // FirebaseApp.getInstance throws IllegalStateException for a name that is not
                    // initialized yet. Catching it lets the first call create the app and later
                    // calls reuse it under the same name.
                    try {
                        firebaseApp = FirebaseApp.getInstance("secondary-app-for-chat")
                    } catch (e: IllegalStateException) {
                        // secondary app not initialized yet
                    }
                    if (firebaseApp == null) {
                        firebaseApp = FirebaseApp.initializeApp(
                            EvrizoApplication.requireInstance(),
                            options,
                            "secondary-app-for-chat"
                        )
                    }
                }
                // The token task completes asynchronously, and SecondaryTokenListener resumes the
                // suspended call with its result.
                if (firebaseApp != null) {
                    val secondarySource = firebaseApp.get(FirebaseMessaging::class.java)
                    secondarySource.token.addOnCompleteListener(SecondaryTokenListener(continuation))
                } else {
                    // The isActive check keeps a cancelled continuation from being resumed.
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                }
            } else {
                FirebaseMessaging.getInstance().getToken().addOnCompleteListener(DefaultTokenListener(continuation))
            }
        }
    }

    /**
     * Fire-and-forget: the launched coroutine is tied to no lifecycle, and a null token skips the
     * delete call.
     */
    fun deletePushKeyForChat() {
        CoroutineScope(Dispatchers.Default).launch {
            val deviceToken = fetchSecondaryPushToken()
            Logger.debug("FirebaseAppManager", "deletePushKeyForChat : $deviceToken")
            if (deviceToken != null) {
                MatrixConfigManager.deletePushKey(deviceToken)
            }
        }
    }

    /**
     * Same flow as deletePushKeyForChat, but a non-null token is registered through setPushKey.
     */
    fun setPushKeyForChat() {
        CoroutineScope(Dispatchers.Default).launch {
            val deviceToken = fetchSecondaryPushToken()
            Logger.debug("FirebaseAppManager", "setPushKeyForChat : $deviceToken")
            if (deviceToken != null) {
                MatrixConfigManager.setPushKey(deviceToken)
            }
        }
    }

    // Listener for secondary Firebase Token
    private class SecondaryTokenListener(private val continuation: CancellableContinuation<String?>) :
        OnCompleteListener<String?> {
        override fun onComplete(task: Task<String?>) {
            // A failed task logs its exception and resumes with null, so the waiting coroutine
            // finishes without a token.
            if (!task.isSuccessful) {
                Logger.error("FirebaseAppManager", "getInstanceId failed", task.exception)
                if (continuation.isActive) {
                    continuation.resume(null)
                }
                return
            }
            if (task.result != null) {
                val deviceToken = task.result
                Logger.debug("FirebaseAppManager", "Other deviceToken : $deviceToken")
                if (continuation.isActive) {
                    continuation.resume(deviceToken)
                }
            }

        }
    }

    // Listener for if Secondary Firebase project is not available
    private class DefaultTokenListener(private val continuation: CancellableContinuation<String?>) :
        OnCompleteListener<String?> {
        /**
         * Handles the default project's token the same way SecondaryTokenListener handles the
         * secondary one: null on failure, the result on success.
         */
        override fun onComplete(task: Task<String?>) {
            if (!task.isSuccessful) {
                Logger.error("FirebaseAppManager", "getInstanceId failed", task.exception)
                if (continuation.isActive) {
                    continuation.resume(null)
                }
                return
            }
            if (task.result != null) {
                Logger.debug("FirebaseAppManager","Returning Push token from the default Firebase project : ${task.result}")
                if (continuation.isActive) {
                    continuation.resume(task.result)
                }
            }
        }
    }

}
