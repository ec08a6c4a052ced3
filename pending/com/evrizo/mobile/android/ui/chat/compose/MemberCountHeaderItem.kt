/*
 * Emits the header item of a lazy list: ChangeCoverSection first, then a member-count line, then
 * GroupNameRow. groupDataWrapper.members drives both the number shown and the choice between the
 * singular and plural label. The view model, groupDataWrapper and the two callbacks are only
 * passed through to the child composables.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.i_2
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel
import h0.ColorResources_androidKt
import h0.StringResources_androidKt

internal class MemberCountHeaderItem(
    private val onChangeCover: () -> Unit,
    private val viewModel: CreateEditGroupViewModel,
    private val groupDataWrapper: GroupDataWrapper,
    private val onGroupNameClick: () -> Unit
) : (LazyItemScope, Composer, Int) -> Unit {
    override fun invoke(lazyItemScope: LazyItemScope, composer: Composer, changed: Int) {
        // The body runs unless changed masked with 0x11 equals 0x10 and the composer can skip. For
        // example, changed 0x10 while skipping jumps to the group end and draws nothing new.
        if ((changed and 0x11) != 0x10 || !composer.skipping) {
            ChangeCoverSection(onChangeCover, viewModel, groupDataWrapper, null, composer, 0, 8)
            // Each branch opens a group under its own key, so crossing between one and two members
            // replaces the string's group instead of reusing its slots. The single
            // endReplaceableGroup below closes whichever group was opened. Sizes 0 and 1 both take
            // the singular branch.
            val participantText = if (groupDataWrapper.members.size > 1) {
                composer.startReplaceableGroup(-1844936438)
                StringResources_androidKt.stringResource(com.evrizo.mobile.android.R.string.participants, composer, 0)
            } else {
                composer.startReplaceableGroup(-1844935025)
                StringResources_androidKt.stringResource(com.evrizo.mobile.android.R.string.participant, composer, 0)
            }
            composer.endReplaceableGroup()
            // With 3 members this gives "3 " followed by the plural string; the number is
            // formatted directly, not through a plural resource.
            val memberCountText = "${groupDataWrapper.members.size} $participantText"
            val textAlign = i_2.b.f()
            val textColor = ColorResources_androidKt.colorResource(
                com.evrizo.mobile.android.R.color.text_color_secondary,
                composer,
                0
            )
            val modifier = PaddingKt.m(
                SizeKt.h(Modifier, 0.0f, 1, null),
                m0.h_2.f(32f),
                m0.h_2.f(8f),
                0.0f,
                m0.h_2.f(8f),
                4,
                null
            )
            TextKt.b(
                memberCountText,
                modifier,
                textColor,
                0L,
                null,
                null,
                null,
                0L,
                null,
                i_2.h(textAlign),
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                48,
                0,
                130552
            )
            // GroupNameRow is always emitted after the count text, whatever the member count.
            GroupNameRow(false, viewModel, groupDataWrapper, onGroupNameClick, composer, 6)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
