/*
 * The rows of the call-diversion list: one per rule, showing the rule's name and its numbers.
 * A tap asks the host to edit the rule; a long press asks it to confirm deleting the rule.
 */
package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.dialpad.CallDiversionItemBinding
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.ui.fragments.CallDiversionsCallback
import com.evrizo.mobile.android.ui.viewmodels.AddEditCallDiversionViewModel

class CallDiversionsAdapter(
    private val context: Context,
    private val callback: CallDiversionsCallback
) : RecyclerView.Adapter<CallDiversionsAdapter.RuleViewHolder>() {

    private var items: List<CallDiversionViewObject> = emptyList()

    fun setItems(items: List<CallDiversionViewObject>) {
        this.items = items
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RuleViewHolder =
        RuleViewHolder(CallDiversionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RuleViewHolder, position: Int) {
        val item = items[position]
        holder.binding.setItem(item)
        holder.binding.setLabel(AddEditCallDiversionViewModel.labelOf(context, item.diversionRoutingRulesType))
        holder.binding.executePendingBindings()
        holder.binding.root.setOnClickListener { callback.openAddEdit(item) }
        holder.binding.root.setOnLongClickListener {
            callback.confirmDelete(item)
            true
        }
    }

    class RuleViewHolder(val binding: CallDiversionItemBinding) : RecyclerView.ViewHolder(binding.root)
}
