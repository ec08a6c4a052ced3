/*
 * Draws a fixed icon through IconKt.c and captures no state, so one shared object serves every
 * caller. It returns early when the low bits of changed are 2 and the composer can skip.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.material.IconKt
import androidx.compose.runtime.Composer
import o.b_2

internal object TrailingIconComposable : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        IconKt.c(
            q.g_2.a(b_2.a_2.a),
            "",
            null,
            0L,
            composer,
            48,
            12
        )
    }
}
