package com.belrazo.binder.ui.util;

import com.belrazo.binder.model.interactor.UserCapInteractorImpl;

import java.io.File;

/**
 * The limits of the user's plan, as last fetched by UserCapInteractorImpl; 0 means no limit.
 */
public class UserCapUtil {
    private static final int ROLE_USER = 1;

    private UserCapUtil() {
    }

    /** How many members a binder of the user's may hold. */
    public static long getBoardUsersMax() {
        return UserCapInteractorImpl.getInstance().getValue(ROLE_USER, "board_users_max", 0);
    }

    /** True when the file is bigger than the plan lets the user upload at once. */
    public static boolean checkFileSize(String filePath) {
        long max = UserCapInteractorImpl.getInstance().getValue(ROLE_USER, "user_cloud_max", 0);
        return max > 0 && filePath != null && new File(filePath).length() > max;
    }
}
