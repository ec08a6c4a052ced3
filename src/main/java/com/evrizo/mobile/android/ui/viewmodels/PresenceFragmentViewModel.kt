/*
 * Backs a presence screen with the current contact info for the configured user id, a cursor over
 * the contacts provider, the list rows for presence and shortcuts, and the active call diversion.
 * A content observer is registered on the contacts URI when the model is built; each change
 * re-queries the cursor and reloads contact info on the main thread. onCleared unregisters that
 * observer. The cursor LiveData exists only after getCursorData is first called, so refreshes
 * before that do nothing. The role, bitmap and message getters read the latest contactInfo value
 * and return defaults while it is still null.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.app.Application
import android.database.ContentObserver
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.IllegalRoleIdException
import com.evrizo.mobile.android.MobileConfig
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.Role
import com.evrizo.mobile.android.EvrizoApplication
import com.evrizo.mobile.android.UserConfigManager
import com.evrizo.mobile.android.providers.ContactsProvider
import com.evrizo.mobile.android.rx.services.contacts.ContactApi
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.rx.services.diversion.model.Diversion
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionLineRules
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules
import com.evrizo.mobile.android.rx.services.shortcuts.model.PresenceListViewType
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.Logger
import app.diversion.network.DiversionRepository
import helpers.DiversionHelper
import java.util.Comparator

class PresenceFragmentViewModel(application: Application) : AndroidViewModel(application) {
  private val contactInfo = MutableLiveData<CombinedContactInfo>()

  private val handler: Handler
  private var cursorData: MutableLiveData<Cursor?>? = null

  /**
   * Property initializers and init blocks run in source order, so handler must be set here before
   * contentObserver is built with it. Looper.myLooper() is null on a thread without a looper, so
   * the model must be created on a looper thread or the !! throws.
   */
  init {
    val looper = Looper.myLooper()
    handler = Handler(looper!!)
  }

  private val contentObserver: ContentObserver =
          object : ContentObserver(handler) {
            // Callbacks arrive through handler. The work is still sent to the main thread, because
            // MutableLiveData.value in loadContactInfo may only be set there.
            override fun onChange(selfChange: Boolean, uri: Uri?) {
              Logger.log("observer", "onChange Called for contentresolver URI")
              EvrizoApplication.runOnMainThread {
                updateCursorData()
                loadContactInfo()
              }
            }
          }

  /**
   * compareValues ranks a null name below any non-null name, so shortcuts without a name sort
   * first.
   */
  class ShortcutNameComparator : Comparator<ShortcutDTO> {
    override fun compare(o1: ShortcutDTO?, o2: ShortcutDTO?): Int {
      return compareValues(o1?.name, o2?.name)
    }
  }

  /**
   * Emits only when the repository returns a PRIMARY diversion. Otherwise the LiveData never
   * receives a value.
   */
  private val liveData = liveData<Diversion> {
    val value = DiversionRepository.getDiversion("PRIMARY")
    if (null != value) {
      emit(value)
    }
  }

  /**
   * Passing true also reports changes on URIs below personalPresenceUri. This registration must be
   * balanced by the unregister in onCleared.
   */
  init {
    EvrizoApplication.getInstance().contentResolver
            .registerContentObserver(ContactsProvider.personalPresenceUri, true, contentObserver)
  }

  /**
   * Each call returns a new LiveData whose block runs once it is observed and is tied to
   * viewModelScope. The checks run in order: diversion disabled, no default number, a usable
   * default number, then the diversion rules.
   */
  fun fetchActiveDiversionNumber(): LiveData<CallDiversionViewObject> {
    return liveData(viewModelScope.coroutineContext) {

      // This one object, starting as CFWD_ALL, is the one filled in and emitted on every path.
      val onVacationOrSuspendForUserRouting = CallDiversionViewObject(UserDiversionRules.RuleType.CFWD_ALL)

      if (!MobileConfig.getInstance().isDiversionEnabled) {
        emit(onVacationOrSuspendForUserRouting)
        return@liveData
      }

      val phone = DiversionRepository.getDefaultDiversionNumber()

      // Without a default number, the lines of the last emitted value are kept.
      if (null == phone) {
        latestValue?.let {
          onVacationOrSuspendForUserRouting.multipleLines = it.multipleLines
          onVacationOrSuspendForUserRouting.phoneNumberPrimary = it.phoneNumberPrimary
          onVacationOrSuspendForUserRouting.phoneNumberSecondary = it.phoneNumberSecondary
        }
        emit(onVacationOrSuspendForUserRouting)
        return@liveData
      }

      // An empty or "null" number falls back to the diversion rules below.
      if (!TextUtils.isEmpty(phone) && !TextUtils.equals(phone, "null")) {
        onVacationOrSuspendForUserRouting.phoneNumberPrimary = phone
        onVacationOrSuspendForUserRouting.phoneNumberSecondary = null

        emit(onVacationOrSuspendForUserRouting)
        return@liveData
      }

      // With no rules, the value this LiveData already holds is re-emitted if there is one.
      // Otherwise the bare CFWD_ALL object is sent.
      val ruleList = DiversionRepository.getDefaultDiversion()
      if (null == ruleList) {
        latestValue?.let {
          emit(it)
          return@liveData
        }
        emit(onVacationOrSuspendForUserRouting)
        return@liveData
      }

      onVacationOrSuspendForUserRouting.let {
        // For example, two line rules give multipleLines = true. Each number is then looked up by
        // its line type together with the object's routing rule type.
        it.multipleLines = ruleList.userDiversionLineRules.size > 1
        it.phoneNumberPrimary = DiversionHelper.getPhoneNumber(
            ruleList.userDiversionLineRules,
                UserDiversionLineRules.LineType.PRIMARY, it.diversionRoutingRulesType)
        it.phoneNumberSecondary = DiversionHelper.getPhoneNumber(
            ruleList.userDiversionLineRules,
                UserDiversionLineRules.LineType.SECONDARY, it.diversionRoutingRulesType)

        emit(it)
      }
    }
  }

  fun getContactInfo(): LiveData<CombinedContactInfo> {
    return contactInfo
  }

  /**
   * Missing contact info, missing presence, or a null or empty role id all end in a default
   * Role(). An id that getRoleById rejects with IllegalRoleIdException does too.
   */
  fun getPresenceRole(): Role? {
    val roleId: String? =
            if (null != contactInfo.value) {
              if (null != contactInfo.value!!.contactDTO.presence) {
                contactInfo.value!!.contactDTO.presence?.roleId
              } else {
                ""
              }
            } else {
              ""
            }
    return if (roleId != null && !roleId.isEmpty()) {
      try {
        UserConfigManager.getInstance().getRoleById(roleId)
      } catch (illegalRoleIdException: IllegalRoleIdException) {
        Role()
      }
    } else Role()
  }

  fun getContactBitmap(): Bitmap? {
    if (null == contactInfo.value) return null
    // Image values -1 and 0 both give null. Any other value returns the stored bitmap, which may
    // itself be null.
    return if (contactInfo.value?.contactDTO?.image == -1) null
    else if (contactInfo.value?.contactDTO?.image == 0) null
    else contactInfo.value?.bitmap
  }

  /**
   * The presence row is always first. When the feature check passes, the header, the add-new row
   * and the sorted shortcuts follow. For example, an input of [B, A] gives [Presence, Header,
   * AddNew, A, B].
   */
  fun buildShortcutList(shortcutDTOArrayList: ArrayList<ShortcutDTO>?): ArrayList<ShortcutDTO> {
    val list = ArrayList<ShortcutDTO>()
    val presenceDTO = ShortcutDTO().also {
      it.viewType = PresenceListViewType.Presence
    }
    list.add(presenceDTO)

    if (MobileConfig.getInstance()
            .isFeatureEnabled(MobileConfig.Keys.FeaturePresenceActivity, true)) {
      val headerDTO = ShortcutDTO().also {
        it.name = EvrizoApplication.getInstance().getString(R.string.shortcuts)
        it.viewType = PresenceListViewType.HeaderTitle
      }
      list.add(headerDTO)

      val shortcutDTO = ShortcutDTO().also {
        it.viewType = PresenceListViewType.AddNewShortcut
      }
      list.add(shortcutDTO)

      if (!shortcutDTOArrayList.isNullOrEmpty()) {
        // sortWith reorders the caller's list in place, so the caller also sees [A, B].
        shortcutDTOArrayList.sortWith(ShortcutNameComparator())
        list.addAll(shortcutDTOArrayList)
      }
    }
    return list
  }

  /**
   * Returns "" only while no contact info is loaded. Loaded info without a presence or message
   * gives null, so callers must handle both.
   */
  fun getPresenceMessage(): String? {
    if (null == contactInfo.value) return ""
    return contactInfo.value?.contactDTO?.presence?.message
  }

  /**
   * Only the first call creates the LiveData and runs a query. Later calls return the same
   * instance.
   */
  fun getCursorData(): MutableLiveData<Cursor?> {
    if (null == cursorData) {
      cursorData = MutableLiveData()
      updateCursorData()
    }
    return cursorData as MutableLiveData<Cursor?>
  }

  private fun updateCursorData() {
    // Cursor Data was not yet requested, no need to inform cursor's observers.
    if (null == cursorData) return

    // The query runs on the calling thread, which is the main thread when reached from the
    // observer. postValue then delivers the cursor to observers on the main thread.
    val cursor = EvrizoApplication.getInstance().contentResolver.query(
            ContactsProvider.personalPresenceUri,
            null,
            null,
            null,
            null)
    cursorData!!.postValue(cursor)
  }

  /**
   * Every call starts a new subscription whose Disposable is not kept. onNext runs on the main
   * thread, which is why contactInfo.value can be set directly. On error the previous contact info
   * stays in place.
   */
  fun loadContactInfo() {
    ContactApi.fetchCombinedContactInfo(
                    getApplication<Application>(), MobileConfig.getInstance().userId, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    object : Observer<CombinedContactInfo> {
                      override fun onNext(combinedContactInfo: CombinedContactInfo) {
                        contactInfo.value = combinedContactInfo
                      }

                      override fun onSubscribe(d: Disposable) {
                      }

                      override fun onComplete() {
                      }

                      override fun onError(e: Throwable) {
                      }
                    })
  }

  /**
   * Unregistering stops the application-wide content resolver from calling back into this model
   * after it is cleared.
   */
  override fun onCleared() {
    super.onCleared()
    EvrizoApplication.getInstance()
            .contentResolver
            .unregisterContentObserver(contentObserver)
  }
}
