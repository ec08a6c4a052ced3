/*
 * Callbacks reporting an operation's progress as a percentage and its completion.
 */
package com.evrizo.mobile.android.chat

interface ProgressListener {
    fun onProgress(percentageCompleted: Int)
    fun onCompleted()
}
