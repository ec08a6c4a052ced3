/*
 * The app's one bridge to the chat SDK: builds the user's chat session from the JWT (initMatrix),
 * holds it until sign-out, keeps the chat push key, and tells the registered listeners when a
 * session is ready and when it stops.
 */
package com.evrizo.mobile.android.chat

import android.provider.Settings
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.evrizo.mobile.android.AppConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.chat.util.BlankRoomNameProvider
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import java.util.concurrent.CopyOnWriteArrayList
import org.gallarel.android.sdk.api.auth.data.Credentials
import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig
import org.gallarel.android.sdk.api.auth.data.SessionParams
import org.gallarel.android.sdk.api.session.Session

object MatrixConfigManager {
    private var heldSession: Session? = null
    private val listeners = CopyOnWriteArrayList<SessionSyncListener>()

    /** The push key registered for chat notifications, null when none is. */
    var pushKey: String? = null
        private set

    val instance: MatrixConfigManager get() = this

    @get:JvmName("session")
    val session: Session? get() = heldSession

    fun getSession(): Session? = heldSession

    /** A session for the signed-in user with the token's access token; listeners hear it is ready. */
    fun initMatrix(tokenResult: JwtTokenManager.TokenResult?) {
        val accessToken = tokenResult?.accessToken ?: return
        val userId = ChatDisplayHelper.getMatrixUserId(MobileConfig.getInstance().userId)!!
        val homeServer = HomeServerConnectionConfig(AppConfig.getMatrixHomeServerBaseUrl())
        // The same access token for the same user on the same homeserver keeps the session that is held.
        val newSession = heldSession?.takeIf { it.myUserId == userId && it.sessionParams.homeServerConnectionConfig == homeServer && it.sessionParams.credentials.accessToken == accessToken } ?: Session(
            SessionParams(
                Credentials(userId, accessToken, Settings.Secure.getString(EvrizoApplication.requireInstance().contentResolver, Settings.Secure.ANDROID_ID)),
                homeServer
            ),
            BlankRoomNameProvider()
        )
        heldSession = newSession
        listeners.forEach { it.onSessionReady(newSession) }
    }

    fun hasAuthenticatedSession(): Boolean = heldSession != null

    fun isSessionInitiallySynced(): Boolean = heldSession != null

    fun signOutSession() {
        heldSession = null
        listeners.forEach { it.onSyncStopped() }
    }

    fun addSessionConfigListener(listener: SessionSyncListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeSessionConfigListener(listener: SessionSyncListener) {
        listeners.remove(listener)
    }

    fun removeSyncStateListener(listener: SessionSyncListener) = removeSessionConfigListener(listener)

    fun setPushKey(key: String) {
        pushKey = key
    }

    fun deletePushKey(key: String) {
        if (pushKey == key) pushKey = null
    }

    /** Creates no worker of its own, so WorkManager builds each worker by its class name. */
    fun getWorkerFactory(): WorkerFactory = object : WorkerFactory() {
        override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? = null
    }
}
