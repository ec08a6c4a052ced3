/*
 * Declares what a page screen needs for one binder page. init supplies the page and the listener
 * that pushed changes go to. The subscribe methods start change delivery for the page itself and
 * its comments, its elements, and its position comments. The other methods create, change or
 * delete elements, signatures, signees and position comments, or change the page's editor, name,
 * rotation or vector, each reporting through an Interactor.Callback. The implementation reads the
 * page from init in every other method, so init comes first, and cleanup ends all subscriptions.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderFeed;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.sdk.chat.controller.OnCustomChatContentListener;

import java.util.List;

/** One page of a binder: its annotation and signature elements, position comments and signees. */
public interface PageProfileInteractor extends Interactor {
    /**
     * Listener for pushed changes. In the implementation, the element, position comment and page
     * comment lists hold only this page's items and are never empty.
     */
    interface OnBinderPageCallback {
        void onPageUpdated();

        void onPageDeleted();

        /**
         * Fired by the implementation after updateVector succeeds, not from a subscription.
         */
        void onPageVectorUpdated();

        void onPageElementsCreated(List<BinderPageElement> elements);

        void onPageElementsUpdated(List<BinderPageElement> elements);

        void onPageElementsDeleted(List<BinderPageElement> elements);

        void onPositionCommentsCreated(List<BinderPositionComment> comments);

        void onPositionCommentsUpdated(List<BinderPositionComment> comments);

        void onPositionCommentsDeleted(List<BinderPositionComment> comments);

        void onPageCommentsCreated(List<BinderComment> comments);

        void onPageCommentsUpdated(List<BinderComment> comments);

        void onPageCommentsDeleted(List<BinderComment> comments);

        void onPageActivitiesCreated(List<BinderFeed> feeds);

        void onPageActivitiesUpdated(List<BinderFeed> feeds);

        void onPageActivitiesDeleted(List<BinderFeed> feeds);
    }

    /**
     * Must be called before any other method, since they all read the stored page.
     */
    void init(BinderPage page, OnBinderPageCallback callback);

    void setCustomChatContentListener(OnCustomChatContentListener listener);

    /**
     * Starts change delivery for the page itself and its comments; there is no initial list.
     */
    void subscribe();

    /**
     * The callback gets the first list of this page's elements, while later changes go to the init
     * listener.
     */
    void subscribeElements(Interactor.Callback<List<BinderPageElement>> callback);

    void subscribePositionComments(Interactor.Callback<List<BinderPositionComment>> callback);

    void createElement(String svgTag, int type, List<String> assignees, List<String> mentions,
                       Interactor.Callback<BinderPageElement> callback);

    void updateElement(BinderPageElement element, String svgTag, List<String> assignees, List<String> mentions,
                       Interactor.Callback<BinderPageElement> callback);

    void deleteElement(BinderPageElement element, Interactor.Callback<Void> callback);

    void createSignatureElement(String svgTag, int type, Interactor.Callback<BinderPageElement> callback);

    void updateSignatureElement(BinderPageElement element, String svgTag, List<String> assignees, List<String> mentions,
                                Interactor.Callback<Void> callback);

    /**
     * Reports a single outcome: completion once every deletion succeeds, or the first error only.
     */
    void deleteSignatureElements(List<BinderPageElement> elements, Interactor.Callback<Void> callback);

    /**
     * A null assignee unassigns the element instead.
     */
    void assignSignatureElementTo(BinderPageElement element, UserObject assignee, Interactor.Callback<Void> callback);

    void unassignSignatureElement(BinderPageElement element, Interactor.Callback<Void> callback);

    void signElement(BinderSignatureElement element, String svgTag, String resourcePath, String resourceName,
                     Interactor.Callback<Void> callback);

    /**
     * Only marks the element signed locally; nothing is sent.
     */
    void signElementOffline(BinderSignatureElement element, String svgTag, String resourcePath, String resourceName,
                            Interactor.Callback<Void> callback);

    /**
     * Uses a raw Callback; sign decides the is_signed value written with the resource.
     */
    void uploadSignatureElementResource(BinderSignatureElement element, String svgTag, String resourcePath,
                                        String resourceName, boolean sign, Interactor.Callback callback);

    void createSignee(String email, Interactor.Callback<BinderSignee> callback);

    void createSignee(UserObject user, Interactor.Callback<BinderSignee> callback);

    void submitSigneeViewTime(BinderSignee signee, Interactor.Callback<Void> callback);

    void createPositionComment(int x, int y, String text, String richText, long timestamp, List<String> mentions,
                               String customData, Interactor.Callback<BinderPositionComment> callback);

    void updateComment(BinderPositionComment comment, int x, int y, String text, String richText,
                       List<String> mentions, Interactor.Callback<Void> callback);

    void requestPageEditor(Interactor.Callback<Void> callback);

    void removePageEditor(Interactor.Callback<Void> callback);

    void rename(String name, Interactor.Callback<Void> callback);

    /**
     * Adds degrees to the current rotation, modulo 360.
     */
    void rotate(long degrees, Interactor.Callback<Void> callback);

    /**
     * On success the init listener also hears onPageVectorUpdated.
     */
    void updateVector(String vector, boolean silent, Interactor.Callback<Void> callback);

    /**
     * Unregisters every subscription made by the subscribe methods and drops the listener.
     */
    void cleanup();
}
