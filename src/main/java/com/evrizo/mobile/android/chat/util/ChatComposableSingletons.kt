/*
 * Holds three composable lambdas created once and shared. None of them emits any content. Each
 * checks the low two bits of its flags argument: when they equal 2 and the composer can skip, it
 * skips to the end of its group. Otherwise the body does nothing.
 */
package com.evrizo.mobile.android.chat.util

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

@Suppress("UNCHECKED_CAST")
object ChatComposableSingletons {
    /**
     * Each lambda is cast to a plain two-argument function type, which the unchecked-cast
     * suppression covers.
     */
    val lambda1: (Composer, Int) -> Unit =
        composableLambdaInstance(1819075122, false) { composer: Composer, changed: Int ->
            if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        } as (Composer, Int) -> Unit
    val lambda2: (Composer, Int) -> Unit =
        composableLambdaInstance(1001086818, false) { composer: Composer, changed: Int ->
            if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        } as (Composer, Int) -> Unit
    val lambda3: (Composer, Int) -> Unit =
        composableLambdaInstance(-800287196, false) { composer: Composer, changed: Int ->
            if ((changed and 3) == 2 && composer.skipping) {
                composer.skipToGroupEnd()
            }
        } as (Composer, Int) -> Unit
}
