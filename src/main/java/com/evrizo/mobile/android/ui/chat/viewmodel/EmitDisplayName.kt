/*
 * Produces the name shown for a contact inside a channel producer: exactly one value is sent, then
 * the producer closes.
 */
package com.evrizo.mobile.android.ui.chat.viewmodel

import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import kotlinx.coroutines.channels.ProducerScope

// Sends the contact's display name, or "you" for the own user, then closes the channel
internal suspend fun ProducerScope<String?>.emitDisplayName(dto: ContactDTO?) {
    // With a null dto, dto?.id is null, so unless getUserId() is also null this branch sends null.
    val display = if (dto?.id != MobileConfig.getInstance().getUserId()) {
        dto?.displayName
    } else {
        EvrizoApplication.requireInstance().getString(R.string.you)
    }
    trySend(display)
    close()
}
