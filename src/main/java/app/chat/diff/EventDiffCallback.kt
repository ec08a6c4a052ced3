/*
 * Compares two snapshots of the events list for DiffUtil. Rows are the same row when they are
 * both events with the same id (or both headers with the same title); a changed event row gets a
 * Bundle with only what moved: "title", "organiser", "formatedStartDate", "formatedEndDate".
 */
package app.chat.diff

import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.evrizo.mobile.android.ui.adapter.EventView

class EventDiffCallback(private val oldList: List<EventView>, private val newList: List<EventView>?) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList?.size ?: 0

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldList[oldItemPosition]
        val new = newList!![newItemPosition]
        if (old.isEvent != new.isEvent) return false
        return if (old.isEvent) TextUtils.equals(old.eventId, new.eventId) && old.startDate == new.startDate
        else TextUtils.equals(old.title, new.title)
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        getChangePayload(oldItemPosition, newItemPosition) == null

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val old = oldList[oldItemPosition]
        val new = newList!![newItemPosition]
        val diff = Bundle()
        if (!TextUtils.equals(old.title, new.title)) diff.putString("title", new.title)
        if (old.isEvent && new.isEvent) {
            if (!TextUtils.equals(old.organiserName, new.organiserName)) diff.putString("organiser", new.organiserName)
            if (!TextUtils.equals(old.formattedStartDate, new.formattedStartDate)) diff.putString("formatedStartDate", new.formattedStartDate)
            if (!TextUtils.equals(old.formattedEndDate, new.formattedEndDate)) diff.putString("formatedEndDate", new.formattedEndDate)
        }
        return if (diff.isEmpty) null else diff
    }
}
