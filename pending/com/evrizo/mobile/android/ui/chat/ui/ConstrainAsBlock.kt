/*
 * A function object that constrainAs can take; invoking it runs two chained calls on the
 * ConstrainScope, the second using ref.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.b_2

/** Constraints applied to a row element via constrainAs. */
internal class ConstrainAsBlock(private val ref: b_2) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            g().a(e().e())
            f().a(ref.b())
        }
    }
}
