/*
 * Constraint block that links three anchors of an item to the parent's matching anchors and sets
 * its width with Dimension.fillToConstraints.
 */
package com.evrizo.mobile.android.chat.util

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object ConstrainFillWidth : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            bottom.linkTo(parent.bottom)
            end.linkTo(parent.end)
            start.linkTo(parent.start)

            width = Dimension.fillToConstraints
        }
    }
}
