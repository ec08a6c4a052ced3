/*
 * Feeds a RecyclerView of contacts from an Observer stream. Each ContactsDTO delivered to onNext
 * is optionally narrowed to chat-enabled contacts, then passed to updateContacts. updateContacts
 * either fills the list directly or diffs it against the current list with ContactsDiffCallback.
 * Rows whose type is "header" get a HeaderViewHolder showing a section title, and all other rows
 * get a ContactViewHolder built from PickContactListItemBinding. The contacts list is the single state
 * read by binding, view-type lookup and item count, and setQuery must be called before the first
 * update because updateContacts reads the query.
 */
package app.contacts2

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoChatsManager
import com.evrizo.mobile.android.rx.services.contacts.ContactsDiffCallback
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO
import com.evrizo.mobile.android.ui.fragments.ContactPickerDialogFragment
import app.dialpad.PickContactListItemBinding
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observer

/**
 * isForChat decides whether onNext drops contacts that EvrizoChatsManager does not report as
 * chat-enabled.
 */
class ContactsAdapter(
    context: Context,
    private val pickContactFragment: ContactPickerDialogFragment,
    private val isForChat: Boolean
) : RecyclerView.Adapter<ContactViewHolder>(), Observer<ContactsDTO> {
    private val inflater: LayoutInflater
    /**
     * Backs every position-based method, and each change made in updateContacts is paired with
     * notifyDataSetChanged or a dispatched diff.
     */
    private val contacts: MutableList<ContactDTO> = ArrayList()
    /**
     * Other rows use the default type from super, which is 0, so the two types never collide.
     */
    private val HEADER = 1
    private lateinit var query: String

    init {
        inflater = LayoutInflater.from(context)
    }

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        // Headers pick their title by id: "header_one" gets the service-contacts string formatted
        // with the vendor name, and any other header id gets the plain contacts title.
        if (getItemViewType(position) != HEADER) {
            holder.bind(contacts[position])
        } else if (getItemViewType(position) == HEADER) {
            (holder as HeaderViewHolder).setHeaderTitle(
                if ("header_one" == contacts[position].id
                )
                    inflater!!.context.getString(
                        R.string.contacts_list_service_contacts,
                        inflater.context.resources.getString(R.string.vendor)
                    )
                else
                    inflater!!.context.getString(R.string.contacts_list_contacts)
            )
        }
    }

    override fun onBindViewHolder(
        holder: ContactViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        super.onBindViewHolder(holder, position, payloads)
        // An empty payload list means a full rebind. Otherwise only the first payload is read, as
        // a Bundle whose "contactObj" entry carries the changed contact.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        val args = payloads[0] as Bundle
        if (args.containsKey("contactObj")) {
            val contactObj = args.getParcelable<ContactDTO>("contactObj")
            holder.bind(contactObj!!)
        }
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    override fun getItemViewType(position: Int): Int {
        // A row is a header purely by its type string, so header entries travel in the same list
        // as real contacts.
        if ("header" == contacts[position].type) {
            return HEADER
        }
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): ContactViewHolder {
        if (viewType == HEADER) {
            val view = inflater!!.inflate(R.layout.list_header, null)
            return HeaderViewHolder(view!!, pickContactFragment)
        } else {
            val binding = PickContactListItemBinding.inflate(inflater, container, false)
            return ContactViewHolder(binding, pickContactFragment)
        }
    }

    /**
     * Update contact list data.
     */
    override fun onNext(contactsDTO: ContactsDTO) {
        // Example: with isForChat set, a list of three contacts of which one is chat-enabled
        // reaches updateContacts as a one-item list.
        var contactList: List<ContactDTO> =
            contactsDTO.getContacts()
        if (isForChat) {
            val chatContacts: MutableList<ContactDTO> =
                ArrayList()
            for (contact in contactList) {
                if (EvrizoChatsManager.isContactChatEnabled(contact))
                    chatContacts.add(contact)
            }
            contactList = chatContacts
        }
        updateContacts(contactList)
    }

    fun updateContacts(contactList: List<ContactDTO>) {
        // An empty query clears the list first, so the next check sees zero items and the new list
        // is shown with a full notifyDataSetChanged instead of a diff.
        if (TextUtils.isEmpty(query)) {
            contacts.clear()
        }

        if (itemCount == 0) {
            contacts.addAll(contactList)
            notifyDataSetChanged()
        } else {
            // With items present, old and new lists are diffed so only changed rows are notified,
            // and contacts is overwritten only after the diff has been dispatched.
            val diffResult = DiffUtil.calculateDiff(
                ContactsDiffCallback(contacts, contactList)
            )
            diffResult.dispatchUpdatesTo(this)
            contacts.clear()
            contacts.addAll(contactList)
        }

        // Runs after either branch, so the fragment always sees the final emptiness together with
        // the current query.
        pickContactFragment.updateEmptyState(contacts.isEmpty(), query)
    }

    fun setQuery(query: String) {
        this.query = query
    }

    /**
     * Subscription, completion and errors are ignored, and only onNext changes the list.
     */
    override fun onSubscribe(d: Disposable) {
    }

    override fun onComplete() {
    }

    override fun onError(e: Throwable) {
    }

    /**
     * Built through ContactViewHolder's View constructor, so it has no binding and its inherited
     * bind returns immediately; its text comes only from setHeaderTitle.
     */
    inner class HeaderViewHolder(itemView: View, pickContactFragment: ContactPickerDialogFragment) :
        ContactViewHolder(itemView, pickContactFragment) {


        fun setHeaderTitle(title: String?) {
            // The title view is looked up on every call rather than kept in a field.
            val header = itemView.findViewById<TextView>(R.id.TextView01)
            header.text = title
        }
    }
}
