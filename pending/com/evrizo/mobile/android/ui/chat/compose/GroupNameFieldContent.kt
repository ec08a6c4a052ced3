/*
 * Draws an editable group name. The current TextFieldValue is read from groupName through
 * getGroupNameValue, and each edit is written back through setGroupNameValue, so groupName is the
 * only state shared with the caller. Colour resources are resolved first, then combined by
 * TextFieldDefaults.a.g. TextField then receives the value, the remembered change handler, the
 * modifier and those colours.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.TextFieldKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import h0.ColorResources_androidKt

internal class GroupNameFieldContent(
    private val groupName: MutableState<TextFieldValue>
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Low bits equal to 2 plus a skipping composer reuse the previous output and resolve no
        // resources.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val value = getGroupNameValue(groupName)
            val textFieldDefaults = TextFieldDefaults.a
            // accent_color is resolved three times: for focusedIndicatorColor, for cursorColor and
            // once inline inside the g call. Changing that one resource therefore moves all three.
            val backgroundColor = ColorResources_androidKt.colorResource(
                com.evrizo.mobile.android.R.color.profile_item_background,
                composer,
                0
            )
            val focusedIndicatorColor = ColorResources_androidKt.colorResource(
                com.evrizo.mobile.android.R.color.accent_color,
                composer,
                0
            )
            val cursorColor = ColorResources_androidKt.colorResource(
                com.evrizo.mobile.android.R.color.accent_color,
                composer,
                0
            )
            val textColor = ColorResources_androidKt.colorResource(
                com.evrizo.mobile.android.R.color.text_color_primary,
                composer,
                0
            )
            val placeholderColor = ColorResources_androidKt.colorResource(
                com.evrizo.mobile.android.R.color.text_color_secondary,
                composer,
                0
            )
            // The arguments are positional, so moving a colour in this list changes which slot of
            // g receives it; every other slot gets 0L.
            val colors = textFieldDefaults.g(
                textColor,
                0L,
                backgroundColor,
                cursorColor,
                0L,
                focusedIndicatorColor,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                0L,
                ColorResources_androidKt.colorResource(
                    com.evrizo.mobile.android.R.color.accent_color,
                    composer,
                    0
                ),
                0L,
                0L,
                placeholderColor,
                0L,
                composer,
                0,
                0,
                48,
                1507282
            )
            // The nesting order matters: PaddingKt.m wraps the result of SizeKt.u, which wraps
            // SizeKt.h applied to Modifier.
            val modifier = PaddingKt.m(
                SizeKt.u(SizeKt.h(Modifier, 0.0f, 1, null), null, false, 3, null),
                m0.h_2.f(16f),
                m0.h_2.f(16f),
                m0.h_2.f(16f),
                0.0f,
                8,
                null
            )
            composer.startReplaceableGroup(-1189361160)
            var onValueChange = composer.rememberedValue()
            // No keys are checked, so the handler is built once for this slot. It keeps the
            // groupName it first captured even if a different state object is passed in later.
            if (onValueChange == Composer.Empty) {
                onValueChange = { groupNameValue: TextFieldValue -> setGroupNameValue(groupName, groupNameValue) }
                composer.updateRememberedValue(onValueChange)
            }
            composer.endReplaceableGroup()
            // TextField receives the remembered handler, so it sees the same instance on every
            // recomposition.
            TextFieldKt.TextField(
                value,
                onValueChange as (TextFieldValue) -> Unit,
                modifier,
                false,
                false,
                null,
                null,
                ChatComposeLambdas.primaryTextLambda,
                null,
                null,
                false,
                null,
                null,
                null,
                true,
                0,
                0,
                null,
                null,
                colors,
                composer,
                12582960,
                24576,
                507768
            )
        }
    }
}
