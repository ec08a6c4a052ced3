/*
 * Supplies a reusable constraint block for a message row: applying it pins top and bottom to the
 * parent and links the start edge to the parent's end.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.constraintlayout.compose.ConstrainScope

internal object MessageRowConstraints : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        applyConstraints(constrainAs)
    }
    fun applyConstraints(constrainAs: ConstrainScope) {
        with(constrainAs) {
            top.linkTo(parent.top)
            start.linkTo(parent.end)
            bottom.linkTo(parent.bottom)
        }
    }
}
