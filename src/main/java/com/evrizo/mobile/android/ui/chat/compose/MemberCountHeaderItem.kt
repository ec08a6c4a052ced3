/*
 * Emits the header item of a lazy list: the change-cover section first, then a member-count line,
 * then GroupNameRow. groupDataWrapper.members drives both the number shown and the choice between
 * the singular and plural label. The view model, groupDataWrapper and the two callbacks are only
 * passed through to the child composables.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel

internal class MemberCountHeaderItem(
    private val onChangeCover: () -> Unit,
    private val viewModel: CreateEditGroupViewModel,
    private val groupDataWrapper: GroupDataWrapper,
    private val onGroupNameClick: () -> Unit
) {
    val content: @Composable LazyItemScope.() -> Unit = {
        ChangeCoverUi(onChangeCover, viewModel, groupDataWrapper)
        // Sizes 0 and 1 both take the singular label.
        val participantText = if (groupDataWrapper.members.size > 1) {
            stringResource(R.string.participants)
        } else {
            stringResource(R.string.participant)
        }
        // With 3 members this gives "3 " followed by the plural string; the number is formatted
        // directly, not through a plural resource.
        val memberCountText = "${groupDataWrapper.members.size} $participantText"
        Text(
            memberCountText,
            Modifier.fillMaxWidth().padding(start = 32.dp, top = 8.dp, bottom = 8.dp),
            colorResource(R.color.text_color_secondary),
            textAlign = TextAlign.Start,
        )
        // GroupNameRow is always emitted after the count text, whatever the member count.
        GroupNameRow(false, viewModel, groupDataWrapper, onGroupNameClick)
    }
}
