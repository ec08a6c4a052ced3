/*
 * The state of the diversion rule editor. Given the user's diversion document (and, to edit, the
 * rule's row), it offers the rule types that can be chosen (the edited one, or those still free),
 * tells whether the user has a secondary line, and saves or deletes a rule through
 * DiversionRepository: a save writes the document back with the rule's numbers set on each line.
 */
package com.evrizo.mobile.android.ui.viewmodels

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import app.diversion.network.DiversionRepository
import com.evrizo.mobile.android.R
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject
import com.evrizo.mobile.android.rx.services.diversion.model.Diversion
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionLineRules
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules
import helpers.DiversionHelper

/**
 * Builds the spinner's rule list from whichever of the edited row or the document is loaded, and
 * turns a saved rule into a full rewrite of the document.
 */
class AddEditCallDiversionViewModel(application: Application) : AndroidViewModel(application) {

    /** A rule type with the label the spinner shows. */
    class DiversionRule(val ruleType: UserDiversionRules.RuleType, val label: String) {
        override fun toString(): String = label
    }

    /**
     * The user's whole diversion document; current is the row being edited, null when adding.
     */
    private var diversion: Diversion? = null
    private var current: CallDiversionViewObject? = null
    private val rulesData = MutableLiveData<List<DiversionRule>>()

    /**
     * Only loadFromViewObject sets this, and nothing sets it back to false.
     */
    var isEditMode: Boolean = false
        private set

    /**
     * True when the edited row spans several lines or the document has more than one line entry:
     * two line entries give true, while no row and no document give false.
     */
    val hasSecondaryNumber: Boolean
        get() = current?.multipleLines == true || (diversion?.userDiversionLineRules?.size ?: 0) > 1

    fun loadFromViewObject(viewObject: CallDiversionViewObject) {
        current = viewObject
        isEditMode = true
        // In edit mode the list narrows to the row's own rule type.
        rulesData.value = rulesList()
    }

    fun loadFromDiversion(diversion: Diversion) {
        this.diversion = diversion
        // If a row was loaded earlier, rulesList still returns only that row's type.
        rulesData.value = rulesList()
    }

    fun rules(): LiveData<List<DiversionRule>> {
        // The list is computed on the first call only; later calls return the same LiveData.
        if (rulesData.value == null) {
            rulesData.value = rulesList()
        }
        return rulesData
    }

    fun rulesList(): List<DiversionRule> {
        val context = getApplication<Application>()
        // The edited row's type wins; otherwise the document's available types; otherwise every
        // type except NONE.
        val types = current?.let { listOf(it.diversionRoutingRulesType) }
            ?: diversion?.let { DiversionHelper.getAvailableRuleTypes(it) }
            ?: UserDiversionRules.RuleType.values().filter { it != UserDiversionRules.RuleType.NONE }
        return types.map { DiversionRule(it, labelOf(context, it)) }
    }

    /**
     * A NONE placeholder when no row is being edited.
     */
    fun currentRules(): CallDiversionViewObject =
        current ?: CallDiversionViewObject(UserDiversionRules.RuleType.NONE)

    fun primaryLabelText(): String = getApplication<Application>().getString(R.string.diversion_primary_line)

    fun secondaryLabelText(): String = getApplication<Application>().getString(R.string.diversion_secondary_line)

    /** Writes the document back with this rule's number on the primary line (and the secondary one). */
    fun saveRule(rule: CallDiversionViewObject): LiveData<Boolean> = liveData(viewModelScope.coroutineContext) {
        // Falls back to the repository's default document; with none, it emits false and writes
        // nothing.
        val base = diversion ?: DiversionRepository.getDefaultDiversion()
        if (base == null) {
            emit(false)
            return@liveData
        }
        // A document without lines gets one primary line with no number, type or rules, so the
        // rule still has a line to go on.
        val lines = base.userDiversionLineRules.ifEmpty {
            listOf(UserDiversionLineRules(null, UserDiversionLineRules.LineType.PRIMARY, null, emptyList()))
        }.map { line ->
            val number = if (line.lineOrderType == UserDiversionLineRules.LineType.PRIMARY) rule.phoneNumberPrimary else rule.phoneNumberSecondary
            // Existing rules of this type are dropped first, so a save replaces a rule rather than
            // adding a duplicate.
            val others = line.userDiversionRules.filter { it.diversionType != rule.diversionRoutingRulesType }
            // An empty number leaves the line without this rule: primary "123" with an empty
            // secondary keeps the rule on the primary line and removes it from the secondary.
            val rules = if (number.isNullOrEmpty()) others else others + UserDiversionRules(
                line.lineNumber, line.lineOrderType.name, line.lineType, number, rule.diversionRoutingRulesType)
            UserDiversionLineRules(line.lineNumber, line.lineOrderType, line.lineType, rules)
        }
        // Sends the whole document back under the same user and emits the repository's answer.
        emit(DiversionRepository.updateDiversionRule(null, Diversion(base.user, lines)))
    }

    /** Removes the rule from the primary line, and from the secondary line when there is one. */
    fun deleteRule(ruleType: UserDiversionRules.RuleType, phoneNumber: String?): LiveData<String?> =
        liveData(viewModelScope.coroutineContext) {
            // Only the primary deletion's status is emitted; the secondary call's result is not
            // used.
            val status = DiversionRepository.deleteDiversionRule("PRIMARY", ruleType.name)
            // Read when the coroutine runs, from the row and document loaded at that moment.
            if (hasSecondaryNumber) {
                DiversionRepository.deleteDiversionRule("SECONDARY", ruleType.name)
            }
            emit(status)
        }

    companion object {
        @JvmStatic
        fun labelOf(context: Context, ruleType: UserDiversionRules.RuleType): String = context.getString(
            when (ruleType) {
                UserDiversionRules.RuleType.CFWD_ALL -> R.string.diversion_rule_all
                UserDiversionRules.RuleType.CFWD_ON_BUSY_IN_CALL -> R.string.diversion_rule_busy_in_call
                UserDiversionRules.RuleType.CFWD_ON_BUSY -> R.string.diversion_rule_busy
                UserDiversionRules.RuleType.CFWD_NO_ANSWER -> R.string.diversion_rule_no_answer
                UserDiversionRules.RuleType.CFWD_UNREACHABLE -> R.string.diversion_rule_unreachable
                UserDiversionRules.RuleType.CFWD_NO_ANSWER_OR_UNREACHABLE -> R.string.diversion_rule_no_answer_or_unreachable
                UserDiversionRules.RuleType.CFWD_ON_BUSY_OR_UNREACHABLE -> R.string.diversion_rule_busy_or_unreachable
                UserDiversionRules.RuleType.CFWD_ON_BUSY_IN_CALL_OR_UNREACHABLE -> R.string.diversion_rule_busy_in_call_or_unreachable
                UserDiversionRules.RuleType.NONE -> R.string.diversion_rule_none
            })
    }
}
