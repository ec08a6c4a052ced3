/*
 * Single-method listener notified when call transferability changes.
 */
package com.evrizo.mobile.android

interface CallTransferListener {
    /**
     * Reports whether the current call can be transferred.
     */
    fun onTransferStateChanged(canTransfer: Boolean)
}
