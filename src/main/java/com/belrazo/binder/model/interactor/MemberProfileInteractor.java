package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.isdk.MxBinderSdk;
import java.util.List;

public interface MemberProfileInteractor extends Interactor {
    void init(MxBinderSdk sdk, UserObject userObject);
    void cleanup();
    void lookupEmailStatus(Interactor.Callback<Integer> callback);
    void fetchSharedBinders(Interactor.Callback<List<UserBinder>> callback);
    void removeContact(Interactor.Callback<UserObject> callback);
    void startConversation(UserObject uo, Interactor.Callback<UserBinder> callback);}
