package com.belrazo.binder.model.entity;

public class Me extends EntityBase {
    public String getInitials() {
        return str("initials");
    }

    public String getInitialsText() {
        return str("initials_text");
    }

    public int getLevelType() {
        return (int) lng("level_type");
    }

    public String getOrgId() {
        return str("org_id");
    }

    public String getOrgName() {
        return str("org_name");
    }

    public String getOrgType() {
        return str("org_type");
    }

    public String getSIPConfiguration() {
        return str("s_i_p_configuration");
    }

    public String getSignature() {
        return str("signature");
    }

    public String getSipRegistrationMessage() {
        return str("sip_registration_message");
    }

    public int getUnreadVoiceMailCount() {
        return (int) lng("unread_voice_mail_count");
    }

    public String getUserId() {
        return str("user_id");
    }

    public boolean hasInitials() {
        return bool("initials");
    }

    public boolean hasInitialsText() {
        return bool("initials_text");
    }

    public boolean hasSignature() {
        return bool("signature");
    }

    public boolean hasUnreadVoiceMail() {
        return bool("unread_voice_mail");
    }

    public boolean isOrgInvited() {
        return bool("org_invited");
    }

    public boolean isOrgMember() {
        return bool("org_member");
    }

    public boolean isOrgOwner() {
        return bool("org_owner");
    }

    public boolean isSipRegistered() {
        return bool("sip_registered");
    }
}
