/*
 * Fetches directory data from the API root given by ServerConfig through the application's shared
 * Volley request queue. Each public function builds its URL with DirectoryUriBuilder, wraps it in
 * a DiversionGsonRequest tagged "jwtToken" and enqueues it. Search results stream back through a
 * channelFlow. Single contacts, sources and versions become suspend functions through listener
 * classes that resume a captured continuation. Failures are logged and come back as null or an
 * empty list rather than as exceptions, so callers must treat those values as the error signal.
 */
package com.evrizo.mobile.android.rx.services.directory

import android.net.Uri
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.evrizo.mobile.android.ServerConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.directory.contacts.model.DirectoryContact
import com.evrizo.mobile.android.rx.services.directory.model.DirectorySources
import com.evrizo.mobile.android.rx.services.directory.model.ScpVersions
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import logging.Logger
import ue.DiversionGsonRequest
import network.VolleyErrors

object DirectoryContactsManager {

    /**
     * Emits one list for each delivery from the request. Each success replaces the list with that
     * response's contacts and sends a copy, so a later delivery supersedes the earlier one. An
     * error sends an empty list.
     */
    suspend fun getDirectoryContactsAsFlow(searchQuery: String): Flow<List<DirectoryContact>> = channelFlow {
        val mutableList = mutableListOf<DirectoryContact>()

        val requestUrl = DirectoryUriBuilder()
            .buildSearchUri(searchQuery)
            .toString()

        Logger.logAccMsg("DirectoryContactsManager", "getDirectoryContacts requestUrl: $requestUrl")
        // Passing false soft-expires any cached entry for this URL instead of removing it, so
        // Volley checks the search against the network rather than relying on the cached result
        // alone.
        EvrizoApplication.getInstance().volleyManager.requestQueue.cache.invalidate(requestUrl, false)
        val diversionGsonRequest = DiversionGsonRequest(
            Request.Method.GET,
            requestUrl,
            DirectoryContact::class.java,
            { cacheResponse: DirectoryContact? ->
                mutableList.clear()
                mutableList.addAll(cacheResponse?.contacts.orEmpty())
                // trySend does not suspend, which suits a Volley callback. toList sends a
                // snapshot, so later changes do not alter a list that has already been emitted. A
                // null response or null contacts adds nothing but still emits.
                this.trySend(mutableList.toList())
            },
            { error: VolleyError? ->
                error?.let {
                    Logger.logErrMsg(
                        "DirectoryContactsManager",
                        "getDirectoryContacts error: ${VolleyErrors.getStatusCode(it)}, ${VolleyErrors.getErrorMessage(it)}"
                    )
                }
                // Collectors cannot tell a failed search from one with no matches, because both
                // arrive as an empty list.
                this.trySend(emptyList())
            }
        )
        // Every request in this object carries the same tag, so they can be addressed as one group
        // on the queue.
        diversionGsonRequest.setTag("jwtToken")

        val volleyManager = EvrizoApplication.getInstance().volleyManager
        volleyManager.requestQueue.add(diversionGsonRequest)
        // Keep the flow open until the collector cancels it
        awaitClose {
            diversionGsonRequest.cancel()
        }
    }

    /**
     * Suspends until one of the two listeners resumes the continuation: a response yields the
     * contact and any error yields null. Both ids are appended as single path segments, so a slash
     * inside an id is encoded rather than splitting the path.
     */
    suspend fun getDirectoryContact(directorySourceId: String, contactId: String): DirectoryContact? = suspendCoroutine { continuation ->
        val requestUrl = DirectoryUriBuilder()
            .buildContactUri(directorySourceId, contactId)
            .toString()

        Logger.logAccMsg("DirectoryContactsManager", "getDirectoryContact requestUrl: $requestUrl")
        val diversionGsonRequest = DiversionGsonRequest(Request.Method.GET, requestUrl, DirectoryContact::class.java,
            ContactResponseListener(continuation),
            ContactErrorListener(continuation)
        )
        diversionGsonRequest.setTag("jwtToken")

        val volleyManager = EvrizoApplication.getInstance().volleyManager

        volleyManager.requestQueue.add(diversionGsonRequest)
    }

    /**
     * Follows the same pattern as getDirectoryContact, returning the parsed DirectorySources or
     * null on failure.
     */
    suspend fun getDirectorySources(): DirectorySources? = suspendCoroutine { continuation ->
        val requestUrl = DirectoryUriBuilder().buildSourcesUri().toString()

        Logger.logAccMsg("DirectoryContactsManager", "getDirectorySources requestUrl: $requestUrl")
        val diversionGsonRequest = DiversionGsonRequest(Request.Method.GET, requestUrl, DirectorySources::class.java,
            SourcesResponseListener(continuation),
            SourcesErrorListener(continuation)
        )
        diversionGsonRequest.setTag("jwtToken")

        val volleyManager = EvrizoApplication.getInstance().volleyManager

        volleyManager.requestQueue.add(diversionGsonRequest)
    }

    /**
     * Follows the same pattern, returning the parsed ScpVersions or null on failure.
     */
    suspend fun getScpVersions(): ScpVersions? = suspendCoroutine { continuation ->
        val requestUrl = DirectoryUriBuilder().buildVersionsUri().toString()

        Logger.logAccMsg("DirectoryContactsManager", "getScpVersions requestUrl: $requestUrl")
        val diversionGsonRequest = DiversionGsonRequest(Request.Method.GET, requestUrl, ScpVersions::class.java,
            ScpVersionsResponseListener(continuation),
            ScpVersionsErrorListener(continuation)
        )
        diversionGsonRequest.setTag("jwtToken")

        val volleyManager = EvrizoApplication.getInstance().volleyManager

        volleyManager.requestQueue.add(diversionGsonRequest)
    }

    /**
     * Resumes with null for every error. A null VolleyError is not logged but still resumes.
     */
    private class ContactErrorListener(
        private val continuation: Continuation<DirectoryContact?>
    ) : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError?) {
            error?.let {
                Logger.logErrMsg(
                    "DirectoryContactsManager",
                    "getDirectoryContact error: ${VolleyErrors.getStatusCode(it)}, ${VolleyErrors.getErrorMessage(it)}"
                )
            }
            // A Continuation may be resumed only once, and a second resume throws
            // IllegalStateException. This listener therefore relies on the request reporting a
            // single outcome.
            continuation.resume(null)
        }
    }

    /**
     * Forwards the parsed contact to the waiting caller. The response parameter is non-null, so
     * the caller sees null only through ContactErrorListener.
     */
    private class ContactResponseListener(
        private val continuation: Continuation<DirectoryContact?>
    ) : Response.Listener<DirectoryContact> {

        override fun onResponse(response: DirectoryContact) {
            this.deliverContact(response)
        }

        fun deliverContact(response: DirectoryContact) {
            continuation.resume(response)
        }

    }

    /**
     * Hands the parsed sources to the suspended getDirectorySources caller.
     */
    private class SourcesResponseListener(
        private val continuation: Continuation<DirectorySources?>
    ) : Response.Listener<DirectorySources> {

        override fun onResponse(response: DirectorySources) {
            this.deliverSources(response)
        }

        fun deliverSources(response: DirectorySources) {
            continuation.resume(response)
        }
    }

    /**
     * Logs the failure when an error is present, then resumes getDirectorySources with null.
     */
    private class SourcesErrorListener(
        private val continuation: Continuation<DirectorySources?>
    ) : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError?) {
            error?.let {
                Logger.logErrMsg(
                    "DirectoryContactsManager",
                    "getDirectorySources error: ${VolleyErrors.getStatusCode(it)}, ${VolleyErrors.getErrorMessage(it)}"
                )
            }
            continuation.resume(null)
        }
    }

    /**
     * Hands the parsed versions to the suspended getScpVersions caller.
     */
    private class ScpVersionsResponseListener(
        private val continuation: Continuation<ScpVersions?>
    ) : Response.Listener<ScpVersions> {

        override fun onResponse(response: ScpVersions) {
            this.deliverScpVersions(response)
        }

        fun deliverScpVersions(response: ScpVersions) {
            continuation.resume(response)
        }
    }

    /**
     * Logs the failure when an error is present, then resumes getScpVersions with null.
     */
    private class ScpVersionsErrorListener(
        private val continuation: Continuation<ScpVersions?>
    ) : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError?) {
            error?.let {
                Logger.logErrMsg(
                    "DirectoryContactsManager",
                    "getScpVersions error: ${VolleyErrors.getStatusCode(it)}, ${VolleyErrors.getErrorMessage(it)}"
                )
            }
            continuation.resume(null)
        }
    }

    /**
     * Builds each URL from a fresh builder over the base URI. buildUpon leaves the base unchanged,
     * so the class keeps no state between calls.
     */
    private class DirectoryUriBuilder() {

        /**
         * For the query "anna smith" the result is
         * base/v2/directory/contacts/search?filter=anna%20smith, because the query parameter value
         * is percent-encoded.
         */
        fun buildSearchUri(searchQuery: String): Uri {
            return getBaseUri()
                .buildUpon()
                .appendPath("v2")
                .appendPath("directory")
                .appendPath("contacts")
                .appendPath("search")
                .appendQueryParameter("filter", searchQuery)
                .build()
        }

        fun buildContactUri(sourceId: String, contactId: String): Uri {
            return getBaseUri()
                .buildUpon()
                .appendPath("v2")
                .appendPath("directory")
                .appendPath("sources")
                .appendPath(sourceId)
                .appendPath("contacts")
                .appendPath(contactId)
                .build()
        }

        /**
         * Produces base/v2/directory/sources, which is the prefix that buildContactUri extends
         * with a source id and a contact id.
         */
        fun buildSourcesUri(): Uri {
            return getBaseUri()
                .buildUpon()
                .appendPath("v2")
                .appendPath("directory")
                .appendPath("sources")
                .build()
        }

        /**
         * Produces base/v2/versions, outside the directory path used by the other builders.
         */
        fun buildVersionsUri(): Uri {
            return getBaseUri()
                .buildUpon()
                .appendPath("v2")
                .appendPath("versions")
                .build()
        }

        /**
         * ServerConfig is asked on every build, so each request uses whatever base it returns at
         * that moment.
         */
        fun getBaseUri(): Uri {
            val baseUri = ServerConfig.getScpApiUri()
            return baseUri
        }
    }
}
