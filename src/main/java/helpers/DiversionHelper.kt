/*
 * Reads a user's diversion document: the rules of one line (primary or secondary), the number a
 * rule type diverts to on a line, and the rule types that are still free to add (every type but
 * NONE that the primary line has no number for).
 */
package helpers

import android.text.TextUtils
import com.evrizo.mobile.android.rx.services.diversion.model.Diversion
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionLineRules
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules

object DiversionHelper {

    @JvmStatic
    fun findLineRules(diversion: Diversion, lineType: UserDiversionLineRules.LineType): UserDiversionLineRules? =
        diversion.userDiversionLineRules.firstOrNull { it.lineOrderType == lineType }

    @JvmStatic
    fun findPhoneNumber(rules: List<UserDiversionRules>, ruleType: UserDiversionRules.RuleType): String? =
        rules.firstOrNull { it.diversionType == ruleType }?.getPhoneNumber()

    @JvmStatic
    fun getPhoneNumber(lines: List<UserDiversionLineRules>, lineType: UserDiversionLineRules.LineType,
                       ruleType: UserDiversionRules.RuleType): String? =
        lines.firstOrNull { it.lineOrderType == lineType }?.let { findPhoneNumber(it.userDiversionRules, ruleType) }

    @JvmStatic
    fun getAvailableRuleTypes(diversion: Diversion): List<UserDiversionRules.RuleType> {
        val primary = findLineRules(diversion, UserDiversionLineRules.LineType.PRIMARY)
        return UserDiversionRules.RuleType.values().filter { type ->
            type != UserDiversionRules.RuleType.NONE &&
                (primary == null || TextUtils.isEmpty(findPhoneNumber(primary.userDiversionRules, type)))
        }
    }
}
