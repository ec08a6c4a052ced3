/*
 * Loads the user's default call diversion from DiversionRepository and turns it into a list of
 * view objects, one per routing rule that has a number. It also deletes a rule type from the
 * primary line or from both lines. Each call returns a new LiveData whose block runs in
 * viewModelScope's context once it is observed. The loaded Diversion is cached so getDiversion can
 * return it later.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.rx.services.diversion.model.Diversion
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionLineRules
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules
import helpers.DiversionHelper
import logging.Logger
import app.diversion.network.DiversionRepository

class CallDiversionViewModel: ViewModel() {
    /**
     * Prefix for the Logger lines written by deleteDiversionRule.
     */
    val tag = "CallDiversionViewModel"

    /**
     * Assigned only when a fetch gets a non-null diversion; it is read only through getDiversion.
     */
    private lateinit var _diversionsObject: Diversion

    /**
     * The isInitialized check returns null before the first successful fetch instead of throwing.
     * A later fetch that gets null keeps the earlier value.
     */
    fun getDiversion(): Diversion? {
        if (this::_diversionsObject.isInitialized) {
            return _diversionsObject
        }
        return null
    }

    fun fetchDiversionRule(): LiveData<List<CallDiversionViewObject>> {
        return liveData(viewModelScope.coroutineContext) {
            val thisDiversion = DiversionRepository.getDefaultDiversion()

            val diversionList: MutableList<CallDiversionViewObject> = ArrayList()

            if (thisDiversion != null){
                _diversionsObject = thisDiversion
            }

            // A null diversion, or one with no line rules, takes the fallback branch below.
            if (thisDiversion != null &&
                thisDiversion.userDiversionLineRules.isNotEmpty() ){

                // More than one line rule means multi-line mode: each view object is flagged
                // isDivertTypeAvailable and can carry both a primary and a secondary number.
                if ( thisDiversion.userDiversionLineRules.size > 1){
                    val dpLineRule = DiversionHelper.findLineRules(thisDiversion, UserDiversionLineRules.LineType.PRIMARY)
                    val dsLineRule = DiversionHelper.findLineRules(thisDiversion, UserDiversionLineRules.LineType.SECONDARY)

                    // Only the primary line's rules drive the loop; a secondary rule type with no
                    // primary counterpart produces no entry.
                    if (dpLineRule != null) {
                        for (diversionRule in dpLineRule.userDiversionRules) {
                            val callDiversion =
                                CallDiversionViewObject(
                                    diversionRoutingRulesType = diversionRule.diversionType,
                                    multipleLines = true)

                            var primaryUserDivRuleNumber =
                                DiversionHelper.findPhoneNumber(dpLineRule.userDiversionRules,
                                    callDiversion.diversionRoutingRulesType)
                            callDiversion.phoneNumberPrimary = primaryUserDivRuleNumber

                            // Without a secondary line rule, phoneNumberSecondary keeps its
                            // constructor default.
                            if (dsLineRule != null) {
                                var secondaryDsLineNumber =
                                    DiversionHelper.findPhoneNumber(dsLineRule.userDiversionRules,
                                        callDiversion.diversionRoutingRulesType)
                                callDiversion.phoneNumberSecondary = secondaryDsLineNumber
                            }

                            // TextUtils.isEmpty treats null and "" as empty, so a rule is kept if
                            // either number is set; for example, primary "" with secondary "123"
                            // is kept.
                            if (!TextUtils.isEmpty(callDiversion.phoneNumberPrimary) ||
                                !TextUtils.isEmpty(callDiversion.phoneNumberSecondary)) {
                                diversionList.add(callDiversion)
                            }

                        }
                    }
                }else {
                    // If the only line rule is not PRIMARY, this is null and an empty list is
                    // emitted.
                    val dpLineRule = DiversionHelper.findLineRules(thisDiversion, UserDiversionLineRules.LineType.PRIMARY)
                    dpLineRule?.let {
                        for (diversionRule in dpLineRule.userDiversionRules) {
                            val callDiversion = CallDiversionViewObject(diversionRoutingRulesType = diversionRule.diversionType)
                            val primaryUserDivRuleNumber =
                                DiversionHelper.findPhoneNumber(dpLineRule.userDiversionRules,
                                    callDiversion.diversionRoutingRulesType)
                            callDiversion.phoneNumberPrimary = primaryUserDivRuleNumber
                            if (!TextUtils.isEmpty(callDiversion.phoneNumberPrimary)) {
                                diversionList.add(callDiversion)
                            }
                        }
                    }
                }
                // The list may be empty when no rule has a number.
                emit(diversionList)
            } else {
                // Fall back to the last emitted list when no rules are available
                if (this@liveData.latestValue != null) {
                    // latestValue holds a value only if this same builder emitted before, for
                    // example when the block reruns after it was cancelled while inactive.
                    emit(this@liveData.latestValue!!)
                } else {
                    emit(diversionList)
                }
            }
        }
    }

    /**
     * multiLine decides whether only PRIMARY is cleared or both lines are. The repository statuses
     * are only logged; the emitted value is true on both paths.
     */
    fun deleteDiversionRule(ruleType: UserDiversionRules.RuleType, multiLine: Boolean): LiveData<Boolean> {
        return liveData(viewModelScope.coroutineContext) {
            if (!multiLine){
                val status = DiversionRepository.deleteDiversionRule("PRIMARY", ruleType.name)
                Logger.log(tag, "deleteDiversionRule PRIMARY $status")
                emit(true)
            }else{
                // The deletions run one after another in the coroutine, primary first and then
                // secondary.
                val statusPD = DiversionRepository.deleteDiversionRule("PRIMARY", ruleType.name)
                Logger.log(tag, "deleteDiversionRule multiline PRIMARY $statusPD")
                val statusSD = DiversionRepository.deleteDiversionRule("SECONDARY", ruleType.name)
                Logger.log(tag, "deleteDiversionRule multiline SECONDARY $statusSD")

                emit(true)
            }
        }
    }
}
