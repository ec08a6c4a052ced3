/*
 * Feeds DiffUtil the differences between two lists of room list rows, where a row is a chat room,
 * a conference, an event or a footer. DiffUtil calls the size methods, then areItemsTheSame to
 * pair rows, areContentsTheSame to find changed pairs, and getChangePayload to describe each
 * change as a Bundle of the fields that moved. Identity rules vary by room type, while content
 * equality and payloads read the same fields for every type.
 */
package app.chat.diff

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import app.rooms.RoomItem
import com.evrizo.engine.sdk.conference.Conference
import com.evrizo.mobile.android.rx.services.cyritec.model.RoomType
import com.evrizo.mobile.android.ui.adapter.EventView

class RoomDiffCallback(private val oldList: List<RoomItem>, private val newList: List<RoomItem>) : DiffUtil.Callback() {

    companion object {
        const val cacheSize = 8
    }

    override fun getNewListSize(): Int = newList.size

    override fun getOldListSize(): Int = oldList.size

    /**
     * Rows of different types never match, so a row that changes type is reported as a removal
     * plus an insertion rather than a change.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newObject = if (newItemPosition < newListSize) newList[newItemPosition] else null

        val oldObject = if (oldItemPosition < oldListSize) oldList[oldItemPosition] else null

        // Identity depends on the room type: rooms by id, conferences and events by their backing object's id
        return if (newObject == null || oldObject == null || oldObject.roomType != newObject.roomType) false else when (newObject.roomType) {
            RoomType.ROOM -> TextUtils.equals(newObject.roomId, oldObject.roomId)
            // The casts assume data holds a Conference for CONFERENCE rows and an EventView for
            // EVENT rows; every footer matches every other footer, and a row with no type matches
            // nothing.
            RoomType.CONFERENCE -> TextUtils.equals((newObject.data as Conference).id, (oldObject.data as Conference).id)
            RoomType.EVENT -> TextUtils.equals((newObject.data as EventView).eventId, (oldObject.data as EventView).eventId)
            RoomType.FOOTER -> true
            null -> false
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newObject = if (newItemPosition < newListSize) newList[newItemPosition] else null

        val oldObject = if (oldItemPosition < oldListSize) oldList[oldItemPosition] else null

        return isEqualItem(oldObject, newObject)
    }

    /**
     * Uses RoomItem's equality; a null old item is never equal, even to a null new item, so an
     * out-of-range position always counts as changed.
     */
    private fun isEqualItem(oldObject: RoomItem?, newObject: RoomItem?): Boolean = oldObject != null && oldObject == newObject

    /**
     * A payload is built only when both positions are in range and the new row has data.
     * Otherwise, or when no tracked field differs, null is returned and the row is rebound in
     * full.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val newRoomItem = if (newItemPosition < newListSize) newList[newItemPosition] else null
        val oldRoomItem = if (oldItemPosition < oldListSize) oldList[oldItemPosition] else null

        var diffBundle = Bundle()

        if (newRoomItem != null && oldRoomItem != null && newRoomItem.data != null) {
            diffBundle = diffBundle(oldRoomItem, newRoomItem)
        }

        return if (diffBundle.size() == 0) null else diffBundle

    }

    /**
     * Keys are snake_case names and values come from the new row; for example, unreadCount going
     * from 2 to 5 with nothing else changed gives a Bundle with only unread_count=5.
     */
    private fun diffBundle(oldRoomItem: RoomItem, newRoomItem: RoomItem) = Bundle().apply {
        if (!TextUtils.equals(oldRoomItem.title, newRoomItem.title)) {
            putString("title", newRoomItem.title)
        }

        if (!TextUtils.equals(oldRoomItem.latestInfo, newRoomItem.latestInfo)) {
            putString("latestInfo", newRoomItem.latestInfo)
        }

        if (!TextUtils.equals(oldRoomItem.organizer, newRoomItem.organizer)) {
            putString("organizer", newRoomItem.organizer)
        }

        if (oldRoomItem.isMeet != newRoomItem.isMeet) {
            putBoolean("is_meet", newRoomItem.isMeet)
        }

        if (oldRoomItem.isOngoing != newRoomItem.isOngoing) {
            putBoolean("is_ongoing", newRoomItem.isOngoing)
        }

        if (oldRoomItem.isStream != newRoomItem.isStream) {
            putBoolean("is_stream", newRoomItem.isStream)
        }

        if (oldRoomItem.isDummy != newRoomItem.isDummy) {
            putBoolean("is_dummy", newRoomItem.isDummy)
        }

        if (oldRoomItem.isFavorite != newRoomItem.isFavorite) {
            putBoolean("is_favorite", newRoomItem.isFavorite)
        }

        if (oldRoomItem.unreadCount != newRoomItem.unreadCount) {
            putInt("unread_count", newRoomItem.unreadCount)
        }

        if (oldRoomItem.defaultIcon != newRoomItem.defaultIcon) {
            putInt("default_icon", newRoomItem.defaultIcon)
        }

        // A changed contact is always stored whole, null included; its presence is added
        // separately as presence_dto only when both contacts exist and their presence values
        // differ.
        if (oldRoomItem.contactDto != newRoomItem.contactDto) {
            putParcelable("contact_dto", newRoomItem.contactDto)
            if (oldRoomItem.contactDto != null && newRoomItem.contactDto != null) {
                if (oldRoomItem.contactDto!!.presence != newRoomItem.contactDto!!.presence) {
                    putParcelable("presence_dto", newRoomItem.contactDto!!.presence)
                }
            }
        }

    }


}
