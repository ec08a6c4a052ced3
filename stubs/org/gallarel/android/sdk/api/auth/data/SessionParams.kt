// Stands in for the missing chat SDK: what a signed-in session knows about its user and homeserver.
package org.gallarel.android.sdk.api.auth.data

import android.net.Uri

data class Credentials(val userId: String, val accessToken: String, val deviceId: String? = null)

data class HomeServerConnectionConfig(val homeServerUri: Uri)

data class SessionParams(val credentials: Credentials, val homeServerConnectionConfig: HomeServerConnectionConfig)
