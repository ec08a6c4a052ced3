/*
 * The outcome of a contacts sync: whether it went through, and how many contacts the device's
 * address book holds from it afterwards.
 */
package sync

data class SyncResult(val success: Boolean, val contactCount: Int = 0)
