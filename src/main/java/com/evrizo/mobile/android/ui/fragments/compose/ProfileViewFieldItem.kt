/*
 * Per-row content for a lazy list of directory fields. Each row takes the DirectoryField at its
 * index: the field's own name as the label (looked up by id through DirectoryFieldNames when it
 * has none) and its title, else its phone, as the value. Only a visible field is clickable and
 * gets the edit callback.
 */
package com.evrizo.mobile.android.ui.fragments.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.evrizo.mobile.android.DirectoryField
import com.evrizo.mobile.android.DirectoryFieldNames

internal class ProfileViewFieldItem(private val items: List<Any>, private val openProfileItemEditView: ((String, String, String, Boolean) -> Unit)?) {
    val content: @Composable LazyItemScope.(Int) -> Unit = { i ->
        val field = items[i] as DirectoryField
        val label: String = field.name ?: DirectoryFieldNames.getInstance().getFieldName(field.id)
        val value: String = field.title ?: field.phone ?: ""
        val itemEditOrNull = if (field.isVisible) openProfileItemEditView else null
        ProfileItemRow(field.id, label, value, field.isVisible, false, false, field.hasPhone(), null, itemEditOrNull)
    }
}
