/*
 * Declares the task contract that turns a homeserver connection config, a login token and an
 * optional device name and id into a Session.
 */
package org.gallarel.android.sdk.internal.auth.login

import org.gallarel.android.sdk.api.auth.data.HomeServerConnectionConfig
import org.gallarel.android.sdk.api.session.Session
import org.gallarel.android.sdk.internal.task.Task

interface QrLoginTokenTask : Task<QrLoginTokenTask.Params, Session> {
    data class Params(
            val homeServerConnectionConfig: HomeServerConnectionConfig,
            val loginToken: String,
            val deviceName: String?,
            val deviceId: String?
    )
}
