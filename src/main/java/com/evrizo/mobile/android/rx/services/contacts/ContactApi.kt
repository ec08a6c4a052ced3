/*
 * The contacts server for Rx callers: each call runs the matching EvrizoCoreContactInfoManager
 * fetch on the subscribing thread (callers subscribe on the IO scheduler), emits its result when
 * there is one, and completes. The screens ask for the combined contact under four names
 * (getCombinedContactInfo, getContactInfo, fetchCombinedContactInfo, loadContactInfo); all four are
 * this one call.
 */
package com.evrizo.mobile.android.rx.services.contacts

import android.content.Context
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo
import com.evrizo.mobile.android.rx.services.contacts.model.ContactWithVCard
import io.reactivex.rxjava3.core.Observable
import java.io.IOException
import kotlinx.coroutines.runBlocking

object ContactApi {

    /**
     * The contact, its vCard and photo. `force` skips the cache; a contact that can't be fetched
     * ends the stream with an error.
     */
    @JvmStatic
    fun getCombinedContactInfo(context: Context, contactId: String, force: Boolean): Observable<CombinedContactInfo> =
        Observable.create { emitter ->
            val info = runBlocking {
                EvrizoCoreContactInfoManager.fetchCombinedContactInfo(contactId, force, false)
            }
            if (info != null) {
                emitter.onNext(info)
                emitter.onComplete()
            } else {
                emitter.tryOnError(IOException("The contact $contactId could not be fetched"))
            }
        }

    @JvmStatic
    fun getContactInfo(context: Context, contactId: String, force: Boolean): Observable<CombinedContactInfo> =
        getCombinedContactInfo(context, contactId, force)

    @JvmStatic
    fun fetchCombinedContactInfo(context: Context, contactId: String, force: Boolean): Observable<CombinedContactInfo> =
        getCombinedContactInfo(context, contactId, force)

    @JvmStatic
    fun loadContactInfo(context: Context, contactId: String, force: Boolean): Observable<CombinedContactInfo> =
        getCombinedContactInfo(context, contactId, force)

    /**
     * The contact and its vCard, without the photo.
     */
    @JvmStatic
    fun getContactWithVCard(context: Context, contactId: String, force: Boolean): Observable<ContactWithVCard> =
        Observable.create { emitter ->
            val result = runBlocking {
                EvrizoCoreContactInfoManager.fetchEvrizoContact(contactId, force, false)?.let { contact ->
                    ContactWithVCard(contact, EvrizoCoreContactInfoManager.fetchVcard(contactId, "${contact.vcard}"))
                }
            }
            if (result != null) emitter.onNext(result)
            emitter.onComplete()
        }
}
