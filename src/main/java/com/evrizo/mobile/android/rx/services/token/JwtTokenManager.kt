/*
 * Obtains, caches and renews the JWT access and refresh tokens the app sends to the configuration
 * server. The public entry point updateToken looks at the stored access token's expiry and then
 * does one of three things: reuses the token, calls the refresh endpoint with the stored refresh
 * token, or requests a new mobile token using the client id and the stored ticket. Both network
 * calls go through Volley inside suspendCoroutine and end in parseAndStoreTokens, which writes the
 * new tokens to secure config. The shared isRunning flag stops a second caller from starting a
 * renewal while one is underway, and each successful path ends by scheduling background work ahead
 * of the token's expiry.
 */
package com.evrizo.mobile.android.rx.services.token

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.auth0.android.jwt.JWT
import com.google.gson.Gson
import com.evrizo.mobile.android.AppConfig
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.auth.TokenResponse
import com.evrizo.mobile.android.workers.WorkScheduler
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject
import logging.Logger
import network.VolleyErrors
import requests.TokenRequest

object JwtTokenManager {
    private const val TAG = "JwtTokenManager"
    /**
     * Set only inside updateToken while a renewal is underway and cleared on each of its exit
     * paths. While it is true, another updateToken call that finds the token expired skips the
     * network and returns the default unmodified, empty result.
     */
    private var isRunning = false

    /**
     * URL builder for token-related API endpoints
     */
    private class TokenUrls {
        /**
         * Each endpoint builder reads the realm and mobile client id from config on every call, so
         * a config change applies to the next request. Each value becomes one encoded path
         * segment, giving server/api-user/login/{mobiletoken or
         * refreshtoken}/realm/{realm}/client/{clientId}.
         */
        fun getServerUri(): Uri = AppConfig.getSmgConfigServerUri()

        fun getMobileTokenUri(): Uri = getServerUri().buildUpon()
                .appendPath("api-user")
                .appendPath("login")
                .appendPath("mobiletoken")
                .appendPath("realm")
                .appendPath(MobileConfig.getConfig().getValue(MobileConfig.Keys.SmgConfigRealm, ""))
                .appendPath("client")
                .appendPath(MobileConfig.getConfig().getValue(MobileConfig.Keys.SmgConfigMobileClientId, ""))
                .build()

        fun getRefreshTokenUri(): Uri = getServerUri().buildUpon()
                .appendPath("api-user")
                .appendPath("login")
                .appendPath("refreshtoken")
                .appendPath("realm")
                .appendPath(MobileConfig.getConfig().getValue(MobileConfig.Keys.SmgConfigRealm, ""))
                .appendPath("client")
                .appendPath(MobileConfig.getConfig().getValue(MobileConfig.Keys.SmgConfigMobileClientId, ""))
                .build()
    }

    /**
     * Parcelable wrapper for token result containing modification status and token data
     */
    class TokenResult(val isTokenModified: Boolean = false, private val tokenResponse: TokenResponse? = null) : Parcelable {
        /** The access token that the response holds, for the chat log-in. */
        val accessToken: String? get() = tokenResponse?.accessToken

        /**
         * Reads the fields in the same order writeToParcel writes them: first a byte, where any
         * non-zero value means modified, then the nullable TokenResponse.
         */
        constructor(parcel: Parcel) : this(
                parcel.readByte() != 0.toByte(), parcel.readParcelable(TokenResponse::class.java.getClassLoader())
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeByte((if (isTokenModified) 1 else 0).toByte())
            parcel.writeParcelable(tokenResponse, flags)
        }

        override fun describeContents(): Int = 0

        /**
         * Equality and hashCode both cover the flag and the response, so results with the same
         * flag and equal TokenResponse objects compare equal and hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TokenResult) return false
            if (isTokenModified != other.isTokenModified) return false
            if (tokenResponse != other.tokenResponse) return false
            return true
        }

        override fun hashCode(): Int {
            var result = isTokenModified.hashCode()
            // A null response adds 0, so TokenResult(true, null) hashes to true.hashCode().
            result = 31 * result + (tokenResponse?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
                "TokenResult(isTokenModified=$isTokenModified, tokenResponse=$tokenResponse)"

        /**
         * Named CREATOR so the Parcelable mechanism finds it as the required static creator field.
         */
        companion object CREATOR : Parcelable.Creator<TokenResult> {
            override fun createFromParcel(parcel: Parcel): TokenResult = TokenResult(parcel)
            override fun newArray(size: Int): Array<TokenResult?> = arrayOfNulls(size)
        }
    }

    /**
     * Fetches a new mobile token from the server
     * @param tokenRequest The request body to send
     * @return TokenResponse if successful, null if failed
     */
    private suspend fun fetchMobileToken(tokenRequest: TokenRequest): TokenResponse? =
            suspendCoroutine { cont ->
                val gson = Gson()
                // The continuation is resumed from the success listener with the parsed response,
                // or from the error listener with null. Network failures therefore reach the
                // caller as null rather than as exceptions.
                val requestUrl = TokenUrls().getMobileTokenUri().toString()
                Logger.debug(TAG, "fetchMobileToken requestUrl: $requestUrl , with parameters : $tokenRequest")
                
                val request: Request<JSONObject> = JsonObjectRequest(
                        Request.Method.POST, requestUrl,
                        JSONObject(gson.toJson(tokenRequest)),
                        Response.Listener<JSONObject> {
                            Logger.debug(TAG, "fetchMobileToken response received")
                            // Tokens are stored before resuming, so once the caller continues,
                            // getAccessToken already returns the new value.
                            val response = parseAndStoreTokens(it)
                            cont.resume(response)
                        },
                        Response.ErrorListener {
                            // The error object may be null; in that case nothing is logged and
                            // only the resume below runs.
                            it?.run {
                                Logger.error(
                                        TAG,
                                        "fetchMobileToken error: ${VolleyErrors.describe(it)}, ${
                                            VolleyErrors.details(it)
                                        }"
                                )
                            }
                            cont.resume(null)
                        })
                // The tag is set before the request is added, because the queue may start
                // processing it as soon as it is queued.
                request.tag = "ignoreAuthHeader"
                EvrizoApplication.requireInstance().volleyManager.requestQueue.add(request)
            }

    /**
     * Converts a JWT token string to JWT object
     * @param jwtToken The JWT token string
     * @return JWT object or null if token is empty
     */
    private fun toJwt(jwtToken: String): JWT? {
        // An empty string gives null without any parse attempt, and isTokenExpired treats that
        // null as expired.
        return if (TextUtils.isEmpty(jwtToken)) {
            null
        } else {
            JWT(jwtToken)
        }
    }

    /**
     * Retrieves the refresh token from secure storage
     * @return Refresh token string or empty string if not found
     */
    private fun getRefreshToken(): String {
        return MobileConfig.getConfig().getSecureValue(MobileConfig.Keys.JwtRefreshToken, "")
    }

    /**
     * Builds a token request with the client id and the stored ticket
     * @return TokenRequest object
     */
    private fun buildTokenRequest(): TokenRequest {
        return TokenRequest(
                MobileConfig.getConfig().getClientId(),
                MobileConfig.getConfig().getValue(MobileConfig.Keys.Ticket, ""))
    }

    /**
     * Checks if the current access token is expired
     * Treats the token as expired 5 minutes before its actual expiry
     * @return true if token is expired, false otherwise
     */
    private fun isAccessTokenExpired(): Boolean {
        val accessToken = getAccessToken()
        // Five minutes becomes 300 seconds, the margin handed to isTokenExpired.
        val offset = TimeUnit.MINUTES.toSeconds(5)
        return isTokenExpired(accessToken, offset)
    }

    /**
     * Checks if a token is expired based on its expiration time
     * @param jwtToken The JWT token string
     * @param advancedExpiryTimeInSeconds Time buffer in seconds before actual expiry
     * @return true if token is expired or empty, false otherwise
     */
    private fun isTokenExpired(jwtToken: String, advancedExpiryTimeInSeconds: Long): Boolean {
        // Starts as true, so an empty token counts as expired. Otherwise the token is expired if
        // isExpired(0) says so, or if the time from now until expiresAt is below the margin. For
        // example, with a 300-second margin and expiresAt 240 seconds ahead, 240 < 300 gives true. If
        // expiresAt is null, only isExpired(0) decides.
        var isExpired = true
        val jwt = toJwt(jwtToken)
        jwt?.let {
            val expiryTime = it.expiresAt?.time?.minus(System.currentTimeMillis())
            // In seconds, which matches the seconds-based margin it is compared with.
            val seconds = expiryTime?.let { millis -> TimeUnit.MILLISECONDS.toSeconds(millis) }
            Logger.debug(TAG, "isTokenExpired -> token expires at ${it.expiresAt}")
            isExpired = it.isExpired(0) || (seconds != null && seconds < advancedExpiryTimeInSeconds)
        }
        return isExpired
    }

    /**
     * Parses token response and stores tokens and the federation id
     * @param response JSON response from server
     * @return Parsed TokenResponse object
     */
    private fun parseAndStoreTokens(response: JSONObject): TokenResponse {
        // Gson fills the TokenResponse from the raw JSON. When accessToken is absent, nothing is
        // stored and the parsed object is returned as is, so the stored tokens keep their old
        // values.
        val tokenResponse = Gson().fromJson(response.toString(), TokenResponse::class.java)
        val accessToken = tokenResponse.accessToken
        accessToken?.let {
            MobileConfig.getConfig().setSecureValue(MobileConfig.Keys.JwtAccessToken, it)
            // The stored refresh token is overwritten only when the response carries one;
            // otherwise the previous refresh token stays in storage.
            tokenResponse.refreshToken?.let { refreshToken ->
                MobileConfig.getConfig().setSecureValue(MobileConfig.Keys.JwtRefreshToken, refreshToken)
            }
            val jwt = JWT(it)
            val userId = jwt.getClaim("sub").asString()
            val federationId = if (userId.isNullOrEmpty()) {
                ""
            } else {
                // The sub claim is split on colons and its second segment is stored as the chat
                // federation id; for example, "a:b:c" stores "b". An empty or absent sub stores
                // nothing.
                val parts = userId.split(":")
                MobileConfig.getConfig().setValue(
                        MobileConfig.Keys.ChatServerFederationId, parts[1])
                parts[1]
            }
            // This is for logging only; no stored value depends on it.
            Logger.debug(
                    TAG,
                    "expiresAt: ${jwt.expiresAt}, " +
                            "expiryInMinutes: ${
                                jwt.expiresAt?.time?.minus(System.currentTimeMillis())
                                    ?.let { millis -> TimeUnit.MILLISECONDS.toMinutes(millis) }
                            }, " +
                            "issuer: ${jwt.issuer}, " +
                            "claim: ${jwt.getClaim("isAdmin").asString()}," +
                            " isExpired: ${jwt.isExpired(10)}" + " federationId: ${federationId}"
            )
        }
        return tokenResponse
    }

    /**
     * Refreshes mobile token using the refresh token
     * @param refreshToken The refresh token string
     * @return TokenResponse if successful, null if failed
     */
    private suspend fun refreshMobileToken(refreshToken: String): TokenResponse? =
            suspendCoroutine { cont ->
                val gson = Gson()
                // Follows the same request and resume pattern as fetchMobileToken, but the body is
                // a TokenResponse holding only the refresh token, serialized by Gson.
                val requestUrl = TokenUrls().getRefreshTokenUri().toString()
                Logger.debug(TAG, "refreshMobileToken requestUrl: $requestUrl")
                
                val request: Request<JSONObject> = JsonObjectRequest(
                        Request.Method.POST, requestUrl,
                        JSONObject(gson.toJson(TokenResponse(accessToken = null, refreshToken = refreshToken))),
                        Response.Listener<JSONObject> {
                            Logger.debug(TAG, "refreshMobileToken response received")
                            val response = parseAndStoreTokens(it)
                            cont.resume(response)
                        },
                        Response.ErrorListener {
                            it?.run {
                                Logger.error(
                                        TAG,
                                        "refreshMobileToken error: ${VolleyErrors.describe(it)}, ${
                                            VolleyErrors.details(it)
                                        }"
                                )
                            }
                            cont.resume(null)
                        })
                request.tag = "ignoreAuthHeader"
                EvrizoApplication.requireInstance().volleyManager.requestQueue.add(request)
            }

    /**
     * Schedules a token refresh 4 minutes before the access token expires
     * @param accessToken The access token to check expiry time
     */
    private fun scheduleTokenRefresh(accessToken: String?) {
        // Nothing is scheduled for an empty token or when expiresAt is null. The delay is the whole
        // minutes until expiresAt, minus 4 when more than 4 remain. For example, 60 minutes left gives
        // 56 and 5 gives 1, while 4 or fewer, including a time already past, gives 4.
        if (accessToken.isNullOrEmpty()) return
        val jwt = JWT(accessToken)
        val expiryTime = jwt.expiresAt?.time?.minus(System.currentTimeMillis())
        val expiryInMinutes = expiryTime?.let { TimeUnit.MILLISECONDS.toMinutes(it) }
        expiryInMinutes?.let {
            val reminderInMinute =
                    if (expiryInMinutes > 4) expiryInMinutes - 4
                    else 4

            WorkScheduler.schedule(reminderInMinute, 5, TimeUnit.MINUTES)
        }
    }

    /**
     * Clears all stored tokens from secure storage
     */
    fun clearStoredTokens() {
        Logger.debug(TAG, "going to clear the JWT token from preference")
        // Blank values make isTokenExpired treat both tokens as expired, so the next updateToken
        // goes straight to fetching a new mobile token.
        MobileConfig.getConfig().setSecureValue(MobileConfig.Keys.JwtAccessToken, "")
        MobileConfig.getConfig().setSecureValue(MobileConfig.Keys.JwtRefreshToken, "")
    }

    /**
     * Retrieves stored tokens as TokenResult
     * @return TokenResult containing current stored tokens
     */
    fun getStoredTokenResult(): TokenResult {
        // Built only from storage, with isTokenModified false; it does no expiry check and makes
        // no network call.
        val tokenResponse = TokenResponse(accessToken = getAccessToken(), refreshToken = getRefreshToken())
        return TokenResult(tokenResponse = tokenResponse)
    }

    /**
     * Retrieves the access token from secure storage
     * @return Access token string or empty string if not found
     */
    fun getAccessToken(): String = MobileConfig.getConfig().getSecureValue(MobileConfig.Keys.JwtAccessToken, "")

    /**
     * Updates token by refreshing if necessary
     * @param forceRefresh Whether to force refresh even if token is not expired
     * @return TokenResult containing updated token status and data
     */
    suspend fun updateToken(forceRefresh: Boolean): TokenResult? {
        var accessToken: String
        var refreshToken: String
        // This default is what gets returned when another call already holds isRunning:
        // isTokenModified is false and there is no response.
        var tokenResult = TokenResult(false, null)
        // forceRefresh sends a still-valid token down the renewal branch.
        val isAccessTokenExpired = isAccessTokenExpired() || forceRefresh
        Logger.debug(
                TAG, "isAccessTokenExpired: $isAccessTokenExpired, isRunning $isRunning"
        )
        if (!isAccessTokenExpired) {
            accessToken = getAccessToken()
            refreshToken = getRefreshToken()
            if (TextUtils.isEmpty(accessToken)) {
                throw Throwable("Failed to fetch the saved Jwt token")
            }
            tokenResult = TokenResult(tokenResponse = TokenResponse(accessToken = accessToken, refreshToken = refreshToken))
        } else if (!isRunning) {
            // Set before the first suspending call and cleared on every exit below, including each
            // throw.
            isRunning = true
            try {
                refreshToken = getRefreshToken()
                // The refresh token is used only if it has at least 600 seconds (10 minutes) of
                // remaining life. An empty or nearly expired one leads straight to a new mobile
                // token request.
                val isRefreshTokenExpired = isTokenExpired(refreshToken, TimeUnit.MINUTES.toSeconds(10))
                if (!isRefreshTokenExpired) {
                    // Refresh token exists and can be used to refresh the access token
                    val tokenResponse = refreshMobileToken(refreshToken)
                    // Null here means the refresh call failed on the network, so the code falls
                    // back to the ticket-based request.
                    if (tokenResponse != null) {
                        tokenResult = TokenResult(true, tokenResponse = tokenResponse)
                    } else {
                        // Refresh token failed, so fetch a fresh mobile token
                        val jwState = buildTokenRequest()
                        val mobileToken = fetchMobileToken(jwState)
                        if (mobileToken == null) {
                            // Cleared before throwing because a Throwable is not an Exception, so
                            // it passes through the catch below without reaching its cleanup.
                            isRunning = false
                            throw Throwable("Failed to refresh the token")
                        } else {
                            tokenResult = TokenResult(true, tokenResponse = mobileToken)
                        }
                    }
                } else {
                    // Refresh token has expired, so fetch a fresh mobile token
                    val jwState = buildTokenRequest()
                    val mobileToken = fetchMobileToken(jwState)
                    if (mobileToken == null) {
                        isRunning = false
                        throw Throwable("Failed to fetch Jwt token")
                    } else {
                        tokenResult = TokenResult(true, tokenResponse = mobileToken)
                        mobileToken.accessToken?.let { scheduleTokenRefresh(it) }
                    }
                }
            } catch (e:Exception) {
                // Any Exception raised in the block, such as a JWT parse failure, clears the flag
                // and is rethrown as a generic Throwable; its original message is only logged.
                Logger.debug(TAG, "error : ${e.message}")
                isRunning = false
                throw Throwable("Failed to fetch Jwt token")
            }
            isRunning = false
        }
        // Re-read from storage because both network paths have already saved their tokens. On the
        // path where another renewal is running, this is whatever is currently stored.
        accessToken = getAccessToken()
        if (!TextUtils.isEmpty(accessToken)){
            scheduleTokenRefresh(accessToken)
        }
        return tokenResult
    }
}
