/*
 * Constraint block that places an item against a given reference: one anchor links to that
 * reference and three others link to the parent, one of them with a 30 dp margin.
 */
package com.evrizo.mobile.android.chat.util

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.compose.ui.unit.dp

internal class ConstrainFromAnchor(private val anchor: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            bottom.linkTo(anchor.bottom)
            end.linkTo(parent.end, margin = 30.dp)
            start.linkTo(parent.start)
            top.linkTo(parent.top)
        }
    }
}
