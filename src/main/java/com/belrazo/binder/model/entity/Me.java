/*
 * Reads the signed-in user's profile from the user object's item "": initials, signature, org
 * flags, SIP state and voice mail. Numbers fall back to 0 and flags to false when missing or
 * malformed. Every getter reads through profile, so locally set values never show here.
 */
package com.belrazo.binder.model.entity;

import android.text.TextUtils;

public class Me extends UserObject {
    public String getInitials() {
        return profile("initials");
    }

    public String getInitialsText() {
        return profile("initials_text");
    }

    public int getLevelType() {
        // parseLong turns missing or non-numeric text into 0.
        return (int) parseLong(profile("level_type"));
    }

    public String getOrgType() {
        return profile("org_type");
    }

    public String getSIPConfiguration() {
        return profile("s_i_p_configuration");
    }

    public String getSignature() {
        return profile("signature");
    }

    public String getSipRegistrationMessage() {
        return profile("sip_registration_message");
    }

    public int getUnreadVoiceMailCount() {
        return (int) parseLong(profile("unread_voice_mail_count"));
    }

    public boolean hasInitials() {
        // TextUtils.isEmpty treats both null and "" as absent, so a missing property gives false.
        return !TextUtils.isEmpty(profile("initials"));
    }

    public boolean hasInitialsText() {
        return !TextUtils.isEmpty(profile("initials_text"));
    }

    public boolean hasSignature() {
        return !TextUtils.isEmpty(profile("signature"));
    }

    public boolean hasUnreadVoiceMail() {
        // Reads the separate unread_voice_mail flag, not the count above.
        return Boolean.parseBoolean(profile("unread_voice_mail"));
    }

    public boolean isOrgInvited() {
        return Boolean.parseBoolean(profile("org_invited"));
    }

    public boolean isOrgMember() {
        return Boolean.parseBoolean(profile("org_member"));
    }

    public boolean isOrgOwner() {
        return Boolean.parseBoolean(profile("org_owner"));
    }

    public boolean isSipRegistered() {
        return Boolean.parseBoolean(profile("sip_registered"));
    }
}
