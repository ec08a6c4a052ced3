/*
 * Button content that wraps the stored dismiss callback in a lambda and passes it to
 * IconButtonKt.a together with ProfileIcons.getPhoneIcon(). That lambda comes from g.y() and is
 * rebuilt only when g.Q(dismiss) is true or g.y() returned Composer.a.a().
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.IconButtonKt
import androidx.compose.runtime.Composer

internal class DismissIconButton(private val dismiss: () -> Unit) : Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) = drawDismissIcon(p1,p2)

    private fun drawDismissIcon(g: Composer, i: Int) {
        if ((i and 3) == 2 && g.i()) {
			g.H()
		} else {
            g.x(43447910)
            val changed = g.Q(dismiss)
            var value = g.y()
            if (changed || value == Composer.a.a()) {
                value = { invokeDismiss(dismiss) }
				g.q(value)
            }
            // The cast assumes that whatever g.y() returned on reuse is a () -> Unit; any other
            // value throws ClassCastException.
            val p0 = value as () -> Unit
            g.P()
            IconButtonKt.a(p0, null, false, null, ProfileIcons.getPhoneIcon(), g, 24576, 14)
        }
    }

    private fun invokeDismiss(dismiss: () -> Unit) {
		dismiss()
    }

}
