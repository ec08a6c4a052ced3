package com.belrazo.binder.ui.util;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;

/** How binders are shown. */
public final class BinderUtil {
    private BinderUtil() {
    }

    /** The binder's name; for an unnamed conversation, the other members' names. */
    public static String getDisplayTitle(UserBinder binder) {
        String name = binder.getName();
        if (!StringUtils.isEmpty(name) || !binder.isConversation()) {
            return name;
        }
        StringBuilder title = new StringBuilder();
        for (BinderMember member : binder.getInnerBinder().getMembers()) {
            if (!member.isMyself()) {
                if (title.length() > 0) {
                    title.append(", ");
                }
                title.append(member.getName());
            }
        }
        return title.toString();
    }
}
