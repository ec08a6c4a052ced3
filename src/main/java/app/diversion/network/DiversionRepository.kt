/*
 * Exposes the server's diversion endpoints as suspend functions and Rx Observables, each building
 * a URL through UrlBuilder from AppConfig's diversion base URI, wrapping it in a Volley request
 * with a shared no-retry policy, and adding it to the request queue inherited from
 * BaseDiversionService. The suspend calls bridge Volley callbacks to coroutines with
 * suspendCoroutine: small listener classes hold the continuation and resume it with the result,
 * while Volley errors resume with false or null instead of throwing. The Observable methods
 * instead emit the diversion-number field at most once and complete, or pass the Volley error on.
 * Every method reads the shared urlBuilder, so it has to stay set.
 */
package app.diversion.network

import android.net.Uri
import android.text.TextUtils
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.evrizo.mobile.android.AppConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.diversion.model.Diversion
import org.json.JSONObject
import ue.DiversionGsonRequest
import com.android.volley.toolbox.JsonObjectRequest
import network.VolleyErrors
import network.StringRequest
import io.reactivex.rxjava3.core.Observable
import be.ApiConfig
import be.BaseDiversionService
import be.DefaultRequestFactory
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

object DiversionRepository : BaseDiversionService(
    DefaultRequestFactory(),
    ApiConfig(),
    VolleyErrors.getInstance(EvrizoApplication.requireInstance()).getRequestQueue()
) {

    /**
     * Every request method dereferences this with !!, so setting it to null would make them throw
     * NullPointerException.
     */
    private var urlBuilder: UrlBuilder? = UrlBuilder()

    /**
     * Sends the diversion as JSON in a PUT to rules/<lineOrderType>, or just rules when
     * lineOrderType is null, and returns true once any response arrives, false for an empty body
     * or a Volley error.
     */
    suspend fun updateDiversionRule(lineOrderType: String?, diversion: Diversion): Boolean {
        return suspendCoroutine { continuation ->
            val json = diversion.toJson(true)
            // TextUtils.isEmpty treats null and "" alike, so either skips the network; the
            // return@suspendCoroutine keeps the request from being queued after the continuation
            // has already been resumed, which would otherwise be resumed twice and throw.
            if (TextUtils.isEmpty(json)) {
                continuation.resume(false)
                return@suspendCoroutine
            }

            val url = urlBuilder!!.buildRulesUri(lineOrderType).toString()

            // The response body is not used; BooleanResponseListener resumes with true for any
            // string.
            val request = StringRequest(
                Request.Method.PUT,
                url,
                json,
                null,
                BooleanResponseListener(continuation),
                BooleanErrorListener(continuation)
            )
            // All requests share this policy, so a slow server fails after a single 30-second
            // attempt instead of being retried.
            request.setRetryPolicy(createRetryPolicy())
            requestQueue.add(request)
        }
    }

    /**
     * Issues a DELETE on rules/<lineOrderType>/<diversionRuleType>, for example rules/A/B, and
     * returns the raw response body, or null when Volley reports an error.
     */
    suspend fun deleteDiversionRule(lineOrderType: String, diversionRuleType: String): String? {
        return suspendCoroutine { continuation ->
            val url = urlBuilder!!.buildRuleUri(lineOrderType, diversionRuleType).toString()

            val request = StringRequest(
                Request.Method.DELETE,
                url,
                StringResponseListener(continuation),
                StringErrorListener(continuation)
            )
            request.setRetryPolicy(createRetryPolicy())
            requestQueue.add(request)
        }
    }

    /**
     * Reads the diversion-number field from a GET on the base URI: an empty string when the reply
     * lacks that field, null when the URL is empty or the request fails, so callers can tell no
     * number from no answer.
     */
    suspend fun getDefaultDiversionNumber(): String? {
        return suspendCoroutine { continuation ->
            val url = urlBuilder!!.getBaseUri().toString()

            // An empty base URI resumes with null straight away instead of queuing a request.
            if (!TextUtils.isEmpty(url)) {

                val request = JsonObjectRequest(
                    Request.Method.GET,
                    url,
                    null,
                    DefaultNumberResponseListener(continuation),
                    DefaultNumberErrorListener(continuation)
                )
                request.setRetryPolicy(createRetryPolicy())
                requestQueue.add(request)
            } else {
                continuation.resume(null)
            }
        }
    }

    /**
     * Fetches and parses the diversion for one line order type from rules/<lineOrderType> through
     * DiversionGsonRequest, resuming with the parsed Diversion or with null on error.
     */
    suspend fun getDiversion(lineOrderType: String): Diversion? {
        return suspendCoroutine { continuation ->
            val url = urlBuilder!!.buildRulesUri(lineOrderType).toString()
            val request = DiversionGsonRequest(
                Request.Method.GET,
                url,
                Diversion::class.java,
                DiversionResponseListener(continuation),
                DiversionErrorListener(continuation)
            )
            request.setRetryPolicy(createRetryPolicy())
            requestQueue.add(request)
        }
    }

    /**
     * Same as getDiversion, but null is passed to buildRulesUri, so the GET targets the bare rules
     * path with no line order type segment.
     */
    suspend fun getDefaultDiversion(): Diversion? {
        return suspendCoroutine { continuation ->
            val url = urlBuilder!!.buildRulesUri(null).toString()
            val request = DiversionGsonRequest(
                Request.Method.GET,
                url,
                Diversion::class.java,
                DefaultDiversionResponseListener(continuation),
                DefaultDiversionErrorListener(continuation)
            )
            request.setRetryPolicy(createRetryPolicy())
            requestQueue.add(request)
        }
    }

    /**
     * Rx counterpart of getDefaultDiversionNumber; a reply without diversion-number completes with
     * no items instead of emitting an empty string.
     */
    fun observeDefaultDiversionNumber(): Observable<String> {
        return Observable.create { emitter ->
            val url = urlBuilder!!.getBaseUri().toString()
            if (!TextUtils.isEmpty(url)) {
                val request = JsonObjectRequest(
                    Request.Method.GET,
                    url,
                    null,
                    Response.Listener { response ->
                        if (response != null && response.has("diversion-number")) {
                            emitter.onNext(response.getString("diversion-number"))
                        }
                        // Completion follows whether or not a value was emitted, so subscribers
                        // see either one item or none.
                        emitter.onComplete()
                    },
                    Response.ErrorListener { error ->
                        error?.let {
                            // tryOnError does not route the error to the global Rx error handler
                            // when the stream is already disposed.
                            emitter.tryOnError(error)
                        }
                    })
                request.setRetryPolicy(createRetryPolicy())
                requestQueue.add(request)
            } else {
                // Unlike the suspend version, an empty URL surfaces as an error rather than a null
                // value.
                emitter.onError(Throwable("request url is empty"))
            }
        }
    }

    /**
     * POSTs an empty JSON object to the base URI with query parameters phoneNumber and
     * activityScoped=true, for example ?phoneNumber=123&activityScoped=true, and emits the
     * diversion-number from the reply; this method has no empty-URL check.
     */
    fun observeDiversionNumber(phoneNumber: String): Observable<String> {
        return Observable.create { emitter ->
            val url = urlBuilder!!.buildNumberUri(phoneNumber).toString()
            val request = JsonObjectRequest(
                Request.Method.POST, url, JSONObject(),
                Response.Listener { response ->
                    if (response != null && response.has("diversion-number")) {
                        emitter.onNext(response.getString("diversion-number"))
                    }
                    emitter.onComplete()
                },
                Response.ErrorListener { error ->
                    error?.run { emitter.tryOnError(this) }
                })
            request.setRetryPolicy(createRetryPolicy())
            requestQueue.add(request)
        }
    }

    /**
     * Sends a DELETE with an empty JSON body to the base URI and emits any diversion-number in the
     * reply, with the same empty-URL and error handling as observeDefaultDiversionNumber.
     */
    fun observeDeleteDiversionNumber(): Observable<String> {
        return Observable.create { emitter ->
            val url = urlBuilder!!.getBaseUri().toString()
            if (!TextUtils.isEmpty(url)) {
                val request = JsonObjectRequest(
                    Request.Method.DELETE, url, JSONObject(),
                    Response.Listener { response ->
                        if (response != null && response.has("diversion-number")) {
                            emitter.onNext(response.getString("diversion-number"))
                        }
                        emitter.onComplete()
                    }, Response.ErrorListener { error ->
                        error?.run { emitter.tryOnError(this) }
                    })
                request.setRetryPolicy(createRetryPolicy())
                requestQueue.add(request)
            } else {
                emitter.onError(Throwable("Request url is empty"))
            }
        }
    }

    /**
     * Resumes with true for any successful response without inspecting the body.
     */
    private class BooleanResponseListener(
        private val continuation: Continuation<Boolean>
    ) : Response.Listener<String> {

        override fun onResponse(jsonObject: String) {
            continuation.resume(true)
        }
    }

    /**
     * Maps a non-null Volley failure to false, so updateDiversionRule reports network errors as a
     * result instead of an exception.
     */
    private class BooleanErrorListener(
        private val continuation: Continuation<Boolean>
    ) : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError?) {
            error?.let {
                continuation.resume(false)
            }
        }

    }

    /**
     * Resumes deleteDiversionRule with the response body only when the body is non-null.
     */
    private class StringResponseListener(
        private val continuation: Continuation<String?>
    ) : Response.Listener<String> {

        override fun onResponse(jsonObject: String?) {
            jsonObject?.let {
                continuation.resume(jsonObject)
            }
        }
    }

    /**
     * A non-null Volley failure becomes a null result for deleteDiversionRule.
     */
    private class StringErrorListener(
        private val continuation: Continuation<String?>
    ) : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError?) {
            error?.let {
                continuation.resume(null)
            }
        }

    }

    /**
     * For example {"diversion-number": "123"} yields "123", while {} or a null reply yields an
     * empty string.
     */
    private class DefaultNumberResponseListener(
        private val continuation: Continuation<String?>
    ) : Response.Listener<JSONObject> {

        override fun onResponse(jsonObject: JSONObject?) {
            val diversionsNumber = when {
                jsonObject?.has("diversion-number") == true -> jsonObject.getString("diversion-number")
                else -> ""
            }
            continuation.resume(diversionsNumber)
        }

    }

    /**
     * Resumes getDefaultDiversionNumber with null, distinct from the empty string used for a reply
     * with no number.
     */
    private class DefaultNumberErrorListener(
        private val continuation: Continuation<String?>
    ) : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError?) {
            error?.let {
                continuation.resume(null)
            }
        }
    }

    /**
     * Delivers the Diversion parsed by DiversionGsonRequest to getDiversion, null when the body
     * parses to no object.
     */
    private class DiversionResponseListener(
        private val continuation: Continuation<Diversion?>
    ) : Response.Listener<Diversion> {

        override fun onResponse(diversion: Diversion?) {
            continuation.resume(diversion)
        }

    }

    /**
     * A non-null Volley failure becomes a null Diversion for getDiversion.
     */
    private class DiversionErrorListener(
        private val continuation: Continuation<Diversion?>
    ) : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            error?.let {
                continuation.resume(null)
            }
        }
    }

    /**
     * Same as DiversionResponseListener but bound to getDefaultDiversion's continuation.
     */
    private class DefaultDiversionResponseListener(
        private val continuation: Continuation<Diversion?>
    ) : Response.Listener<Diversion> {

        override fun onResponse(diversion: Diversion?) {
            continuation.resume(diversion)
        }
    }

    /**
     * A non-null Volley failure becomes a null Diversion for getDefaultDiversion.
     */
    private class DefaultDiversionErrorListener(
        private val continuation: Continuation<Diversion?>
    ) : Response.ErrorListener {

        override fun onErrorResponse(error: VolleyError?) {
            error?.let {
                continuation.resume(null)
            }
        }

    }

    /**
     * Builds a fresh policy per request: a timeout of 30 000 ms, from
     * TimeUnit.SECONDS.toMillis(30), zero retries, and Volley's default backoff multiplier, which
     * only matters when a retry happens.
     */
    private fun createRetryPolicy(): RetryPolicy {
        return DefaultRetryPolicy(
            TimeUnit.SECONDS.toMillis(30).toInt(),
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
    }

    /**
     * Reads AppConfig.getApiDiversionUri on every call rather than caching it, so any change to
     * that URI applies to the next request.
     */
    private class UrlBuilder {

        /**
         * With lineOrderType X the path becomes base/rules/X; with null it stays base/rules.
         */
        fun buildRulesUri(lineOrderType: String?): Uri? {
            val builder = getBaseUri().buildUpon().appendPath("rules")
            lineOrderType?.let {
                builder.appendPath(lineOrderType)
            }
            return builder.build()
        }

        /**
         * Always appends both segments, for example base/rules/A/B for lineOrderType A and
         * diversionRuleType B.
         */
        fun buildRuleUri(lineOrderType: String, diversionRuleType: String): Uri? {
            val builder = getBaseUri().buildUpon().appendPath("rules")
            builder.appendPath(lineOrderType)
            builder.appendPath(diversionRuleType)
            return builder.build()
        }

        /**
         * Leaves the path unchanged and only adds query parameters; Uri.Builder encodes the
         * values, so a phone number such as +46 is sent with the plus sign escaped.
         */
        fun buildNumberUri(phoneNumber: String): Uri? {
            return getBaseUri().buildUpon()
                .appendQueryParameter("phoneNumber", phoneNumber)
                .appendQueryParameter("activityScoped", true.toString())
                .build()
        }

        fun getBaseUri(): Uri {
            return AppConfig.getApiDiversionUri()
        }

    }

}
