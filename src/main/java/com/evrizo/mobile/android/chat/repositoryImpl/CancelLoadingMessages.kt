/*
 * Cancels the given job and suspends until it has fully finished.
 */
package com.evrizo.mobile.android.chat.repositoryImpl

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

internal suspend fun awaitCancelledLoadingJob(job: Job) {
    job.cancelAndJoin()
}
