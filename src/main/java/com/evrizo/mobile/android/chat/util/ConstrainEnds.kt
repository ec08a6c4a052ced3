/*
 * Constraint block that only links two anchors of an item to the parent and sets no dimension.
 */
package com.evrizo.mobile.android.chat.util

import androidx.constraintlayout.compose.ConstrainScope

internal object ConstrainEnds : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            end.linkTo(parent.end)
            top.linkTo(parent.top)
        }
    }
}
