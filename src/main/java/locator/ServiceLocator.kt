/*
 * Reaches the app-wide chat settings: the quick reactions offered on a message.
 */
package locator

import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.R

class ServiceLocator private constructor() {
    val reactionsSource: String get() = EvrizoApplication.requireInstance().getString(R.string.chat_quick_reactions)

    companion object {
        private val instance = ServiceLocator()

        fun get(): ServiceLocator = instance
    }
}
