/*
 * Contact photos, contacts and vCards for Rx callers, on top of EvrizoCoreContactInfoManager.
 * Photos are kept per contact and image version until clear(contactId); the callers name the
 * photo fetch fetchAvatar, loadAvatar and getAvatar, which are one call. Each Observable runs its
 * fetch on the subscribing thread, emits the result when there is one and completes; a contact
 * always emits, with its id alone when none is found.
 */
package com.evrizo.mobile.android.rx.services.contacts

import android.content.Context
import android.graphics.Bitmap
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.runBlocking
import java.util.concurrent.ConcurrentHashMap

class AvatarLoader private constructor() {

    private val avatars = ConcurrentHashMap<String, Bitmap>()

    fun fetchAvatar(contactId: String, version: String): Observable<Bitmap> = Observable.create { emitter ->
        val key = "$contactId/$version"
        val bitmap = avatars[key] ?: runBlocking {
            EvrizoCoreContactInfoManager.fetchContactBitmap(contactId, version)
        }?.also { avatars[key] = it }
        if (bitmap != null) emitter.onNext(bitmap)
        emitter.onComplete()
    }

    fun loadAvatar(contactId: String, version: String): Observable<Bitmap> = fetchAvatar(contactId, version)

    fun getAvatar(contactId: String, version: String): Observable<Bitmap> = fetchAvatar(contactId, version)

    fun loadContact(contactId: String, force: Boolean, applyRefreshLimit: Boolean): Observable<ContactDTO> =
        Observable.create { emitter ->
            val contact = runBlocking {
                EvrizoCoreContactInfoManager.fetchEvrizoContact(contactId, force, applyRefreshLimit)
            }
            // a contact that the directory doesn't know is still one, with its id alone
            emitter.onNext(contact ?: ContactDTO(id = contactId))
            emitter.onComplete()
        }

    fun fetchVcard(contactId: String, version: String): Observable<VcardDTO> = Observable.create { emitter ->
        val vcard = runBlocking { EvrizoCoreContactInfoManager.fetchVcard(contactId, version) }
        if (vcard != null) emitter.onNext(vcard)
        emitter.onComplete()
    }

    /**
     * Forgets every kept photo of the contact, so the next fetch asks the server again.
     */
    fun clear(contactId: String) {
        avatars.keys.removeIf { it.startsWith("$contactId/") }
    }

    companion object {
        private val instance = AvatarLoader()

        @JvmStatic
        fun getInstance(context: Context): AvatarLoader = instance
    }
}
