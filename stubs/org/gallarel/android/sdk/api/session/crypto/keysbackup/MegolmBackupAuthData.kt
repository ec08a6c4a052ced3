// Stands in for the missing chat SDK: the auth data of a curve25519 key backup version.
package org.gallarel.android.sdk.api.session.crypto.keysbackup

import com.squareup.moshi.Json

data class MegolmBackupAuthData(
        @Json(name = "public_key") val publicKey: String = "",
        @Json(name = "signatures") val signatures: Map<String, Map<String, String>>? = null
)
