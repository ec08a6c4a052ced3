package com.belrazo.binder.ui.util;

import com.belrazo.binder.model.interactor.UserCapInteractorImpl;

import java.io.File;

/** The limits of the user's plan, as last fetched (0: no limit). */
public final class UserCapUtil {
    private static final int ROLE_USER = 1;

    private UserCapUtil() {
    }

    public static long getBoardUsersMax() {
        return UserCapInteractorImpl.getInstance().getValue(ROLE_USER, "board_users_max", 0);
    }

    /** True when the file is larger than one upload may be. */
    public static boolean checkFileSize(String path) {
        long max = UserCapInteractorImpl.getInstance().getValue(ROLE_USER, "client_max_body_size", 0);
        return max > 0 && path != null && new File(path).length() > max;
    }
}
