// Stands in for the missing chat SDK: turns mxc:// content addresses into addresses a loader can fetch.
package org.gallarel.android.sdk.api.session.content

import org.gallarel.android.sdk.api.session.Session

class ContentUrlResolver internal constructor(private val session: Session) {
    enum class ThumbnailMethod(val value: String) { SCALE("scale"), CROP("crop") }

    /**
     * Content uploaded in this session resolves to the local file it came from; other content to the
     * homeserver's thumbnail endpoint. Null when [contentUrl] is not an mxc:// address.
     */
    fun resolveThumbnail(contentUrl: String?, width: Int, height: Int, method: ThumbnailMethod): String? {
        if (contentUrl == null || !contentUrl.startsWith(MXC)) return null
        synchronized(session.server) { session.server.uploads[contentUrl] }?.let { return it.toString() }
        val base = session.sessionParams.homeServerConnectionConfig.homeServerUri.toString().trimEnd('/')
        return "$base/_matrix/media/v3/thumbnail/${contentUrl.removePrefix(MXC)}?width=$width&height=$height&method=${method.value}"
    }

    internal companion object { const val MXC = "mxc://" }
}
