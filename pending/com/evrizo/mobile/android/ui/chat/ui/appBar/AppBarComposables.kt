/*
 * Holds nine reusable composable lambdas, each taking an e0_2 receiver, a Composer and a change
 * bitmask, for use as app bar content slots. AppBarComposables wraps each private AppBarLambdaN
 * object with composableLambdaInstance, so callers share one instance per slot. Every lambda's
 * invoke forwards to a Content extension that first checks the bitmask and composer.skipping. When
 * both show nothing changed it calls skipToGroupEnd; otherwise it emits its UI. Slots one to six
 * emit nothing, seven emits a ThrottledIconButton, eight a ChatAppBar with a fixed model, and nine
 * ChatAppBarActions with fixed flags and no-op callbacks.
 */
package com.evrizo.mobile.android.ui.chat.ui.appBar

import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.e0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.evrizo.mobile.android.ui.chat.model.ChatAppBarModel
import com.evrizo.mobile.android.ui.chat.ui.ChatAppBar
import com.evrizo.mobile.android.ui.chat.ui.ChatAppBarActions
import com.evrizo.mobile.android.ui.chat.ui.ThrottledIconButton
import kotlin.jvm.functions.Function3
import m0.h_2

// Singleton composable lambda instances used as app bar content slots
object AppBarComposables {
    /**
     * The fields are var, so any code may replace a slot, and readers get whichever lambda was
     * assigned last. The false argument is composableLambdaInstance's tracked flag, so each
     * instance is created untracked.
     */
    var contentLambda1: Function3<e0_2, Composer, Int, Unit> = composableLambdaInstance(
        381491180, false, AppBarLambda1
    ) as Function3<e0_2, Composer, Int, Unit>
    var contentLambda2: Function3<e0_2, Composer, Int, Unit> = composableLambdaInstance(
        -320607821,
        false,
        AppBarLambda2
    ) as Function3<e0_2, Composer, Int, Unit>
    var contentLambda3: Function3<e0_2, Composer, Int, Unit> = composableLambdaInstance(
        -558757172,
        false,
        AppBarLambda3
    ) as Function3<e0_2, Composer, Int, Unit>
    var contentLambda4: Function3<e0_2, Composer, Int, Unit> = composableLambdaInstance(
        1880961825,
        false,
        AppBarLambda4
    ) as Function3<e0_2, Composer, Int, Unit>
    var contentLambda5: Function3<e0_2, Composer, Int, Unit> = composableLambdaInstance(
        -1762166488,
        false,
        AppBarLambda5
    ) as Function3<e0_2, Composer, Int, Unit>
    var contentLambda6: Function3<e0_2, Composer, Int, Unit> = composableLambdaInstance(
        1708535297,
        false,
        AppBarLambda6
    ) as Function3<e0_2, Composer, Int, Unit>
    var contentLambda7: Function3<e0_2, Composer, Int, Unit> = composableLambdaInstance(
        1761072804,
        false,
        AppBarLambda7
    ) as Function3<e0_2, Composer, Int, Unit>
    var contentLambda8: Function3<e0_2, Composer, Int, Unit> =
        composableLambdaInstance(
            -1307648701, false, AppBarLambda8
        ) as Function3<e0_2, Composer, Int, Unit>
    var contentLambda9: Function3<e0_2, Composer, Int, Unit> = composableLambdaInstance(
        -81402910,
        false,
        AppBarLambda9
    ) as Function3<e0_2, Composer, Int, Unit>
}

/**
 * Slots one to six share this shape: Content draws nothing and only applies the skip check. For
 * changed = 0x10, masking with 0x11 gives 0x10, so a skipping composer jumps to the group end. For
 * changed = 0x11 the result is 0x11, and skipToGroupEnd is not called.
 */
private val AppBarLambda1 = object : Function3<e0_2, Composer, Int, Unit> {
    override fun invoke(p1: e0_2, p2: Composer, p3: Int) {
        p1.Content(p2, p3)
    }

    fun e0_2.Content(composer: Composer, changed: Int) {
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
}

private val AppBarLambda2 = object : Function3<e0_2, Composer, Int, Unit> {
    override fun invoke(p1: e0_2, p2: Composer, p3: Int) {
        p1.Content(p2, p3)
    }

    fun e0_2.Content(composer: Composer, changed: Int) {
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
}

private val AppBarLambda3 = object : Function3<e0_2, Composer, Int, Unit> {
    override fun invoke(p1: e0_2, p2: Composer, p3: Int) {
        p1.Content(p2, p3)
    }

    fun e0_2.Content(composer: Composer, changed: Int) {
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
}

private val AppBarLambda4 = object : Function3<e0_2, Composer, Int, Unit> {
    override fun invoke(p1: e0_2, p2: Composer, p3: Int) {
        p1.Content(p2, p3)
    }

    fun e0_2.Content(composer: Composer, changed: Int) {
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
}

private val AppBarLambda5 = object : Function3<e0_2, Composer, Int, Unit> {
    override fun invoke(p1: e0_2, p2: Composer, p3: Int) {
        p1.Content(p2, p3)
    }

    fun e0_2.Content(composer: Composer, changed: Int) {
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
}

private val AppBarLambda6 = object : Function3<e0_2, Composer, Int, Unit> {
    override fun invoke(p1: e0_2, p2: Composer, p3: Int) {
        p1.Content(p2, p3)
    }

    fun e0_2.Content(composer: Composer, changed: Int) {
        if ((changed and 0x11) == 0x10 && composer.skipping) {
            composer.skipToGroupEnd()
        }
    }
}

private val AppBarLambda7 = object : Function3<e0_2, Composer, Int, Unit> {
    override fun invoke(p1: e0_2, p2: Composer, p3: Int) {
        p1.Content(p2, p3)
    }

    // This no-op is the only thing the button's onClick reaches, so taps have no effect.
    private fun emptyClick() {}

    fun e0_2.Content(composer: Composer, changed: Int) {
        // This is the inverse of the skip test in slots one to six: the button is emitted unless
        // bit 0x1 is clear, bit 0x10 is set and the composer is skipping.
        if ((changed and 0x11) != 0x10 || !composer.skipping) {
            ThrottledIconButton(
                onClick = { emptyClick() },
                composer = composer,
                composerChanged = 0x6
            )
        } else {
            composer.skipToGroupEnd()
        }
    }
}

private val AppBarLambda8 = object : Function3<e0_2, Composer, Int, Unit> {
    override fun invoke(p1: e0_2, p2: Composer, p3: Int) {
        p1.Content(p2, p3)
    }

    fun e0_2.Content(composer: Composer, changed: Int) {
        var changed = changed
        // When the caller left the receiver's two state bits at zero, the composer is asked
        // whether this receiver changed, and 0x4 or 0x2 is recorded. For example, changed = 0x10
        // with an unchanged receiver becomes 0x12, and 0x12 masked with 0x13 is 0x12, so a
        // skipping composer skips. A changed receiver gives 0x14, which masks to 0x10, so
        // ChatAppBar is drawn.
        if ((changed and 0x6) == 0) {
            changed = changed or (if (composer.changed(this)) 0x4 else 0x2)
        }
        if ((changed and 0x13) != 0x12 || !composer.skipping) {
            // The model is rebuilt on every pass that is not skipped, always with the same title
            // and subtitle strings and a null third argument.
            val chatAppBarModel = ChatAppBarModel(title = "Title", subtitle = "subtitle", null)
            // Weighted, aligned title with vertical padding only
            val modifier = PaddingKt
                .k(
                    this.c(
                        e0_2.b(
                            this, Modifier, 1.0f, false, 2,
                            null
                        ), Alignment.Companion.i()
                    ), 0.0f, h_2.f(2), 1, null
                )
            ChatAppBar(chatAppBarModel = chatAppBarModel, modifier = modifier, composer = composer, 0, 0)
        } else {
            composer.skipToGroupEnd()
        }
    }
}

private val AppBarLambda9 = object : Function3<e0_2, Composer, Int, Unit> {
    override fun invoke(p1: e0_2, p2: Composer, p3: Int) {
        p1.Content(p2, p3)
    }

    fun e0_2.Content(composer: Composer, changed: Int) {
        // This uses the same skip rule as slot seven. When it runs, the action row is shown with
        // chat questions open and the online flag false, and both callbacks route to the empty
        // private methods below.
        if ((changed and 0x11) != 0x10 || !composer.skipping) {

            ChatAppBarActions(
                isChatQuestionsOpen = true,
                isOnline = false,
                navigateToTutorChatBot = { onNavigate() },
                onAction = { onAction() },
                composer = composer,
                composerChanged = 0xdb6
            )
        } else {
            composer.skipToGroupEnd()
        }
    }

    private fun onNavigate() {}

    private fun onAction() {}
}
