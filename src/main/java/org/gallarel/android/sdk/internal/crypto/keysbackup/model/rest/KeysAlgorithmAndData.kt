/*
 * Exposes a key backup version's algorithm name and untyped auth data map, and converts that map
 * into a typed MegolmBackupAuthData through the shared Moshi instance when the algorithm is the
 * curve25519 one.
 */
package org.gallarel.android.sdk.internal.crypto.keysbackup.model.rest

import org.gallarel.android.sdk.api.session.crypto.keysbackup.MegolmBackupAuthData
import org.gallarel.android.sdk.internal.di.MoshiProvider

interface KeysAlgorithmAndData {

    val algorithm: String
    val authData: Map<String, Any>

    /**
     * Provides a `MegolmBackupAuthData` instance version of the `authData` property.
     *
     * @return the returned `MegolmBackupAuthData` instance, or null if the algorithm is not m.megolm_backup.v1.curve25519-aes-sha2
     */
    val authDataAsMegolmBackupAuthData: MegolmBackupAuthData?
        get() {
            // Any other algorithm stops the chain at takeIf, so no adapter is built and the result
            // is null.
            return MoshiProvider.providesMoshi()
                    .takeIf { algorithm == "m.megolm_backup.v1.curve25519-aes-sha2" }
                    ?.adapter(MegolmBackupAuthData::class.java)
                    ?.fromJsonValue(authData)
        }
}
