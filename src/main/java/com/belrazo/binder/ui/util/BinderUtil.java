package com.belrazo.binder.ui.util;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.entity.UserBinder;

/**
 * How a binder shows in lists.
 */
public class BinderUtil {
    private BinderUtil() {
    }

    /** Its name; a chat without one is titled with its other members' names. */
    public static String getDisplayTitle(UserBinder binder) {
        String name = binder.getName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        StringBuilder title = new StringBuilder();
        for (BinderMember member : binder.getInnerBinder().getMembers()) {
            if (member.isMyself() || TextUtils.isEmpty(member.getName())) {
                continue;
            }
            if (title.length() > 0) {
                title.append(", ");
            }
            title.append(member.getName());
        }
        return title.toString();
    }
}
