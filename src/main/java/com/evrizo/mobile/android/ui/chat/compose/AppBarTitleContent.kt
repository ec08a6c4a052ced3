/*
 * The create-or-edit group bar's title: "New group" until the group exists, then its name.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel

/**
 * Pairs the view model, which says whether the group exists yet, with the group state whose name
 * becomes the title.
 */
internal class AppBarTitleContent(
    private val viewModel: CreateEditGroupViewModel,
    private val groupData: State<GroupDataWrapper>
) {
    /**
     * Until viewModel.groupExists is true, the title is the new_group string, whatever groupData
     * holds. After that it shows groupData's current name, padded 16 dp on each side.
     */
    val content: @Composable () -> Unit = {
        Text(
            if (!viewModel.groupExists) stringResource(R.string.new_group) else groupData.value.name,
            Modifier.padding(horizontal = 16.dp),
            colorResource(R.color.text_color_primary),
        )
    }
}
