/*
 * Provides ready-made composable bodies for chat screens: an accent-tinted icon, the name-entry
 * prompts, and labels for a remove menu item and for cancel, OK and leave-group buttons. Each is
 * built once with composableLambdaInstance and cast to a plain function type, so callers can pass
 * it as a content slot. Every body either draws or calls composer.H(), depending on its
 * change-mask test and composer.i().
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.evrizo.mobile.android.R
import m0.v_2
import theme.ReactionColors

/**
 * Singleton composable lambdas used by the chat compose screens.
 */
object ChatComposeLambdas {

    /**
     * The integer is the group key composableLambdaInstance uses for this lambda, and false makes
     * it untracked. The body draws when the low two bits of changed are not 0b10 or when
     * composer.i() returns false. For example, changed 0 gives 0 != 2 and draws at once, while
     * changed 2 leaves the choice to composer.i().
     */
    val iconLambda: (Composer, Int) -> Unit = composableLambdaInstance(
        -645009443,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0x3) != 0x2 || !composer.i()) {
            // The last argument, 0x4, sets only bit 2, the modifier slot that is left null;
            // painter, description and tint are passed in.
            Icon(
                q.b_2.a(o.b_2.a_2.a),
                "",
                null,
                h0.b_2.a(R.color.accent_color, composer, 0),
                composer,
                0x30,
                0x4,
            )
        } else {
            composer.H()
        }
    } as (Composer, Int) -> Unit

    val placeholderTextLambda: (Composer, Int) -> Unit = composableLambdaInstance(
        -1345293702,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0x3) != 0x2 || !composer.i()) {
            // 0x1FFFA sets bits 0 to 16 except bits 0 and 2, so only the text and the color come
            // from this call, and the other fifteen parameters keep their defaults.
            Text(
                h0.g_2.a(R.string.enter_a_name, composer, 0),
                null,
                h0.b_2.a(R.color.text_color_secondary, composer, 0),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0,
                0,
                0x1FFFA
            )
        } else {
            composer.H()
        }
    } as (Composer, Int) -> Unit

    /**
     * Row-scoped bodies take an extra RowScope receiver, so their change mask is tested with 0x11
     * rather than 0x3.
     */
    val removeMenuItemLambda: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -1963419077,
        false
    ) { rowScope: RowScope, composer: Composer, changed: Int ->
        val i3 = changed
        // With mask 0x11, changed 0x10 leaves the choice to composer.i(), while changed 0 or 0x11
        // draws directly.
        if ((i3 and 0x11) != 0x10 || !composer.i()) {
            // 0x1FFFE clears only bit 0, so this label also takes its color from the default and
            // supplies just the text.
            Text(
                h0.g_2.a(R.string.context_menu_remove, composer, 0),
                null,
                0L,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0,
                0,
                0x1FFFE
            )
        } else {
            composer.H()
        }
    } as (RowScope, Composer, Int) -> Unit

    val primaryTextLambda: (Composer, Int) -> Unit = composableLambdaInstance(
        1957069375,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 0x3) != 0x2 || !composer.i()) {
            // 0x1DFFA also clears bit 13, so the 0x1 passed in the maxLines slot is used and the
            // prompt stays on one line.
            Text(
                h0.g_2.a(R.string.enter_a_name, composer, 0),
                null,
                h0.b_2.a(R.color.text_color_primary, composer, 0),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0x1,
                0,
                null,
                null,
                composer,
                0,
                0xC00,
                0x1DFFA
            )
        } else {
            composer.H()
        }
    } as (Composer, Int) -> Unit

    /**
     * Cancel and OK differ only in their string resource and group key.
     */
    val cancelButtonLambda: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -1388657767,
        false
    ) { textButtonScope: RowScope, composer: Composer, changed: Int ->
        val i2 = changed
        if ((i2 and 0x11) != 0x10 || !composer.i()) {
            Text(
                h0.g_2.a(R.string.button_cancel, composer, 0),
                null,
                h0.b_2.a(R.color.accent_color, composer, 0),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                0,
                0,
                0x1FFFA
            )
        } else {
            composer.H()
        }
    } as (RowScope, Composer, Int) -> Unit

    val okButtonLambda: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        1520107714,
        false
    ) { textButtonScope: RowScope, composer: Composer, changed: Int ->
        val i2 = changed
        if ((i2 and 0x11) != 0x10 || !composer.i()) {
            Text(
                h0.g_2.a(R.string.button_ok, composer, 0),
                null,
                h0.b_2.a(R.color.accent_color, composer, 0),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0x0,
                0x0,
                null,
                null,
                composer,
                0x0,
                0x0,
                0x1FFFA
            )
        } else {
            composer.H()
        }
    } as (RowScope, Composer, Int) -> Unit

    val leaveGroupButtonLambda: (RowScope, Composer, Int) -> Unit = composableLambdaInstance(
        -683482657,
        false
    ) { textButtonScope: RowScope, composer: Composer, changed: Int ->
        val i2 = changed
        if ((i2 and 0x11) != 0x10 || !composer.i()) {
            // 0xFFF0 clears bits 0 to 3 and bit 16, so the text, Modifier, ReactionColors.g()
            // color, v_2.e(16) size and the TextStyle built with FontWeight.Companion.d() are all
            // used. No other label here sets these.
            Text(
                h0.g_2.a(R.string.leave_group, composer, 0),
                Modifier,
                ReactionColors.deleteAction(),
                v_2.e(16),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                TextStyle(fontWeight = FontWeight.Companion.d()),
                composer,
                0xDB0,
                0x180000,
                0xFFF0
            )
        } else {
            composer.H()
        }
    } as (RowScope, Composer, Int) -> Unit
}
