/*
 * Holds nine reusable composable lambdas with a RowScope receiver, for use as app bar content
 * slots; callers share one instance per slot. Slots one to six emit nothing, seven emits a
 * ThrottledIconButton, eight a ChatAppBar with a fixed model, and nine ChatAppBarActions with
 * fixed flags and no-op callbacks.
 */
package com.evrizo.mobile.android.ui.chat.ui.appBar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.evrizo.mobile.android.ui.chat.model.ChatAppBarModel
import com.evrizo.mobile.android.ui.chat.ui.ChatAppBar
import com.evrizo.mobile.android.ui.chat.ui.ChatAppBarActions
import com.evrizo.mobile.android.ui.chat.ui.ThrottledIconButton

// Singleton composable lambda instances used as app bar content slots
object AppBarComposables {
    /**
     * The fields are var, so any code may replace a slot, and readers get whichever lambda was
     * assigned last.
     */
    var contentLambda1: @Composable RowScope.() -> Unit = AppBarLambda1.content
    var contentLambda2: @Composable RowScope.() -> Unit = AppBarLambda2.content
    var contentLambda3: @Composable RowScope.() -> Unit = AppBarLambda3.content
    var contentLambda4: @Composable RowScope.() -> Unit = AppBarLambda4.content
    var contentLambda5: @Composable RowScope.() -> Unit = AppBarLambda5.content
    var contentLambda6: @Composable RowScope.() -> Unit = AppBarLambda6.content
    var throttledIconButtonContent: @Composable RowScope.() -> Unit = ThrottledIconButtonLambda.content
    var previewAppBarContent: @Composable RowScope.() -> Unit = PreviewAppBarLambda.content
    var previewAppBarActionsContent: @Composable RowScope.() -> Unit = PreviewAppBarActionsLambda.content
}

/** Slots one to six share this shape: Content draws nothing. */
private object AppBarLambda1 {
    val content: @Composable RowScope.() -> Unit = {}
}

private object AppBarLambda2 {
    val content: @Composable RowScope.() -> Unit = {}
}

private object AppBarLambda3 {
    val content: @Composable RowScope.() -> Unit = {}
}

private object AppBarLambda4 {
    val content: @Composable RowScope.() -> Unit = {}
}

private object AppBarLambda5 {
    val content: @Composable RowScope.() -> Unit = {}
}

private object AppBarLambda6 {
    val content: @Composable RowScope.() -> Unit = {}
}

private object ThrottledIconButtonLambda {
    // This no-op is the only thing the button's onClick reaches, so taps have no effect.
    private fun emptyClick() {}

    val content: @Composable RowScope.() -> Unit = {
        ThrottledIconButton(onClick = { emptyClick() })
    }
}

private object PreviewAppBarLambda {
    val content: @Composable RowScope.() -> Unit = {
        // The model is rebuilt on every pass, always with the same title and subtitle strings and
        // a null third argument.
        val chatAppBarModel = ChatAppBarModel(title = "Title", subtitle = "subtitle", null)
        // Weighted, aligned title with vertical padding only
        val modifier = Modifier.weight(1.0f, false).align(Alignment.CenterVertically).padding(vertical = 2.dp)
        ChatAppBar(chatAppBarModel = chatAppBarModel, modifier = modifier)
    }
}

private object PreviewAppBarActionsLambda {
    // The action row is shown with chat questions open and the online flag false, and both
    // callbacks route to the empty private methods below.
    val content: @Composable RowScope.() -> Unit = {
        ChatAppBarActions(
            showDetailsOption = true,
            showPhoneOption = false,
            onDetailsClick = { onNavigate() },
            onPhoneClick = { onAction() },
        )
    }

    private fun onNavigate() {}

    private fun onAction() {}
}
