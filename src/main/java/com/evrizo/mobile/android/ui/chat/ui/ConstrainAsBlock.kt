/*
 * A function object that constrainAs can take; invoking it runs two chained calls on the
 * ConstrainScope, the second using ref.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/** Constraints applied to a row element via constrainAs. */
internal class ConstrainAsBlock(private val ref: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        with(scope) {
            bottom.linkTo(parent.bottom)
            end.linkTo(ref.start)
        }
    }
}
