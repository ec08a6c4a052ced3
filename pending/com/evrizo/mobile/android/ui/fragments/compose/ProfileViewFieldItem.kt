/*
 * Per-row content for a lazy list of directory fields. Each call casts the item at the index to
 * DirectoryField and picks a label and a displayed value. It passes them to showProfileItemRow
 * along with the field's id, its visibility and whether it has a phone. Visibility also decides
 * whether the edit callback reaches the row.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import com.evrizo.mobile.android.DirectoryField
import com.evrizo.mobile.android.DirectoryFieldNames

internal class ProfileViewFieldItem(private val items: List<Any>, private val openProfileItemEditView: Function4<LazyItemScope, Int, Composer, Int, Unit>) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(a: LazyItemScope, i: Int, g: Composer, i1: Int) {
		var modifiedI1 = i1
        // The same bit merging as the telephone rows: bits in 14 come from g.Q(a) and bits in 112
        // from g.c(i), and each is added only when i1 has none there yet.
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
            val fieldName: DirectoryField = items[i] as DirectoryField
            g.x(-285532577)
            // The field's own name wins; only when it is null is a label looked up by id through
            // DirectoryFieldNames.
            val icon: String = fieldName.name ?: DirectoryFieldNames.getInstance().getFieldName(fieldName.id)
            // Title beats phone, and an empty string is the last resort; e.g. title null with
            // phone "555" shows "555".
            val name: String = fieldName.title ?: fieldName.phone ?: ""
            // Hidden fields get null here, so the row receives no edit callback for them.
            val itemEditOrNull = if (fieldName.isVisible) openProfileItemEditView else null
            showProfileItemRow(fieldName.id, icon, name, fieldName.isVisible, false, false, fieldName.hasPhone(), null,itemEditOrNull, g, 12804096)
            g.P()
            if (ComposerKt.I()) {
                ComposerKt.T()
            }
        }
    }
}
