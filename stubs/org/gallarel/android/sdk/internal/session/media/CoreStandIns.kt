// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.internal.session.media

import com.zhuinden.monarchy.Monarchy
import javax.inject.Inject
import org.gallarel.android.sdk.internal.network.GlobalErrorReceiver

internal interface ClearPreviewUrlCacheTask
internal interface GetPreviewUrlTask
internal interface GetRawPreviewUrlTask
internal interface MediaAPI
internal class DefaultClearPreviewUrlCacheTask @Inject constructor(monarchy: Monarchy) : ClearPreviewUrlCacheTask

/**
 * Unlike the SDK's task, which fetches URL previews through the API and caches them, this stub
 * keeps none of its arguments and has no body, so it fetches and caches nothing.
 */
internal class DefaultGetPreviewUrlTask @Inject constructor(
        mediaAPI: MediaAPI,
        globalErrorReceiver: GlobalErrorReceiver,
        monarchy: Monarchy
) : GetPreviewUrlTask

internal class DefaultGetRawPreviewUrlTask @Inject constructor(
        mediaAPI: MediaAPI,
        globalErrorReceiver: GlobalErrorReceiver
) : GetRawPreviewUrlTask

internal class DefaultMediaService @Inject constructor(
        clearPreviewUrlCacheTask: ClearPreviewUrlCacheTask,
        getPreviewUrlTask: GetPreviewUrlTask,
        getRawPreviewUrlTask: GetRawPreviewUrlTask,
        urlsExtractor: UrlsExtractor
)

internal class UrlsExtractor @Inject constructor()
