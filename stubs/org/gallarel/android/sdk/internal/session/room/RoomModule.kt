// Stand-in for the missing chat SDK core: the Dagger module whose provider methods its generated factories call.
package org.gallarel.android.sdk.internal.session.room

import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer
import org.gallarel.android.sdk.internal.session.directory.DirectoryAPI
import retrofit2.Retrofit

internal object RoomModule {
    @JvmStatic
    fun providesRoomAPI(retrofit: Retrofit): RoomAPI = retrofit.create(RoomAPI::class.java)

    @JvmStatic
    fun providesDirectoryAPI(retrofit: Retrofit): DirectoryAPI = retrofit.create(DirectoryAPI::class.java)

    @JvmStatic
    fun providesSimpleParser(): Parser = Parser.builder().enabledBlockTypes(emptySet()).build()

    @JvmStatic
    fun providesAdvancedParser(): Parser = Parser.builder().build()

    @JvmStatic
    fun providesHtmlRenderer(): HtmlRenderer = HtmlRenderer.builder().softbreak("<br />").build()
}
