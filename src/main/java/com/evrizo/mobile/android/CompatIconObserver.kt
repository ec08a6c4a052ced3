/*
 * Compat-builder twin of LargeIconObserver. When contact info for the caller arrives, it sets the
 * rounded contact bitmap as the large icon on the NotificationCompat builder, posts that
 * notification again under the stored id and caches the bitmap for the call. Errors and completion
 * are ignored, so the default avatar remains on failure.
 */
package com.evrizo.mobile.android

import androidx.core.app.NotificationCompat
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo
import com.evrizo.mobile.android.ui.BitmapUtils
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class CompatIconObserver : Observer< CombinedContactInfo> {

    private val notificationBuilder: NotificationCompat.Builder
    private val notificationId: Int
    private val callId: String

    constructor(notificationBuilder: NotificationCompat.Builder, notifId: Int, callId: String) {
        this.notificationBuilder = notificationBuilder
        notificationId = notifId
        this.callId = callId
    }

    override fun onComplete() {}

    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {

    }

    /**
     * Contacts with picture version -1 or 0 leave the notification untouched.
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
