/*
 * Whether the user's chat session has ended (signed out, or not yet signed in again).
 */
package com.evrizo.mobile.android.ui

import com.evrizo.mobile.android.chat.MatrixConfigManager

object SessionState {
    fun isExpired(): Boolean = !MatrixConfigManager.hasAuthenticatedSession()
}
