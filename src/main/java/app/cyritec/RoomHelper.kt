/*
 * Derives display values for a RoomItem and routes user actions on it. A RoomItem is a chat,
 * conference or event, told apart by its roomType or by the runtime type of its data. The getters
 * (title, subtitle, icon, time label, unread count, binder and meet ids, flags) read only that
 * item and, for chats, BelrazoHelper's chat repository. Actions open, show details of, join or
 * leave a room. Joining a conference runs startRoom, then joinMeetingRoom, which either joins a
 * known meet id or looks one up through ConferenceLookup; the answer is then joined, offered for
 * retry, or retried automatically.
 */
package app.cyritec

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.VolleyError
import com.belrazo.sdk.chat.model.Chat
import com.evrizo.engine.sdk.async.AsyncCompletion
import com.evrizo.engine.sdk.async.AsyncResult
import com.evrizo.engine.sdk.conference.AnswerPlace
import com.evrizo.engine.sdk.conference.Conference
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.EvrizoAlertsManager
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.cyritec.model.RoomType
import com.evrizo.mobile.android.ui.ConferenceDialogs
import com.evrizo.mobile.android.ui.MainFragmentActivity
import com.evrizo.mobile.android.ui.adapter.EventView
import com.evrizo.mobile.android.ui.fragments.EventListFragment
import com.evrizo.mobile.android.ui.fragments.EventDetailsFragment
import com.evrizo.mobile.android.ui.fragments.RoomsFragment
import app.rooms.RoomItem
import logging.Logger
import app.chat.settings.ConferenceLookup
import app.chat.settings.BelrazoHelper
import app.chat.settings.ChatSettingsFragment
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Every member lives in the companion object and there are no fields, so Kotlin callers use
 * RoomHelper.method(...) and Java callers RoomHelper.ChatActionsHelper.method(...), and each result depends only on the arguments and the singletons
 * fetched inside the call.
 */
class RoomHelper {

    companion object ChatActionsHelper {

        /**
         * Handles the ConferenceLookup answer. One response code opens a retry dialog; any other
         * answer must carry data.meet_id, which is then joined.
         */
        private fun handleMeetResponse(context: AppCompatActivity, cyritecWrapper: RoomItem, response: JSONObject) {

            try {
                // optString gives an empty string when "code" is absent, so a response with no
                // code goes to the else branch.
                if ("RESPONSE_ACCEPTED" == response.optString("code")) {
                    // Offer a retry
                    val builder = AlertDialog.Builder(context)
                    // The retry handler reruns startRoom from the start, so a conference that
                    // still has no meet id is looked up again. Cancel only dismisses the dialog.
                    builder.setMessage("fail")
                            .setCancelable(false)
                            .setPositiveButton(context.getString(R.string.button_retry)) { dialog, which -> retryJoin(context, cyritecWrapper, dialog, which) }
                            .setNegativeButton(context.getString(R.string.button_cancel)) { dialog, which -> dismissDialog(dialog, which) }

                    val dialog = builder.create()
                    dialog.show()

                } else {
                    // getJSONObject and getString throw JSONException when a key is missing. The
                    // catch below handles that, so a malformed answer joins nothing and the user
                    // is told that joining failed.
                    val data = response.getJSONObject("data")

                    val meetId = data.getString("meet_id")
                    joinMeet(context, meetId, cyritecWrapper)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                EvrizoAlertsManager.getInstance().showToast(R.string.failed_to_join_conference, Toast.LENGTH_SHORT)
            }

        }

        /**
         * The dialog and button index are ignored. Retrying always restarts the whole flow through
         * startRoom.
         */
        private fun retryJoin(context: AppCompatActivity,
                              cyritecWrapper: RoomItem, dialogInterface: DialogInterface, i: Int) {
            startRoom(context, cyritecWrapper)
        }

        private fun dismissDialog(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }

        /**
         * An error whose message is exactly "retry" starts the room again. Any other error is only
         * logged. No attempt count is kept, so each "retry" error causes one more start.
         */
        private fun handleError(context: AppCompatActivity, cyritecWrapper: RoomItem, volleyError: VolleyError) {
            Logger.log("error", volleyError.toString() + " : " + volleyError.message)
            if ("retry" == volleyError.message) {
                startRoom(context, cyritecWrapper)
            }
        }

        /**
         * The context is cast to MainFragmentActivity, which throws ClassCastException for any
         * other activity. If the join fails, the conference options dialog for the same conference
         * is shown instead. Success needs no further action here.
         */
        private fun joinMeet(context: AppCompatActivity, meetId: String,
                             cyritecWrapper: RoomItem) {
            BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).joinMeetById(meetId,
                    cyritecWrapper.conference, context as MainFragmentActivity, object : BelrazoHelper.MeetResultCallback {
                override fun onFailure() {
                    ConferenceDialogs.getInstance().showConferenceOptions(context, cyritecWrapper.conference)
                }
                override fun onSuccess() {
                }
            })
        }

        /**
         * Passes the item's eventView as a parcelable argument under "eventViewObj", then adds the
         * fragment to the activity's details area with addDetailsFragment(..., true).
         */
        private fun openEventFragment(context: MainFragmentActivity, cyritecWrapper: RoomItem) {
            var eventDetailsFragment = EventDetailsFragment()
            val args = Bundle()
            args.putParcelable("eventViewObj", cyritecWrapper.eventView)
            eventDetailsFragment.arguments = args
            context.addDetailsFragment(eventDetailsFragment!!, true)
        }

        /**
         * The action bar title is set only when the context is a MainFragmentActivity, but the
         * fragment is always added through a MainFragmentActivity cast. The binderId is passed as
         * a string argument under "binderId".
         */
        private fun openConferenceDetails(context: AppCompatActivity, cyritecWrapper: RoomItem) {
            if (context is MainFragmentActivity) {
                context.setActionBarTitleRes(R.string.collaboration_room_details)
            }
            val conferenceDetailsFragment = EventListFragment()
            val args = Bundle()
            args.putString("binderId", cyritecWrapper.binderId)
            conferenceDetailsFragment.arguments = args
            (context as MainFragmentActivity).addDetailsFragment(conferenceDetailsFragment, true)
        }

        /**
         * Used as the positive handler of the leave dialog. The object must be a Chat, or the cast
         * throws.
         */
        private fun removeChat(o: Any?, dialogInterface: DialogInterface, i: Int) {
            BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).removeChat(o as Chat)
        }

        private fun cancelDialog(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }

        /**
         * Shows the event options dialog. joinEvent uses it as a fallback when joining the event
         * meet fails.
         */
        private fun openEventInContext(context: Context?, cyritecWrapper: RoomItem) {
            ConferenceDialogs.getInstance().showEventOptions(context, cyritecWrapper.eventView)
        }



        /**
         * Joins the web meet of the item's event. The nullable context is cast to
         * MainFragmentActivity?, so null passes through the cast but any other activity type
         * throws.
         */
        fun joinEvent(context: Context?,
                               cyritecWrapper: RoomItem) {
            BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).startMeetSession(cyritecWrapper.eventView,
                    context as MainFragmentActivity?, object : BelrazoHelper.MeetResultCallback {
                override fun onFailure() {
                    // The fallback is posted to the main thread, so the options dialog is shown on
                    // the UI thread whichever thread reports the failure.
                    EvrizoApplication.postToMainThread { openEventInContext(context, cyritecWrapper) }
                }

                override fun onSuccess() {
                }
            })
        }

        /**
         * Opens the main view of the item. A conference is handed to the activity as a
         * RoomsFragment.ConferenceListener, and the context must implement that interface. A chat
         * room opens by chat id together with the item's contact. An event opens its details
         * fragment. Other types do nothing.
         */
        fun openRoom(context: AppCompatActivity, cyritecWrapper: RoomItem) {
            when (cyritecWrapper.roomType) {
                RoomType.CONFERENCE -> {
                    val conferenceListener = context as RoomsFragment.ConferenceListener
                    conferenceListener.onConferenceCreated(cyritecWrapper.data as Conference?)
                }
                RoomType.ROOM -> BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).openChatById((cyritecWrapper.data as Chat).id, context as MainFragmentActivity, cyritecWrapper.contact)
                RoomType.EVENT -> openEventFragment(context as MainFragmentActivity, cyritecWrapper)
                else -> {

                }
            }
        }

        /**
         * Only conferences and events can be joined, and only when the object exists and allows
         * web meets. Chat rooms and any other type always give false.
         */
        fun isJoinable(cyritecWrapper: RoomItem): Boolean {
            when (cyritecWrapper.roomType) {
                RoomType.CONFERENCE -> {
                    val conference = cyritecWrapper.conference
                    return conference != null && conference.webMeetAllowed
                }
                RoomType.EVENT -> {
                    val event = cyritecWrapper.eventView
                    return event != null && event.isWebMeetAllowed
                }
                else -> return false
            }
        }


        /**
         * Acts only on ROOM items whose data is a Chat; otherwise nothing is shown. Whether the
         * current user owns the chat decides between delete and leave wording, both for the
         * message and for the confirm button.
         */
        fun leaveChat(context: Context, cyritecWrapper: RoomItem) {
            if (cyritecWrapper.roomType == RoomType.ROOM &&
                    cyritecWrapper.data is Chat) {
                var chat = cyritecWrapper.data as Chat


                var isIndividualChat = chat.isIndividualChat
                var deleteMsg : String? = null
                if (isIndividualChat) {
                    // For an individual chat the text is the confirmation string followed by the
                    // topic in quotes and a question mark, for example: <confirmation> "Team"?
                    deleteMsg = EvrizoApplication.requireInstance().getString(if (chat.owner.isMyself)
                        R.string.collaboration_delete_confirmation else
                            R.string.collaboration_leave_confirmation) +
                            " \"" + chat.topic + "\"?"

                } else {
                    // Group chats use the collaboration_delete_steam format string, filled with
                    // the confirmation text and the chat topic.
                    deleteMsg = context.getString(R.string.collaboration_delete_steam, if (chat.owner.isMyself)
                        context.getString(R.string.collaboration_delete_confirmation) else
                        context.getString(R.string.collaboration_leave_confirmation), (cyritecWrapper.data as Chat).topic)

                }
                // The confirm button removes the chat through removeChat. The cancel button only
                // dismisses the dialog.
                val builder = AlertDialog.Builder(context)
                        .setMessage(deleteMsg)
                        .setPositiveButton(
                                if (chat.owner.isMyself)
                                    R.string.delete_ok_button
                                else
                                    R.string.collaboration_leave
                        ) { dialog, which -> removeChat(chat, dialog, which) }
                        .setNegativeButton(R.string.button_cancel) { dialog, which -> cancelDialog(dialog, which) }

                val dialog = builder.create()
                dialog!!.show()

            }
        }

        /**
         * The same confirmation as leaveChat: the owner of the chat is asked to delete it, anyone
         * else to leave it.
         */
        fun deleteChat(context: AppCompatActivity, cyritecWrapper: RoomItem) {
            leaveChat(context, cyritecWrapper)
        }

        /**
         * A chat's topic, description, cover and members are edited in its settings screen.
         */
        fun editChat(context: AppCompatActivity, cyritecWrapper: RoomItem) {
            openChatSettings(context, cyritecWrapper)
        }

        /**
         * Shows ChatSettingsFragment for a ROOM item's chat on the activity's fragment manager,
         * whose "req_code_chat_settings" result the rooms list listens to. Other items do nothing.
         */
        fun openChatSettings(context: AppCompatActivity, cyritecWrapper: RoomItem) {
            val chat = cyritecWrapper.data as? Chat ?: return
            val fragment = ChatSettingsFragment()
            val args = Bundle()
            args.putParcelable("chatObj", chat)
            fragment.arguments = args
            fragment.show(context.supportFragmentManager, "chat_settings")
        }

        /**
         * Same routing as openRoom, except that a ROOM item depends on the
         * FeatureConferenceEnhanced setting (default false). When it is on, the conference details
         * list opens. When it is off, onConferenceError is sent with the binder id.
         */
        fun openRoomDetails(context: AppCompatActivity, cyritecWrapper: RoomItem) {
            when (cyritecWrapper.roomType) {
                RoomType.CONFERENCE -> {
                    val conferenceListener = context as RoomsFragment.ConferenceListener?
                    conferenceListener!!.onConferenceCreated(cyritecWrapper.data as Conference?)
                }
                RoomType.ROOM -> if (MobileConfig.getInstance().getBoolean(
                        MobileConfig.Keys.FeatureConferenceEnhanced, false)) {
                    openConferenceDetails(context, cyritecWrapper)
                } else {
                    val conferenceListener = context as RoomsFragment.ConferenceListener?
                    conferenceListener!!.onConferenceError(cyritecWrapper.binderId)
                }

                RoomType.EVENT -> openEventFragment(context as MainFragmentActivity, cyritecWrapper)
                else -> {

                }
            }
        }

        /**
         * Returns 0 when there is no data. Otherwise the value comes from the chat's last feed
         * timestamp, or from the start time of a conference or event.
         */
        fun getLastActivityTime(cyritecWrapper: RoomItem): Long {
            return if (cyritecWrapper.data == null)
                0
            else{
                when(cyritecWrapper.data){
                    is Chat -> (cyritecWrapper.data as Chat).lastFeedTimeStamp
                    is Conference -> (cyritecWrapper.data as Conference).startTime.time
                    is EventView -> (cyritecWrapper.data as EventView).startDate.time
                    else -> (cyritecWrapper.data as Conference).startTime.time
                }
            }
        }

        /**
         * Joins a conference through the engine's conference service with AnswerPlaceAll. A long
         * toast reports that the call is in progress, and a short toast reports failure. An event
         * shows its options dialog instead. Chat rooms do nothing. The conference must be
         * non-null, or the !! throws.
         */
        fun joinRoom(context: Context?, cyritecWrapper: RoomItem) {
            if (cyritecWrapper.roomType == RoomType.CONFERENCE) {
                EvrizoApplication.requireInstance().engineManager.engine.conferenceService
                        .joinConference(cyritecWrapper.conference!!.id, AnswerPlace.AnswerPlaceAll, object : AsyncCompletion<Void> {
                            override fun onSuccess(asyncResult: AsyncResult<Void>) {
                                EvrizoAlertsManager.getInstance().showToast(R.string.callback_in_progress, Toast.LENGTH_LONG)
                            }

                            override fun onFailure(throwable: Throwable) {
                                EvrizoAlertsManager.getInstance().showToast(R.string.failed_to_join_conference, Toast.LENGTH_SHORT)
                            }
                        })

            } else if (cyritecWrapper.roomType == RoomType.EVENT) {
                ConferenceDialogs.getInstance().showEventOptions(context, cyritecWrapper.eventView)
            }
        }

        /**
         * Picks the binder id by the type of data. A chat uses its id. An event uses
         * belrazoBinderId when it is non-null. A conference uses its binderId. Every other case
         * gives an empty string.
         */
        fun getRoomBinderId(cyritecWrapper: RoomItem): String {
            var data = cyritecWrapper.data

            if(data is Chat){
                return data.id
            }else if(data is EventView){
                data.belrazoBinderId?.let {
                    return it
                }
            } else if(data is Conference){
                return data.binderId
            }
            return ""
        }

        /**
         * An individual chat gets the avatar icon and a group chat gets the room icon.
         * Conferences, events and null data all get the meet icon.
         */
        fun getRoomIconRes(cyritecWrapper: RoomItem): Int {
            var data = cyritecWrapper.data

            if(data is Chat){
                return if(data.isIndividualChat) R.drawable.ic_avatar else R.drawable.ic_cyritec_default
            }
            return R.drawable.ic_meet_default
        }

        /**
         * A conference shows its organizer's name and an event shows its organiser. A chat room
         * shows the last feed content of the repository's current copy of the chat, looked up by
         * id. If the repository or chat is missing, or the object for the type is null, the result
         * is an empty string.
         */
        fun getRoomSubtitle(cyritecWrapper: RoomItem): String {

            when(cyritecWrapper.roomType){

                RoomType.CONFERENCE ->{
                    cyritecWrapper.conference?.let {
                        return (cyritecWrapper.data as Conference).organizer.displayName
                    }

                }
                RoomType.ROOM ->{
                    val chatRepo = BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).chatRepo
                    chatRepo?.let { chatRepo ->
                        (cyritecWrapper.data as Chat)?.let { chatRepo.getChatById(it.id)?.let { return it.getLastFeedContent() } }
                    }
                    return ""
                }
                RoomType.EVENT ->{
                    cyritecWrapper.eventView?.let {
                        return(cyritecWrapper.data as EventView).organiserName

                    }

                }
                else ->{

                }
            }
            return ""
        }

        /**
         * Returns the meet id to use, or an empty string when there is none. For conferences, an
         * empty id or "-1" counts as no id. Chat rooms read the item's conference, where only null
         * and "-1" are rejected. Events return any non-null belrazoMeetId, including an empty one.
         */
        fun getMeetId(cyritecWrapper: RoomItem): String {
            when(cyritecWrapper.roomType){

                RoomType.CONFERENCE ->{
                    var conference  = cyritecWrapper.data as Conference
                    if(!TextUtils.isEmpty(conference.meetId)){
                        if(conference.meetId != "-1")
                            return conference.meetId
                    }

                }
                RoomType.ROOM ->{
                    var conference  = cyritecWrapper.conference
                    conference?.let {
                        if(it.meetId != null){
                            if(it.meetId != "-1"){
                                return it.meetId
                            }
                        }
                    }

                }
                RoomType.EVENT ->{
                    var  eventView = cyritecWrapper.eventView
                    eventView?.let {
                        if(it.belrazoMeetId != null){
                            return cyritecWrapper.eventView!!.belrazoMeetId
                        }

                    }

                }
                else ->{

                }
            }
            return ""
        }


        /**
         * A conference gives its start and end time in 24-hour HH:mm form, for example 09:00 and
         * 10:30 become "09:00 - 10:30". An event gives its own displayTime. The conference and
         * eventView must be non-null here, or the !! throws.
         */
        fun getTimeLabel(cyritecWrapper: RoomItem): String {
            when(cyritecWrapper.roomType){

                RoomType.CONFERENCE ->{

                    if(cyritecWrapper.data != null){
                        val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
                        return sdf.format(cyritecWrapper.conference!!.startTime)+" - "+
                                sdf.format(cyritecWrapper.conference!!.endTime)

                    }
                }
                RoomType.EVENT ->{
                    return cyritecWrapper.eventView!!.formattedDateTimeRange
                }
                else ->{
                }
            }
            return ""
        }

        /**
         * Only chat rooms have an unread count, read from the repository's current copy of the
         * chat. Every other case, including a missing repository or chat, gives 0.
         */
        fun getUnreadCount(cyritecWrapper: RoomItem): Int {

                if(cyritecWrapper.roomType == RoomType.ROOM){
                    val chatRepo = BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).chatRepo
                    chatRepo?.let { chatRepo ->
                        (cyritecWrapper.data as Chat)?.let { chatRepo.getChatById(it.id)?.let { return it.getUnreadFeedCount() } }
                    }
                }

                return 0
        }

        /**
         * Chooses the title by the runtime type of data, not by roomType: chat topic, conference
         * name or event title. Null or any other type gives an empty string.
         */
        fun getRoomTitle(cyritecWrapper: RoomItem): String {


            when(cyritecWrapper.data){

                is Chat ->{
                   return (cyritecWrapper.data as Chat).topic
                }
                is Conference ->{
                    return (cyritecWrapper.data as Conference).name
                }
                is EventView ->{
                    return (cyritecWrapper.data as EventView).title
                }

            }
            return ""
        }

        /**
         * Only a Chat can be a favourite. Any other data, including null, gives false.
         */
        fun isFavorite(cyritecWrapper: RoomItem): Boolean {
            if(cyritecWrapper.data is Chat){
                return (cyritecWrapper.data as Chat).isFavorite
            }
            return false
        }

        /**
         * True for any non-null data that is not a Chat, so null data counts as neither chat nor
         * non-chat.
         */
        fun isNonChat(cyritecWrapper: RoomItem): Boolean {
            if(cyritecWrapper.data !== null && cyritecWrapper.data !is Chat){
                return true
            }
            return false
        }

        /**
         * A chat is a stream room when one of its tag values matches the stream marker, or when it
         * is not an individual chat. Because of that second condition, every group chat qualifies.
         */
        fun isStreamRoom(cyritecWrapper: RoomItem): Boolean {
            if(cyritecWrapper.data is Chat){


                return ((cyritecWrapper.data as Chat).tags?.containsValue("MITEL_STREAM") == true) || !(cyritecWrapper.data as Chat).isIndividualChat
            }
            return false
        }

        // True once the start time is less than ten minutes away or already past
        fun isStartingSoon(cyritecWrapper: RoomItem): Boolean {
            if (cyritecWrapper.data == null) {
                return false
            }
            when(cyritecWrapper.roomType){

                RoomType.CONFERENCE ->{

                    // Example: a start at 10:05 minus 600000 ms gives 09:55. At 09:56 that is not
                    // later than now, so the result is true. At 09:54 it is false.
                    return(cyritecWrapper.data as Conference).startTime.time - 10 * 60 * 1000 <= System.currentTimeMillis()
                }
                RoomType.ROOM ->{
                    cyritecWrapper.conference?.let {
                        return it.startTime.time - 10 * 60 * 1000 <= System.currentTimeMillis()
                    }
                    return false
                }
                RoomType.EVENT ->{
                    cyritecWrapper.eventView?.let {
                        return it.startDate.time - 10 * 60 * 1000 <= System.currentTimeMillis()
                    }
                    return false
                }
                else ->{
                }
            }
            return false
        }

        /**
         * Only events and conferences can be started. Chat rooms and other types do nothing.
         * handleMeetResponse and handleError also re-enter here when retrying.
         */
        fun startRoom(context: AppCompatActivity, cyritecWrapper: RoomItem) {
            if (cyritecWrapper.roomType == RoomType.EVENT) {
                joinEvent(context, cyritecWrapper)
            } else if (cyritecWrapper.roomType == RoomType.CONFERENCE) {
                joinMeetingRoom(context, cyritecWrapper)
            }
        }

        /**
         * A non-empty meet id is joined directly. Otherwise the conference id is looked up, and
         * the answer goes to handleMeetResponse or handleError. This lookup path needs a non-null
         * conference.
         */
        fun joinMeetingRoom(context: AppCompatActivity, cyritecWrapper: RoomItem) {
            if (!TextUtils.isEmpty(cyritecWrapper.meetId)) {
                cyritecWrapper.meetId?.let { joinMeet(context, it, cyritecWrapper) }
            } else {
                ConferenceLookup.from(context).fetch(cyritecWrapper.conference!!.id,
                        { response -> handleMeetResponse(context, cyritecWrapper, response) },
                { error -> handleError(context, cyritecWrapper, error) })
            }
        }
    }
}
