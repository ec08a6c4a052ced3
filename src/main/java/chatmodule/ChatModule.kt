/*
 * Provides the chat session that MatrixConfigManager holds (null before chat sign-in) to the
 * chat repositories that the app component builds.
 */
package chatmodule

import com.evrizo.mobile.android.chat.MatrixConfigManager
import dagger.Module
import dagger.Provides
import org.gallarel.android.sdk.api.session.Session

@Module
object ChatModule {
    @Provides
    fun provide(): Session? = MatrixConfigManager.getSession()
}
