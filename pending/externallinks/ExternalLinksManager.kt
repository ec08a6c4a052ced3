/*
 * The links the server offers the user (recording portal, analytics dashboard, ...): the list of
 * link ids ({server}/links) and one link's URL ({server}/links/{id}). Answers go to the given
 * Handler as messages: LINKS_IDS (1000) with an ExternalLinksIds, LINK (1001) with an
 * ExternalLink (null when it could not be read). The ids are cached; a handler set with
 * setHandler is also told when they change.
 */
package externallinks

import android.os.Handler
import com.android.volley.Request
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.ServerConfig
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLink
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLinksIds
import com.google.gson.Gson
import logging.Logger2
import network.StringRequest

object ExternalLinksManager {
    const val LINKS_IDS = 1000
    const val LINK = 1001
    private const val TAG = "ExternalLinksManager"

    @Volatile
    var cachedLinksIds: ExternalLinksIds = ExternalLinksIds()
        private set
    private var handler: Handler? = null

    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    /** Reads the link ids; the answer goes to handler (and to the one set with setHandler). */
    fun fetchLinksIds(handler: Handler) {
        get(null) { body ->
            val ids = body?.let { Gson().fromJson(it, ExternalLinksIds::class.java) } ?: ExternalLinksIds()
            cachedLinksIds = ids
            handler.obtainMessage(LINKS_IDS, ids).sendToTarget()
            this.handler?.takeIf { it !== handler }?.obtainMessage(LINKS_IDS, ids)?.sendToTarget()
        }
    }

    /** Reads one link by its id; the answer goes to handler. */
    fun fetchLink(linkId: String, handler: Handler) {
        get(linkId) { body ->
            val link = body?.let { Gson().fromJson(it, ExternalLink::class.java) }
            handler.obtainMessage(LINK, link).sendToTarget()
        }
    }

    private fun get(linkId: String?, onAnswer: (String?) -> Unit) {
        val base = ServerConfig.getServerUri() ?: return onAnswer(null)
        val uri = base.buildUpon().appendPath("links").apply { linkId?.let { appendPath(it) } }.build()
        val request = StringRequest<String>(Request.Method.GET, uri.toString(),
            { onAnswer(it) },
            { error ->
                Logger2.error(TAG, "links not read: $error")
                onAnswer(null)
            })
        EvrizoApplication.requireInstance().volleyManager.getRequestQueue().add(request)
    }
}
