package callimpl;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.sdk.common.model.User;

/**
 * Finds the one-to-one chat with a user.
 */
public interface PrivateChatInteractor {
    /** Completes with the chat, or null when there is none. */
    void checkPrivateChatExisting(User user, Interactor.Callback<UserBinder> callback);
}
