/*
 * Extends the public File with signing state: who must sign, whose turn it is, a decline's reason
 * and time, and each signee's state and update time. Both nested enums turn the core's integer
 * status codes into named states.
 */
package com.belrazo.sdk.chat.model;

import com.belrazo.sdk.common.model.User;
import java.util.List;

public interface SignFile extends File {
    /** Where a file to sign stands, from the core's sign status. */
    enum SignFileState {
        NONE, IN_PROGRESS, COMPLETED, DECLINED;

        /**
         * Overloads the enum's built-in valueOf(String). It maps 10, 20 and 30; any other value,
         * such as 0, 15 or a negative number, gives NONE.
         */
        public static SignFileState valueOf(int status) {
            switch (status) {
                case 10:
                    return IN_PROGRESS;
                case 20:
                    return COMPLETED;
                case 30:
                    return DECLINED;
                default:
                    return NONE;
            }
        }
    }

    /** Where one signee of a file stands, from the core's signee status. */
    enum FileSigneeState {
        NONE, WAITING, SIGNED, DECLINED;

        /**
         * Uses the same 10, 20 and 30 codes as the file state, with WAITING and SIGNED in place of
         * IN_PROGRESS and COMPLETED.
         */
        public static FileSigneeState valueOf(int status) {
            switch (status) {
                case 10:
                    return WAITING;
                case 20:
                    return SIGNED;
                case 30:
                    return DECLINED;
                default:
                    return NONE;
            }
        }
    }

    List<User> getAllSignees();
    User getCurrentSignee();
    String getDeclineReason();
    long getDeclineTime();
    FileSigneeState getStateForSignee(User user);
    long getUpdatedTimeForSignee(User user);
    User getOwner();
    SignFileState getState();
}
