/*
 * Acts as the single access point for core interactors: SDK code calls getInstance and then one
 * make method per need. Most methods construct a new interactor on every call, so callers hold
 * separate instances. The profile method hands back what MyProfileInteractorImpl.getInstance
 * returns, and the categories one is created lazily and cached here. Callers should therefore not
 * expect distinct objects from repeated calls to those two methods.
 */
package com.belrazo.sdk.common.impl;

import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.FileImportInteractor;
import com.belrazo.binder.model.interactor.FileImportInteractorImpl;
import com.belrazo.binder.model.interactor.MemberProfileInteractor;
import com.belrazo.binder.model.interactor.MemberProfileInteractorImpl;
import com.belrazo.binder.model.interactor.MyProfileInteractor;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserBindersInteractor;
import com.belrazo.binder.model.interactor.UserBindersInteractorImpl;
import com.belrazo.binder.model.interactor.UserCategoriesInteractor;
import com.belrazo.binder.model.interactor.UserCategoriesInteractorImpl;
import com.belrazo.binder.model.interactor.UserContactsInteractor;
import com.belrazo.binder.model.interactor.UserContactsInteractorImpl;
import com.belrazo.binder.model.interactor.UserMeetsInteractor;
import com.belrazo.binder.model.interactor.UserMeetsInteractorImpl;
import com.belrazo.binder.model.interactor.UserTeamsInteractor;
import com.belrazo.binder.model.interactor.UserTeamsInteractorImpl;

/**
 * Makes the interactors the public SDK works through: a new one per call, except the user's
 * profile and categories, which are shared by every caller.
 */
public final class InteractorFactory {
    /**
     * Created eagerly when the class initializes; the private constructor keeps it the only
     * instance.
     */
    private static final InteractorFactory INSTANCE = new InteractorFactory();
    /**
     * Stays null until the first makeUserCategoriesInteractor call, then holds the one shared
     * instance; nothing in this class clears it.
     */
    private UserCategoriesInteractor userCategoriesInteractor;

    private InteractorFactory() {
    }

    public static InteractorFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a new BinderInteractor per call, so a binder loaded into one is not shared with
     * another through this factory.
     */
    public BinderInteractor makeBinderInteractor() {
        return new BinderInteractorImpl();
    }

    public BinderFileFolderInteractor makeBinderFileFolderInteractor() {
        return new BinderFileFolderInteractorImpl();
    }

    public FileImportInteractor makeFileImportInteractor() {
        return new FileImportInteractorImpl();
    }

    public MemberProfileInteractor makeMemberProfileInteractor() {
        return new MemberProfileInteractorImpl();
    }

    public MyProfileInteractor makeMyProfileInteractor() {
        // Delegates to MyProfileInteractorImpl.getInstance instead of constructing, so repeated
        // calls return whatever that method returns.
        return MyProfileInteractorImpl.getInstance();
    }

    public UserBindersInteractor makeUserBindersInteractor() {
        return new UserBindersInteractorImpl();
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * instances; the check and the assignment both happen under the factory's lock.
     */
    public synchronized UserCategoriesInteractor makeUserCategoriesInteractor() {
        if (userCategoriesInteractor == null) {
            userCategoriesInteractor = new UserCategoriesInteractorImpl();
        }
        return userCategoriesInteractor;
    }

    public UserContactsInteractor makeUserContactsInteractor() {
        return new UserContactsInteractorImpl();
    }

    public UserMeetsInteractor makeUserMeetsInteractor() {
        return new UserMeetsInteractorImpl();
    }

    public UserTeamsInteractor makeUserTeamsInteractor() {
        return new UserTeamsInteractorImpl();
    }
}
