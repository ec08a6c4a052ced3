package com.belrazo.binder.ui.util;

import android.text.TextUtils;

import com.belrazo.binder.model.entity.UserObject;

public class UserNameUtil {
    private UserNameUtil() {
    }

    /** The first letters of the first and last names, upper case; "" when both are empty. */
    public static String getInitials(String firstName, String lastName) {
        StringBuilder initials = new StringBuilder();
        if (!TextUtils.isEmpty(firstName) && TextUtils.getTrimmedLength(firstName) > 0) {
            initials.appendCodePoint(firstName.trim().codePointAt(0));
        }
        if (!TextUtils.isEmpty(lastName) && TextUtils.getTrimmedLength(lastName) > 0) {
            initials.appendCodePoint(lastName.trim().codePointAt(0));
        }
        return initials.toString().toUpperCase();
    }

    public static String getInitials(UserObject user) {
        return getInitials(user.getFirstName(), user.getLastName());
    }

    /** The user's first name, else the full name. */
    public static String getFirstName(UserObject user) {
        if (user == null) {
            return "";
        }
        String firstName = user.getFirstName();
        return TextUtils.isEmpty(firstName) ? user.getName() : firstName;
    }
}
