// Stands in for the missing chat SDK: the worker that sends a queued event; only its parameters are read and written here.
package org.gallarel.android.sdk.internal.session.room.send

import com.squareup.moshi.JsonClass

class SendEventWorker {
    @JsonClass(generateAdapter = true)
    data class Params(
            val sessionId: String,
            val lastFailureMessage: String? = null,
            val eventId: String,
            val isEncrypted: Boolean? = null
    )
}
