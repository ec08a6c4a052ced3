/*
 * The chat's user settings as the receivers read them: the chat user id of the session that
 * MatrixConfigManager holds, empty while no chat session is set up.
 */
package matrix

import com.evrizo.mobile.android.chat.MatrixConfigManager

object MatrixConfig {
    @JvmStatic
    fun getUserIdInternal(): String = MatrixConfigManager.getSession()?.myUserId ?: ""
}
