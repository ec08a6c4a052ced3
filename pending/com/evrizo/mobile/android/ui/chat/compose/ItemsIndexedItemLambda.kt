/*
 * Draws one row of a lazy participant list. It casts the item at the index to ParticipantsWrapper
 * and passes it to ParticipantItem with the view model and a last-member flag. The skip decision
 * is made from the changed bits before any item is read.
 */
package com.evrizo.mobile.android.ui.chat.compose

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.evrizo.mobile.android.chat.data.GroupDataWrapper
import com.evrizo.mobile.android.chat.data.ParticipantsWrapper
import com.evrizo.mobile.android.ui.chat.viewmodel.CreateEditGroupViewModel
import kotlin.jvm.internal.Lambda

class ItemsIndexedItemLambda(
    private val items: List<Any?>,
    private val groupDataWrapper: GroupDataWrapper,
    private val viewModel: CreateEditGroupViewModel
) : Lambda<Unit>(4), (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // Skip the item when neither scope nor index changed
        var dirty = changed
        // When the caller left a parameter's bits clear, the composer checks it instead: a changed
        // scope adds 4 and an unchanged one adds 2; for the index, 32 or 16.
        if ((changed and 0xE) == 0) dirty = dirty or if (composer.changed(lazyItemScope)) 4 else 2
        if ((changed and 0x70) == 0) dirty = dirty or if (composer.changed(index)) 32 else 16
        // Neither step above sets 0x80, so skipping needs that bit from the caller. For example,
        // changed 0x80 with both unchanged gives 0x80|2|16 = 0x92.
        if ((dirty and 0x2DB) == 0x92 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) traceEventStart(-1091073711, dirty, -1, "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)")
            // The cast throws if the list holds anything other than ParticipantsWrapper.
            val participantsWrapper = items[index] as ParticipantsWrapper
            composer.startReplaceableGroup(-1357590323)
            // Measured against groupDataWrapper.members, not items: with 4 members only index 3 is
            // last.
            val isLastMember = index == groupDataWrapper.members.size - 1
            ParticipantItem(
                participantsWrapper,
                viewModel,
                isLastMember,
                composer,
                0
            )
            composer.endReplaceableGroup()
            if (isTraceInProgress()) traceEventEnd()
        }
    }
}
