/*
 * The signed-in user's session with the app's own servers, as the chat rows read it.
 */
package com.evrizo.mobile.android

object Session {
    /** The user's ticket as the bearer credential that the app's servers (their contact pictures included) take. */
    @JvmStatic
    fun getBearerTicket(): String = AppConfig.getAuthorizationHeader()
}
