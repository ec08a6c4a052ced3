/*
 * Assembles the bar. It resolves actionbar_color and hands AppBarKt.c three child contents:
 * AppBarTitleContent, DiscardIconContent and AppBarActionsContent. Each child gets only the state
 * it uses: the view model goes to all three, groupData to the title, showDiscard and dismiss to
 * the icon, and onSave and saveEnabled to the actions.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.AppBarKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.u2_2
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel
import h0.ColorResources_androidKt

internal class AppBarContent(
    private val viewModel: CreateEditGroupViewModel,
    private val groupData: u2_2<GroupDataWrapper>,
    private val showDiscard: MutableState<Boolean>,
    private val dismiss: () -> Unit,
    private val onSave: (GroupDataWrapper) -> Unit,
    private val saveEnabled: u2_2<Boolean>
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed equal 2 and the composer can skip, the whole bar is
        // reused; any other value, such as 0, recomposes it.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val backgroundColor = ColorResources_androidKt.colorResource(
                com.evrizo.mobile.android.R.color.actionbar_color,
                composer,
                0
            )
            // composableLambda keeps each wrapper in the composer under its fixed key and swaps in
            // the new block, so these keys must stay distinct and unchanged between runs.
            AppBarKt.c(
                composableLambda(
                    composer,
                    -796079173,
                    true,
                    AppBarTitleContent(viewModel, groupData)
                ) as (Composer, Int) -> Unit,
                null,
                composableLambda(
                    composer,
                    -1481846791,
                    true,
                    DiscardIconContent(viewModel, showDiscard, dismiss)
                ) as (Composer, Int) -> Unit,
                composableLambda(
                    composer,
                    -1843700880,
                    true,
                    AppBarActionsContent(viewModel, onSave, saveEnabled)
                ) as (RowScope, Composer, Int) -> Unit,
                backgroundColor,
                0L,
                0.0f,
                composer,
                3462,
                98
            )
        }
    }
}
