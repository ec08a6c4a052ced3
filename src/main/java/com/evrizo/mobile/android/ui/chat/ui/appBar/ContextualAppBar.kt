/*
 * Draws a full-width action bar with an optional back button on the left and action icons pushed
 * to the right. Every button shares one rotation angle, which animates from -90 to 0 degrees over
 * 300ms on first composition. Each action button ignores taps that come within one second of the
 * tap before it.
 */
package com.evrizo.mobile.android.ui.chat.ui.appBar

import android.os.SystemClock
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import com.evrizo.mobile.android.ui.chat.model.AppBarAction

@Composable
fun ContextualAppBar(
    actions: List<AppBarAction>,
    contentPadding: PaddingValues,
    onBack: (() -> Unit)? = null,
) {
    // Becomes true on first composition so the icons rotate into place
    val isVisible = remember { mutableStateOf(false) }
    // The flag starts false and is set only after the first composition, so the animation has a
    // -90 start value to move from.
    LaunchedEffect(Unit) { isVisible.value = true }

    // The empty label only names the animation for tooling and does not change how it runs.
    val angle by animateFloatAsState(
        targetValue = if (isVisible.value) 0f else -90f,
        animationSpec = tween(durationMillis = 300),
        label = ""
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(contentPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        onBack?.let {
            IconButton(
                onClick = it,
                modifier = Modifier.rotate(angle),
                content = ContextualAppBarComposables.iconComposable,
            )
        }
        // The weighted spacer takes all leftover width, so the action icons sit against the end of
        // the row.
        Spacer(modifier = Modifier.weight(1f))
        // The remembered click time is tied to each position in the loop, so it follows the index
        // rather than the action if the list changes order.
        actions.forEach { action ->
            var lastClickTime by remember { mutableLongStateOf(0L) }
            // Time is recorded even on ignored taps. For example, taps at 5000, 5600 and 6400 ms
            // run the action only at 5000, because each gap (600, then 800) is under 1000 ms.
            val onClickDebounced = {
                val currentTime = SystemClock.uptimeMillis()
                if (currentTime - lastClickTime > 1000L) {
                    action.onClick()
                }
                lastClickTime = currentTime
            }
            IconButton(
                onClick = onClickDebounced,
                modifier = Modifier.rotate(angle),
                content = {
                    Icon(
                        imageVector = action.icon,
                        contentDescription = action.contentDescription,
                    )
                }
            )
        }
    }
}
