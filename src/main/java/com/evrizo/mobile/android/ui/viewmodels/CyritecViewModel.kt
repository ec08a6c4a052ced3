/*
 * Builds the room list observed through a LiveData by wrapping every chat, attaching contact data
 * to one-to-one chats and prepending conferences or events that are about to start or have
 * started. Data flows from loadData (chats and a zipped set of contact requests) to
 * appendConferences (conference or event lookup) to postResults, which every path ends in.
 * postResults stores the unfiltered list, posts either it or its filtered view, clears the loading
 * flag and runs at most one deferred reload. Nothing loads until getResults has created the
 * LiveData, and refreshes are ignored while no observer is active. Filter changes re-filter the
 * last full list without fetching again.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.chat.settings.BelrazoHelper
import com.evrizo.engine.sdk.async.AsyncCompletion
import com.evrizo.engine.sdk.async.AsyncResult
import com.evrizo.engine.sdk.async.AuthorizationException
import com.evrizo.engine.sdk.conference.Conference
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.contacts.AvatarLoader
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO
import com.evrizo.mobile.android.rx.services.events.model.Event
import com.evrizo.mobile.android.rx.services.events.model.EventsList
import app.rooms.RoomItem as CyritecWrapper
import com.evrizo.mobile.android.ui.adapter.EventView
import com.evrizo.mobile.android.ui.fragments.RoomsFragment
import events.EventsManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger
import net.EventDateUtils
import tasks.TaskExecutor

class CyritecViewModel(application: Application) : AndroidViewModel(application) {

    private val logTag = "CyriTecViewModel"
    /**
     * Created lazily by getResults; while null, hasActiveObserver is false, so refreshes and
     * pending reloads do nothing.
     */
    private var results: MutableLiveData<ArrayList<CyritecWrapper>>? = null
    /**
     * True from the start of loadData until postResults runs; a second loadData call during that
     * time only records a pending reload.
     */
    private var loading = false
    /**
     * Only checked for being above zero, so any number of requests made during one load collapse
     * into a single reload.
     */
    private var pendingRefreshCount = 0

    private var filter: RoomsFragment.ADAPTER_FILTER = RoomsFragment.ADAPTER_FILTER.ALL
    /**
     * The list last posted, or last produced by a non-ALL filter.
     */
    private var currentResults: MutableList<CyritecWrapper> = mutableListOf()
    /**
     * The last unfiltered list; filterWrappers always starts from it, so switching filters never
     * narrows an already filtered list.
     */
    private var allWrappers: ArrayList<CyritecWrapper> = arrayListOf()

    private fun loadData() {
        if (loading) {
            // a load is already running: remember to reload once it has finished
            pendingRefreshCount += 1
            return
        }
        loading = true
        Logger.debug(logTag, "loadData start----")
        val wrappers: ArrayList<CyritecWrapper> = arrayListOf()
        val avatarRequests = arrayListOf<Observable<ContactDTO>>()
        // If the chat list is null, wrappers and avatarRequests stay empty and the else branch
        // below posts only conferences or events.
        BelrazoHelper.getInstance(EvrizoApplication.getInstance()).allChats?.let {
            for (chat in it) {
                val wrapper = CyritecWrapper.create(chat)
                val peerContactId: String? =
                    if (chat.isIndividualChat && chat.individualPeerMember != null) chat.individualPeerMember.uniqueId else null
                if (!TextUtils.isEmpty(peerContactId)) {
                    wrapper.contactId = peerContactId
                    val avatarLoader = AvatarLoader.getInstance(EvrizoApplication.getInstance())
                    val avatarRequest: Observable<ContactDTO> =
                        avatarLoader.loadContact(peerContactId!!, false, false)!!
                    avatarRequests.add(avatarRequest)
                }
                wrappers.add(wrapper)
            }
        }
        if (avatarRequests.size > 0) {
            // zip emits one combined array only after every contact request has produced an item;
            // ContactMergeFunction then matches the contacts back to wrappers by id.
            Observable.zip(
                avatarRequests,
                ContactMergeFunction(wrappers)
            )
                .onErrorResumeNext(ErrorResumeEmpty)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(
                    object : Observer<List<CyritecWrapper>> {
                        override fun onError(e: Throwable) {
                        }

                        override fun onNext(wrappers: List<CyritecWrapper>) {
                            val chatComparator = ChatWrapperComparator()
                            val sortedWrappers = wrappers.sortedWith(chatComparator)
                            // A fresh ArrayList is passed because appendConferences inserts at
                            // index 0 and later keeps the list as allWrappers.
                            appendConferences(ArrayList(sortedWrappers))
                        }

                        override fun onComplete() {
                        }

                        override fun onSubscribe(d: Disposable) {
                        }
                    }
                )
        } else {
            // With no contacts to wait for, sorting and the rest of the chain run on the calling
            // thread.
            val wrapperComparator = WrapperSortComparator()
            val sortedWrappers = wrappers.sortedWith(wrapperComparator)
            appendConferences(ArrayList(sortedWrappers))
        }
    }

    /**
     * Mutates each wrapper in place, setting its contact to the one whose id equals its contactId,
     * and returns the wrappers in their original order. Matching is by id, not position, so the
     * order of zip results does not matter; the cost is wrappers times contacts.
     */
    internal class ContactMergeFunction(
        private val wrappers: ArrayList<CyritecWrapper>
    ) : Function<Array<Any?>, List<CyritecWrapper>> {
        override fun apply(objects: Array<Any?>): List<CyritecWrapper> {
            val len = objects.size
            val contacts = arrayOfNulls<ContactDTO>(len)
            val result = ArrayList<CyritecWrapper>(wrappers.size)
            for (wrapper in wrappers) {
                for (item in objects) {
                    // Every zipped element comes from an Observable<ContactDTO>, so the cast holds
                    // for each item.
                    val contact = item as ContactDTO
                    if (!TextUtils.isEmpty(wrapper.contactId)) {
                        if (TextUtils.equals(wrapper.contactId, contact.id)) {
                            wrapper.contact = contact
                        }
                    }
                }
                result.add(wrapper)
            }
            return result
        }
    }

    /**
     * Orders by sortKey, largest first, because the arguments are swapped: keys 5 and 9 give 9
     * before 5.
     */
    class WrapperSortComparator : Comparator<CyritecWrapper> {
        override fun compare(w1: CyritecWrapper, w2: CyritecWrapper): Int {
            return compareValues(w2.sortKey, w1.sortKey)
        }
    }

    /**
     * Same descending sortKey order as WrapperSortComparator, used for the list that has contacts
     * merged in.
     */
    class ChatWrapperComparator : Comparator<CyritecWrapper> {
        override fun compare(w1: CyritecWrapper, w2: CyritecWrapper): Int {
            return compareValues(w2.sortKey, w1.sortKey)
        }
    }

    /**
     * Latest start time first; a wrapper without a conference compares as null and sorts after
     * those with one.
     */
    class ConferenceStartTimeComparator : Comparator<CyritecWrapper> {
        override fun compare(w1: CyritecWrapper, w2: CyritecWrapper): Int {
            val conf1 = w1.conference
            val conf2 = w2.conference
            return compareValues(conf2?.startTime, conf1?.startTime)
        }
    }

    /**
     * Breaks ties by ascending sortOrder: two conferences both starting at 10:00 with sortOrder 2
     * and 1 end up as 1, then 2.
     */
    class ConferenceTieBreakComparator(
        private val comparator: Comparator<CyritecWrapper>
    ) : Comparator<CyritecWrapper> {
        override fun compare(c1: CyritecWrapper, c2: CyritecWrapper): Int {
            val res = comparator.compare(c1, c2)
            return if (res != 0) res else compareValues(c1.sortOrder, c2.sortOrder)
        }
    }

    private fun postResults(wrappers: ArrayList<CyritecWrapper>, isFilteredResult: Boolean) {
        // When the last wrapper has a next page, a wrapper created from null is appended after it.
        if (wrappers.isNotEmpty() && wrappers.last().nextPage != null) {
            wrappers.add(CyritecWrapper.create(null))
        }
        this.currentResults = wrappers
        // Filtered posts never replace allWrappers, so the full list stays available for the next
        // filter change.
        if (!isFilteredResult) {
            allWrappers = wrappers
        }
        if (hasActiveObserver()) {
            Logger.debug(logTag, "postResults : " + wrappers?.size)
            // A full load while a filter is active posts the filtered view of the new data;
            // filterWrappers reads allWrappers, which was just replaced above.
            if (filter != RoomsFragment.ADAPTER_FILTER.ALL && !isFilteredResult) {
                // postValue is used because this runs on io scheduler threads, engine callbacks or
                // TaskExecutor; LiveData delivers on the main thread and keeps only the latest
                // value if several posts arrive before dispatch.
                results!!.postValue(filterWrappers())
            } else {
                results!!.postValue(wrappers)
            }
        }
        Logger.debug(logTag, "loadData end----")
        // Cleared even when no observer is active, so the next refresh can start a new load.
        if (!isFilteredResult) {
            loading = false
            reloadIfPending()
        }
    }

    /**
     * Pinned wrappers pass every filter. ALL returns allWrappers itself rather than a copy, and
     * FREE_SEARCH returns an empty list and leaves currentResults unchanged.
     */
    private fun filterWrappers(): ArrayList<CyritecWrapper> {
        var filteredWrappers: ArrayList<CyritecWrapper> = arrayListOf()
        when (this.filter) {
            RoomsFragment.ADAPTER_FILTER.ALL -> {
                if (allWrappers.isNotEmpty()) {
                    filteredWrappers = allWrappers
                }
            }
            RoomsFragment.ADAPTER_FILTER.CHATS -> {
                filteredWrappers = arrayListOf<CyritecWrapper>()
                for (w in allWrappers) {
                    // CHATS keeps wrappers whose isChat is false, plus pinned ones.
                    if (!w.isChat || w.isPinned) {
                        filteredWrappers.add(w)
                    }
                }
                currentResults = filteredWrappers
            }
            RoomsFragment.ADAPTER_FILTER.UNREAD -> {
                filteredWrappers = arrayListOf<CyritecWrapper>()
                for (w in allWrappers) {
                    // UNREAD keeps wrappers with unread messages, a mention or a meeting, plus
                    // pinned ones.
                    if (w.unreadCount > 0 || w.isHasMention || w.isHasMeeting || w.isPinned) {
                        filteredWrappers.add(w)
                    }
                }
                currentResults = filteredWrappers
            }
            RoomsFragment.ADAPTER_FILTER.STREAMS -> {
                filteredWrappers = arrayListOf<CyritecWrapper>()
                for (w in allWrappers) {
                    // STREAMS keeps wrappers whose isChat is true or that have a meeting or
                    // mention, plus pinned ones.
                    if (w.isChat || w.isHasMeeting || w.isHasMention || w.isPinned) {
                        filteredWrappers.add(w)
                    }
                }
                currentResults = filteredWrappers
            }
            RoomsFragment.ADAPTER_FILTER.FAVOURITES -> {
                filteredWrappers = arrayListOf<CyritecWrapper>()
                for (w in allWrappers) {
                    if (w.isFavourite || w.isPinned) {
                        filteredWrappers.add(w)
                    }
                }
                currentResults = filteredWrappers
            }
            RoomsFragment.ADAPTER_FILTER.FREE_SEARCH -> {
            }
        }
        return filteredWrappers
    }

    /**
     * FeatureConference takes precedence: when both flags are set, only the conference service is
     * queried and events are never fetched.
     */
    private fun appendConferences(wrappers: ArrayList<CyritecWrapper>) {
        val isFeatureConference: Boolean =
            MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConference, false)
        val isFeatureEventConference: Boolean = MobileConfig.getInstance()
            .getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false)
        if (isFeatureConference) {
            val application: EvrizoApplication = EvrizoApplication.getInstance()
            if (application.engineManager.engine != null) {
                application.engineManager.engine.conferenceService
                    .getConferences(object : AsyncCompletion<List<Conference>> {
                        override fun onSuccess(result: AsyncResult<List<Conference>>) {
                            val today: List<CyritecWrapper> = mapConferences(result.result)
                            if (today.isNotEmpty()) {
                                val sortedToday = today.sortedWith(
                                    ConferenceTieBreakComparator(
                                        ConferenceStartTimeComparator()
                                    )
                                )
                                // Prepended so current conferences appear above all chats
                                // regardless of their sortKey.
                                wrappers.addAll(0, sortedToday)
                            }
                            postResults(wrappers, false)
                        }

                        // The chats are still posted on failure; an authorization error
                        // additionally triggers reopenSession.
                        override fun onFailure(error: Throwable) {
                            postResults(wrappers, false)
                            if (error is AuthorizationException) {
                                reopenSession()
                            }
                        }
                    })
            }
        } else if (isFeatureEventConference) {
            val application: EvrizoApplication = EvrizoApplication.getInstance()
            EventsManager.getInstance(application)
                .getEventsList()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(object : Observer<EventsList> {
                    override fun onSubscribe(d: Disposable) = Unit
                    override fun onNext(eventsList: EventsList) {
                        val views: MutableList<EventView> = ArrayList<EventView>()
                        val list: List<Event> = eventsList.getEvents()
                        for (event in list) {
                            // Events without a next occurrence are skipped and never reach the
                            // list.
                            val date: EventView? = EventDateUtils.getNextOccurrence(
                                event
                            )
                            if (date != null) {
                                views.add(date)
                            }
                        }
                        val today: List<CyritecWrapper> = mapEventViews(views)
                        if (today.isNotEmpty()) {
                            val sortedToday = today.sortedWith(
                                EventTieBreakComparator(EventTimeComparator())
                            )
                            // Events, like conferences, are placed ahead of the chats.
                            wrappers.addAll(0, sortedToday)
                        }
                        postResults(wrappers, false)
                    }

                    override fun onError(e: Throwable) {
                        Logger.error(logTag, "getEventsList error : " + e.message)
                        postResults(wrappers, false)
                    }

                    override fun onComplete() = Unit
                })
        } else {
            postResults(wrappers, false)
        }
    }

    /**
     * Reloads only when the callback reports enhanced conferences; the reload goes through
     * loadData and its loading guard.
     */
    private fun reopenSession() {
        EventDateUtils.checkIfEnhancedConferences { isEnhancedFeature ->
            if (isEnhancedFeature) {
                loadData()
            }
        }
    }

    // only conferences starting within the next 10 minutes or already started
    private fun mapConferences(conferences: List<Conference>?): List<CyritecWrapper> {
        val wrappers: MutableList<CyritecWrapper> = ArrayList<CyritecWrapper>()
        if (conferences != null && conferences.isNotEmpty()) {
            for (conference in conferences) {
                val conferenceStartTime: Long = conference.startTime.time
                val now: Long = System.currentTimeMillis()
                // Includes items starting within 10 minutes and any already started, with no lower
                // limit: a start at 10:15 is included at 10:06 (10:05 is not after now) but not at
                // 10:04.
                if (conferenceStartTime - 10 * 60 * 1000 <= now) {
                    val wrapper: CyritecWrapper = CyritecWrapper.create(conference)
                    // Inserting at 0 reverses the input order; the final order is set by the
                    // comparator in appendConferences.
                    wrappers.add(0, wrapper)
                }
            }
        }
        return wrappers
    }

    // only events starting within the next 10 minutes or already started
    private fun mapEventViews(events: List<EventView>?): List<CyritecWrapper> {
        val wrappers: MutableList<CyritecWrapper> = ArrayList<CyritecWrapper>()
        if (events != null && events.isNotEmpty()) {
            for (event in events) {
                val eventStartTime: Long = event.startDate.time
                val now: Long = System.currentTimeMillis()
                if (eventStartTime - 10 * 60 * 1000 <= now) {
                    val wrapper: CyritecWrapper = CyritecWrapper.create(event)
                    wrappers.add(0, wrapper)
                }
            }
        }
        return wrappers
    }

    /**
     * The first call creates the LiveData and starts loading; later calls return the same instance
     * without reloading.
     */
    fun getResults(): MutableLiveData<ArrayList<CyritecWrapper>> {
        if (results == null) {
            results = MutableLiveData<ArrayList<CyritecWrapper>>()
            loadData()
        }
        return results as MutableLiveData<ArrayList<CyritecWrapper>>
    }

    /**
     * Latest event start first; wrappers without an eventView or startDate compare as null and
     * sort last.
     */
    class EventTimeComparator : Comparator<CyritecWrapper> {
        override fun compare(c1: CyritecWrapper, c2: CyritecWrapper): Int {
            val c1Time: Long? = c1.eventView?.startDate?.time
            val c2Time: Long? = c2.eventView?.startDate?.time
            return compareValues(c2Time, c1Time)
        }
    }

    /**
     * Same tie-break as ConferenceTieBreakComparator: equal start times fall back to ascending
     * sortOrder.
     */
    class EventTieBreakComparator(
        private val comparator: Comparator<CyritecWrapper>
    ) : Comparator<CyritecWrapper> {
        override fun compare(c1: CyritecWrapper, c2: CyritecWrapper): Int {
            val res: Int =
                comparator.compare(c1, c2) // first compare by the provided comparator
            return if (res != 0) res else compareValues(c1.sortOrder, c2.sortOrder)
        }
    }

    /**
     * Has no effect until getResults has been called and the LiveData has an active observer.
     */
    fun refreshData() {
        Logger.debug(logTag, "refreshData() ")

        if (hasActiveObserver()) {
            loadData()
        }
    }

    /**
     * Runs after every full post, not after filter-only posts, and turns any pending count into
     * one load.
     */
    private fun reloadIfPending() {
        if (pendingRefreshCount > 0) {
            pendingRefreshCount = 0
            if (hasActiveObserver()) {
                loadData()
            }
        }
    }

    private fun hasActiveObserver(): Boolean {
        return results != null && results!!.hasActiveObservers()
    }


    /**
     * Turns any error in the contact zip into an empty completion after logging it.
     */
    internal object ErrorResumeEmpty : Function<Throwable, ObservableSource<out List<CyritecWrapper>>> {
        override fun apply(throwable: Throwable): ObservableSource<out List<CyritecWrapper>> {
            Logger.error(
                "Ignoring error cleaning up idle connections.", throwable.toString()
            )
            return Observable.empty()
        }
    }

    /**
     * With no data yet, the new filter is applied by postResults when the next full load finishes;
     * otherwise the current list is re-filtered off the calling thread.
     */
    fun setFilter(filter: RoomsFragment.ADAPTER_FILTER) {
        this.filter = filter
        if (allWrappers.isNotEmpty()) {
            TaskExecutor.execute { postResults(filterWrappers(), true) }
        }
    }

    fun getFilter(): RoomsFragment.ADAPTER_FILTER {
        return filter;
    }
}
