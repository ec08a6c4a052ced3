/*
 * Fetches contact records, vCards and contact images from the contacts service through the
 * application's Volley request queue and turns Volley callbacks into suspend results or flows.
 * ContactUriBuilder derives every request URI from the configured contacts base URI. The contact
 * fetchers share a per-contact map of refresh times that decides when a cached response is
 * soft-invalidated. The combined and image helpers first fetch the contact, then use its vcard and
 * image numbers as the `ver` query values for the follow-up requests.
 */
package com.evrizo.mobile.android.rx.services.contacts

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import com.android.volley.Request.Method
import com.android.volley.Response
import com.evrizo.mobile.android.AppConfig
import com.evrizo.mobile.android.CursorUtils
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.chat.util.ChatDisplayHelper
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactInfoWithImage
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO
import be.ApiConfig
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import java.util.concurrent.TimeUnit
import logging.Logger
import network.ContactRequest
import ue.DiversionGsonRequest
import network.VolleyErrors

@SuppressLint("StaticFieldLeak")
object EvrizoCoreContactInfoManager {
    private const val TAG = "EvrizoCoreContactInfoManager"
    /**
     * Maps contact id to the wall-clock millis of the last refresh-limited fetch; shared by
     * fetchEvrizoContact and fetchEvrizoContactAsFlow, so a call through either one restarts the
     * window for both.
     */
    private val lastRefreshTimes = hashMapOf<String, Long>()
    /**
     * 20 seconds, i.e. 20000 ms; a refresh-limited fetch invalidates the cache only when the
     * previous one is strictly older than this.
     */
    private val refreshLimitMillis = TimeUnit.SECONDS.toMillis(20)
    /**
     * Supplies the cacheTtl and softTtl passed to every ContactRequest; a cacheTtl of 0 is also
     * treated by the listeners as "settle on the first delivery".
     */
    private val volleyConfig = ApiConfig()

    val contactUris = ContactUriBuilder()

    /**
     * Loads the contact image whose URI carries `version` as its `ver` parameter; callers pass the
     * contact's image number, so a new number yields a new URI.
     */
    suspend fun fetchContactBitmap(
        evrizoContactId: String,
        version: String,
    ): Bitmap? {
        val imageUri = contactUris.buildImageUri(evrizoContactId, version)
        return ChatDisplayHelper.loadBitmap(imageUri.toString(), false)
    }

    /**
     * Every URI is rooted at AppConfig's contacts base URI; when that base is null, each builder
     * returns null instead of throwing.
     */
    class ContactUriBuilder() {
        private val queryKey = "query"

        fun getBaseUri(): Uri? {
            return AppConfig.getContactsBaseUri()
        }

        fun buildContactUri(contactId: String?, path: String?): Uri? {
            // Appends the contact id and then the sub-path as path segments, e.g. base + "42" +
            // "vcard" gives base/42/vcard.
            return getBaseUri()?.buildUpon()?.appendPath(contactId)?.appendPath(path)?.build()
        }

        /**
         * A null or empty version gives base/id/vcard; version "3" gives base/id/vcard?ver=3, so
         * each version has its own cache key.
         */
        fun buildVcardUri(contactId: String?, version: String?): Uri? {
            return if (!TextUtils.isEmpty(version)) {
                buildContactUri(contactId, "vcard")
                    ?.buildUpon()?.appendQueryParameter("ver", version)?.build()
            } else {
                buildContactUri(contactId, "vcard")
            }
        }

        /**
         * Same shape as buildVcardUri but under the "image" segment.
         */
        fun buildImageUri(contactId: String?, version: String?): Uri? {
            return if (!TextUtils.isEmpty(version)) {
                buildContactUri(contactId, "image")
                    ?.buildUpon()?.appendQueryParameter("ver", version)?.build()
            } else {
                buildContactUri(contactId, "image")
            }
        }

        companion object
    }

    /**
     * Suspends until the DiversionGsonRequest reports back: a successful response resumes with the
     * parsed ContactDTO, and an error is logged and resumes with null.
     */
    suspend fun fetchEvrizoContactNoCache(
        evrizoContactId: String,
    ): ContactDTO? = suspendCoroutine { continuation ->
        val requestUri = contactUris.buildContactUri(evrizoContactId, "").toString()
        val req: DiversionGsonRequest<ContactDTO> = DiversionGsonRequest(
            Method.GET,
            requestUri,
            ContactDTO::class.java,
            Response.Listener { response ->
                Logger.debug(TAG, "$evrizoContactId -> getContact without cache response : $response")
                response?.let {
                    continuation.resume(response)
                }

            },
            Response.ErrorListener { error ->
                error?.let {
                    Logger.error(TAG, "getEvrizoContact without cache error: ${VolleyErrors.getStatusCode(it)}, ${VolleyErrors.getErrorMessage(it)}")

                }
                continuation.resume(null)
            }
        )
        // Past the cache, which would deliver a stale copy before the fresh one and resume twice.
        req.setShouldCache(false)
        EvrizoApplication.getInstance().volleyManager.getRequestQueue().add(req)
    }


    /**
     * Resolves with the first usable ContactDTO or null. With applyRefreshLimit the refresh window
     * decides whether the cached entry is invalidated and `force` is ignored; without it, `force`
     * alone decides.
     */
    suspend fun fetchEvrizoContact(
        evrizoContactId: String, force: Boolean, applyRefreshLimit: Boolean
    ): ContactDTO? = suspendCancellableCoroutine { continuation ->
        val requestUri = contactUris.buildContactUri(evrizoContactId, "")?.toString() ?: ""
        // An empty string here means no base URI is configured, so no request is made and the
        // caller gets null at once.
        if (requestUri.isEmpty()) {
            if (continuation.isActive) {
                continuation.resume(null)
            }
        } else {
            if (applyRefreshLimit) {
                Logger.debug(TAG, "getEvrizoContact : $evrizoContactId")
                // Example: last refresh at t=0 and this call at t=25s gives 25000 > 20000, so the
                // entry is invalidated; at t=10s it is kept. With no recorded time, nothing is
                // invalidated on this call.
                val lastRefreshTime = lastRefreshTimes[evrizoContactId]
                // A cached entry is only invalidated once the previous refresh is older than the limit
                val canMakeNewRequest = lastRefreshTime != null && (System.currentTimeMillis() - lastRefreshTime) > refreshLimitMillis
                val cacheEntry = EvrizoApplication.getInstance().volleyManager.requestQueue.cache.get(requestUri)
                if(cacheEntry != null && canMakeNewRequest) {
                    Logger.debug(TAG, "getEvrizoContact -> new network request for : $evrizoContactId")
                    // With fullExpire false, Volley only soft-expires the entry: the cached
                    // response can still be served while a network refresh follows.
                    EvrizoApplication.getInstance().volleyManager.requestQueue.cache.invalidate(contactUris.buildContactUri(evrizoContactId, "").toString(), false)
                }
                // Recorded on every refresh-limited call, including calls that invalidated
                // nothing.
                lastRefreshTimes[evrizoContactId] = System.currentTimeMillis()
            } else {
                if(force){
                    // Soft-expires the entry so the next delivery is followed by a network
                    // refresh.
                    EvrizoApplication.getInstance().volleyManager.requestQueue.cache.invalidate(requestUri, false)

                }
            }
            // Takes cacheTtl and softTtl, so responses are cached by these values rather than only
            // by server headers.
            val req: ContactRequest<ContactDTO> = ContactRequest(
                Method.GET,
                requestUri,
                ContactDTO::class.java,
                Response.Listener { response ->
                    Logger.debug(TAG, "$evrizoContactId -> getContact response : $response")
                    response?.let {
                        // The isActive check matters because this listener can run more than once,
                        // for example for a cached response and then its refresh. Resuming an
                        // already-resumed continuation throws.
                        if (continuation.isActive) {
                            continuation.resume(it)
                        }
                    }
                    val cacheEntry = EvrizoApplication.getInstance().volleyManager.requestQueue.cache.get(requestUri)

                    // Resumes when the cached entry is still valid or caching is disabled via
                    // cacheTtl 0, so no further delivery is waited for.
                    if(cacheEntry != null && (!cacheEntry.isExpired || volleyConfig.cacheTtl == 0.toLong() ) ){
                        if (continuation.isActive) {
                            continuation.resume(response)
                        }
                    }

                },
                Response.ErrorListener { error ->
                    error?.let {
                        Logger.error(TAG, "getEvrizoContact error: ${VolleyErrors.getStatusCode(it)}, ${VolleyErrors.getErrorMessage(it)}")
                    }
                    // Errors resolve to null rather than throwing, so callers treat a failed fetch
                    // like a missing contact.
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                },
                volleyConfig.cacheTtl,
                volleyConfig.softTtl
            )
            EvrizoApplication.getInstance().volleyManager.getRequestQueue().add(req)
        }

    }


    /**
     * Emits every response Volley delivers for the contact, so a cached value can be followed by a
     * refreshed one. Refresh-limit and force handling are the same as in fetchEvrizoContact.
     */
    fun fetchEvrizoContactAsFlow(
        evrizoContactId: String, force: Boolean, applyRefreshLimit: Boolean
    ): Flow<ContactDTO?> = callbackFlow {
        val requestUri = contactUris.buildContactUri(evrizoContactId, "")?.toString() ?: ""
        if (requestUri.isEmpty()) {
            // Closing without sending anything gives collectors an empty flow that completes
            // normally.
            close() // Indicate that flow is complete
        } else {
            if (applyRefreshLimit) {
                Logger.debug(TAG, "getEvrizoContact : $evrizoContactId")
                val lastRefreshTime = lastRefreshTimes[evrizoContactId]
                val canMakeNewRequest =
                    lastRefreshTime != null && (System.currentTimeMillis() - lastRefreshTime) > refreshLimitMillis
                val cacheEntry = EvrizoApplication.getInstance().volleyManager.requestQueue.cache.get(requestUri)
                if (cacheEntry != null && canMakeNewRequest) {
                    Logger.debug(TAG, "getEvrizoContact -> new network request for : $evrizoContactId")
                    val cacheKey = contactUris.buildContactUri(evrizoContactId, "").toString()
                    EvrizoApplication.getInstance().volleyManager.requestQueue.cache.invalidate(cacheKey, false)
                }
                lastRefreshTimes[evrizoContactId] = System.currentTimeMillis()
            } else {
                if (force) {
                    EvrizoApplication.getInstance().volleyManager.requestQueue.cache.invalidate(requestUri, false)
                }
            }

            val req: ContactRequest<ContactDTO> = ContactRequest(
                Method.GET,
                requestUri,
                ContactDTO::class.java,
                Response.Listener { response ->
                    var responseAssistId = ""
                    // trySend does not suspend, which this non-suspending callback requires; its
                    // result is not checked.
                    response?.let {
                        responseAssistId = response.id.toString()
                        // Emit the response into the flow
                        trySend(response)
                    }
                    val cacheEntry = EvrizoApplication.getInstance().volleyManager.requestQueue.cache.get(requestUri)
                    val cacheEntryTtl = cacheEntry?.ttl ?: 1234L
                    Logger.debug(TAG, "$evrizoContactId -> fetchEvrizoContactAsFlow response : $responseAssistId cacheEntry : $cacheEntry , $cacheEntryTtl")
                    // Handle cache expiration after emitting
                    if (cacheEntry != null) {
                        // The flow completes when no follow-up delivery is expected: the cached
                        // entry is fresh, cacheTtl is 0, or there is no network for a refresh.
                        // Otherwise it stays open for the next delivery. It also stays open when
                        // there is no cache entry at all.
                        if (!cacheEntry.isExpired || volleyConfig.cacheTtl == 0.toLong() || !CursorUtils.isNetworkAvailable(
                                EvrizoApplication.getInstance()
                            )
                        ) {
                            // No further response is expected, so complete the flow
                            close()
                        }
                    }
                },
                Response.ErrorListener { error ->
                    error?.let {
                        Logger.error(
                            TAG,
                            "getEvrizoContact error: ${VolleyErrors.getStatusCode(it)}, ${VolleyErrors.getErrorMessage(it)}"
                        )
                    }
                    // Emit null in case of error
                    trySend(null)
                    // The null is sent before close so collectors see it before the flow
                    // completes.
                    close() // Complete the flow
                },
                volleyConfig.cacheTtl,
                volleyConfig.softTtl
            )
            EvrizoApplication.getInstance().volleyManager.getRequestQueue().add(req)

            // Keeps the producer suspended until close() is called or the collector cancels; the
            // empty block does nothing to the queued request.
            awaitClose { }
        }
    }


    /**
     * Resolves with the vCard for the given version, or null when no base URI is configured or the
     * request fails.
     */
    suspend fun fetchVcard(
        evrizoContactId: String,
        version: String?,
    ): VcardDTO? = suspendCancellableCoroutine { continuation ->
        val requestUri = contactUris.buildVcardUri(evrizoContactId, version)?.toString() ?: ""

        if (requestUri.isEmpty()) {
            if (continuation.isActive) {
                continuation.resume(null)
            }
        } else {
            val req: ContactRequest<VcardDTO> = ContactRequest(
                Method.GET,
                requestUri,
                VcardDTO::class.java,
                Response.Listener { response ->
                    Logger.debug(TAG, "$evrizoContactId -> fetchVcard response : ${response}")
                    val cacheEntry = EvrizoApplication.getInstance().volleyManager.requestQueue.cache.get(requestUri)

                    if(cacheEntry != null && (!cacheEntry.isExpired || volleyConfig.cacheTtl == 0.toLong() ) ){
                        if (continuation.isActive) {
                            continuation.resume(response)
                        }
                    }
                    if (continuation.isActive) {
                        continuation.resume(response)
                    }
                },
                Response.ErrorListener { error ->
                    error?.let {
                        Logger.error(TAG, "getEvrizoContact error: ${VolleyErrors.getStatusCode(it)}, ${VolleyErrors.getErrorMessage(it)}")
                    }
                    if (continuation.isActive) {
                        continuation.resume(null)
                    }
                },
                volleyConfig.cacheTtl,
                volleyConfig.softTtl
            )

            EvrizoApplication.getInstance().volleyManager.getRequestQueue().add(req)
        }
    }

    /**
     * Runs three requests one after another: contact, then vCard, then image. It returns null only
     * when the contact fetch yields null. A failed vCard or image fetch still produces a
     * CombinedContactInfo with a null vcardDTO or contactBitmap.
     */
    suspend fun fetchCombinedContactInfo(
        contactId: String,
        force: Boolean,
        applyRefreshLimit: Boolean,
    ): CombinedContactInfo? {
        var contactInfoWithImage: CombinedContactInfo? = null
        var evrizoContact: ContactDTO? = null
        var vcard: VcardDTO? = null
        var contactImage: Bitmap? = null
        evrizoContact = fetchEvrizoContact(contactId, force, applyRefreshLimit)

        if (evrizoContact != null) {

            // The contact's vcard number goes through a string template and becomes the `ver`
            // query value of the vCard URI.
            vcard = fetchVcard(contactId, "${evrizoContact.vcard}")

            // An image number of 0 or less means no image is fetched and contactBitmap stays null.
            if (evrizoContact.image > 0) {
                contactImage = fetchContactBitmap(contactId, evrizoContact.image.toString())
            }
            contactInfoWithImage = CombinedContactInfo(
                contactDTO = evrizoContact, vcardDTO = vcard, contactBitmap = contactImage
            )
        }

        return contactInfoWithImage
    }

    /**
     * Turns each contact emitted by fetchEvrizoContactAsFlow into a ContactInfoWithImage, loading
     * the bitmap again for every emission. A null contact is passed through as null.
     */
    suspend fun fetchContactInfoWithImageAsFlow(
        contactId: String, force: Boolean, applyRefreshLimit: Boolean
    ): Flow<ContactInfoWithImage?> = flow {
        var contactInfoWithImage: ContactInfoWithImage? = null
        fetchEvrizoContactAsFlow(contactId, force, applyRefreshLimit).onEach { evrizoContact ->
            val combinedInfo = if (evrizoContact != null) {
                val contactImage =
                    if (evrizoContact.image > 0) fetchContactBitmap(
                        contactId,
                        evrizoContact.image.toString()
                    ) else null
                ContactInfoWithImage(
                    contactDTO = evrizoContact, bitmap = contactImage
                )
            } else {
                null
            }
            // Keeps the latest value so the catch block can re-emit it.
            contactInfoWithImage = combinedInfo
        }.catch {
            // On an upstream failure, collectors get the last emitted value again, or null if
            // nothing was emitted, instead of the exception.
            emit(contactInfoWithImage)
        }.collect {
            emit(contactInfoWithImage)
        }

    }

    /** The chat notifications' name for fetchEvrizoContactAsFlow. */
    fun fetchEvrizoContactFlow(evrizoContactId: String, force: Boolean, applyRefreshLimit: Boolean) =
        fetchEvrizoContactAsFlow(evrizoContactId, force, applyRefreshLimit)
}
