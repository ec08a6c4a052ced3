/*
 * Schedules the JWT refresh ahead of the access token's expiry: one unique piece of work that runs
 * after the given delay, renews the tokens and, when they changed, broadcasts the new result to
 * the app's JwtTokenReceiver; a failed renewal is retried after the given back-off.
 */
package com.evrizo.mobile.android.workers

import android.content.Context
import android.content.Intent
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager
import java.util.concurrent.TimeUnit
import logging.Logger

object WorkScheduler {
    private const val TOKEN_REFRESH_WORK = "jwt_token_refresh"

    @JvmStatic
    fun schedule(delay: Number, backoff: Long, unit: TimeUnit) {
        val request = OneTimeWorkRequest.Builder(TokenRefreshWorker::class.java)
            .setInitialDelay(delay.toLong(), unit)
            .setBackoffCriteria(BackoffPolicy.LINEAR, backoff, unit)
            .build()
        WorkManager.getInstance(EvrizoApplication.requireInstance())
            .enqueueUniqueWork(TOKEN_REFRESH_WORK, ExistingWorkPolicy.REPLACE, request)
    }

    class TokenRefreshWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
        override suspend fun doWork(): Result {
            return try {
                val result = JwtTokenManager.updateToken(true)
                if (result != null && result.isTokenModified) {
                    applicationContext.sendBroadcast(
                        Intent("updated_jwt_token_broadcast")
                            .setPackage(applicationContext.packageName)
                            .putExtra("jwt_updated_access_token", result)
                    )
                }
                Result.success()
            } catch (err: Throwable) {
                Logger.error("WorkScheduler", "token refresh failed -> " + err.message)
                Result.retry()
            }
        }
    }
}
