/*
 * Builds a chat app bar from a title block fed by a ChatAppBarModel, an arrow-back button, and
 * details and phone action buttons. Every button wraps its callback in the same throttle, a
 * remembered SystemClock uptime stamp compared on each tap, so quick repeat taps are dropped. A
 * button is composed only when its callback is non-null, so passing null removes it entirely.
 */
package com.evrizo.mobile.android.ui.chat.ui

import android.os.SystemClock
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Phone
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.ui.chat.model.ChatAppBarModel
import icon.IconResolver

@Composable
fun ChatAppBar(
    chatAppBarModel: ChatAppBarModel,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.height(IntrinsicSize.Max).padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The leading icon appears only when the model carries one, drawn with an empty content
        // description and 8 dp of horizontal padding.
        if (chatAppBarModel.icon != null) {
            Icon(
                IconResolver.resolve(chatAppBarModel.icon),
                "",
                Modifier.padding(horizontal = 8.dp),
                Color.Unspecified,
            )
        }
        Column(
            modifier = modifier.height(IntrinsicSize.Max),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = chatAppBarModel.title,
                color = colorResource(R.color.actionbar_text_color),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.subtitle1,
            )
            // The subtitle is skipped when its string is empty; unlike the title it sets no line
            // limit, so a long subtitle can wrap onto several lines.
            if (chatAppBarModel.subtitle.length > 0) {
                Text(
                    text = chatAppBarModel.subtitle,
                    overflow = TextOverflow.Ellipsis,
                    style = TextStyle(
                        color = colorResource(R.color.actionbar_text_color),
                        fontSize = 14.sp,
                    ),
                )
            }
        }
    }
}

/**
 * Renders nothing when onClick is null, so a caller hides the arrow-back button by passing null.
 */
@Composable
fun ThrottledIconButton(onClick: (() -> Unit)?) {
    if (onClick != null) {
        // The stamp starts at 0 and lives in composition, surviving recomposition but resetting if
        // the button leaves composition; uptime counts from boot, so the first tap normally
        // passes.
        var lastClickTime by remember { mutableLongStateOf(0L) }
        // Ignores clicks that come within a second of the previous one.
        IconButton(onClick = {
            val uptimeMillis = SystemClock.uptimeMillis()
            if (uptimeMillis - lastClickTime > 1000L) {
                // The stamp is rewritten on every tap, even ignored ones, so steady tapping stays
                // suppressed: taps at 5000, 5600, 6500 and 7600 ms fire, skip, skip (900 ms after
                // 5600) and fire; a gap of exactly 1000 ms is also skipped because the test is
                // strict.
                onClick()
            }
            lastClickTime = uptimeMillis
        }) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
    }
}

@Composable
fun ChatAppBarActions(
    showDetailsOption: Boolean,
    showPhoneOption: Boolean,
    onDetailsClick: (() -> Unit)?,
    onPhoneClick: (() -> Unit)?,
) {
    // The first flag gates the details button, the second the phone button.
    if (showDetailsOption && onDetailsClick != null) {
        // A button is composed only when its flag is true and its callback is non-null.
        DetailsButton(onDetailsClick)
    }
    if (showPhoneOption && onPhoneClick != null) {
        PhoneButton(onPhoneClick)
    }
}

@Composable
private fun DetailsButton(onDetailsClick: () -> Unit) {
    // Keeps its own remembered stamp, separate from PhoneButton, so a details tap never blocks a
    // phone tap.
    var lastClickTime by remember { mutableLongStateOf(0L) }
    // Ignores clicks that come within a second of the previous one.
    IconButton(onClick = {
        val uptimeMillis = SystemClock.uptimeMillis()
        if (uptimeMillis - lastClickTime > 1000L) {
            onDetailsClick()
        }
        lastClickTime = uptimeMillis
    }) {
        Icon(Icons.Filled.Info, contentDescription = null)
    }
}

@Composable
private fun PhoneButton(onPhoneClick: () -> Unit) {
    var lastClickTime by remember { mutableLongStateOf(0L) }
    // Ignores clicks that come within a second of the previous one.
    IconButton(onClick = {
        val uptimeMillis = SystemClock.uptimeMillis()
        if (uptimeMillis - lastClickTime > 1000L) {
            onPhoneClick()
        }
        lastClickTime = uptimeMillis
    }) {
        Icon(Icons.Filled.Phone, contentDescription = null)
    }
}
