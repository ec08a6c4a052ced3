/*
 * The links server: the ids of the web pages (portals) configured for the user, and the URL of
 * one of them resolved for this user. Answers go to the caller's Handler as messages: what 1000
 * carries the ExternalLinksIds (also kept as the cached ids), what 1001 the ExternalLink. A handler
 * set with setHandler is also told of each new id list. The first commit's screens call it under several
 * names: the recording screens as loadIds, openLink and requestLink, the VoIP settings as fetchLinksIds
 * and fetchLink.
 */
package externallinks

import android.os.Handler
import com.android.volley.Request
import com.evrizo.mobile.android.AppConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLink
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLinksIds
import logging.Logger
import network.VolleyErrors
import ue.DiversionGsonRequest

object ExternalLinksManager {
    private const val TAG = "ExternalLinksManager"
    const val MSG_LINKS_IDS = 1000
    const val MSG_LINK = 1001

    @Volatile
    private var cachedIds = ExternalLinksIds()
    private var handler: Handler? = null

    fun getCachedLinksIds(): ExternalLinksIds = cachedIds

    fun setHandler(handler: Handler?) {
        this.handler = handler
    }

    /** Fetches the link ids; the answer (or the cached ids on failure) goes to `target` as 1000. */
    fun fetchLinksIds(target: Handler?) = loadIds(target)

    fun fetchLink(linkId: String, target: Handler?) = openLink(linkId, target)

    fun requestLink(linkId: String, target: Handler?) = openLink(linkId, target)

    fun loadIds(target: Handler?) {
        val base = AppConfig.getBaseUri() ?: return
        val url = base.buildUpon().appendPath("links").build().toString()
        send(DiversionGsonRequest(Request.Method.GET, url, ExternalLinksIds::class.java, { ids ->
            if (ids != null) cachedIds = ids
            post(target, MSG_LINKS_IDS, cachedIds)
            if (handler != null && handler != target) post(handler, MSG_LINKS_IDS, cachedIds)
        }, { error ->
            Logger.error(TAG, "loadIds error ${VolleyErrors.getErrorMessage(error)}")
            post(target, MSG_LINKS_IDS, cachedIds)
        }))
    }

    /** Resolves one link; the ExternalLink goes to `target` as 1001 (null when it can't be had). */
    fun openLink(linkId: String, target: Handler?) {
        val base = AppConfig.getBaseUri() ?: return
        val url = base.buildUpon().appendPath("links").appendPath(linkId).build().toString()
        send(DiversionGsonRequest(Request.Method.GET, url, ExternalLink::class.java, { link ->
            post(target, MSG_LINK, link)
        }, { error ->
            Logger.error(TAG, "openLink $linkId error ${VolleyErrors.getErrorMessage(error)}")
            post(target, MSG_LINK, null)
        }))
    }

    private fun send(request: Request<*>) {
        VolleyErrors.getInstance(EvrizoApplication.requireInstance()).requestQueue.add(request)
    }

    private fun post(target: Handler?, what: Int, obj: Any?) {
        target?.sendMessage(target.obtainMessage(what, obj))
    }
}
