/*
 * Assembles the bar. It resolves actionbar_color and hands TopAppBar three child contents:
 * AppBarTitleContent, DiscardIconContent and AppBarActionsContent. Each child gets only the state
 * it uses: the view model goes to all three, groupData to the title, showDiscard and dismiss to
 * the icon, and onSave and saveEnabled to the actions.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.colorResource
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel

internal class AppBarContent(
    private val viewModel: CreateEditGroupViewModel,
    private val groupData: State<GroupDataWrapper>,
    private val showDiscard: MutableState<Boolean>,
    private val dismiss: () -> Unit,
    private val onSave: (GroupDataWrapper) -> Unit,
    private val saveEnabled: State<Boolean>
) {
    val content: @Composable () -> Unit = {
        TopAppBar(
            title = AppBarTitleContent(viewModel, groupData).content,
            navigationIcon = DiscardIconContent(viewModel, showDiscard, dismiss).content,
            actions = AppBarActionsContent(viewModel, onSave, saveEnabled).content,
            backgroundColor = colorResource(com.evrizo.mobile.android.R.color.actionbar_color),
        )
    }
}
