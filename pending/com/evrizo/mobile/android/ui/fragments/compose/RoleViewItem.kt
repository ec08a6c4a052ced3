/*
 * Per-row content for a list of roles. Each call casts the item at the index to Role and draws a
 * divider above every row except the first. It then hands showRoleItemRow the role, whether its id
 * equals the selected role's id, and onClickItem.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.DividerKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.ui.Modifier
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.Role
import m0.h_2

internal class RoleViewItem(private val items: List<Any>, private val role: Role?, private val onClickItem: (Role?) -> Unit) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

	override fun invoke(a: LazyItemScope, i: Int, g: Composer, i1: Int) {
		var modifiedI1 = i1
		val mergedI1 = if ((modifiedI1 and 14) == 0) modifiedI1 or (if (g.Q(a)) 4 else 2) else modifiedI1
		var mergedI2 = mergedI1
		if ((mergedI1 and 112) == 0) {
			mergedI2 = mergedI2 or (if (g.c(i)) 32 else 16)
		}
		// Skip the row when neither the scope nor the index changed
		if ((mergedI2 and 731) == 146 && g.i()) {
			g.H()
		} else {
			if (ComposerKt.I()) {
				ComposerKt.U(-1091073711, mergedI2, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)")
			}
			val currentRole = items[i] as Role
			// The two x calls are closed in reverse order: the P after the divider block pairs
			// with the inner one, and the P after the row pairs with this outer one.
			g.x(-382795407)
			g.x(1096030225)
			// Index 0 gets no divider, so dividers only appear between consecutive rows, never
			// above the first.
			if (i != 0) {
				val e = Modifier.a
				val f = h_2.f(0f)
				val foregroundColor = h0.b_2.a(R.color.evrizo_divider_color, g, 0)
				val f2: Float = h_2.f(0f)
				DividerKt.a(PaddingKt.l(e, f, f, f, f2), foregroundColor, 0.0f, 0.0f, g, 6, 12)
			}
			g.P()

			// Without a selected role nothing matches, not even a role without id
			val compareColor = currentRole.id == (role?.id ?: false)
			showRoleItemRow(currentRole, compareColor, onClickItem, null, g, 0, 8)
			g.P()
			if (ComposerKt.I()) {
				ComposerKt.T()
			}
		}
	}
}
