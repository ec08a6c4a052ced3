/*
 * Exercises the collaboration SDK's public calls against the in-memory core. It covers linking,
 * creating and listing chats, inviting members, leaving and deleting chats, unread counts,
 * duplicating a chat with its description, sharing a file by link, and a call that rings another
 * user. setUp initializes the client and domain before each test, and each test links freshly made
 * random users through link, which asserts success. Answers arrive through Result and the callback
 * adapter and are read right after each call, so the tests rely on callbacks finishing before the
 * call returns. To read state back as a given user, a test links that user again and makes a new
 * repo.
 */
package com.belrazo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.belrazo.binder.model.Constants;
import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserCallLog;
import com.belrazo.binder.model.interactor.CallLogParam;
import com.belrazo.binder.model.interactor.MyProfileInteractorImpl;
import com.belrazo.binder.model.interactor.UserCallLogsInteractor;
import com.belrazo.binder.model.interactor.UserCallLogsInteractorImpl;
import com.belrazo.binder.ui.call.uc.IncomingCallActivity;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.sdk2.meet.model.CallState;
import com.belrazo.binder.model.entity.BinderMember;
import com.belrazo.binder.model.interactor.BinderInteractor;
import com.belrazo.binder.model.interactor.BinderInteractorImpl;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractor;
import com.belrazo.binder.model.interactor.BinderFileFolderInteractorImpl;
import com.belrazo.binder.model.interactor.OnRequestPublicViewUrlCallback;
import com.belrazo.binder.model.entity.BinderFile;
import com.belrazo.binder.model.interactor.Interactor;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.chat.repo.ChatRepo;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.BaseRepo;
import com.belrazo.sdk.common.ToolKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/** The collaboration SDK's public calls against the in-memory core. */
@RunWith(RobolectricTestRunner.class)
public class ChatClientTest {
    /**
     * The organization id used for linking and for inviting users of the same organization.
     */
    private static final String ORG = "org-evrizo";

    /** Keeps what an SDK call answered. */
    private static class Result<T> implements ApiCallback<T> {
        T value;
        /**
         * Starts at -1, so a call that never answered can be told apart from success (0) and from
         * a real error code.
         */
        int errorCode = -1;

        @Override
        public void onCompleted(T result) {
            value = result;
            // 0 marks success, the value the tests compare against.
            errorCode = 0;
        }

        @Override
        public void onError(int code, String message) {
            // Errors are recorded instead of thrown, so tests can assert on the failure codes they
            // expect.
            errorCode = code;
        }
    }

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with an initialized client pointed at the
        // test domain.
        ChatClient.initialize(RuntimeEnvironment.getApplication());
        ChatClient.setupDomain(null, "https://collab.test", "wss://collab.test", null);
    }

    private static String newUser() {
        return "user-" + UUID.randomUUID();
    }

    /**
     * Links the given id and fails the test unless the link succeeds. Later calls such as
     * getClientDelegate and getMyProfile then answer for the user linked last.
     */
    private static ChatClientDelegate link(String uniqueId) {
        Result<ChatClientDelegate> linked = new Result<>();
        ChatClient.linkWithUniqueId(uniqueId, "client-id", "client-secret", ORG, linked);
        assertEquals(0, linked.errorCode);
        return linked.value;
    }

    @Test
    public void linkWithClientAndListChats() {
        Result<ChatClientDelegate> refused = new Result<>();
        // A link with an empty secret must be refused; the test expects error code 6.
        ChatClient.linkWithUniqueId(newUser(), "client-id", "", ORG, refused);
        assertEquals(6, refused.errorCode);

        String me = newUser();
        String peer = newUser();
        ChatRepo repo = link(me).createChatRepo();
        assertTrue(ChatClient.isLinked());
        assertEquals(me, ChatClient.getMyProfile().getUniqueId());
        assertTrue(repo.getList().isEmpty());

        Result<Chat> group = new Result<>();
        repo.createGroupChat("Release planning", group);
        Result<Chat> individual = new Result<>();
        // Starting an individual chat with the same peer twice must return the same chat rather
        // than a second one. The count of 2 asserted below depends on this.
        repo.startIndividualChat(peer, ORG, individual);
        Result<Chat> again = new Result<>();
        repo.startIndividualChat(peer, ORG, again);
        assertEquals(individual.value.getId(), again.value.getId());

        // a fresh repo after linking again lists both chats from the server
        ChatRepo listed = link(me).createChatRepo();
        List<Chat> chats = listed.getList();
        assertEquals(2, chats.size());
        Chat groupChat = listed.getChatById(group.value.getId());
        assertEquals("Release planning", groupChat.getTopic());
        assertFalse(groupChat.isIndividualChat());
        Chat individualChat = listed.getChatById(individual.value.getId());
        assertTrue(individualChat.isIndividualChat());
        assertEquals(peer, individualChat.getIndividualPeerMember().getUniqueId());
    }

    @Test
    public void invitedMemberReachesTheMemberSubscription() {
        link(newUser());
        ChatRepo repo = ChatClient.getClientDelegate().createChatRepo();
        Result<Chat> created = new Result<>();
        repo.createGroupChat("Design review", created);
        Chat chat = created.value;
        assertNotNull(chat);

        final List<BinderMember> added = new ArrayList<>();
        BinderInteractor binder = new BinderInteractorImpl();
        // OnBinderCallback is implemented with a dynamic proxy, so only onBinderMembersCreated is
        // acted on and every other callback method gets null back.
        binder.init((BinderInteractor.OnBinderCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{BinderInteractor.OnBinderCallback.class}, onMembersCreated(added)));
        Result<Constants.BinderState> loaded = new Result<>();
        binder.load(chat.getId(), callback(loaded));
        assertEquals(Constants.BinderState.UPTODATE, loaded.value);
        Result<List<BinderMember>> members = new Result<>();
        binder.subscribeMembers(callback(members));
        // Right after loading, the creator is the only member.
        assertEquals(1, members.value.size());

        String guest = newUser();
        Result<Void> invited = new Result<>();
        chat.getChatDetail().inviteMembers(ORG, Collections.singletonList(guest), invited);
        assertEquals(0, invited.errorCode);
        // The invite must reach the member subscription before inviteMembers returns, as exactly
        // one added member: the guest, with editor rights.
        assertEquals(1, added.size());
        assertEquals(guest, added.get(0).getUniqueId());
        assertTrue(added.get(0).isEditor());

        Result<List<ChatMember>> listed = new Result<>();
        chat.getChatDetail().getMembers(listed);
        // The chat's own member list now holds the creator and the guest.
        assertEquals(2, listed.value.size());
        binder.cleanup();
    }

    @Test
    public void ownerInvitesAnotherOrgIntoAChatWithMembersUnderThePlanLimit() {
        link(newUser());
        Result<Chat> created = new Result<>();
        ChatClient.getClientDelegate().createChatRepo().createGroupChat("Partners", created);
        List<String> partners = new ArrayList<>();
        List<String> suppliers = new ArrayList<>();
        // Ten users per organization are made, so each of the two invites brings in ten members.
        for (int i = 0; i < 10; i++) {
            partners.add(newUser());
            suppliers.add(newUser());
        }
        Result<Void> first = new Result<>();
        created.value.getChatDetail().inviteMembers("org-partner", partners, first);
        assertEquals(0, first.errorCode);
        // 11 members and 10 invitees make 21, far under the plan's limit of 100
        Result<Void> second = new Result<>();
        created.value.getChatDetail().inviteMembers("org-supplier", suppliers, second);
        assertEquals(0, second.errorCode);
        Result<List<ChatMember>> listed = new Result<>();
        created.value.getChatDetail().getMembers(listed);
        assertEquals(21, listed.value.size());
    }

    @Test
    public void leavingOrDeletingChatReachesTheRepoListener() {
        String owner = newUser();
        String member = newUser();
        ChatRepo ownerRepo = link(owner).createChatRepo();
        Result<Chat> created = new Result<>();
        ownerRepo.createGroupChat("Standup", created);
        Result<Void> invited = new Result<>();
        created.value.getChatDetail().inviteMembers(ORG, Collections.singletonList(member), invited);
        assertEquals(0, invited.errorCode);

        // the member leaves: the chat goes from the member's list only
        ChatRepo memberRepo = link(member).createChatRepo();
        final List<Chat> deleted = new ArrayList<>();
        // Only deletions are recorded; the member leaving must show up through onDeleted for the
        // member's own repo.
        memberRepo.setOnChangedListener(new BaseRepo.OnRepoChangedListener<Chat>() {
            @Override
            public void onCreated(List<Chat> items) {
            }

            @Override
            public void onUpdated(List<Chat> items) {
            }

            @Override
            public void onDeleted(List<Chat> items) {
                deleted.addAll(items);
            }
        });
        Chat memberChat = memberRepo.getChatById(created.value.getId());
        Result<Void> left = new Result<>();
        // Called by a member, deleteOrLeaveChat only leaves. The owner, linked again, still has
        // the chat, now with one member.
        memberRepo.deleteOrLeaveChat(memberChat, left);
        assertEquals(0, left.errorCode);
        assertEquals(1, deleted.size());
        assertEquals(created.value.getId(), deleted.get(0).getId());
        assertTrue(memberRepo.getList().isEmpty());
        ChatRepo ownerAgain = link(owner).createChatRepo();
        Result<List<ChatMember>> members = new Result<>();
        ownerAgain.getChatById(created.value.getId()).getChatDetail().getMembers(members);
        assertEquals(1, members.value.size());

        // the owner deletes it: gone for good
        Result<Void> removed = new Result<>();
        // Called by the owner, the same method removes the chat, so the owner's list ends up
        // empty.
        ownerAgain.deleteOrLeaveChat(ownerAgain.getChatById(created.value.getId()), removed);
        assertEquals(0, removed.errorCode);
        assertTrue(ownerAgain.getList().isEmpty());
    }

    @Test
    public void anotherMembersPostMakesTheChatUnreadUntilRead() throws Exception {
        String owner = newUser();
        String member = newUser();
        Result<Chat> created = new Result<>();
        link(owner).createChatRepo().createGroupChat("Budget", created);
        Result<Void> invited = new Result<>();
        created.value.getChatDetail().inviteMembers(ORG, Collections.singletonList(member), invited);

        // The chat is fetched after linking as the member, so the file posted below comes from the
        // member.
        Chat memberChat = link(member).createChatRepo().getChatById(created.value.getId());
        File sheet = File.createTempFile("sheet", ".csv");
        Result<Void> posted = new Result<>();
        ToolKit.saveFileToChat(memberChat, "sheet.csv", sheet.getPath(), posted);
        assertEquals(0, posted.errorCode);
        // The poster's own post leaves their unread count at 0, while the owner sees 1 until
        // markAsRead. Each count is read from a new repo after linking again.
        assertEquals(0, link(member).createChatRepo().getChatById(created.value.getId()).getUnreadFeedCount());

        Chat ownerChat = link(owner).createChatRepo().getChatById(created.value.getId());
        assertEquals(1, ownerChat.getUnreadFeedCount());
        Result<Void> read = new Result<>();
        ownerChat.markAsRead(read);
        assertEquals(0, link(owner).createChatRepo().getChatById(created.value.getId()).getUnreadFeedCount());
    }

    @Test
    public void aDuplicatedChatKeepsItsDescription() {
        Result<Chat> created = new Result<>();
        link(newUser()).createChatRepo().createGroupChat("Roadmap", created);
        Result<Void> described = new Result<>();
        created.value.getChatDetail().updateChatDescription("Goals for Q3", described);
        assertEquals(0, described.errorCode);

        Result<Chat> copy = new Result<>();
        // The copy must carry the description set above, which is then read back through the
        // copy's detail.
        created.value.getChatDetail().duplicateChat("Roadmap 2", copy);
        assertEquals(0, copy.errorCode);
        Result<String> description = new Result<>();
        ChatClient.getClientDelegate().createChatRepo().getChatById(copy.value.getId()).getChatDetail().getChatDescription(description);
        assertEquals("Goals for Q3", description.value);
    }

    @Test
    public void aFileSharedFromAChatIsReadBackThroughItsLink() throws Exception {
        Result<Chat> created = new Result<>();
        link(newUser()).createChatRepo().createGroupChat("Specs", created);
        File spec = File.createTempFile("spec", ".txt");
        Files.write(spec.toPath(), "draft 1".getBytes(StandardCharsets.UTF_8));
        ToolKit.saveFileToChat(created.value, "spec.txt", spec.getPath(), new Result<>());

        BinderInteractor binder = new BinderInteractorImpl();
        // No callback is needed, because this test only uses the loaded binder to set up the file
        // interactor.
        binder.init(null);
        binder.load(created.value.getId(), callback(new Result<>()));
        BinderFileFolderInteractor files = new BinderFileFolderInteractorImpl();
        files.init(binder.getBinder(), null, null);
        Result<List<BinderFile>> listed = new Result<>();
        files.subscribeSubFiles(null, callback(listed));
        // A one-element array lets the anonymous callback store the download link. The failure
        // branch does nothing, so a failed request leaves link[0] null.
        final String[] link = new String[1];
        files.requestPublicViewUrl(listed.value.get(0), new OnRequestPublicViewUrlCallback() {
            @Override
            public void onRequestPublicViewUrlSuccess(String viewUrl, String previewPicUrl, String downloadUrl) {
                link[0] = downloadUrl;
            }

            @Override
            public void onRequestPublicViewUrlFailed(int errorCode, String message) {
            }
        });

        Result<String> read = new Result<>();
        // Reading through the link gives a local file path whose content must be the uploaded
        // text.
        MyProfileInteractorImpl.getInstance().readAppResource(link[0], callback(read));
        assertEquals("draft 1", new String(Files.readAllBytes(new File(read.value).toPath()), StandardCharsets.UTF_8));
        Result<String> unknown = new Result<>();
        // Changing the id inside the link makes it point at no stored file; the test expects error
        // 404.
        MyProfileInteractorImpl.getInstance().readAppResource(link[0].replace("id=", "id=gone"), callback(unknown));
        assertEquals(404, unknown.errorCode);
        files.cleanup();
        binder.cleanup();
    }

    @Test
    public void aMembersCallRingsTheUserWhoseDeclineReachesTheCaller() {
        link(newUser());
        // The first linked user's object id is kept as the callee before a second user is linked
        // to place the call.
        String callee = MyProfileInteractorImpl.getInstance().getCurrentUser().getObjectId();
        link(newUser());
        UserCallLogsInteractor callerLogs = new UserCallLogsInteractorImpl();
        callerLogs.init(MyProfileInteractorImpl.getInstance().getCurrentUser(), null);
        CallLogParam call = new CallLogParam();
        call.callType = 10;
        // The call log is created in the ringing state and addressed to the callee by object id.
        call.callStatus = CallState.RINGING.getValue();
        call.peerUserId = callee;
        Result<UserCallLog> dialled = new Result<>();
        callerLogs.createCallLog(call, callback(dialled));

        // the callee, where they are logged in, sees it ring and declines it
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's media player needs media info for each data source it plays. This provider
        // returns an empty MediaInfo for any source, so a ringtone can play without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(ringtone -> new ShadowMediaPlayer.MediaInfo());
        // Sends a raw LOGIN request for the callee; the test then expects the ringing call to have
        // started IncomingCallActivity.
        SdkFactory.getBinderSdk().sendRequest(loginAs(callee), null);
        Intent ring = shadowOf(app).getNextStartedActivity();
        IncomingCallActivity screen = Robolectric.buildActivity(IncomingCallActivity.class, ring).setup().get();
        // The button with this id declines the call here. After the main looper is idled, the
        // screen must be finishing and the call log, read through Call, must be in the DECLINED
        // state.
        screen.findViewById(R.id.dialpad_floating_action_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(CallState.DECLINED, new com.belrazo.sdk2.meet.model.Call(dialled.value).getState());
    }

    /**
     * Builds a LOGIN request by user id, with a new random request id each time.
     */
    private static JsonRequest loginAs(String userId) {
        JsonRequest login = new JsonRequest("LOGIN");
        login.setRequestId(UUID.randomUUID().toString());
        login.addDataItem("type", "user_id");
        login.addDataItem("user_id", userId);
        return login;
    }

    /**
     * Returns a handler that appends the list passed to onBinderMembersCreated and answers null to
     * every method call.
     */
    private static InvocationHandler onMembersCreated(final List<BinderMember> added) {
        return (proxy, method, args) -> {
            if ("onBinderMembersCreated".equals(method.getName())) {
                added.addAll((List<BinderMember>) args[0]);
            }
            return null;
        };
    }

    /**
     * Adapts a Result to the interactor callback type by forwarding both success and error, so
     * interactor errors are recorded as codes instead of thrown.
     */
    private static <T> Interactor.Callback<T> callback(final Result<T> result) {
        return new Interactor.Callback<T>() {
            @Override
            public void onCompleted(T value) {
                result.onCompleted(value);
            }

            @Override
            public void onError(int errorCode, String message) {
                result.onError(errorCode, message);
            }
        };
    }
}
