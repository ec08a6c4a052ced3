/*
 * Like ConstrainFillWidth, but links only two anchors to the parent, leaving out the end link,
 * then sets the same dimension.
 */
package com.evrizo.mobile.android.chat.util

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object ConstrainFillWidthCompact : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            bottom.linkTo(parent.bottom)
            start.linkTo(parent.start)
            width = Dimension.fillToConstraints
        }
    }
}
