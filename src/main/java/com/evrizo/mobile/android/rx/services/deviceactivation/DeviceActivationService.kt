/*
 * Sends device activation, verification and status requests through a Volley queue and exposes
 * each one as a suspending call. Each public method normalizes the host, builds a URI with
 * DeviceActivationUrls, and attaches a listener pair that holds the coroutine's continuation. It
 * then applies the shared retry policy and tag and enqueues the request. The listener Volley
 * invokes resumes the caller with a DeviceActivationResult: true with the parsed info, or false
 * with the exception that mapError derives from the HTTP status.
 */
package com.evrizo.mobile.android.rx.services.deviceactivation

import android.net.Uri
import be.ApiConfig
import be.BaseDiversionService
import be.DefaultRequestFactory
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.evrizo.mobile.android.AppConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationInfo
import com.evrizo.mobile.android.rx.services.deviceactivation.model.DeviceActivationResult
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import ue.DiversionGsonRequest
import network.StringRequest
import network.VolleyErrors

/**
 * Coroutine-based service for device activation requests.
 */
object DeviceActivationService : BaseDiversionService(
    DefaultRequestFactory(),
    ApiConfig(),
    VolleyErrors.getInstance(EvrizoApplication.requireInstance()).getRequestQueue()
) {

    /**
     * Builds every endpoint URI from one already-normalized host; all three start from apiUri, so
     * their query parameters are appended to that base.
     */
    private class DeviceActivationUrls(private val host: String) {

        fun activationUri(
            uid: String,
            instanceId: String,
            deviceType: String,
            activationCode: String
        ): Uri {
            // Reuses the status URI and appends activationCode last, giving the query order uid,
            // instanceId, deviceType, activationCode.
            return statusUri(uid, instanceId, deviceType)
                .buildUpon()
                .appendQueryParameter("activationCode", activationCode)
                .build()
        }

        fun verificationUri(
            uid: String,
            instanceId: String,
            deviceType: String,
            verificationCode: String
        ): Uri {
            // Unlike the other two URIs, this one adds a basic path segment before the query, so
            // verification targets a sub-path of the base URI.
            return apiUri()
                .buildUpon()
                .appendPath("basic")
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("instanceId", instanceId)
                .appendQueryParameter("deviceType", deviceType)
                .appendQueryParameter("verificationCode", verificationCode)
                .build()
        }

        fun statusUri(uid: String, instanceId: String, deviceType: String): Uri {
            return apiUri()
                .buildUpon()
                .appendQueryParameter("uid", uid)
                .appendQueryParameter("instanceId", instanceId)
                .appendQueryParameter("deviceType", deviceType)
                .build()
        }

        /**
         * The host arrives through normalizeHost, so the config receives a scheme-prefixed value
         * with no trailing slash.
         */
        fun apiUri(): Uri = AppConfig.getApiDeviceActivationUri(host)
    }

    /**
     * Activate a device using uid/instance/deviceType and activation code.
     */
    suspend fun activate(
        host: String,
        uid: String,
        instanceId: String,
        deviceType: String,
        activationCode: String
    ): DeviceActivationResult = suspendCoroutine { continuation ->
        val urls = DeviceActivationUrls(normalizeHost(host))
        // The body is parsed as DeviceActivationInfo; the listeners close over this coroutine's
        // continuation, which stays suspended until one of them resumes it.
        val request = DiversionGsonRequest(
            Request.Method.POST,
            urls.activationUri(uid, instanceId, deviceType, activationCode).toString(),
            DeviceActivationInfo::class.java,
            ActivationResponseListener(continuation),
            ActivationErrorListener(continuation)
        )
        request.setRetryPolicy(createRetryPolicy())
        request.setTag("ignoreAuthHeader")
        // Enqueuing comes last, so the retry policy and tag are set before Volley can dispatch the
        // request.
        requestQueue.add(request)
    }

    /**
     * Submit a password (in the body, not the URL) and verification code for the device.
     */
    suspend fun verify(
        host: String,
        uid: String,
        instanceId: String,
        deviceType: String,
        password: String,
        verificationCode: String
    ): DeviceActivationResult = suspendCoroutine { continuation ->
        val urls = DeviceActivationUrls(normalizeHost(host))
        val request = object : DiversionGsonRequest<DeviceActivationInfo>(
            Request.Method.POST,
            urls.verificationUri(uid, instanceId, deviceType, verificationCode)
                .toString(),
            DeviceActivationInfo::class.java,
            VerificationResponseListener(continuation),
            VerificationErrorListener(continuation)
        ) {
            // Supplies the password through Volley's request params rather than through the query
            // string built above.
            override fun getParams(): Map<String, String> = mapOf("password" to password)
        }
        request.setRetryPolicy(createRetryPolicy())
        request.setTag("ignoreAuthHeader")
        requestQueue.add(request)
    }

    /**
     * Query the current activation status.
     */
    suspend fun status(
        host: String,
        uid: String,
        instanceId: String,
        deviceType: String
    ): DeviceActivationResult = suspendCoroutine { continuation ->
        val urls = DeviceActivationUrls(normalizeHost(host))
        // Uses a plain string request because the status reply body is never parsed into the
        // result.
        val request = StringRequest(
            Request.Method.GET,
            urls.statusUri(uid, instanceId, deviceType).toString(),
            StatusResponseListener(continuation),
            StatusErrorListener(continuation)
        )
        request.setRetryPolicy(createRetryPolicy())
        request.setTag("ignoreAuthHeader")
        requestQueue.add(request)
    }

    private class ActivationResponseListener(
        private val continuation: Continuation<DeviceActivationResult>
    ) : Response.Listener<DeviceActivationInfo> {

        /**
         * Success path: resumes with the info, no exception and a true flag; a null info is still
         * reported as success.
         */
        override fun onResponse(response: DeviceActivationInfo?) {
            deliverInfo(response)
        }

        fun deliverInfo(info: DeviceActivationInfo?) {
            continuation.resume(DeviceActivationResult(info, null, true))
        }
    }

    private class ActivationErrorListener(
        private val continuation: Continuation<DeviceActivationResult>
    ) : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError?) {
            // Failure path: resumes with no info, the exception mapped from the response status
            // and a false flag.
            continuation.resume(DeviceActivationResult(null, mapError(error!!), false))
        }
    }

    private class VerificationResponseListener(
        private val continuation: Continuation<DeviceActivationResult>
    ) : Response.Listener<DeviceActivationInfo> {

        override fun onResponse(response: DeviceActivationInfo?) {
            deliverInfo(response)
        }

        fun deliverInfo(info: DeviceActivationInfo?) {
            continuation.resume(DeviceActivationResult(info, null, true))
        }
    }

    private class VerificationErrorListener(
        private val continuation: Continuation<DeviceActivationResult>
    ) : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError?) {
            continuation.resume(DeviceActivationResult(null, mapError(error!!), false))
        }
    }

    private class StatusResponseListener(
        private val continuation: Continuation<DeviceActivationResult>
    ) : Response.Listener<String> {

        override fun onResponse(response: String?) {
            deliverStatus(response)
        }

        /**
         * The status string is not passed on, so callers only learn that the request succeeded.
         */
        fun deliverStatus(status: String?) {
            continuation.resume(DeviceActivationResult(null, null, true))
        }
    }

    private class StatusErrorListener(
        private val continuation: Continuation<DeviceActivationResult>
    ) : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError?) {
            if (error != null) {
                continuation.resume(DeviceActivationResult(null, mapError(error), false))
            }
        }
    }

    /**
     * Without a network response, for example after a timeout, the result is OTHER. Otherwise the
     * status code picks the type: 0 gives UNKNOWN, 400 gives BAD_REQUEST, 401 gives
     * VERIFICATION_CODE_REQUIRED, and 403 or 404 gives INVALID_NUMBER. Any other code, such as
     * 500, gives OTHER.
     */
    private fun mapError(error: VolleyError): DeviceActivationException {
        val response = error.networkResponse ?: return DeviceActivationException(
            DeviceActivationException.TYPE.OTHER
        )
        val type = when (response.statusCode) {
            0 -> DeviceActivationException.TYPE.UNKNOWN
            400 -> DeviceActivationException.TYPE.BAD_REQUEST
            401 -> DeviceActivationException.TYPE.VERIFICATION_CODE_REQUIRED
            403, 404 -> DeviceActivationException.TYPE.INVALID_NUMBER
            else -> DeviceActivationException.TYPE.OTHER
        }
        return DeviceActivationException(type)
    }

    /**
     * Volley's DefaultRetryPolicy with a 30000 ms timeout, zero retries and a backoff multiplier
     * of 1, so each request gets a single attempt.
     */
    private fun createRetryPolicy(): RetryPolicy =
        DefaultRetryPolicy(TimeUnit.SECONDS.toMillis(30L).toInt(), 0, 1f)

    private fun normalizeHost(host: String): String {
        val base = if (host.startsWith("http")) host else "https://$host"
        return base.removeSuffix("/")
    }
}
