/*
 * Adds ThreePid helpers that give a phone number's region code and each variant's medium name.
 */
package org.gallarel.android.sdk.api.session.identity

import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

@Throws(NumberParseException::class)
fun ThreePid.Msisdn.getCountryCode(): String {
    return with(PhoneNumberUtil.getInstance()) {
        // The added plus lets parsing read the country code without a default region.
        val phone = parse("+" + msisdn, null)
        getRegionCodeForCountryCode(phone.countryCode)
    }
}

fun ThreePid.toMedium() = when (this) {
    is ThreePid.Email  -> "email"
    is ThreePid.Msisdn -> "msisdn"
}
