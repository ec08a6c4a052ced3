/*
 * The create-or-edit group bar's action: OK, enabled while saveEnabled holds, saves the group as
 * the view model holds it.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel

internal class AppBarActionsContent(
    private val viewModel: CreateEditGroupViewModel,
    private val onSave: (GroupDataWrapper) -> Unit,
    private val saveEnabled: State<Boolean>
) {
    val content: @Composable RowScope.() -> Unit = {
        TextButton(
            onClick = { onSave(viewModel.groupStateFlow.value) },
            enabled = saveEnabled.value,
            content = ChatComposeLambdas.okButtonLambda,
        )
    }
}
