/*
 * Draws an editable group name. The current TextFieldValue is read from groupName, and each edit
 * is written back to it, so groupName is the only state shared with the caller. Colour resources
 * are combined by TextFieldDefaults.textFieldColors; TextField then receives the value, the change
 * handler, the modifier and those colours.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.R

internal class GroupNameFieldContent(
    private val groupName: MutableState<TextFieldValue>
) {
    val content: @Composable () -> Unit = {
        // accent_color is used for focusedIndicatorColor, cursorColor and focusedLabelColor, so
        // changing that one resource moves all three.
        val colors = TextFieldDefaults.textFieldColors(
            textColor = colorResource(R.color.text_color_primary),
            backgroundColor = colorResource(R.color.profile_item_background),
            cursorColor = colorResource(R.color.accent_color),
            focusedIndicatorColor = colorResource(R.color.accent_color),
            focusedLabelColor = colorResource(R.color.accent_color),
            placeholderColor = colorResource(R.color.text_color_secondary),
        )
        // No keys are checked, so the handler is built once for this slot.
        val onValueChange = remember { { groupNameValue: TextFieldValue -> groupName.value = groupNameValue } }
        TextField(
            value = groupName.value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(start = 16.dp, top = 16.dp, end = 16.dp),
            placeholder = ChatComposeLambdas.primaryTextLambda,
            singleLine = true,
            colors = colors,
        )
    }
}
