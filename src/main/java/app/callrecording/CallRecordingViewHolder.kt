/*
 * Shows one call's recording state in a RecyclerView row bound through CtiCallBinding, and sends
 * recording actions through CallRecordingViewModel. bind either copies the changed fields of a
 * diff Bundle onto the call already bound, or replaces the bound call and reloads the avatar when
 * the call id changes; both paths then post a timer update to the chronometer. Status text has two
 * sources: a short-lived event message held in status, which showStatusTemporarily shows for four
 * seconds, and a derived text from buildStatusText, which the reset task writes back afterwards.
 * The icon getters and can* checks read the bound call's actions list, and each click handler
 * disables its button until a failure callback or a later icon getter enables it again.
 */
package app.callrecording

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.dialpad.CtiCallBinding
import com.evrizo.mobile.android.ContactAvatarLoader
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.ResultCallback
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.rx.services.cti.model.CTICallStateDTO
import com.evrizo.mobile.android.rx.services.cti.model.CallActionDTO
import com.evrizo.mobile.android.rx.services.cti.model.RemotePartyDTO
import com.evrizo.mobile.android.ui.WeakDrawableSpan
import com.evrizo.mobile.android.ui.fragments.CallRecordingViewModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import listeners.RecordingRefreshListener
import logging.Logger
import java.util.Date

/**
 * Only the three-argument constructor sets the lateinit binding and view model, so every other
 * member needs that constructor to have run and a call to be bound. Most members dereference the
 * call with !!.
 */
open class CallRecordingViewHolder : RecyclerView.ViewHolder {
    private var mRefreshListener: RecordingRefreshListener? = null
    private lateinit var ctiBinding: CtiCallBinding
    private lateinit var viewModel: CallRecordingViewModel

    constructor(view: View) : super(view)

    constructor(
        binding: CtiCallBinding,
        mRecordingsViewModel: CallRecordingViewModel,
        mRefreshListener: RecordingRefreshListener?
    ) : super(binding.root) {
        ctiBinding = binding
        viewModel = mRecordingsViewModel
        this.mRefreshListener = mRefreshListener
        // mDisposables is already created at this point, because Kotlin runs property initializers
        // before the body of a secondary constructor.
        mDisposables.clear()
    }


    /**
     * Records whether updateTimer last started or stopped the chronometer.
     */
    private var mChronometerRunning = false
    /**
     * Holds a short-lived event message. While it is non-empty, getDisplayText returns it instead
     * of the derived text. bind, updateTimer and the click failure callbacks set it, and
     * clearStatus nulls it.
     */
    private var status: CharSequence? = null

    private val mDisposables = CompositeDisposable()
    /**
     * Uses the main looper, so the delayed status reset runs on the UI thread, where it may touch
     * the views.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Rebuilds the derived text from the call as it is when the task runs. It overwrites the view
     * but does not clear status.
     */
    private val mStatusResetTask = Runnable { ctiBinding.statusText.setText(buildStatusText()) }

    /**
     * Builds the recording status of the call from the available recording actions.
     *
     * @param isUCAnalytics selects the external recording texts instead of the personal recording text
     * @param actions       list of actions that is sent in recording states
     * @return The human readable recording status
     */
    private fun buildRecordingStatus(
        isUCAnalytics: Boolean,
        actions: List<CallActionDTO.Action?>
    ): CharSequence {
        // For UC analytics calls, the first match wins in this order: SAVE_REC, DISCARD_REC,
        // PAUSE_REC, RESUME_REC. For example, actions [PAUSE_REC, SAVE_REC] pick the SAVE_REC
        // branch, which gives the save prompt plus the save icon. An empty list gives empty text.
        val text = SpannableStringBuilder()
        if (isUCAnalytics) {
            if (actions.isNotEmpty()) {
                when {
                    actions.contains(CallActionDTO.Action.SAVE_REC) -> {
                        text.append(EvrizoApplication.getAppContext().getString(R.string.press_to_save_call_recording))
                            .append(' ')
                        // The icon is shown by a WeakDrawableSpan over a one-space placeholder
                        // that follows a separating space, so the drawable sits after the prompt
                        // text.
                        text.append(
                            " ",
                            WeakDrawableSpan(
                                ctiBinding.statusText.context,
                                R.drawable.ic_content_save_rec
                            ),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    actions.contains(CallActionDTO.Action.DISCARD_REC) -> {
                        text.append(EvrizoApplication.getAppContext().getString(R.string.call_recording_will_be_saved))
                    }
                    actions.contains(CallActionDTO.Action.PAUSE_REC) -> {
                        if (actions.contains(CallActionDTO.Action.SAVE_REC)) {
                            text.append(
                                EvrizoApplication.getAppContext().getString(R.string.press_to_save_call_recording)
                            )
                                .append(' ')
                            text.append(
                                " ",
                                WeakDrawableSpan(
                                    ctiBinding.statusText.context,
                                    R.drawable.ic_content_save_rec
                                ),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            text.append(EvrizoApplication.getAppContext().getString(R.string.call_recording_will_be_saved))
                        }
                    }
                    actions.contains(CallActionDTO.Action.RESUME_REC) -> {
                        text.append(EvrizoApplication.getAppContext().getString(R.string.call_recording_is_paused))
                    }
                }
            }
        } else {
            // For personal recording, text appears only when the call is recordable and either
            // actions are offered or the call is held, by status or by event. Any other case
            // returns empty text.
            if (ctiBinding.call!!.isRecordable) {
                if (actions.isNotEmpty() || ctiBinding.call!!.status == CTICallStateDTO.Status.HELD ||
                    ctiBinding.call!!.event != null && ctiBinding.call!!
                        .event == CTICallStateDTO.Event.HELD
                ) {
                    text.append(EvrizoApplication.getAppContext().getString(R.string.personal_call_recording_idle))
                        .append(
                            ' '
                        )
                    text.append(
                        " ",
                        WeakDrawableSpan(ctiBinding.statusText.context, R.drawable.ic_content_start_rec_black),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        return text
    }

    private fun setButtonState(enable: Boolean, button: ImageView) {
        button.isEnabled = enable
        // A disabled button is also drawn at half opacity, so the user can see its state.
        button.alpha = if (enable) 1.0f else 0.5f
    }

    /**
     * @return The human readable status of the state of a call constructed from the
     * call state event.
     */
    private fun buildStatusText(): CharSequence {
        // A non-null event always decides the text, even over the status. With no event, only
        // ACTIVE or HELD calls get text, and the text comes from the available actions. Any other
        // status gives empty text. An event with no case here is logged and also gives empty text.
        val text = SpannableStringBuilder()
        if (ctiBinding.call!!.event != null) {
            when (ctiBinding.call!!.event) {
                CTICallStateDTO.Event.RECORDING_STARTED -> {
                    text.append(EvrizoApplication.getAppContext().getString(R.string.personal_call_recording_started))
                }
                CTICallStateDTO.Event.RECORDING_STOPPED, CTICallStateDTO.Event.EXTERNAL_RECORDING_STARTED, CTICallStateDTO.Event.EXTERNAL_RECORDING_PAUSED, CTICallStateDTO.Event.EXTERNAL_RECORDING_RESUMED, CTICallStateDTO.Event.EXTERNAL_RECORDING_FAILED, CTICallStateDTO.Event.HELD, CTICallStateDTO.Event.RESUMED, CTICallStateDTO.Event.EXTERNAL_RECORDING_DISCARDED -> {
                    text.append(
                        buildRecordingStatus(
                            ctiBinding.call!!.isUCAnalytics,
                            ctiBinding.call!!.actions
                        )
                    )
                }
                CTICallStateDTO.Event.EXTERNAL_RECORDING_SAVED -> {
                    text.append(EvrizoApplication.getAppContext().getString(R.string.call_recording_will_be_saved))
                }
                else -> Logger.log(
                    "CTICallRecordingViewHolder",
                    "Call Recording event does not have enough cases to 'when' clause! " + ctiBinding.call
                        ?.event
                )
            }
        } else if (ctiBinding.call!!.status == CTICallStateDTO.Status.ACTIVE ||
            ctiBinding.call!!.status == CTICallStateDTO.Status.HELD
        ) {
            text.append(
                buildRecordingStatus(
                    ctiBinding.call!!.isUCAnalytics,
                    ctiBinding.call!!.actions
                )
            )
        }
        return text
    }

    private fun getEventStatusText(): CharSequence {
        // Maps only the recording outcome events to one-off messages. Other events, including
        // RECORDING_STARTED and EXTERNAL_RECORDING_SAVED, are logged and return an empty string,
        // so showStatusTemporarily then shows nothing. A null call or null event returns an empty
        // string without logging.
        return if (ctiBinding.call?.event != null) {
            when (ctiBinding.call?.event) {
                CTICallStateDTO.Event.RECORDING_STOPPED -> EvrizoApplication.getAppContext().getString(
                    R.string.personal_call_recording_stopped
                )
                CTICallStateDTO.Event.EXTERNAL_RECORDING_FAILED -> EvrizoApplication.getAppContext().getString(
                    R.string.call_recording_error
                )
                CTICallStateDTO.Event.EXTERNAL_RECORDING_DISCARDED -> EvrizoApplication.getAppContext().getString(
                    R.string.call_recording_discarded
                )
                CTICallStateDTO.Event.EXTERNAL_RECORDING_PAUSED -> EvrizoApplication.getAppContext().getString(
                    R.string.call_recording_is_paused
                )
                CTICallStateDTO.Event.EXTERNAL_RECORDING_RESUMED -> EvrizoApplication.getAppContext().getString(
                    R.string.call_recording_resumed
                )
                else -> {
                    Logger.log(
                        "CTICallRecordingViewHolder",
                        "Call Recording event does not have enough cases to 'when' clause! " + ctiBinding.call
                            ?.event
                    )
                    ""
                }
            }
        } else {
            ""
        }
    }


    private fun getRemotePartyName(): String {
        // Returns the called number, or an empty string when the call, the remote party or the
        // number is missing. The result is therefore never null, which the trailing !! depends on.
        return (if (ctiBinding.call != null &&
            ctiBinding.call!!.remoteParty != null && ctiBinding.call!!.remoteParty?.calledNumber != null
        ) {
            ctiBinding.call!!.remoteParty?.calledNumber
        } else {
            ""
        })!!
    }

    /**
     * Sets the duration value the timer counts from.
     * It also shows the latest event status of the call.
     */
    private val mTimerUpdateTask = Runnable { updateTimer() }

    private fun updateTimer() {
        // UC analytics calls count from the external recording duration; all other calls count
        // from the personal recording duration.
        val duration = if (ctiBinding.call!!.isUCAnalytics) {
            ctiBinding.call!!.externalRecordingDuration
        } else {
            ctiBinding.call!!.recordingDuration
        }
        // Worked example: a recording duration of 120 gives 120 s, that is 2 min 0 s, so the
        // base becomes elapsedRealtime minus 120000 and the chronometer reads 02:00.
        val elapsedTimeSeconds = duration.toLong()
        val minutes = elapsedTimeSeconds / 60
        val seconds = elapsedTimeSeconds % 60
        ctiBinding.chronometer.base =
            SystemClock.elapsedRealtime() - (minutes * 60 * 1000 + seconds * 1000) // Calculate correct base

        // Each posted timer update also shows the event message again and schedules another reset.
        status = getEventStatusText()
        showStatusTemporarily()
        // The chronometer runs during personal recording, or during external recording that is not
        // paused. A paused external recording stays visible with its time frozen. In every other
        // case the chronometer is hidden.
        if (ctiBinding.call!!.isRecording
            || ctiBinding.call!!.isExternalRecording && !ctiBinding.call!!.isExternalRecordingPaused
        ) {
            ctiBinding.chronometer.start()
            mChronometerRunning = true
            ctiBinding.chronometer.visibility = View.VISIBLE
        } else {
            ctiBinding.chronometer.stop()
            mChronometerRunning = false

            if (ctiBinding.call!!.isExternalRecording && ctiBinding.call!!.isExternalRecordingPaused) {
                ctiBinding.chronometer.visibility = View.VISIBLE
            } else {
                ctiBinding.chronometer.visibility = View.GONE
            }
        }
    }


    private fun loadAvatar(contactId: String) {
        // An empty contact id, or one that contains "internal", gets the default avatar with no
        // load. Other ids are loaded asynchronously under mDisposables, which bind clears when the
        // call id changes.
        if (TextUtils.isEmpty(contactId) || contactId.contains("internal")) {
            ctiBinding.avatar.setImageDrawable(
                ContextCompat.getDrawable(
                    itemView.context, R.drawable.ic_avatar
                )
            )
        } else {
            ContactAvatarLoader.loadContactAvatar(
                contactId,
                ctiBinding.avatar,
                R.drawable.ic_avatar,
                mDisposables
            )
        }
    }

    open fun getDisplayText(): CharSequence? {
        // The event message takes precedence while it is set. Otherwise the text is derived from
        // the current call.
        return if (TextUtils.isEmpty(status)) {
            buildStatusText()
        } else {
            status
        }
    }

    /**
     * Cancels any pending reset, so the reset cannot later overwrite the status text with the
     * derived text.
     */
    open fun clearStatus() {
        mHandler.removeCallbacks(mStatusResetTask)
        status = null
    }

    open fun getSaveButtonDrawable(): Drawable? {
        // Shows the save icon by default. It shows the discard icon when DISCARD_REC is offered,
        // or when no actions are offered and the last event is EXTERNAL_RECORDING_SAVED. As a side
        // effect, calling it always enables the save button.
        var drawableItem: Drawable? = null
        drawableItem = ResourcesCompat.getDrawable(
            ctiBinding.saveDeleteButton.resources,
            R.drawable.ic_content_save_rec, null
        )
        if (ctiBinding.call!!.actions.isNotEmpty()) {
            if (ctiBinding.call!!.actions.contains(CallActionDTO.Action.DISCARD_REC)) {
                drawableItem = ResourcesCompat.getDrawable(
                    ctiBinding.saveDeleteButton.resources,
                    R.drawable.ic_content_discard_rec, null
                )
            }
        } else if (ctiBinding.call!!.event == CTICallStateDTO.Event.EXTERNAL_RECORDING_SAVED) {
            drawableItem = ResourcesCompat.getDrawable(
                ctiBinding.saveDeleteButton.resources,
                R.drawable.ic_content_discard_rec, null
            )
        }
        setButtonState(true, ctiBinding.saveDeleteButton)
        return drawableItem
    }

    open fun getStartStopIcon(): Drawable? {
        // Shows the start icon when no actions are offered or START_REC is among them, and the
        // stop icon when actions are offered without START_REC. As a side effect, the button is
        // enabled only when canStartOrStop is true.
        var drawableItem: Drawable? = null
        drawableItem = ResourcesCompat.getDrawable(
            ctiBinding.startStopButton.resources,
            R.drawable.ic_content_start_rec, null
        )
        if (ctiBinding.call!!.actions.isNotEmpty()) {
            val action = ctiBinding.call!!.actions
            if (action.contains(CallActionDTO.Action.START_REC)) {
                drawableItem = ResourcesCompat.getDrawable(
                    ctiBinding.startStopButton.resources,
                    R.drawable.ic_content_start_rec, null
                )
            } else {
                drawableItem = ResourcesCompat.getDrawable(
                    ctiBinding.startStopButton.resources,
                    R.drawable.ic_content_stop_rec, null
                )
            }
        }
        setButtonState(canStartOrStop(), ctiBinding.startStopButton)
        return drawableItem
    }

    /**
     * With a non-empty diff Bundle, the ctiCallStateDTO argument is ignored and only the keys
     * present are copied onto the call already bound. A full bind must therefore have happened
     * first. Keys that are absent leave their fields unchanged.
     */
    fun bind(ctiCallStateDTO: CTICallStateDTO, diffBundle: Bundle?) {
        val changedCallId: Boolean
        if (diffBundle != null && !diffBundle.isEmpty) {
            if (diffBundle.containsKey("stateToken")) {
                ctiBinding.call!!
                    .stateToken = diffBundle.getString("stateToken")!!
            }
            if (diffBundle.containsKey("callId")) {
                ctiBinding.call!!.callId = diffBundle.getString("callId")!!
            }
            if (diffBundle.containsKey("userId")) {
                ctiBinding.call!!.userId = diffBundle.getString("userId")!!
            }
            if (diffBundle.containsKey("inbound")) {
                ctiBinding.call!!.isInbound = diffBundle.getBoolean("inbound")
            }
            if (diffBundle.containsKey("status")) {
                ctiBinding.call!!.status = diffBundle.getSerializable("status") as CTICallStateDTO.Status
            }
            if (diffBundle.containsKey("event")) {
                ctiBinding.call!!.event = diffBundle.getSerializable("event") as CTICallStateDTO.Event?
            }
            if (diffBundle.containsKey("eventDescription")) {
                ctiBinding.call!!.eventDescription = diffBundle.getString("eventDescription")
            }
            if (diffBundle.containsKey("duration")) {
                ctiBinding.call!!.duration = diffBundle.getInt("duration")
            }
            if (diffBundle.containsKey("recording")) {
                ctiBinding.call!!
                    .isRecording = diffBundle.getBoolean("recording")
            }
            if (diffBundle.containsKey("recordingDuration")) {
                ctiBinding.call!!.recordingDuration = diffBundle.getInt("recordingDuration")
            }
            if (diffBundle.containsKey("externalRecording")) {
                ctiBinding.call!!
                    .isExternalRecording = diffBundle.getBoolean("externalRecording")
            }
            if (diffBundle.containsKey("externalRecordingDuration")) {
                ctiBinding.call!!
                    .externalRecordingDuration = diffBundle.getInt("externalRecordingDuration")
            }
            if (diffBundle.containsKey("externalRecordingPaused")) {
                ctiBinding.call!!
                    .isExternalRecordingPaused = diffBundle.getBoolean("externalRecordingPaused")
            }
            if (diffBundle.containsKey("deviceIds")) {
                ctiBinding.call!!
                    .deviceIds = diffBundle.getStringArrayList("deviceIds")
            }
            if (diffBundle.containsKey("actions")) {
                ctiBinding.call!!.actions =
                    diffBundle.getParcelableArrayList(
                        "actions"
                    )
            }
            if (diffBundle.containsKey("remoteParty")) {
                ctiBinding.call!!.remoteParty = diffBundle.getParcelable<RemotePartyDTO>("remoteParty")
            }
            // These run after the remoteParty key is applied, so they change the party that was
            // just set. When there is no remote party, the safe call drops them.
            if (diffBundle.containsKey("calledNumber")) {
                ctiBinding.call!!.remoteParty
                    ?.calledNumber = diffBundle.getString("calledNumber")
            }
            if (diffBundle.containsKey("displayName")) {
                ctiBinding.call!!.remoteParty
                    ?.displayName = diffBundle.getString("displayName")
            }
            if (diffBundle.containsKey("recordingStartAt")) {
                ctiBinding.call!!.recordingStartAt =
                    diffBundle.getSerializable(
                        "recordingStartAt"
                    ) as Date?
            }
            if (diffBundle.containsKey("recordable")) {
                ctiBinding.call!!
                    .isRecordable = diffBundle.getBoolean("recordable")
            }
            // After the partial update, shows the new event message and posts a timer update, so
            // the chronometer reflects the changed durations and flags.
            status = getEventStatusText()
            showStatusTemporarily()
            ctiBinding.chronometer.post(mTimerUpdateTask)
            ctiBinding.invalidateAll()
            ctiBinding.executePendingBindings()
        } else {
            // A full bind counts as a new call when nothing was bound before or the ids differ.
            // TextUtils.equals treats two null ids as equal.
            changedCallId = (if (ctiBinding.call != null) {
                !TextUtils.equals(
                    ctiCallStateDTO.callId,
                    ctiBinding.call!!.callId
                )
            } else {
                true
            })

            // Drops any message or pending reset left from the previously bound call before the
            // new call is shown.
            clearStatus()
            // Disposables are cleared and the avatar is reloaded only for a different call, so
            // binding the same call again keeps its loaded avatar.
            if (changedCallId) {
                mDisposables.clear()
                if (ctiCallStateDTO.remoteParty != null && ctiCallStateDTO.remoteParty?.contactId != null) {
                    loadAvatar(ctiCallStateDTO.remoteParty?.contactId!!)
                }
            }
            // The call is set before the timer task is posted, because updateTimer reads the bound
            // call when it runs.
            ctiBinding.setCall(ctiCallStateDTO)
            ctiBinding.setViewHolder(this)
            ctiBinding.chronometer.post(mTimerUpdateTask)
            ctiBinding.executePendingBindings()
        }
    }

    open val callerId: String?
        get() {
            // Uses the display name when it is non-empty, and otherwise the called number or an
            // empty string.
            return if (!TextUtils.isEmpty(ctiBinding.call?.remoteParty?.displayName)) {
                ctiBinding.call?.remoteParty?.displayName
            } else {
                getRemotePartyName()
            }
        }


    /**
     * True when PAUSE_REC or RESUME_REC is offered. An empty actions list gives false.
     */
    open fun canPauseOrResume(): Boolean {
        var response = false
        val actions = ctiBinding.call!!.actions
        if (actions.isNotEmpty()) {
            for (item in actions) {
                if (item == CallActionDTO.Action.PAUSE_REC || item == CallActionDTO.Action.RESUME_REC) {
                    response = true
                }
            }
        }
        return response
    }

    open fun hasDisplayName(): Boolean {
        // callerName is non-empty only when the display name and the called number are both
        // non-empty.
        return !TextUtils.isEmpty(callerName)
    }

    /**
     * True when SAVE_REC or DISCARD_REC is offered. An empty actions list gives false.
     */
    open fun canSaveOrDiscard(): Boolean {
        var response = false
        val actions = ctiBinding.call!!.actions
        if (actions.isNotEmpty()) {
            for (item in actions) {
                if (item == CallActionDTO.Action.SAVE_REC || item == CallActionDTO.Action.DISCARD_REC) {
                    response = true
                }
            }
        }
        return response
    }

    /**
     * True when START_REC or STOP_REC is offered. getStartStopIcon uses the result to enable its
     * button.
     */
    open fun canStartOrStop(): Boolean {
        var response = false
        val actions = ctiBinding.call!!.actions
        if (actions.isNotEmpty()) {
            for (item in actions) {
                if (item == CallActionDTO.Action.START_REC || item == CallActionDTO.Action.STOP_REC) {
                    response = true
                }
            }
        }
        return response
    }

    open fun isRecordingAllowed(): Boolean {
        // Never true for UC analytics calls. Otherwise it needs either a recordable call that is
        // past INITIATED and RINGING, or an offered start or stop action. For example, a ringing
        // recordable call with actions [START_REC] gives true through canStartOrStop.
        val isRinging =
            ctiBinding.call!!.status == CTICallStateDTO.Status.INITIATED ||
                    ctiBinding.call!!.status ==
                    CTICallStateDTO.Status.RINGING
        val isExternallyRecorded = ctiBinding.call!!.isUCAnalytics
        val internalRecordingAllowed =
            ctiBinding.call!!.isRecordable && !isRinging
        return !isExternallyRecorded &&
                (internalRecordingAllowed || canStartOrStop())
    }

    open fun onPauseResumeClick() {
        // Sends PAUSE_REC unless RESUME_REC is offered.
        var action: CallActionDTO.Action? = CallActionDTO.Action.PAUSE_REC
        val actions = ctiBinding.call!!.actions
        if (actions.isNotEmpty()) {
            if (actions.contains(CallActionDTO.Action.RESUME_REC)) {
                action = CallActionDTO.Action.RESUME_REC
            }
        }
        val recordingId = ctiBinding.call?.recordingId
        // The action is sent only when the call id is non-empty. The button is disabled in either
        // case.
        if (!TextUtils.isEmpty(ctiBinding.call!!.callId) && action != null) {
                viewModel.sendCallAction(
                    ctiBinding.call!!.callId,
                    action.apiValue,
                    recordingId!!,
                    object :
                        ResultCallback {
                        override fun onSuccess() {
                        }

                        // On failure, enables the button again and shows the error text for four
                        // seconds. On success the button stays disabled until getPauseResumeIcon
                        // enables it.
                        override fun onFailure() {
                            setButtonState(true, ctiBinding.pauseResumeButton)
                            clearStatus()
                            status = EvrizoApplication
                                .getAppContext()
                                .getString(R.string.call_recording_error)
                            showStatusTemporarily()
                        }
                    })
            }
        setButtonState(false, ctiBinding.pauseResumeButton)
    }

    open fun onSaveClick() {
        // Sends SAVE_REC unless DISCARD_REC is offered, which matches the icon chosen by
        // getSaveButtonDrawable.
        var action: CallActionDTO.Action? = CallActionDTO.Action.SAVE_REC
        val actions = ctiBinding.call!!.actions
        if (actions.isNotEmpty()) {
            if (actions.contains(CallActionDTO.Action.DISCARD_REC)) {
                action = CallActionDTO.Action.DISCARD_REC
            }
        }

        val recordingId = ctiBinding.call?.recordingId
        if (!TextUtils.isEmpty(ctiBinding.call!!.callId) && action != null) {
                viewModel.sendCallAction(
                    ctiBinding.call!!.callId, action.apiValue, recordingId!!,
                    object : ResultCallback {
                        override fun onSuccess() {
                        }

                        // On failure, enables the save button again and shows the error text for
                        // four seconds. Success leaves it disabled until getSaveButtonDrawable
                        // runs again.
                        override fun onFailure() {
                            setButtonState(true, ctiBinding.saveDeleteButton)
                            clearStatus()
                            status = EvrizoApplication.getAppContext().getString(
                                R.string.call_recording_error
                            )
                            showStatusTemporarily()
                        }
                    }
                )
            }
        setButtonState(false, ctiBinding.saveDeleteButton)
    }

    open fun onStartStopClick() {
        // Sends the first START_REC or STOP_REC in the list. For example, [PAUSE_REC, STOP_REC]
        // sends STOP_REC.
        val actions = ctiBinding.call?.actions
        val action = actions!!.first { it == CallActionDTO.Action.START_REC || it == CallActionDTO.Action.STOP_REC }
        val recordingId = ctiBinding.call?.recordingId
        if (!TextUtils.isEmpty(ctiBinding.call!!.callId)) {
            viewModel.sendCallAction(
                ctiBinding.call!!.callId,
                action.apiValue,
                recordingId!!,
                object : ResultCallback {
                    override fun onSuccess() {
                    }

                    // On failure, enables the start/stop button again and shows the error for four
                    // seconds. After success, only getStartStopIcon enables it, and only when
                    // start or stop is still offered.
                    override fun onFailure() {
                        setButtonState(true, ctiBinding.startStopButton)
                        clearStatus()
                        status = EvrizoApplication
                            .getAppContext()
                            .getString(R.string.call_recording_error)
                        showStatusTemporarily()
                    }
                })
        }
        setButtonState(false, ctiBinding.startStopButton)
    }

    open fun getPauseResumeIcon(): Drawable? {
        // Shows the pause icon by default. It shows the resume icon when RESUME_REC is offered, or
        // when no actions are offered and the last event is EXTERNAL_RECORDING_PAUSED. As a side
        // effect, calling it always enables the pause/resume button.
        var drawableItem: Drawable? = null
        drawableItem = ResourcesCompat.getDrawable(
            ctiBinding.pauseResumeButton.resources,
            R.drawable.ic_content_pause_rec, null
        )
        if (ctiBinding.call!!.actions.isNotEmpty()) {
            if (ctiBinding.call!!.actions.contains(CallActionDTO.Action.RESUME_REC)) {
                drawableItem = ResourcesCompat.getDrawable(
                    ctiBinding.pauseResumeButton.resources,
                    R.drawable.ic_content_resume_rec, null
                )
            }
        } else {
            if (ctiBinding.call!!.event == CTICallStateDTO.Event.EXTERNAL_RECORDING_PAUSED) {
                drawableItem = ResourcesCompat.getDrawable(
                    ctiBinding.saveDeleteButton.resources,
                    R.drawable.ic_content_resume_rec, null
                )
            }
        }
        setButtonState(true, ctiBinding.pauseResumeButton)
        return drawableItem
    }


    open val callerName: String?
        get() {
            // Returns an empty string unless a non-empty display name exists. In that case it
            // returns getRemotePartyName, which is the called number.
            return if (ctiBinding.call != null && ctiBinding.call!!.remoteParty != null && !TextUtils.isEmpty(
                    ctiBinding.call!!.remoteParty?.displayName
                )
            ) {
                getRemotePartyName()
            } else ""
        }


    private fun showStatusTemporarily() {
        // An empty message changes nothing. A non-empty one replaces the status text, and the
        // reset task restores the derived text 4000 ms later.
        if (!TextUtils.isEmpty(status)) {
            ctiBinding.statusText.text = status
            mHandler.removeCallbacks(mStatusResetTask)
            mHandler.postDelayed(mStatusResetTask, 4000)
        }
    }


}
