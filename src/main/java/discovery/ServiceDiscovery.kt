/*
 * Service discovery on the configuration (SMG) server: GET {server}/discovery, with the JWT, names
 * the chat server (CMMB), the chat homeserver and the directory (SCP). The CMMB address is kept in
 * the configuration, so the chat can start on the next launch before discovery runs again.
 */
package discovery

import com.android.volley.Request
import com.android.volley.Response
import com.evrizo.mobile.android.AppConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.MobileConfig
import com.google.gson.annotations.SerializedName
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import ue.DiversionGsonRequest

object ServiceDiscovery {
    private const val CMMB_KEY = "discovery_cmmb"

    data class ServiceDiscoveryDTO(
        @SerializedName("cmmb") val cmmb: String?,
        @SerializedName("homeserver") val homeserver: String?,
        @SerializedName("scp") val scp: String?,
    )

    /** The chat server's address from the last discovery; empty while none is known. */
    @JvmStatic
    fun getCmmb(): String = MobileConfig.getInstance().getString(CMMB_KEY, "") ?: ""

    /** Asks the server which services it offers; null when the request fails. */
    suspend fun discover(): ServiceDiscoveryDTO? = suspendCoroutine { continuation ->
        val url = AppConfig.getSmgConfigServerUri().buildUpon().appendPath("discovery").build().toString()
        val request = DiversionGsonRequest(Request.Method.GET, url, ServiceDiscoveryDTO::class.java,
            Response.Listener<ServiceDiscoveryDTO> { response ->
                MobileConfig.getInstance().putString(CMMB_KEY, response?.cmmb ?: "")
                continuation.resume(response)
            },
            Response.ErrorListener { continuation.resume(null) })
        request.setTag("jwtToken")
        EvrizoApplication.getInstance().volleyManager.requestQueue.add(request)
    }
}
