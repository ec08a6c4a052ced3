/*
 * Shows the live call-recording list and a dashboard menu entry that opens an analytics or
 * recording portal. On each resume the fragment observes the live calls published by
 * CtiRecordingSseManager. Each non-null emission is copied, sorted newest first, given a header
 * item and handed to CallRecordingsAdapter, with the empty view switched to match. When the links
 * API feature flag is on, link ids and link URLs are fetched through ExternalLinksManager, which
 * reports back to a main-thread handler that refreshes the menu or opens the fetched URL. With the
 * flag off, the dashboard opens a configured URL directly.
 */
package com.evrizo.mobile.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import callrecording.CallRecordingsAdapter
import app.callrecording.CtiRecordingSseManager
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLink
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLinksIds
import externallinks.ExternalLinksManager
import listeners.RecordingRefreshListener
import java.lang.ref.WeakReference
import java.util.Collections

class CallRecordingFragment : BaseFragment(), RecordingRefreshListener {
    private var rootView: View? = null
    private lateinit var mRecordingsRecyclerView: RecyclerView
    private lateinit var emptyView: TextView
    /**
     * Created with the fragment so it already exists when onCreateView and the menu callbacks pass
     * it to ExternalLinksManager; it is bound to the main looper, so its replies run on the UI
     * thread.
     */
    private val handler: Handler = CallRecordingHandler(this)
    private lateinit var adapter: CallRecordingsAdapter
    private lateinit var viewModel: CallRecordingViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        rootView = inflater.inflate(R.layout.cti_call_recording_fragment, container, false)
        viewModel = ViewModelProvider(this)[CallRecordingViewModel::class.java]
        rootView!!.let {
            emptyView = it.findViewById(R.id.empty_view)
            mRecordingsRecyclerView = it.findViewById(R.id.cti_calls_recyclerview)
            // The adapter is given the view model, so it must be built after the ViewModelProvider
            // lookup above.
            adapter = CallRecordingsAdapter(context as Context, viewModel, this)
            mRecordingsRecyclerView.adapter = adapter
            val layoutManager = LinearLayoutManager(activity)
            mRecordingsRecyclerView.layoutManager = layoutManager
            // Change animations are turned off so a row whose call state updates is rebound in
            // place instead of cross-fading; the cast holds because DefaultItemAnimator extends
            // SimpleItemAnimator.
            mRecordingsRecyclerView.itemAnimator = DefaultItemAnimator()
            (
                mRecordingsRecyclerView.itemAnimator as SimpleItemAnimator
            ).supportsChangeAnimations = false
            // The empty view starts out shown, and updateList hides it once a non-empty list
            // arrives.
            emptyView.visibility = View.VISIBLE
            // Ids load asynchronously; the handler's 1000 case then invalidates the options menu
            // so onPrepareMenu runs again.
            if (MobileConfig.getInstance().getBoolean(  MobileConfig.Keys.FeatureLinksAPI, false) ) {
                ExternalLinksManager.loadIds( handler )
            }
        }
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the fragment starts from the empty state before
        // live data arrives.
        loadCallStates()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Add menu items without overriding methods in the Activity
        val menuHost: MenuHost = requireActivity()
        // Tied to the view lifecycle at RESUMED, so the items are present only while the view is
        // resumed and are removed automatically afterwards.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onPrepareMenu(menu: Menu) {
                super.onPrepareMenu(menu)
                val dashboardItem = menu.findItem( R.id.menu_dashboard )

                val config = MobileConfig.getInstance();
                val switchToLinksBackend = config.getBoolean( MobileConfig.Keys.FeatureLinksAPI, false);
                if ( switchToLinksBackend ){
                    val analyticsUrl = config.getString( MobileConfig.Keys.LINK_UC_ANALYTICS, null)
                    val recorderUrl = config.getString( MobileConfig.Keys.LINK_RECORDING_PORTAL, null)
                    // Either portal link is enough: an empty analytics link with a set
                    // recording-portal link still shows the item.
                    dashboardItem.isVisible = !analyticsUrl.isNullOrEmpty() || !recorderUrl.isNullOrEmpty()
                }
                else{
                    val analyticsUrl = config.getString( MobileConfig.Keys.AnalyticsPortalUrl, null)
                    dashboardItem.isVisible = !analyticsUrl.isNullOrEmpty()
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.menu_dashboard -> {
                        if ( MobileConfig.getInstance().getBoolean( MobileConfig.Keys.FeatureLinksAPI, false) ) {
                            val analyticsUrl =
                                MobileConfig.getInstance().getString( MobileConfig.Keys.LINK_UC_ANALYTICS, null)
                            val callRecordingUrl =
                                MobileConfig.getInstance().getString( MobileConfig.Keys.LINK_RECORDING_PORTAL, null)

                            // The recording portal takes priority over analytics; the fetched link
                            // comes back to the handler's 1001 case, which opens it.
                            if ( !TextUtils.isEmpty(callRecordingUrl) ){
                                ExternalLinksManager.openLink(callRecordingUrl, handler)
                            }
                            else if( !TextUtils.isEmpty(analyticsUrl) ){
                                ExternalLinksManager.openLink(analyticsUrl, handler)
                            }
                        }
                        else{
                            val url = MobileConfig.getInstance().getString( MobileConfig.Keys.AnalyticsPortalUrl, null)
                            if (!TextUtils.isEmpty(url)) {
                                openUrl(url);
                            }
                        }

                        // The dashboard selection is consumed even when no URL is configured; any
                        // other item returns false below so other providers can handle it.
                        return true
                    }
                }

                return false
            }

            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.call_recording_fragment_menu, menu)
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    private fun openUrl(url: String) {
        val uri = Uri.parse(url)
        if (uri != null) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
    }









    ////////////////////////////////// Misc /////////////////////////////////////////////////////////

    inner class CallRecordingHandler(fragment: CallRecordingFragment) : Handler(Looper.getMainLooper()) {

        private val fragmentRef: WeakReference<CallRecordingFragment> = WeakReference(fragment)

        override fun handleMessage(msg: Message) {

            // The weak reference lets the fragment be collected while messages are still queued;
            // once it is gone or no longer added, messages are dropped.
            if (fragmentRef.get()?.isAdded != true) return

            when ( msg.what ){

                // External link ids have been loaded
                ExternalLinksManager.MSG_LINKS_IDS -> {
                    val links = msg.obj as ExternalLinksIds

                    // Invalidating the menu makes onPrepareMenu run again and re-check the
                    // configured links.
                    activity?.invalidateOptionsMenu()
                }

                // A requested external link has been fetched
                ExternalLinksManager.MSG_LINK -> {
                    val selectedLink : ExternalLink = msg.obj as ExternalLink
                    // msg.obj must be an ExternalLink for this message, or the cast throws.
                    openUrl( selectedLink.url )
                }
            }
        }
    }

    override fun refreshData() {
        TODO("Not yet implemented")
    }

    private fun updateList(callStateRecordingsList: ArrayList<CTICallStateDTO>?) {
        // A new list is built so that sorting and adding the header never modify the caller's
        // list.
        val list: MutableList<CTICallStateDTO> = ArrayList()
        if (callStateRecordingsList != null && callStateRecordingsList.size > 0) {
            list.addAll(callStateRecordingsList)
            // Sorting comes before the header is added, so the header stays at index 0; calls with
            // times 10 and 20 end up as header, 20, 10.
            sortByTime(list)
            emptyView.visibility = View.GONE
            val headerItem = CTICallStateDTO("header")
            // contains relies on CTICallStateDTO equality, so a header already present in the
            // input is not added a second time.
            if (!list.contains(headerItem)) {
                list.add(0, headerItem)
            }
        } else {
            emptyView.visibility = View.VISIBLE
        }
        // Null or empty input submits an empty list, which clears the rows behind the visible
        // empty view.
        adapter.submitList(list)
    }

    private fun loadCallStates() {
        // Show the empty state until the live calls arrive
        updateList(null)

        val liveCallsLiveData = CtiRecordingSseManager.getInstance().getLiveCalls()
        // Observing with the fragment as owner ties delivery to its lifecycle, and updates stop
        // once it is destroyed.
        liveCallsLiveData.removeObservers(this)
        liveCallsLiveData.observe( this) { updatedCalls ->
            handleCallStates(  updatedCalls )
        }
    }

    private fun handleCallStates(callStateRecordingsList: ArrayList<CTICallStateDTO>?) {
        // Null emissions are ignored, so the last list stays on screen rather than reverting to
        // the empty state.
        if ( callStateRecordingsList != null ){
            updateList( callStateRecordingsList )
        }
    }

    /**
     * Collections.sort works in place, so the returned list is the same instance that was passed
     * in.
     */
    private fun sortByTime(inputList: List<CTICallStateDTO>): List<CTICallStateDTO> {
        Collections.sort(inputList, Comparator { call1: CTICallStateDTO, call2: CTICallStateDTO ->
            compareByTime(
                call1,
                call2,
            )
        })
        return inputList
    }

    private fun compareByTime(call1: CTICallStateDTO, call2: CTICallStateDTO): Int {
        // The arguments are swapped relative to natural order, which gives descending time with
        // the newest call first.
        return call2.time.compareTo(call1.time)
    }

    companion object{
        const val visibleLimit = 8
    }
}
