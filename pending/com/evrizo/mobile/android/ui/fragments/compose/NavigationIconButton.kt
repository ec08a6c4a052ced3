/*
 * Button content that wraps the stored dismiss callback in a lambda for IconButtonKt.a with
 * ProfileIcons.getPresenceTabIcon(). It follows the same caching as DismissIconButton under its
 * own group key: the lambda is rebuilt only when g.Q(dismiss) is true or g.y() returned
 * Composer.a.a().
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.material.IconButtonKt
import androidx.compose.runtime.Composer

internal class NavigationIconButton(private val dismiss: () -> Unit) : Function2<Composer, Int, Unit> {

    override fun invoke(p1: Composer, p2: Int) = drawNavigationIcon(p1,p2)

    private fun drawNavigationIcon(g: Composer, i: Int) {
        if ((i and 3) == 2 && g.i()) {
			g.H()
        } else {
            g.x(1518324411)
            val changed = g.Q(dismiss)
            var value = g.y()
            if (changed || value == Composer.a.a()) {
                value = { invokeDismiss(dismiss) }
				g.q(value)
            }
            // On reuse, the value from g.y() must be a () -> Unit, or this cast throws
            // ClassCastException.
            val p0 = value as () -> Unit
            g.P()
            IconButtonKt.a(p0, null, false, null, ProfileIcons.getPresenceTabIcon(), g, 24576, 14)
        }
    }

    private fun invokeDismiss(dismiss: () -> Unit) {
		dismiss()
    }

}
