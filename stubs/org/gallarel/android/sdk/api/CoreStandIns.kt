// Stand-in for the missing chat SDK core: the classes and types that its Dagger factories name, only as far as they compile.
package org.gallarel.android.sdk.api

import org.gallarel.android.sdk.api.crypto.MXCryptoConfig

data class MatrixConfiguration(val cryptoConfig: MXCryptoConfig = MXCryptoConfig())
class MatrixCoroutineDispatchers
