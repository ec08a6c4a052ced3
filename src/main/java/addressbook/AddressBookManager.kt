/*
 * Reads and writes the address book settings on the server through the shared request queue,
 * turning callback-based requests into suspend functions. Each public function gets the endpoint
 * from UriProvider, builds a request with a 30-second single-attempt policy and queues it. Its
 * listener classes then resume the suspended coroutine with the outcome. A change sends the
 * settings as JSON in a PUT and resumes with true or false. A fetch sends a GET that is parsed
 * into AddressBookSettings and resumes with the settings, or null on error.
 */
package addressbook

import android.net.Uri
import android.text.TextUtils
import be.ApiConfig
import be.BaseDiversionService
import be.DefaultRequestFactory
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.evrizo.mobile.android.ServerConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.carddav.model.AddressBookSettings
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import logging.Logger
import ue.DiversionGsonRequest
import network.StringRequest as StringBodyRequest
import network.VolleyErrors as VolleyHelper

/**
 * Retrieves and updates the address book settings on the server.
 */
internal object AddressBookManager : BaseDiversionService(
    DefaultRequestFactory(),
    ApiConfig(),
    VolleyHelper.getInstance(EvrizoApplication.requireInstance()).requestQueue
) {
    /**
     * Both request functions read the endpoint through this one field, and every call asks it
     * again, so the server configuration in effect at call time is used.
     */
    private var uriProvider: UriProvider? = UriProvider()

    /**
     * 30 second timeout without retries.
     */
    private fun createRetryPolicy(): RetryPolicy {
        // The timeout is 30 * 1000 = 30000 ms, and with zero retries only one attempt is made, so
        // the backoff multiplier of 1.0 is never applied.
        return DefaultRetryPolicy(
            TimeUnit.SECONDS.toMillis(30).toInt(),
            0,
            1.0f
        )
    }

    /**
     * Updates the current address book settings.
     *
     * @param addressBookSettings The settings to be applied.
     *
     * @return A boolean value indicates whether the operation succeeded.
     */
    suspend fun changeAddressBookSettings(addressBookSettings: AddressBookSettings) = suspendCoroutine<Boolean> { continuation ->
        val content = addressBookSettings.toJson(true)

        // An empty serialization counts as failure and resumes with false without any network
        // call; the return keeps the continuation from being resumed a second time further down.
        if (TextUtils.isEmpty(content)) {
            continuation.resume(false)
            return@suspendCoroutine
        }

        val requestUri = uriProvider!!.getUri()
        Logger.debug("AddressBookManager", "changeAddressBookSettings request url: $requestUri, with content: $content")

        // The JSON text is the PUT body, and the success listener keeps the same text only for its
        // log line.
        val request = StringBodyRequest(
            Request.Method.PUT,
            requestUri.toString(),
            content,
            null,
            ChangeSuccessListener(content, continuation),
            ChangeErrorListener(continuation)
        )

        request.setRetryPolicy(createRetryPolicy())

        // Queuing is the last step: the coroutine stays suspended until one of the listeners
        // resumes it on response or error.
        requestQueue().add(request)
    }


    /**
     * Gets the current address book settings from the server.
     *
     * @return The current [AddressBookSettings], or null if the request failed.
     */
    suspend fun getAddressBookSettings(): AddressBookSettings? = suspendCoroutine<AddressBookSettings?> {
        val requestUri = uriProvider!!.getUri()
        Logger.debug("AddressBookManager", "getAddressBookSettings requestUri: $requestUri")

        // The request class parses the response into AddressBookSettings, so the success listener
        // receives the parsed object rather than raw text.
        val request = DiversionGsonRequest(
            Request.Method.GET,
            requestUri.toString(),
            AddressBookSettings::class.java,
            GetSettingsSuccessListener(it),
            GetSettingsErrorListener(it)
        )

        request.setRetryPolicy(createRetryPolicy())

        requestQueue().add(request)
    }

    /**
     * Reads the settings endpoint from the server configuration on every call instead of caching
     * it.
     */
    private class UriProvider {
        fun getUri(): Uri {
            return ServerConfig.getApiAddressBookSettingsUri()
        }
    }

    /**
     * Completes a change with true for any successful response; the response text is only logged
     * next to the body that was sent.
     */
    private class ChangeSuccessListener(
        private val requestBody: String?,
        private val continuation: Continuation<Boolean>
    ) : Response.Listener<String> {
        override fun onResponse(jsonObject: String) {
            Logger.debug(
                "AddressBookManager",
                "changeAddressBookSettings success $jsonObject -> $requestBody"
            )
            continuation.resume(true)
        }
    }

    /**
     * Completes a change with false when an error is delivered, after logging its summary and
     * details.
     */
    private class ChangeErrorListener(
        private val continuation: Continuation<Boolean>
    ) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            error?.let {
                Logger.error(
                    "AddressBookManager",
                    "changeAddressBookSettings failure; ${VolleyHelper.errorSummary(error)} , ${VolleyHelper.errorDetails(error)}"
                )
                continuation.resume(false)
            }
        }
    }

    /**
     * Hands the parsed settings to the suspended fetch when they arrive.
     */
    private class GetSettingsSuccessListener(
        private val continuation: Continuation<AddressBookSettings?>
    ) : Response.Listener<AddressBookSettings?> {
        override fun onResponse(addressBookSettings: AddressBookSettings?) {
            Logger.debug(
                "AddressBookManager",
                "addressBookSettings is $addressBookSettings"
            )
            continuation.resume(addressBookSettings)
        }
    }

    /**
     * Every failure, whatever its kind, resumes the fetch with null, and that null is how callers
     * see an unsuccessful request.
     */
    private class GetSettingsErrorListener(
        private val continuation: Continuation<AddressBookSettings?>
    ) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            Logger.error(
                "AddressBookManager",
                "error getAddressBookSettings; ${VolleyHelper.errorSummary(error)} , ${VolleyHelper.errorDetails(error)}"
            )

            continuation.resume(null)
        }
    }
}
