/*
 * Fetches a Matrix user profile from the configured home server through the app's Volley queue and
 * exposes it as a Flow. Each collection builds the profile URL, enqueues a ContactRequest under
 * one shared cache policy and suspends. The Volley listeners then push results into the flow's
 * channel. A success may close the flow, depending on the cached entry and network state. An error
 * emits either a parsed error body or null.
 */
package com.evrizo.mobile.android.rx.services.matrix

import android.net.Uri
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.evrizo.mobile.android.AppConfig
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.EvrizoApplication
import be.ApiConfig
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import logging.Logger
import model.MatrixContactResponse
import network.ContactRequest
import network.VolleyErrors
import java.util.concurrent.TimeUnit

object MatrixRequestsManager {
    /**
     * One policy object is shared by every profile request this object makes.
     */
    private var requestPolicy = ApiConfig()

    init {
        // Sets the TTL once when the object is first used: 7 days is 604,800,000 ms.
        requestPolicy.cacheTtlMillis = TimeUnit.DAYS.toMillis(7)
    }

    private fun getRequestPolicy(): ApiConfig {
        return requestPolicy
    }

    private class ProfileUrlBuilder {
        /**
         * The base URL is read on each access, so a changed server setting applies to the next URL
         * built.
         */
        val baseUrl: Uri
            get() = AppConfig.getMatrixHomeServerBaseUrl()

        /**
         * appendPath percent-encodes the user ID as a single segment, giving
         * <base>/_matrix/client/v3/profile/<encoded id>.
         */
        fun buildProfileUrl(matrixUserId: String): Uri {
            return baseUrl.buildUpon()
                .appendPath("_matrix")
                .appendPath("client")
                .appendPath("v3")
                .appendPath("profile")
                .appendPath(matrixUserId)
                .build()
        }
    }

    /** The same profile flow, under the name that the chat notifications call. */
    fun getUserProfile(matrixUserId: String): Flow<MatrixContactResponse?> = getProfileAsFlow(matrixUserId)

    /**
     * Each new collector sends its own request; nothing is shared between collections.
     */
    fun getProfileAsFlow(matrixUserId: String): Flow<MatrixContactResponse?> = callbackFlow {
        val requestUrl = ProfileUrlBuilder().buildProfileUrl(matrixUserId).toString()
        Logger.debug("MatrixRequestsManager", "getProfile requestUrl: $requestUrl")
        val request = ContactRequest(
            Request.Method.GET,
            requestUrl,
            MatrixContactResponse::class.java,
            { response ->
                handleProfileSuccess(requestUrl = requestUrl, response = response)
            },
            { error ->
                handleProfileError(error = error)
            },
            requestPolicy.cacheTtlMillis,
            requestPolicy.cacheOptions
        )
        // The request runs asynchronously; its listeners run later and feed the channel.
        EvrizoApplication.getInstance().volleyManager.requestQueue.add(request)
        // Keeps the producer alive until close() is called in the success handler or the collector
        // cancels.
        awaitClose()
    }

    private fun ProducerScope<MatrixContactResponse?>.handleProfileSuccess(
        requestUrl: String,
        response: MatrixContactResponse?,
    ) {
        // Uses trySend rather than send because the listener is a plain callback that cannot
        // suspend.
        trySend(response)
        val app = EvrizoApplication.getInstance()
        // The cache is keyed by the request URL; if there is no entry, the flow stays open.
        val cacheEntry = app.volleyManager.requestQueue.cache[requestUrl]
        // Stop listening unless a further response for this request is expected
        if (cacheEntry != null && (!cacheEntry.refreshNeeded() || getRequestPolicy().cacheTtlMillis == 0L || !CursorUtils.isNetworkAvailable(app))) {
            close()
        }
    }

    private fun ProducerScope<MatrixContactResponse?>.handleProfileError(
        error: VolleyError?,
    ) {
        // Stays null whenever the error carries no usable body.
        var errorResponse: MatrixContactResponse? = null
        error?.let { volleyError ->
            val data: String? = VolleyErrors.getResponseBody(volleyError)
            data?.let { content ->
                if (content.isNotEmpty() && CursorUtils.isJson(content)) {
                    // Try parse only if looks like JSON
                    errorResponse = try {
                        // A malformed body yields null instead of propagating the parse exception.
                        Gson().fromJson(content, MatrixContactResponse::class.java)
                    } catch (e: JsonSyntaxException) {
                        null
                    }
                    val errors = errorResponse?.errors
                    // A parsed body with no errors is treated as carrying no error details, so
                    // collectors get null.
                    if (errors.isNullOrEmpty()) {
                        errorResponse = null
                    }
                }
            }
            // Logs even when the body is null, so network failures without a response are still
            // recorded.
            Logger.error("MatrixRequestsManager", "getProfile error: ${VolleyErrors.getErrorMessage(volleyError)}, $data")
        }
        // A null error also reaches this line and emits null.
        trySend(errorResponse)
    }
}
