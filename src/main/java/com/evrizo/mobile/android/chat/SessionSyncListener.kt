/*
 * Callbacks for when a Matrix session becomes ready and when its sync stops.
 */
package com.evrizo.mobile.android.chat

import org.gallarel.android.sdk.api.session.Session

interface SessionSyncListener {

    fun onSessionReady(session: Session)

    fun onSyncStopped()
}
