/*
 * Fetches the user's binders through one UserBindersInteractor created with the repo, keeps only
 * meets, and wraps each in a MeetImpl. Errors are translated to public codes and messages before
 * reaching the caller. cleanup passes through to that same interactor, so it belongs after the
 * repo's last fetchMeets.
 */
package com.belrazo.sdk.meet.impl;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.impl.ErrorCodeUtils;
import com.belrazo.sdk.common.impl.InteractorFactory;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk.meet.repo.MeetRepo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The meet binders of the user's timeline. */
public class MeetRepoImpl implements MeetRepo {
    private final UserBindersInteractor interactor = InteractorFactory.getInstance().makeUserBindersInteractor();

    @Override
    public void fetchMeets(final ApiCallback<List<Meet>> callback) {
        interactor.retrieveBinders(false, new Interactor.Callback<Collection<UserBinder>>() {
            @Override
            public void onCompleted(Collection<UserBinder> binders) {
                List<Meet> meets = new ArrayList<>();
                for (UserBinder binder : binders) {
                    // Non-meet binders are dropped. If none remain, the callback still completes
                    // with an empty list rather than an error.
                    if (binder.isMeet()) {
                        meets.add(new MeetImpl(binder));
                    }
                }
                callback.onCompleted(meets);
            }

            @Override
            public void onError(int errorCode, String message) {
                // A core code such as 404 becomes INVALID_OBJECT, and the message is rebuilt from
                // that public code, so the core's own message is dropped.
                int code = ErrorCodeUtils.convertToSDKErrorCode(errorCode);
                callback.onError(code, ErrorCodeUtils.convertToSDKErrorMessage(code));
            }
        });
    }

    @Override
    public void cleanup() {
        interactor.cleanup();
    }
}
