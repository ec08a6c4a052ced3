/*
 * The rows of the live-calls recording screen: a header row (the entry whose call id is "header"),
 * then one CallRecordingViewHolder per call, bound to its CTI call state. Lists are compared by
 * call id, so a changed call state rebinds only its own row.
 */
package callrecording

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.callrecording.CallRecordingViewHolder
import app.dialpad.CtiCallBinding
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO
import com.evrizo.mobile.android.ui.fragments.CallRecordingViewModel
import listeners.RecordingRefreshListener

class CallRecordingsAdapter(
    private val context: Context,
    private val viewModel: CallRecordingViewModel,
    private val refreshListener: RecordingRefreshListener?
) : ListAdapter<CTICallStateDTO, RecyclerView.ViewHolder>(DIFF) {

    override fun getItemViewType(position: Int): Int =
        if (getItem(position).callId == HEADER) TYPE_HEADER else TYPE_CALL

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.call_recordings_header, parent, false)) {}
        } else {
            CallRecordingViewHolder(CtiCallBinding.inflate(inflater, parent, false), viewModel, refreshListener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CallRecordingViewHolder) {
            holder.bind(getItem(position), null)
        }
    }

    companion object {
        private const val HEADER = "header"
        private const val TYPE_HEADER = 0
        private const val TYPE_CALL = 1

        private val DIFF = object : DiffUtil.ItemCallback<CTICallStateDTO>() {
            override fun areItemsTheSame(oldItem: CTICallStateDTO, newItem: CTICallStateDTO) = oldItem.callId == newItem.callId
            override fun areContentsTheSame(oldItem: CTICallStateDTO, newItem: CTICallStateDTO) = oldItem == newItem
        }
    }
}
