/*
 * Holds the chat input row's icons as composable lambdas in one object, so each lambda is built
 * once and reused on every recomposition. The send, emoji, attach and camera icons are plain Icon
 * calls. The attach icon is turned 45 degrees counterclockwise. animatedContent wraps cameraIcon
 * in ClickableBox, sized to InputRowMinHeight, so the same icon gets a round touch target with a
 * ripple.
 */
package com.evrizo.mobile.android.ui.chat.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.R
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.EmojiEmotions

internal object ChatComposableSingletons {

    /**
     * Color.Unspecified leaves the drawable's own colours untouched, and a null description keeps
     * the icon out of accessibility announcements.
     */
    val sendIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.paperplane),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.Unspecified
        )
    }

    val emojiIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.EmojiEmotions,
            contentDescription = "emoji"
        )
    }

    val attachIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Outlined.AttachFile,
            contentDescription = "attach",
            modifier = Modifier.rotate(-45f)
        )
    }

    val cameraIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.PhotoCamera,
            contentDescription = "camera"
        )
    }

    /**
     * onClick does nothing, so a tap only shows the ripple; a radius of half InputRowMinHeight
     * makes the circle just fit the square box.
     */
    val animatedContent: @Composable AnimatedVisibilityScope.() -> Unit = {
        ClickableBox(
            onClick = {},
            modifier = Modifier.size(InputRowMinHeight),
            indication = ripple(bounded = false, radius = InputRowMinHeight / 2),
            content = cameraIcon
        )
    }

    /**
     * Draws the same camera vector as cameraIcon, but as a separate lambda instance.
     */
    val cameraIconAlt: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.PhotoCamera,
            contentDescription = "camera"
        )
    }
}
