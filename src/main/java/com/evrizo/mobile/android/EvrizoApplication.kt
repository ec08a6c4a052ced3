/*
 * Application entry point that sets up process-wide services at startup and reacts to process
 * lifecycle and memory signals. onCreate publishes the singleton, chains a crash handler that
 * writes fatal stack traces through the engine logger, starts the engine, and starts chat setup on
 * a background coroutine. The lifecycle observer registered in onCreate is built with this
 * application as its listener. The onApplicationStarted and onApplicationStopped callbacks toggle
 * the foreground flag, the network monitor and CTI recording streaming. onTrimMemory pauses engine
 * logging until the next start, and the companion offers main-thread dispatch helpers.
 */
package com.evrizo.mobile.android

import android.content.ComponentCallbacks2
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import androidx.work.Configuration
import androidx.work.WorkManager
import app.callrecording.CtiRecordingSseManager
import chatconfig.ChatServerConfig
import app.chat.settings.BelrazoHelper
import coil.ImageLoader
import coil.ImageLoaderFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.belrazo.binder.ui.branding.OrgBranding
import com.evrizo.mobile.android.chat.MatrixConfigManager
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.network.NetworkStateMonitor
import org.webrtc.ContextUtils
import voip.EngineManager
import network.VolleyErrors

open class EvrizoApplication : Hilt_EvrizoApplication(), ApplicationLifecycleListener, Configuration.Provider,
    ImageLoaderFactory {
    private val logTag = "EvrizoApplication"
    lateinit var volleyManager: VolleyErrors
        private set
    lateinit var engineManager: EngineManager
        private set

    fun getEngine(): EngineManager = engineManager
    /**
     * Built with this instance as its listener; it only receives process lifecycle events once
     * onCreate adds it to ProcessLifecycleOwner.
     */
    private val lifecycleObserver = AppLifecycleObserver(this)
    /**
     * Created in onCreate, then started and stopped in onApplicationStarted and
     * onApplicationStopped; the add and remove listener methods rely on it being assigned.
     */
    private lateinit var connectionStateMonitor: NetworkStateMonitor

    /**
     * Assigned only at the end of onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var workManager: WorkManager

    companion object {
        /**
         * Set in onCreate right after super.onCreate; getInstance throws before that.
         */
        @get:JvmName("instance")
        lateinit var instance: EvrizoApplication
            private set

        private val mainHandler = Handler(Looper.getMainLooper())
        private val backgroundExecutor = Executors.newCachedThreadPool()

        @JvmStatic
        fun requireInstance(): EvrizoApplication = instance

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext

        @JvmStatic
        fun getContext(): Context = instance.applicationContext

        @JvmStatic
        fun runAsync(runnable: Runnable) = backgroundExecutor.execute(runnable)

        @JvmStatic
        fun postToMainThread(runnable: Runnable) {
            mainHandler.post(runnable)
        }

        @JvmStatic
        fun getInstance(): EvrizoApplication {
            return instance
        }

        @JvmStatic
        fun runOnMainThread(runnable: Runnable) {
            // Runs inline when already on the main thread, so the runnable completes before this
            // call returns; otherwise it is queued and runs later.
            if (Thread.currentThread() == Looper.getMainLooper().thread) {
                runnable.run()
            } else {
                mainHandler.post(runnable)
            }
        }

        @JvmStatic
        fun runOnMainThreadDelayed(runnable: Runnable, delay: Int) {
            // A zero delay may run inline via runOnMainThread; any other delay is always posted,
            // even from the main thread, with the Int taken as milliseconds, e.g. 500 runs about
            // 500 ms later.
            if (delay == 0) {
                runOnMainThread(runnable)
            } else {
                mainHandler.postDelayed(runnable, delay.toLong())
            }
        }
    }

    private fun getAppLabel(context: Context): String {
        val pm = context.packageManager
        val appInfo = context.applicationInfo
        return appInfo.loadLabel(pm).toString()
    }

    /**
     * Writes the full stack trace plus the app's display label as a fatal entry in the engine's
     * file logger; it relies on engineManager being assigned.
     */
    private fun reportUncaughtException(thread: Thread, e: Throwable) {
        val stackTrace = Log.getStackTraceString(e)
        val fileLogger = engineManager.getEngineLogger()
        val label = getAppLabel(applicationContext)
        fileLogger.logFatal(stackTrace, label)
    }

    override fun onCreate() {
        Logger.info(logTag, "OnCreate")
        super.onCreate()
        // Published early so everything initialized below, including the EvrizoChatsManager init
        // that reads getInstance, can reach the application.
        instance = this
        ContextUtils.initialize(applicationContext)
        // Captures the previous handler so the replacement logs to file first and then delegates,
        // keeping the existing crash behaviour; if none was set, only the file log happens.
        val defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            reportUncaughtException(thread, e)
            defaultExceptionHandler?.uncaughtException(thread, e)
        }
        connectionStateMonitor = NetworkStateMonitor()
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        volleyManager = VolleyErrors.getInstance(this)
        engineManager = EngineManager(this)
        // The logger is initialized before the engine starts and logging is resumed afterwards;
        // the same resume runs again on each app start after onTrimMemory has paused it.
        engineManager.initLogger()
        engineManager.startEngine()
        engineManager.resumeLogging()
        // Returns immediately; token refresh and chat setup continue on a background coroutine.
        initializeChat()
        BelrazoHelper.getInstance(this)
        // Midcall notification state is only checked when call transfer is enabled.
        if (CallTransferManager.isTransferEnabled()) {
            MidcallNotificationManager.getInstance().checkCallState()
        }
        Logger.info(
            logTag,
            "OnCreate done " + engineManager.getEngineInstance()
        )
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        initializeNoop()
        OrgBranding.getInstance().initialize()
        workManager = WorkManager.getInstance(this)
        JobSchedulerService.schedulePurge(this)
    }

    private fun initializeNoop(){

    }
    override fun newImageLoader(): ImageLoader {
        return ImageLoader.Builder(this)
            .crossfade(true)
            .build()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed right after the base context is attached, before classes from
        // secondary dex files are needed.
        MultiDex.install(this)
    }

    /**
     * WorkManager reads this configuration from the application when it initializes, so the worker
     * factory from MatrixConfigManager and the executor are in place before any work runs; each
     * read of the property builds a new cached thread pool.
     */
    override val workManagerConfiguration: Configuration
        get() {
            val executorService = Executors.newCachedThreadPool()
            return Configuration.Builder().setMinimumLoggingLevel(4)
                .setWorkerFactory(MatrixConfigManager.getWorkerFactory())
                .setExecutor(executorService)
                .build()
        }

    /**
     * Add a listener to receive updates about network connectivity status changes.
     *
     * @param networkStatusListener listener to register
     */
    fun addNetworkStatusListener(networkStatusListener: NetworkStateListener?) {
        connectionStateMonitor.addListener(networkStatusListener)
    }

    /**
     * Remove a {@link NetworkStateListener} from network connection status notifications.
     *
     * @param networkStatusListener listener to remove
     */
    fun removeNetworkStatusListener(networkStatusListener: NetworkStateListener?) {
        connectionStateMonitor.removeListener(networkStatusListener)
    }

    /** The same for a listener of the connection changes alone (the main screen, the mid-call notification). */
    fun addNetworkStatusListener(networkStatusListener: ConnectionListener?) = connectionStateMonitor.addListener(networkStatusListener)

    fun removeNetworkStatusListener(networkStatusListener: ConnectionListener?) = connectionStateMonitor.removeListener(networkStatusListener)

    private fun startCtiCallRecording() {
        // Streaming starts only when FeatureCTIV5 is true; stopCtiCallRecording checks the same
        // flag.
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCTIV5, false)) {
            Logger.debug(logTag, "startCTICallRecordingSSE")
            val manager = CtiRecordingSseManager.getInstance()
            manager.startSse()
        }
    }

    private fun stopCtiCallRecording() {
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCTIV5, false)) {
            Logger.debug(logTag, "stopCTICallRecordingSSE")
            val manager = CtiRecordingSseManager.getInstance()
            manager.stopSse()
        }
    }

    override fun onApplicationPaused() {
        Logger.debug(logTag, "onApplicationPaused()")
    }

    override fun onApplicationResumed() {
        Logger.debug(logTag, "onApplicationResumed()")
    }

    override fun onApplicationStarted() {
        Logger.debug(logTag, "onApplicationStarted()")
        // The foreground flag stays true from start until stop; starting also resumes engine
        // logging that onTrimMemory may have paused.
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.AppForeground, true)
        connectionStateMonitor.start(this)
        startCtiCallRecording()
        engineManager.resumeLogging()
    }

    override fun onApplicationStopped() {
        // Engine logging is not paused here; only onTrimMemory pauses it.
        Logger.debug(logTag, "onApplicationStopped()")
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.AppForeground, false)
        connectionStateMonitor.stop(this)
        stopCtiCallRecording()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        Logger.debug(logTag, "onTrimMemory level : $level")
        // All listed levels pause engine logging; any other level, such as TRIM_MEMORY_UI_HIDDEN,
        // is only logged.
        when (level) {
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE, ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW,
            ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL, ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
            ComponentCallbacks2.TRIM_MEMORY_MODERATE, ComponentCallbacks2.TRIM_MEMORY_COMPLETE -> engineManager.pauseEngineLogging()
        }
    }

    private fun initializeChat() {
        val smgConfigUrl =
            MobileConfig.getInstance().getString(MobileConfig.Keys.SmgConfigServerUrl, "")
        // An empty SmgConfigServerUrl skips token refresh and chat setup entirely.
        if (smgConfigUrl.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                updateJwtAndInitializeChat()
            }
        } else {
            Logger.debug(logTag, "smgConfigUrl is empty so not initializing the Matrix")
        }
    }

    suspend fun updateJwtAndInitializeChat() {
        var matrixTokenResult: JwtTokenManager.TokenResult? = null
        // A failed token refresh is only logged: matrixTokenResult stays null and initialization
        // still proceeds with null.
        try {
            matrixTokenResult = withContext(Dispatchers.IO) {
                JwtTokenManager.updateToken(false);
            }
        } catch (err: Throwable) {
            Logger.error(logTag, "update token failed -> " + err.message)
        }

        // Chat initialization needs both the chat feature flag and a non-empty cmmbUrl; otherwise
        // the refreshed token is simply dropped.
        if (EvrizoChatsManager.isChatFeatureEnabled) {
            Logger.debug(logTag, "Chat feature is enabled")
            if (ChatServerConfig.cmmbUrl()
                    .isNotEmpty()
            ) {
                Logger.debug(
                    logTag,
                    "Having valid CMMB URL so now going to initialize the Matrix SDK"
                )
                MatrixConfigManager.initMatrix(matrixTokenResult)
            }
        } else {
            Logger.debug(logTag, "Chat feature is not enabled")
        }
    }
}
