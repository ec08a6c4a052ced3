/*
 * Receives contact info for a ringing caller and, once it is known, updates the already-built
 * platform call notification with the caller's rounded avatar, posts it again and caches the
 * bitmap by call id. Completion, subscription and errors are ignored, so a failed lookup leaves
 * the default avatar.
 */
package com.evrizo.mobile.android

import android.app.Notification
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo
import com.evrizo.mobile.android.ui.BitmapUtils
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class LargeIconObserver : Observer<CombinedContactInfo> {

    val notificationBuilder: Notification.Builder
    val notificationId: Int
    val callId: String

    constructor(notificationBuilder: Notification.Builder, notifId: Int, callId: String) {
        this.notificationBuilder = notificationBuilder
        notificationId = notifId
        this.callId = callId
    }

    override fun onComplete() {}

    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {

    }

    /**
     * Contacts with picture version -1 or 0 are skipped; any other sets the icon and posts again under the
     * stored id.
     */
    override fun onNext(combinedContactInfo: CombinedContactInfo) {
        val contactDTO = combinedContactInfo.contactDTO
        if(contactDTO.image != -1 && contactDTO.image != 0 ){
            val roundedBitmap = BitmapUtils.getRoundedBitmap(combinedContactInfo.bitmap)
            notificationBuilder.setLargeIcon(roundedBitmap)
            NotificationHandler.getNotificationManager().notify(notificationId, notificationBuilder.build())
            NotificationHandler.setCachedAvatar(callId, roundedBitmap)
        }
    }
}
