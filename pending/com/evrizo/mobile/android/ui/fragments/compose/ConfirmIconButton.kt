/*
 * Confirm action for a row-scoped bar. It wraps handleConfirm in a lambda for IconButtonKt.a with
 * ProfileIcons.getAccentIcon(). The lambda is rebuilt only when one of six checks on the captured
 * values is true or g.y() returned Composer.a.a(). When run, handleConfirm compares the original
 * value with the current text and routes to dismiss, onNoteChange or onFieldChange.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButtonKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.z0_2

internal class ConfirmIconButton(private val value: String, private val dismiss: () -> Unit, private val isNote: Boolean, private val onNoteChange: (String) -> Unit, private val onFieldChange: (String, String) -> Unit, private val fieldId: String, private val fieldValue: z0_2<String>) : Function3<RowScope, Composer, Int, Unit> {


    override fun invoke(p1: RowScope, p2: Composer, p3: Int) = drawConfirmAction(p1,p2,p3)

    private fun drawConfirmAction(a: RowScope, g: Composer, i: Int) {
        if ((i and 17) == 16 && g.i()) {
			g.H()
		} else {
            g.x(43455686)
            // Kotlin's Boolean or does not short-circuit, so all six checks run on every call;
            // fieldValue is not among the values checked.
            val icon = g.Q(value) or g.Q(dismiss) or g.a(isNote) or g.Q(onNoteChange) or g.Q(onFieldChange) or g.Q(fieldId)
            var rememberedValue = g.y()
            if (icon || rememberedValue == Composer.a.a()) {
                rememberedValue = { handleConfirm(value, dismiss, isNote, onNoteChange, onFieldChange, fieldId, fieldValue) }
				g.q(rememberedValue)
            }
            val icon2 = rememberedValue as () -> Unit
            g.P()
            IconButtonKt.a(icon2, null, false, null, ProfileIcons.getAccentIcon(), g, 24576, 14)
        }
    }

    private fun handleConfirm(value: String, dismiss: () -> Unit, isNote: Boolean, onNoteChange: (String) -> Unit, onFieldChange: (String, String) -> Unit, fieldId: String, fieldValue: z0_2<String>) {
        // The text is read inside the lambda, when it runs, not when the lambda is built.
        val newValue = fieldValue.getFieldText()
        // Example: value "a" with new text "a" only dismisses; new text "b" with isNote false
        // calls onFieldChange(fieldId, "b") and does not call dismiss.
        if (value == newValue) {
            dismiss()
        } else if (isNote) {
            onNoteChange(newValue)
        } else {
            onFieldChange(fieldId, newValue)
        }
    }
}
