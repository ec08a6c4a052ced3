/*
 * Constraint block that links three anchors of an item to the parent's matching anchors and sets
 * one dimension with Dimension.a().
 */
package com.evrizo.mobile.android.chat.util

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

internal object ConstrainFillWidth : (ConstrainScope) -> Unit {
    override fun invoke(p1: ConstrainScope) {
        p1.apply {
            g().linkTo(parent.e())
            f().linkTo(parent.d())
            c().linkTo(parent.b())

            h(Dimension.a())
        }
    }
}
