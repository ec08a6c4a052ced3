/*
 * Carries out page operations as item requests against the binder that owns the page. Writes build
 * a property map and send CREATE_ITEM, UPDATE_ITEM or DELETE_ITEM through ItemRequests, with small
 * adapters turning the Void completion into the caller's result. Reads go through the binder SDK.
 * Each subscribe method registers a listener whose id is kept in subscriptions. Incoming change
 * batches are trimmed to this page by matching each item's "page" property before they reach the
 * init listener. cleanup unregisters the stored ids and nulls the listener, so handlers that still
 * fire return early.
 */
package com.belrazo.binder.model.interactor;

import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.BinderComment;
import com.belrazo.binder.model.entity.BinderPage;
import com.belrazo.binder.model.entity.BinderPageElement;
import com.belrazo.binder.model.entity.BinderPositionComment;
import com.belrazo.binder.model.entity.BinderSignatureElement;
import com.belrazo.binder.model.entity.BinderSignee;
import com.belrazo.binder.model.entity.EntityBase;
import com.belrazo.binder.model.entity.UserObject;
import com.belrazo.isdk.MxBinderSdk;
import com.belrazo.sdk.chat.controller.OnCustomChatContentListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A page is an item of its binder ("pages"); its elements ("elements"), position comments
 * ("position_comments") and comments ("comments") are items that name it.
 */
public class PageProfileInteractorImpl implements PageProfileInteractor {
    /**
     * Used to read item properties by binder id and item id, to get the signed-in user's id, and
     * to unregister listeners.
     */
    private final MxBinderSdk sdk = SdkFactory.getBinderSdk();
    /**
     * Listener ids from ItemRequests.subscribe. cleanup unregisters each one and empties the list.
     */
    private final List<String> subscriptions = new ArrayList<>();
    /**
     * Set by init. getObjectId is the owning binder's id and getId the page's item id. Nearly
     * every method dereferences it, so init must run first.
     */
    private BinderPage page;
    /**
     * Null before init and after cleanup. Each change handler and updateVector check it before
     * calling.
     */
    private OnBinderPageCallback callback;
    private OnCustomChatContentListener customChatContentListener;

    @Override
    public void init(BinderPage page, OnBinderPageCallback callback) {
        this.page = page;
        this.callback = callback;
    }

    @Override
    public void setCustomChatContentListener(OnCustomChatContentListener listener) {
        customChatContentListener = listener;
    }

    /** The items that belong to this page. */
    private <T extends EntityBase> List<T> onPage(List<T> items) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            // page.getId() is the receiver, so an item whose "page" property reads as null is
            // dropped rather than throwing. Input order is kept, and an empty batch gives an empty
            // list.
            if (page.getId().equals(sdk.getPropertyStringValue(item.getObjectId(), item.getId(), "page"))) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Wraps the caller's result so the first list it receives holds only this page's items; errors
     * pass through unchanged. A null result stays null rather than being wrapped.
     */
    private <T extends EntityBase> Interactor.Callback<List<T>> pageOnly(final Interactor.Callback<List<T>> result) {
        return result == null ? null : new Interactor.Callback<List<T>>() {
            @Override
            public void onCompleted(List<T> items) {
                result.onCompleted(onPage(items));
            }

            @Override
            public void onError(int errorCode, String message) {
                result.onError(errorCode, message);
            }
        };
    }

    /** Page-level changes and its comments. */
    @Override
    public void subscribe() {
        // A page's object id names its binder, so this subscribes to the whole binder's
        // collections.
        String binderId = page.getObjectId();
        // No first-list callback is given here; only change batches matter. contains relies on
        // BinderPage.equals, so a change to any other page of the binder is ignored.
        subscriptions.add(ItemRequests.subscribe(BinderPage.class, binderId, "pages", null, (created, updated, deleted) -> {
            if (callback == null) {
                return;
            }
            if (updated.contains(page)) {
                callback.onPageUpdated();
            }
            if (deleted.contains(page)) {
                callback.onPageDeleted();
            }
        }));
        // Comments arrive for the whole binder. onPage trims each batch, and only non-empty lists
        // are forwarded; a batch of two new comments on other pages causes no call at all.
        subscriptions.add(ItemRequests.subscribe(BinderComment.class, binderId, "comments", null, (created, updated, deleted) -> {
            if (callback == null) {
                return;
            }
            List<BinderComment> c = onPage(created);
            List<BinderComment> u = onPage(updated);
            List<BinderComment> d = onPage(deleted);
            if (!c.isEmpty()) {
                callback.onPageCommentsCreated(c);
            }
            if (!u.isEmpty()) {
                callback.onPageCommentsUpdated(u);
            }
            if (!d.isEmpty()) {
                callback.onPageCommentsDeleted(d);
            }
        }));
    }

    @Override
    public void subscribeElements(Interactor.Callback<List<BinderPageElement>> result) {
        // The caller's result sees the trimmed first list, while later created, updated and
        // deleted elements go to the init listener, each trimmed the same way.
        subscriptions.add(ItemRequests.subscribe(BinderPageElement.class, page.getObjectId(), "elements", pageOnly(result),
                (created, updated, deleted) -> {
                    if (callback == null) {
                        return;
                    }
                    List<BinderPageElement> c = onPage(created);
                    List<BinderPageElement> u = onPage(updated);
                    List<BinderPageElement> d = onPage(deleted);
                    if (!c.isEmpty()) {
                        callback.onPageElementsCreated(c);
                    }
                    if (!u.isEmpty()) {
                        callback.onPageElementsUpdated(u);
                    }
                    if (!d.isEmpty()) {
                        callback.onPageElementsDeleted(d);
                    }
                }));
    }

    @Override
    public void subscribePositionComments(Interactor.Callback<List<BinderPositionComment>> result) {
        // Same split as subscribeElements: the first list goes to the caller and later changes go
        // to the init listener.
        subscriptions.add(ItemRequests.subscribe(BinderPositionComment.class, page.getObjectId(), "position_comments",
                pageOnly(result), (created, updated, deleted) -> {
                    if (callback == null) {
                        return;
                    }
                    List<BinderPositionComment> c = onPage(created);
                    List<BinderPositionComment> u = onPage(updated);
                    List<BinderPositionComment> d = onPage(deleted);
                    if (!c.isEmpty()) {
                        callback.onPositionCommentsCreated(c);
                    }
                    if (!u.isEmpty()) {
                        callback.onPositionCommentsUpdated(u);
                    }
                    if (!d.isEmpty()) {
                        callback.onPositionCommentsDeleted(d);
                    }
                }));
    }

    /**
     * A null argument leaves its key out of the map. Mentions are stored under
     * "mentioned_user_ids".
     */
    private Map<String, Object> elementData(String svgTag, List<String> assignees, List<String> mentions) {
        Map<String, Object> data = ItemRequests.data();
        if (svgTag != null) {
            data.put("svg_tag", svgTag);
        }
        if (assignees != null) {
            data.put("assignees", assignees);
        }
        if (mentions != null) {
            data.put("mentioned_user_ids", mentions);
        }
        return data;
    }

    private void update(EntityBase item, Map<String, Object> data, Interactor.Callback<Void> result) {
        // The item's object id names the binder and its id the item. ItemRequests.done wraps the
        // caller's result for the request.
        ItemRequests.send("UPDATE_ITEM", item.getObjectId(), item.getId(), data, ItemRequests.done(result));
    }

    private void delete(EntityBase item, Interactor.Callback<Void> result) {
        // A delete carries an empty property map.
        ItemRequests.send("DELETE_ITEM", item.getObjectId(), item.getId(), ItemRequests.data(), ItemRequests.done(result));
    }

    /**
     * Turns a Void completion into result.onCompleted(value), so an update can report the entity
     * it was given. With a null result, both paths do nothing.
     */
    private static <T> Interactor.Callback<Void> then(final T value, final Interactor.Callback<T> result) {
        return new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void v) {
                if (result != null) {
                    result.onCompleted(value);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (result != null) {
                    result.onError(errorCode, message);
                }
            }
        };
    }

    @Override
    public void createElement(String svgTag, int type, List<String> assignees, List<String> mentions,
                              Interactor.Callback<BinderPageElement> result) {
        Map<String, Object> data = elementData(svgTag, assignees, mentions);
        // kind puts the item in the binder's elements collection. The "page" value is what onPage
        // later matches, so without it the new element would never reach this page's listener.
        data.put("kind", "elements");
        data.put("page", page.getId());
        data.put("type", type);
        ItemRequests.create(BinderPageElement.class, page.getObjectId(), data, result);
    }

    @Override
    public void updateElement(BinderPageElement element, String svgTag, List<String> assignees, List<String> mentions,
                              Interactor.Callback<BinderPageElement> result) {
        // Reports the same element object that was passed in, not one read again after the update.
        update(element, elementData(svgTag, assignees, mentions), then(element, result));
    }

    @Override
    public void deleteElement(BinderPageElement element, Interactor.Callback<Void> result) {
        delete(element, result);
    }

    @Override
    public void createSignatureElement(String svgTag, int type, Interactor.Callback<BinderPageElement> result) {
        // Unlike createElement, svgTag is passed as given even when null, and is_signature marks
        // the element. No assignees or mentions are set.
        Map<String, Object> data = ItemRequests.data("kind", "elements", "page", page.getId(), "type", type,
                "svg_tag", svgTag, "is_signature", true);
        ItemRequests.create(BinderPageElement.class, page.getObjectId(), data, result);
    }

    @Override
    public void updateSignatureElement(BinderPageElement element, String svgTag, List<String> assignees,
                                       List<String> mentions, Interactor.Callback<Void> result) {
        update(element, elementData(svgTag, assignees, mentions), result);
    }

    @Override
    public void deleteSignatureElements(List<BinderPageElement> elements, final Interactor.Callback<Void> result) {
        // An empty list completes at once, because no delete callback would ever run to report.
        if (elements.isEmpty()) {
            if (result != null) {
                result.onCompleted(null);
            }
            return;
        }
        // pending counts outstanding deletes and failed records whether an error was seen. With
        // three elements and three successes, only the last success completes the result. One
        // error reports onError once and blocks the final onCompleted. The atomic types keep this
        // correct whichever thread each callback runs on.
        final AtomicInteger pending = new AtomicInteger(elements.size());
        final AtomicBoolean failed = new AtomicBoolean(false);
        for (BinderPageElement element : elements) {
            delete(element, new Interactor.Callback<Void>() {
                @Override
                public void onCompleted(Void v) {
                    if (pending.decrementAndGet() == 0 && !failed.get() && result != null) {
                        result.onCompleted(null);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    // The other deletions keep running. Any error after the first is not reported.
                    pending.decrementAndGet();
                    if (failed.compareAndSet(false, true) && result != null) {
                        result.onError(errorCode, message);
                    }
                }
            });
        }
    }

    /** Assigns the element to the user's signee entry, made when the user has none yet. */
    @Override
    public void assignSignatureElementTo(final BinderPageElement element, UserObject assignee,
                                         final Interactor.Callback<Void> result) {
        // A null assignee means unassign rather than assign.
        if (assignee == null) {
            unassignSignatureElement(element, result);
            return;
        }
        // Reuses the first signee id in the binder's "signees" list whose "actor" property equals
        // the assignee's user id, and sets that id as the element's "signee".
        for (String signee : sdk.getPropertyStringArrayValue(page.getObjectId(), "", "signees")) {
            if (assignee.getUserId().equals(sdk.getPropertyStringValue(page.getObjectId(), signee, "actor"))) {
                update(element, ItemRequests.data("signee", signee), result);
                return;
            }
        }
        // When no signee matches, one is created for the user first, and the element is assigned
        // to its new id. A creation error goes to the result and no update is sent.
        createSignee(assignee, new Interactor.Callback<BinderSignee>() {
            @Override
            public void onCompleted(BinderSignee signee) {
                update(element, ItemRequests.data("signee", signee.getId()), result);
            }

            @Override
            public void onError(int errorCode, String message) {
                if (result != null) {
                    result.onError(errorCode, message);
                }
            }
        });
    }

    @Override
    public void unassignSignatureElement(BinderPageElement element, Interactor.Callback<Void> result) {
        // The same empty signee value is written when assignSignatureElementTo gets a null user.
        update(element, ItemRequests.data("signee", ""), result);
    }

    private Map<String, Object> signData(String svgTag, String resourcePath, String resourceName) {
        // Every sign map sets is_signed and signed_time, taken from this device's clock in epoch
        // milliseconds. resource_name is added only together with a non-null resourcePath, even if
        // the name itself is null.
        Map<String, Object> data = ItemRequests.data("is_signed", true, "signed_time", System.currentTimeMillis());
        if (svgTag != null) {
            data.put("svg_tag", svgTag);
        }
        if (resourcePath != null) {
            data.put("resource_path", resourcePath);
            data.put("resource_name", resourceName);
        }
        return data;
    }

    @Override
    public void signElement(BinderSignatureElement element, String svgTag, String resourcePath, String resourceName,
                            Interactor.Callback<Void> result) {
        update(element, signData(svgTag, resourcePath, resourceName), result);
    }

    /** Signs in this session only; the element is marked locally until it is submitted. */
    @Override
    public void signElementOffline(BinderSignatureElement element, String svgTag, String resourcePath,
                                   String resourceName, Interactor.Callback<Void> result) {
        // Only the local flag changes. No request is sent, svgTag and the resource are not stored
        // here, and the result completes at once.
        element.setLocalSigned(true);
        if (result != null) {
            result.onCompleted(null);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void uploadSignatureElementResource(BinderSignatureElement element, String svgTag, String resourcePath,
                                               String resourceName, boolean sign, Interactor.Callback result) {
        Map<String, Object> data = signData(svgTag, resourcePath, resourceName);
        // Replaces the true value from signData with sign, so false uploads the resource without
        // marking the element signed. signed_time is written either way.
        data.put("is_signed", sign);
        update(element, data, result);
    }

    @Override
    public void createSignee(String email, Interactor.Callback<BinderSignee> result) {
        // The signee is linked to this page and identified by email. The UserObject overload uses
        // "actor", which is the property assignSignatureElementTo matches.
        ItemRequests.create(BinderSignee.class, page.getObjectId(),
                ItemRequests.data("kind", "signees", "page", page.getId(), "email", email), result);
    }

    @Override
    public void createSignee(UserObject user, Interactor.Callback<BinderSignee> result) {
        ItemRequests.create(BinderSignee.class, page.getObjectId(),
                ItemRequests.data("kind", "signees", "page", page.getId(), "actor", user.getUserId()), result);
    }

    @Override
    public void submitSigneeViewTime(BinderSignee signee, Interactor.Callback<Void> result) {
        // view_time comes from this device's current epoch milliseconds.
        update(signee, ItemRequests.data("view_time", System.currentTimeMillis()), result);
    }

    @Override
    public void createPositionComment(int x, int y, String text, String richText, long timestamp, List<String> mentions,
                                      String customData, Interactor.Callback<BinderPositionComment> result) {
        // x, y, text, rich_text and timestamp are always written, null or not. Mentions and custom
        // data are added only when non-null.
        Map<String, Object> data = ItemRequests.data("kind", "position_comments", "page", page.getId(), "x", x, "y", y,
                "text", text, "rich_text", richText, "timestamp", timestamp);
        if (mentions != null) {
            data.put("mentioned_user_ids", mentions);
        }
        if (customData != null) {
            data.put("custom_data", customData);
        }
        ItemRequests.create(BinderPositionComment.class, page.getObjectId(), data, result);
    }

    @Override
    public void updateComment(BinderPositionComment comment, int x, int y, String text, String richText,
                              List<String> mentions, Interactor.Callback<Void> result) {
        // x and y are always written. Text, rich text and mentions are written only when non-null,
        // so a comment can be moved without touching its text.
        Map<String, Object> data = ItemRequests.data("x", x, "y", y);
        if (text != null) {
            data.put("text", text);
        }
        if (richText != null) {
            data.put("rich_text", richText);
        }
        if (mentions != null) {
            data.put("mentioned_user_ids", mentions);
        }
        update(comment, data, result);
    }

    @Override
    public void requestPageEditor(Interactor.Callback<Void> result) {
        // Sets the page's editor to the signed-in user's id. removePageEditor writes an empty
        // editor instead.
        update(page, ItemRequests.data("editor", sdk.getUserId()), result);
    }

    @Override
    public void removePageEditor(Interactor.Callback<Void> result) {
        update(page, ItemRequests.data("editor", ""), result);
    }

    @Override
    public void rename(String name, Interactor.Callback<Void> result) {
        update(page, ItemRequests.data("name", name), result);
    }

    @Override
    public void rotate(long degrees, Interactor.Callback<Void> result) {
        // The new angle is the current rotation plus degrees, modulo 360. For example, 270 + 180 =
        // 450 gives 90. Java's % keeps the sign, so 0 + (-90) gives -90, not 270.
        update(page, ItemRequests.data("rotation", (page.getRotation() + degrees) % 360), result);
    }

    @Override
    public void updateVector(String vector, boolean silent, final Interactor.Callback<Void> result) {
        // On success the init listener, if still set, hears onPageVectorUpdated before the
        // caller's result completes. Errors go only to the caller.
        update(page, ItemRequests.data("vector", vector), new Interactor.Callback<Void>() {
            @Override
            public void onCompleted(Void v) {
                if (callback != null) {
                    callback.onPageVectorUpdated();
                }
                if (result != null) {
                    result.onCompleted(null);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (result != null) {
                    result.onError(errorCode, message);
                }
            }
        });
    }

    @Override
    public void cleanup() {
        // Clearing the list afterwards means a second cleanup does nothing and later subscribes
        // start fresh. Nulling callback makes any handler that still fires return early.
        for (String id : subscriptions) {
            sdk.unregisterSubscribeListener(id);
        }
        subscriptions.clear();
        callback = null;
    }
}
