/*
 * Confirm action for an app bar's actions row, drawn with the confirm icon. An unchanged value
 * only closes the editor; a changed one goes to onNoteChange for a note, or to onFieldChange with
 * the field's id.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ConfirmIconButton(private val value: String, private val dismiss: () -> Unit, private val isNote: Boolean, private val onNoteChange: (String) -> Unit, private val onFieldChange: (String, String) -> Unit, private val fieldId: String, private val fieldValue: MutableState<String>) {
    val content: @Composable RowScope.() -> Unit = {
        IconButton(onClick = { handleConfirm() }) { ProfileUISingletons.accentIcon() }
    }

    private fun handleConfirm() {
        val newValue = fieldValue.value
        if (value == newValue) {
            dismiss()
        } else if (isNote) {
            onNoteChange(newValue)
        } else {
            onFieldChange(fieldId, newValue)
        }
    }
}
