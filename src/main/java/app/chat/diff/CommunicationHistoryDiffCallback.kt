/*
 * Compares two snapshots of call log entries for RecyclerView's DiffUtil. DiffUtil asks for both
 * list sizes first, then calls areItemsTheSame to pair rows, areContentsTheSame for each pair that
 * matches, and getChangePayload for matched pairs whose contents differ. Rows are matched by id
 * and compared with CallLogEntry's own equality. A changed row gets a Bundle holding only the
 * fields that moved, so the adapter can update just those views. Both lists are read directly
 * during the diff, so they must stay unchanged while it runs.
 */
package app.chat.diff

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import app.contacts2.CallLogEntry

class CommunicationHistoryDiffCallback(private val oldList: List<CallLogEntry>,
                                       private val newList: List<CallLogEntry>) : DiffUtil.Callback(){

    companion object {
        const val cacheSize = 8
    }

    /**
     * Two positions name the same row only when both are in range and the entries have equal ids.
     * A position past the end yields null instead of throwing, which makes the answer false, and
     * TextUtils.equals treats two null ids as equal.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newObject = if (newItemPosition < newListSize) newList[newItemPosition] else null

        val oldObject = if (oldItemPosition < oldListSize) oldList[oldItemPosition] else null

        return newObject != null && oldObject != null && TextUtils.equals(newObject.id, oldObject.id)

    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    /**
     * Relies on CallLogEntry's equality; an out-of-range old position gives null and so false, and
     * an out-of-range new position compares a real entry with null, also false.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newObject = if (newItemPosition < newListSize) newList[newItemPosition] else null

        val oldObject = if (oldItemPosition < oldListSize) oldList[oldItemPosition] else null

        return oldObject != null && oldObject == newObject
    }

    /**
     * Returns null when either entry is missing or no tracked field differs, so DiffUtil reports
     * the change without a payload and the row is rebound in full; an empty Bundle is never
     * returned.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {

        val newCommunicationHistoryItem = if (newItemPosition < newListSize) newList[newItemPosition] else null
        val oldCommunicationHistoryItem = if (oldItemPosition < oldListSize) oldList[oldItemPosition] else null

        var diffBundle = Bundle()

        if (newCommunicationHistoryItem != null && oldCommunicationHistoryItem != null) {
            diffBundle = diffBundle(oldCommunicationHistoryItem, newCommunicationHistoryItem)
        }

        return if (diffBundle.size() == 0) null else diffBundle

    }

    /**
     * Puts the new value of each differing field under the field's name; for example, if only
     * isSeen went from false to true, the Bundle holds just isSeen=true and size() is 1.
     */
    private fun diffBundle(oldItem: CallLogEntry, newItem: CallLogEntry) = Bundle().apply {

        if (!TextUtils.equals(oldItem.contactId, newItem.contactId)) {
            putString(
                "contactId",
                newItem.contactId
            )
        }

        if (!TextUtils.equals(oldItem.id, newItem.id)) {
            putString("id", newItem.id)
        }

        // The enum is stored by name, so a change to a null type puts a null string under type.
        if (oldItem.type != newItem.type) {
            putString("type", newItem.type?.name)
        }

        if (!TextUtils.equals(oldItem.callItemId, newItem.callItemId)) {
            putString("callItemId", newItem.callItemId)
        }

        if (!TextUtils.equals(oldItem.click2CallUri, newItem.click2CallUri)) {
            putString("click2CallUri", newItem.click2CallUri)
        }

        if (oldItem.isSeen != newItem.isSeen) {
            putBoolean("isSeen", newItem.isSeen)
        }

        if (!TextUtils.equals(oldItem.name, newItem.name)) {
            putString("name", newItem.name)
        }

        if (!TextUtils.equals(oldItem.number, newItem.number)) {
            putString("number", newItem.number)
        }

        if (!TextUtils.equals(oldItem.presenceActId, newItem.presenceActId)) {
            putString("presenceActId", newItem.presenceActId)
        }

        // These two flags are nullable and a change to null puts no key, so inCall going from true
        // to null adds nothing and may leave the Bundle empty.
        if (oldItem.inCall != newItem.inCall) { newItem.inCall?.let { putBoolean("inCall", it) } }

        if (oldItem.isPresenceAvailable != newItem.isPresenceAvailable) { newItem.isPresenceAvailable?.let { putBoolean("isPresenceAvailable", it) } }

        if (!TextUtils.equals(oldItem.startTime, newItem.startTime)) {
            putString("startTime", newItem.startTime)
        }

        if (!TextUtils.equals(oldItem.url, newItem.url)) {
            putString("url", newItem.url)
        }

        if (oldItem.capChat != newItem.capChat) {
            putBoolean("capChat", newItem.capChat)
        }

        if (oldItem.capSms != newItem.capSms) {
            putBoolean("capSms", newItem.capSms)
        }

        if (oldItem.capCollaboration != newItem.capCollaboration) {
            putBoolean("capCollaboration", newItem.capCollaboration)
        }

        if (oldItem.capPartialCollaboration != newItem.capPartialCollaboration) {
            putBoolean("capPartialCollaboration", newItem.capPartialCollaboration)
        }


        if (oldItem.licenseCollaboration != newItem.licenseCollaboration) {
            putBoolean("licenseCollaboration", newItem.licenseCollaboration)
        }

        if (oldItem.isPlayed != newItem.isPlayed) {
            putBoolean("isPlayed", newItem.isPlayed)
        }

        if (!TextUtils.equals(oldItem.lookup, newItem.lookup)) {
            putString("lookup", newItem.lookup)
        }

    }


}
