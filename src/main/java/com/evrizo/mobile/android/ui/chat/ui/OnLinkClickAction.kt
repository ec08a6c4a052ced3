/*
 * Passes a message's link URL to the link click handler; a message without a link passes null.
 */
package com.evrizo.mobile.android.ui.chat.ui

import com.evrizo.mobile.android.chat.data.MessageWrapper

internal class OnLinkClickAction(
    private val onLinkClick: (String?) -> Unit,
    private val message: MessageWrapper
) : () -> Unit {

    override fun invoke() = dispatchLink()
    fun dispatchLink() {
        onLinkClick(message.link?.url)
    }
}
