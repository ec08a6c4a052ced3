/*
 * Per-row content for a lazy list of telephone entries. Each call casts the item at the index to
 * VcardDTO.Description.Tel. It then passes to showProfileItemRow a value obtained from the label
 * resource for its type, its number, an empty id and every flag false.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import com.evrizo.mobile.android.TelTypeLabels
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO

internal class ProfileViewTelItem(private val items: List<Any>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

	override fun invoke(a: LazyItemScope, i: Int, g: Composer, i1: Int) {
		var modifiedI1 = i1
		// Example: i1 = 128 with g.Q(a) false and g.c(i) false yields 128|2|16 = 146, which passes
		// the 146 test below; i1 = 0 yields 18 and always takes the drawing branch.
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
				ComposerKt.U(-632812321, mergedI2, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
			}
			// An item at this index that is not a Tel makes the cast throw ClassCastException.
			val fieldName: VcardDTO.Description.Tel = items[i] as VcardDTO.Description.Tel
			g.x(-286177687)
			val icon = h0.g_2.a(TelTypeLabels.getLabelRes(fieldName.type), g, 0)
			val name = fieldName.value
			showProfileItemRow("", icon, name, false, false, false, false, null, null, g, 115043334)
			g.P()
			if (ComposerKt.I()) {
				ComposerKt.T()
			}
		}
	}
}
