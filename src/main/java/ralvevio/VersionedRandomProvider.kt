/*
 * Supplies a PlatformThreadLocalRandom on SDK 34 and above and falls back to the parent's default below that,
 * with the SDK level read once by reflection.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package ralvevio

import kotlin.random.Random
import kotlin.random.jdk8.PlatformThreadLocalRandom
import kotlin.internal.jdk7.JDK7PlatformImplementations

open class VersionedRandomProvider : JDK7PlatformImplementations() {
    private fun isAtLeastSdk(version: Int): Boolean {
        // An unknown SDK level counts as new enough, so the platform random is chosen whenever the
        // level cannot be read.
        return SdkVersion.SDK_INT?.let { it >= version } ?: true
    }

    override fun defaultPlatformRandom(): Random {
        return if (isAtLeastSdk(34)) {
            PlatformThreadLocalRandom()
        } else {
            super.defaultPlatformRandom()
        }
    }

    // SDK level read by reflection; null when unavailable or not positive.
    private object SdkVersion {
        @JvmField
        val SDK_INT: Int? = runCatching {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = buildClass.getField("SDK_INT")
            sdkIntField.get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
