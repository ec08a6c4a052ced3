/*
 * Lets the user search contacts in a dialog and returns a result: a contact id in chat mode,
 * otherwise one phone number. Each change to the toolbar SearchView text posts a message, and
 * SearchResultHandler runs it after a 700 ms pause. In chat mode only the server is searched;
 * otherwise server and local results are merged by ServerContactsFlatMapper and ContactsCombiner.
 * Results go to ContactsAdapter. Tapping a contact returns its id, or loads its vcard and picks a
 * number, asking the user when there are several. Arguments must be set before onCreateView, which
 * reads the mode and the result key.
 */
package com.evrizo.mobile.android.ui.fragments

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.contacts2.ContactsAdapter
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.contacts.AvatarLoader
import com.evrizo.mobile.android.rx.services.contacts.ContactsServerManager
import com.evrizo.mobile.android.rx.services.contacts.LocalContactsSource
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.contacts.model.ContactsDTO
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO
import databinding.ContactPickerBinding
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Dialog for searching contacts and picking a contact or one of its phone numbers.
 */
class ContactPickerDialogFragment : BaseDialogFragment(), SearchView.OnQueryTextListener {
    /**
     * Set in onCreateView; requireBinding fails if it is read before then.
     */
    private var binding: ContactPickerBinding? = null
    /**
     * Used both as the message what and as arg1, so new text replaces a pending search and
     * handleMessage runs only messages that carry the current token.
     */
    private var queryToken = 0
    private var lastQuery: String? = null
    private lateinit var searchView: SearchView
    private lateinit var adapter: ContactsAdapter
    /**
     * Fragment result key for a picked number; when it is empty, returnNumber sends no result.
     */
    private var requestCode: String = ""
    private var isForChat = false
    /**
     * Created during construction, so it is bound to the looper of the thread that builds the
     * fragment.
     */
    private val searchHandler: Handler = SearchResultHandler()
    private val disposables = CompositeDisposable()
    private var pendingContact: ContactDTO? = null

    companion object {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = object : Dialog(requireActivity(), theme) {
            // A back press first collapses an open search field and only dismisses the dialog once
            // the search is iconified or the menu item is missing.
            override fun onBackPressed() {
                if (!this@ContactPickerDialogFragment.searchView.isIconified() && findSearchMenuItem() != null) {
                    val item = findSearchMenuItem()
                    item!!.collapseActionView()
                } else {
                    dismiss()
                }
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (dialog != null && requireDialog().window != null) {
            // Keeps the keyboard from resizing the dialog while the search field is focused.
            requireDialog().window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        binding = ContactPickerBinding.inflate(inflater, container, false)
        if (arguments != null) {
            val bundle = requireArguments()
            if (bundle.containsKey("is_for_chat")) {
                // Defaults to false when the key is absent, which means phone-number mode.
                isForChat = bundle.getBoolean("is_for_chat")
            }
            requestCode = bundle.getString("contact_request_code") ?: ""
        }
        // The adapter is given this fragment and the mode, and is built only after isForChat has
        // been read from the arguments.
        adapter = ContactsAdapter(context as Context, this, isForChat)
        requireBinding().recyclerView.adapter = adapter
        requireBinding().recyclerView.layoutManager = LinearLayoutManager(activity)
        // Change animations are switched off so items that are updated in place don't cross-fade
        // on every new search result.
        requireBinding().recyclerView.itemAnimator = DefaultItemAnimator()
        (requireBinding().recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The empty view is shown at first and opens the search field when tapped.
        requireBinding().emptyText.visibility = VISIBLE
        requireBinding().emptyText.setOnClickListener { view: View? -> onSearchClicked(view) }
        requireBinding().toolbar.setNavigationOnClickListener { view: View? ->
            onBackClicked(
                view
            )
        }
        setupSearchView()
        return requireBinding().root
    }

    /**
     * Several numbers open a picker and a single number is returned at once. With no numbers, the
     * contact's preferred number is used. If that is empty too, nothing happens and the dialog
     * stays open.
     */
    private fun showPhoneNumbers(vcard: VcardDTO, preferredNumber: String?) {
        pendingContact = null
        if (vcard.description.tels.size > 1) {
            showNumberPicker(vcard.description.tels)
        } else if (vcard.description.tels.isNotEmpty()) {
            val remoteNumber = vcard.description.tels[0].value
            returnNumber(remoteNumber)
        } else if (!TextUtils.isEmpty(preferredNumber)) {
            returnNumber(preferredNumber!!)
        }
    }

    private fun requireBinding(): ContactPickerBinding {
        return binding!!
    }

    /**
     * The header ids "header_one" and "header_two" set the two section headers apart in the merged
     * list.
     */
    private fun createSecondHeader(): ContactDTO {
        val header = ContactDTO()
        header.id = "header_two"
        header.type = "header"
        return header
    }

    private fun findSearchMenuItem(): MenuItem? {
        val menuItem = requireBinding().toolbar.menu.findItem(R.id.search_contact)
        return menuItem
    }

    fun getQueryToken(): Int {
        return queryToken
    }

    private fun createFirstHeader(): ContactDTO {
        val header = ContactDTO()
        header.id = "header_one"
        header.type = "header"
        return header
    }

    /**
     * Only contacts of type "LOCAL" are read from the device by their lookup key; all others are
     * fetched through AvatarLoader with their id and vcard text.
     */
    private fun loadVcardAndPick(b: ContactDTO) {
        if ("LOCAL" != b.type) {
            val id = b.id
            // A contact without an id is ignored, and the progress bar is never shown for it.
            if (id != null) {
                requireBinding().progressBar.visibility = VISIBLE
                AvatarLoader.getInstance(requireContext()).fetchVcard(id, b.vcard.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object: Observer<VcardDTO> {
                    override fun onNext(value: VcardDTO) {
                        requireBinding().progressBar.visibility = GONE
                        showPhoneNumbers(value, b.preferredNumber)
                    }

                    override fun onComplete() {

                    }

                    // On failure the progress bar is only hidden: no number is returned and the
                    // dialog stays open.
                    override fun onError(e: Throwable) {
                        pendingContact = null
                        requireBinding().progressBar.visibility = GONE
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Every subscription is stored in disposables, which onPause also uses.
                        disposables.add(d)
                    }
                })
            }
        } else {
            // Both paths show the progress bar before loading and hide it on both success and
            // error.
            requireBinding().progressBar.visibility = VISIBLE
            val localSource = LocalContactsSource()
            localSource.loadVcard(requireContext(), b.lookup).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object: Observer<VcardDTO> {
                override fun onNext(value: VcardDTO) {
                    requireBinding().progressBar.visibility = GONE
                    showPhoneNumbers(value, b.preferredNumber)
                }

                override fun onComplete() {

                }

                override fun onError(e: Throwable) {
                    pendingContact = null
                    requireBinding().progressBar.visibility = GONE
                }

                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                }
            })
        }
    }

    /**
     * Lists each number's value in the order of the vcard. Tapping one returns it as the result,
     * and cancel only closes the picker.
     */
    private fun showNumberPicker(tel: List<VcardDTO.Description.Tel>) {
        val builder = AlertDialog.Builder(
            requireContext()
        )
        builder.setTitle(R.string.pick_number)
        val arrayAdapter = ArrayAdapter<String>(requireContext(),
            android.R.layout.simple_list_item_1
        )
        for (t in tel) {
            arrayAdapter.add(t.value)
        }
        builder.setNegativeButton(R.string.button_cancel
        ) { di, i -> di.dismiss() }
        builder.setAdapter(arrayAdapter
        ) { di, i ->
            val value = arrayAdapter.getItem(i)
            returnNumber(value!!)
        }
        builder.show()
    }

    /**
     * Does nothing if the search item is missing or already expanded.
     */
    private fun onSearchClicked(view: View?) {
        val item = findSearchMenuItem()
        if (item != null && !item.isActionViewExpanded) {
            item.expandActionView()
        }
    }

    /**
     * Combines the server search result with the local contacts result.
     */
    private class ServerContactsFlatMapper(
        private val localContacts: Observable<ContactsDTO>,
        private val query: String,
        private val outer: ContactPickerDialogFragment) :
        Function<ContactsDTO, ObservableSource<out ContactsDTO>> {

        /**
         * Pairs each server response with the localContacts stream through ContactsCombiner, so
         * one merged ContactsDTO comes out per server response.
         */
        override fun apply(contactsDTO: ContactsDTO): ObservableSource<out ContactsDTO> {
            val serverContacts: Observable<ContactsDTO> = Observable.just(contactsDTO)
            val contactsCombiner = ContactsCombiner(query, outer)
            return Observable.zip(serverContacts, localContacts, contactsCombiner)

        }

        /**
         * Puts a header before the server contacts and another header before the appended local contacts.
         */
        private class ContactsCombiner(
            private val query: String,
            private val outer: ContactPickerDialogFragment
        ) : BiFunction<ContactsDTO, ContactsDTO, ContactsDTO> {

            /**
             * Changes the server DTO in place and returns it. Example: server [A, B] and local [C]
             * give [header_one, A, B, header_two, C]. Server [] and local [C] give [header_two,
             * C]. With an empty local list there is no second header.
             */
            override fun apply(serverContactsDTO: ContactsDTO, localContactsDTO: ContactsDTO): ContactsDTO {
                // With an empty query the server result is returned as is, and local contacts are
                // dropped.
                if (!TextUtils.isEmpty(query)) {
                    if (serverContactsDTO.contacts.isNotEmpty()) {
                        val firstHeader = outer.createFirstHeader()
                        // The contains checks keep a DTO that already holds an equal header from
                        // getting a second copy.
                        if (!serverContactsDTO.contacts.contains(firstHeader)) {
                            serverContactsDTO.contacts.add(0, firstHeader)
                        }
                    }
                    if (localContactsDTO.contacts.size > 0) {
                        val secondHeader = outer.createSecondHeader()
                        if (!serverContactsDTO.contacts.contains(secondHeader)) {
                            serverContactsDTO.contacts.add(secondHeader)
                        }
                        serverContactsDTO.contacts.addAll(localContactsDTO.contacts)
                    }
                }
                return serverContactsDTO
            }
        }
    }

    /**
     * An empty query clears the list and shows the empty text. A one-character query returns early
     * and leaves the previous results on screen, so searches start at two characters.
     */
    private fun searchWithLocalContacts(query: String) {
        if (TextUtils.isEmpty(query)) {
            requireBinding().emptyText.visibility = VISIBLE
            adapter.updateContacts(ArrayList())
            return
        } else if (query.length < 2) {
            return
        }
        // The server request and the local device search are both built here;
        // ServerContactsFlatMapper merges their results before the adapter receives them.
        val contactsObservable = ContactsServerManager.getInstance(activity).getContactsResponse(query, true)
        val localContacts = LocalContactsSource().loadContacts(activity, query).cache().onErrorReturnItem(ContactsDTO())
        contactsObservable
            .flatMap(ServerContactsFlatMapper(localContacts, query, this))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(adapter)
    }

    private fun onBackClicked(view: View?) {
        dismiss()
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        pendingContact?.let { loadVcardAndPick(it) }
    }

    /**
     * Debounces typing: any pending message with the same what is removed and a new one is posted
     * 700 ms later. Typing "an" and then "ann" within 700 ms searches only "ann".
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        val message = Message.obtain()
        message.arg1 = queryToken
        message.what = queryToken
        message.obj = newText
        if (searchHandler.hasMessages(queryToken)) {
            searchHandler.removeMessages(queryToken)
        }
        searchHandler.sendMessageDelayed(message, 700)
        return true
    }

    /**
     * Returning false leaves the submit action to the SearchView itself; searches are started only
     * by text changes.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
       return false
    }

    override fun onStart() {
        super.onStart()
        this.getDialog()?.window?.setWindowAnimations(R.style.dialog_animation_fade)
    }

    /**
     * Chat mode searches only the server, with the same empty and one-character rules as
     * searchWithLocalContacts.
     */
    private fun searchServerContacts(query: String) {
        if (TextUtils.isEmpty(query)) {
            requireBinding().emptyText.visibility = VISIBLE
            adapter.updateContacts(ArrayList())
            return
        } else if (query.length < 2) {
            return
        }
        val contactsObservable = ContactsServerManager.getInstance(activity).getContactsResponse(query, true)
        contactsObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(adapter)
    }

    private fun returnContactId(contactId: String) {
        val result = Bundle()
        result.putString("contact_id", contactId)
        // Uses the fixed key "request_contact_id", not requestCode.
        setFragmentResult("request_contact_id", result)
        dismiss()
    }

    private fun returnNumber(number: String) {
        val result = Bundle()
        result.putString("contact_number", number)
        // When no request code was passed, the number is dropped but the dialog still closes.
        if (requestCode.isNotEmpty()) {
            setFragmentResult(requestCode, result)
        }
        dismiss()
    }

    /**
     * Empty query shows the generic search prompt; otherwise the no-result text includes the
     * query. show only controls visibility.
     */
    fun updateEmptyState(show: Boolean, query: String) {
        var text: String
        if (TextUtils.isEmpty(query)) {
            text = EvrizoApplication.requireInstance().getString(R.string.search_contacts)
        } else {
            text = EvrizoApplication.requireInstance().getString(R.string.search_no_result, query)
        }
        requireBinding().emptyText.text = text
        if (show) {
            requireBinding().emptyText.visibility = VISIBLE
        } else {
            requireBinding().emptyText.visibility = GONE
        }
    }

    /**
     * In chat mode a contact without an id is ignored and the dialog stays open.
     */
    fun onContactClicked(contactDTO: ContactDTO) {
        if (isForChat) {
            val id = contactDTO.id
            if (id != null) {
                returnContactId(id)
            }
        } else {
            pendingContact = contactDTO
            loadVcardAndPick(contactDTO)
        }
    }

    private fun setupSearchView() {
        val item = findSearchMenuItem()
        if (item != null) {
            // Expanded at once so the dialog opens with the search field active; searchView is
            // only set when the menu item exists.
            item.expandActionView()
            searchView = item.actionView as SearchView
            searchView.setOnQueryTextListener(this)
            searchView.queryHint = getString(R.string.abc_search_hint)
        }
    }

    /**
     * Runs the delayed search for the latest query text.
     */
    inner class SearchResultHandler : Handler(Looper.myLooper()!!) {

        override fun handleMessage(msg: Message) {
            // Messages whose token no longer matches are skipped. Before searching, the query is
            // passed to the adapter, and afterwards lastQuery records it.
            if (msg.arg1 == getQueryToken()) {
                val query = msg.obj as String
                adapter.setQuery(query)
                if (isForChat) {
                    searchServerContacts(query)
                } else {
                    searchWithLocalContacts(query)
                }
                lastQuery = query
            }
            super.handleMessage(msg)
        }

    }
}
