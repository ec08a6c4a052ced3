/*
 * Robolectric tests that link the app's chat helper against a local server seeded with a relaxed
 * JSON description of the user, the collaboration credentials, settings and events, then drive the
 * app's activities, fragments and dialogs to check chats, meets, files, search and branding. Each
 * test signs in as a fresh user: linkedHelper writes the server address and credentials into
 * MobileConfig before the helper is created and initialized. The await helper polls a condition
 * while idling the main looper. The @After method stops the server, drops the singleton, unlinks
 * the chat client and clears the config keys the tests touch. Callback collects SDK results and
 * turns an SDK error into an AssertionError.
 */
package app.chat.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.graphics.drawable.ColorDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProvider;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.belrazo.binder.model.SdkFactory;
import com.belrazo.binder.model.entity.UserBinder;
import com.belrazo.binder.ui.base.MXStackActivity;
import com.belrazo.binder.ui.meet.LiveMeetManager;
import com.belrazo.binder.ui.meet.ring.MeetRingActivity;
import com.belrazo.binder.ui.pageview.PagerFragment;
import com.belrazo.binder.ui.util.UIDevice;
import com.belrazo.isdk.protocol.JsonRequest;
import com.belrazo.meetsdk.internal.MxSessionProvider;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.ToolKit;
import com.belrazo.sdk.common.impl.UserBinderUtils;
import com.belrazo.sdk.notification.NotificationHelper;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.engine.sdk.conference.ConferenceFactory;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.belrazo.MeetActivity;
import com.evrizo.mobile.android.belrazo.SearchChatActivity;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.fragments.EventListFragment;
import com.evrizo.mobile.android.ui.fragments.RoomDetailsFragment;
import com.evrizo.mobile.android.ui.viewmodels.CyritecViewModel;
import com.evrizo.mobile.android.ui.viewmodels.EventViewViewModel;

import app.rooms.RoomItem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;
import network.VolleyErrors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Link and unlink, one-to-one and group chats, files into a chat, an event's meet and a chat's meet, chat settings,
 * branding; a search inside a chat: the collaboration account, linked with the
 * credentials that the app's server hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class BelrazoHelperTest {
    /** The collaboration core keeps its users for the whole run, so each test signs in as a new one. */
    private final String user = "ann-" + UUID.randomUUID() + "@example.org";
    /** The features that the user's configuration names. */
    private String features = "'cyriTecCollaboration'";

    /**
     * Each test runs in a new Application, as a new process would; the process-wide helper (with its link-in-progress
     * flag, which only the push token's arrival clears) goes with the old one.
     */
    @After
    public void stop() throws Exception {
        LocalServer.stop();
        // Reflection nulls the static instance field, so the next getInstance builds a new helper
        // instead of reusing one bound to the previous Application.
        Field instance = BelrazoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The chat client is unlinked only when a link survived the test, e.g. when a test failed
        // before its own unlink.
        if (ChatClient.isLinked()) {
            ChatClient.unlink(null);
        }
        // Every key whose name starts with Collaboration, plus the server, ticket, user, feature
        // and VoIP keys, is set to null, so features or VoIP state written for one test cannot
        // leak into the next.
        for (MobileConfig.Keys key : MobileConfig.Keys.values()) {
            if (key.name().startsWith("Collaboration") || key == MobileConfig.Keys.ServerAddress
                    || key == MobileConfig.Keys.Ticket || key == MobileConfig.Keys.UserName
                    || key == MobileConfig.Keys.UserDomain || key == MobileConfig.Keys.FeatureRooms
                    || key == MobileConfig.Keys.FeatureCollaboration || key == MobileConfig.Keys.FeatureVoip
                    || key == MobileConfig.Keys.VoipDisabled) {
                MobileConfig.getInstance().putString(key, null);
            }
        }
    }

    private BelrazoHelper linkedHelper() throws Exception {
        // The empty string adds nothing to the seed beyond the user and the collaboration block.
        return linkedHelper("");
    }

    /** Links the user that the local server hands out, with what else the seed gives (events...). */
    private BelrazoHelper linkedHelper(String more) throws Exception {
        // `more` is spliced right after the opening brace, so it must end with a comma (as
        // "settings:{VoipDisabled:false}," does). The features field is spliced into the array as
        // it stands, so added entries must start with a comma, as in ",'mobileVoIP'".
        String seed = "{" + more + "user:{id:'" + user + "',domain:'example.org',ticket:'t-1',features:[" + features + "]},"
                + "collaboration:{clientId:'client-1',clientSecret:'s3cret',orgId:'org-1',mode:'cloud',"
                + "appUrl:'https://collab.example.org',wssUrl:'wss://collab.example.org'}}";
        MobileConfig config = MobileConfig.getInstance();
        // LocalServer.start returns the address of the seeded server. The address, ticket, user
        // name and domain are all written before the helper is fetched and initialized.
        config.putString(MobileConfig.Keys.ServerAddress, LocalServer.start(seed));
        config.putString(MobileConfig.Keys.Ticket, "t-1");
        config.putString(MobileConfig.Keys.UserName, user);
        config.putString(MobileConfig.Keys.UserDomain, "example.org");
        Application app = RuntimeEnvironment.getApplication();
        BelrazoHelper helper = BelrazoHelper.getInstance(app);
        helper.initialize(app);
        // Both conditions are required: the helper reports itself linked, and the chat client's
        // profile is this test's unique user rather than any account linked earlier.
        await(() -> helper.isLinked() && user.equals(ChatClient.getMyProfile().getUniqueId()));
        return helper;
    }

    /** Links the user with VoIP on and these features added, and waits until the engine has signed in. */
    private BelrazoHelper linkedWithVoipSignedIn(EvrizoApplication app, String moreFeatures) throws Exception {
        // The VoIP tests run with audio recording and audio-settings permissions already granted
        // to the application.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // Appended before linkedHelper runs, because the seed reads the field when it is built.
        features += moreFeatures;
        BelrazoHelper helper = linkedHelper("settings:{VoipDisabled:false},");
        // The seed turns VoipDisabled off; the config update is requested, and the wait lasts
        // until MobileConfig reports VoIP as enabled.
        UserConfigManager.getInstance().requestConfigUpdate();
        await(MobileConfig.getInstance()::isVoipEnabled);
        app.getEngineManager().startEngineWithToken(() -> { });
        // Each poll advances the main looper's clock by 100 ms, so delayed work posted during the
        // engine start gets to run. The instance is null-checked before isLoggedIn is called.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return app.getEngineManager().getEngineInstance() != null && app.getEngineManager().getEngineInstance().isLoggedIn();
        });
        return helper;
    }

    /** A running conference of room-1, with no meet id, in the signed-in engine. */
    private static void roomsRunningConference(EvrizoApplication app) {
        // The conference runs from now for one hour (3,600,000 ms), and only its binder id,
        // room-1, ties it to the room.
        Conference running = ConferenceFactory.getNewConference();
        running.setStartTime(new Date());
        running.setEndTime(new Date(System.currentTimeMillis() + 3_600_000));
        running.setBinderId("room-1");
        app.getEngineManager().getEngineInstance().getConferenceService().createConference(running, null);
    }

    /**
     * Tries up to 200 times, idling the main looper and sleeping 50 ms each round, about ten
     * seconds in all. A condition that already holds returns without idling. The final assert
     * evaluates the condition once more, so a condition that never held fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void linksWithTheServersCredentialsAndUnlinks() throws Exception {
        BelrazoHelper helper = linkedHelper();
        // The org id comes from the seed's collaboration block and is stored in the config while
        // linking.
        assertEquals("org-1", MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationOrgId, ""));

        helper.unlinkBelrazo();
        await(() -> !helper.isLinked());
        assertFalse(ChatClient.isLinked());
    }

    @Test
    public void startsAOneToOneAndCreatesAGroupThenListsThem() throws Exception {
        BelrazoHelper helper = linkedHelper();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();

        // Starting a chat with a contact both creates the one-to-one chat and opens it in the
        // given activity.
        helper.startChatWithContact("bob@example.org", main, null);
        await(() -> helper.getIndividualChats().size() == 1);
        Chat individual = helper.getIndividualChats().get(0);
        assertEquals("bob@example.org", individual.getIndividualPeerMember().getUniqueId());
        // The looper is idled so the chat fragment's transaction has run before the fragment is
        // looked up by its "chat" tag; its chatId argument must be the new chat's id.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(individual.getId(), main.getSupportFragmentManager().findFragmentByTag("chat").getArguments().getString("chatId"));

        helper.createGroupChat("Launch", Arrays.asList("bob@example.org", "eve@example.org"), main);
        await(() -> helper.getGroupChats().size() == 1);
        Chat group = helper.getGroupChats().get(0);
        assertEquals("Launch", helper.getChatTopic(group.getId()));
        // Two chats in all: the one-to-one chat and the group.
        assertEquals(2, helper.getAllChats().size());
        List<ChatMember> members = new ArrayList<>();
        group.getChatDetail().getMembers(new ApiCallback<List<ChatMember>>() {
            @Override
            public void onCompleted(List<ChatMember> list) {
                members.addAll(list);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // Three members: the user as creator plus the two invitees. The anonymous callback ignores
        // errors, so a failed query shows up as the wait timing out.
        await(() -> members.size() == 3);
    }

    @Test
    public void aChatWithSomeoneTheDirectoryDoesNotKnowStaysInTheRoomsList() throws Exception {
        BelrazoHelper helper = linkedHelper();
        List<Chat> started = new ArrayList<>();
        // The chat is started through the repository with an address at another domain, bypassing
        // the helper's contact path.
        helper.getChatRepo().startIndividualChat("zed@elsewhere.org", "org-1", new Callback<>(started));
        await(() -> helper.getAllChats().size() == 1);

        List<RoomItem> rooms = new ArrayList<>();
        // observeForever needs no lifecycle owner; each emission replaces the collected rooms, so
        // the wait sees only the latest list.
        new CyritecViewModel(RuntimeEnvironment.getApplication()).getResults().observeForever(list -> {
            rooms.clear();
            rooms.addAll(list);
        });
        // Each room's data is cast to Chat and compared by id with the chat started above.
        await(() -> rooms.stream().anyMatch(room -> started.get(0).getId().equals(((Chat) room.getData()).getId())));
    }

    @Test
    public void aChatOpenedFromTheRoomsListIsRead() throws Exception {
        // bob starts a chat with the user and posts two files into it
        ChatClient.linkWithUniqueId("bob-" + UUID.randomUUID(), "client-1", "s3cret", "org-1", new Callback<>(new ArrayList<>()));
        List<Chat> started = new ArrayList<>();
        // The other account starts the chat with this test's user, so the user receives it unread.
        ChatClient.getClientDelegate().createChatRepo().startIndividualChat(user, "org-1", new Callback<>(started));
        await(() -> started.size() == 1);
        // Each file is saved from an empty temp file; only the names matter, and the two saves
        // give the chat two unread items.
        for (String name : new String[]{"agenda.txt", "notes.txt"}) {
            ToolKit.saveFileToChat(started.get(0), name, File.createTempFile("upload", ".tmp").getPath(), new Callback<>(new ArrayList<>()));
        }
        // The other account is unlinked before the user links, since the chat client holds one
        // link at a time here.
        ChatClient.unlink(null);

        // The 'collaboration' feature is what lets the side menu show the Collaboration row
        // awaited below.
        features += ",'collaboration'";
        BelrazoHelper helper = linkedHelper();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        await(() -> menuRow(main, "Collaboration") != null);
        menuRow(main, "Collaboration").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rooms = main.findViewById(R.id.rv_chat_list);
        // The row's badge shows 2 for the two files, while countUnreadChats counts chats, so it is
        // 1.
        await(() -> rooms.getChildCount() == 1 && "2".equals(((TextView) rooms.getChildAt(0).findViewById(R.id.room_unread)).getText().toString()));
        assertEquals(1, helper.countUnreadChats());

        rooms.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(started.get(0).getId(), main.getSupportFragmentManager().findFragmentByTag("chat").getArguments().getString("chatId"));
        // Opening the chat marks it read, so the helper's unread count drops to zero.
        await(() -> helper.countUnreadChats() == 0);
        main.onBackPressed();
        // A second of looper time lets the list refresh after going back; the badge is then hidden
        // with GONE rather than showing 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> rooms.getChildCount() == 1 && rooms.getChildAt(0).findViewById(R.id.room_unread).getVisibility() == View.GONE);
    }

    @Test
    public void aChatsMeetStartsBesideAConferenceOfNoChat() throws Exception {
        EvrizoApplication app = (EvrizoApplication) RuntimeEnvironment.getApplication();
        // VoIP must be signed in because the chat's meet is bound to a conference in the engine.
        BelrazoHelper helper = linkedWithVoipSignedIn(app, ",'mobileVoIP'");
        // a conference of no chat, as the conferences screen makes it
        Conference plain = ConferenceFactory.getNewConference();
        // The conference gets times but no binder id; the assertions below check that the chat's
        // meet does not take it over.
        plain.setStartTime(new Date());
        plain.setEndTime(new Date(System.currentTimeMillis() + 3_600_000));
        app.getEngineManager().getEngineInstance().getConferenceService().createConference(plain, null);
        List<Chat> started = new ArrayList<>();
        helper.getChatRepo().startIndividualChat("bob@example.org", "org-1", new Callback<>(started));
        await(() -> started.size() == 1);

        // the open chat's Meet now item, then the dialog's start
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        helper.openChatById(started.get(0).getId(), main, null);
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_chat_meetnow, 0);
        // The dialog shows asynchronously, so the test waits for the fragment tagged meet_now
        // before reading its view.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("meet_now") != null);
        View dialogView = main.getSupportFragmentManager().findFragmentByTag("meet_now").requireView();
        ((EditText) dialogView.findViewById(R.id.editText)).setText("Standup");
        Toolbar dialog = dialogView.findViewById(R.id.toolbar);
        // The dialog's first toolbar menu item is the start action.
        dialog.getMenu().performIdentifierAction(dialog.getMenu().getItem(0).getItemId(), 0);
        // the meet starts: the dialog closes, and the chat's meet opens in MeetActivity under the title of the chat's conference
        await(() -> main.getSupportFragmentManager().findFragmentByTag("meet_now") == null);
        // A one-element array lets the lambda store the intent; peekNextStartedActivity leaves it
        // queued for later reads.
        Intent[] meet = new Intent[1];
        await(() -> (meet[0] = shadowOf(main).peekNextStartedActivity()) != null
                && MeetActivity.class.getName().equals(meet[0].getComponent().getClassName()));
        // The helper's conference must carry the chat's id as binder id, not the plain conference
        // created earlier.
        assertEquals(started.get(0).getId(), BelrazoHelper.conferenceOf(helper).getBinderId());
        assertEquals("Standup", meet[0].getStringExtra("title"));
        MeetActivity screen = Robolectric.buildActivity(MeetActivity.class, meet[0]).setup().get();
        // The session key passed to MeetActivity must be the meet the live meet manager is in.
        assertEquals(meet[0].getStringExtra("session_key"), LiveMeetManager.getInst().getMeetId());
        // Leaving ends the meet, so it does not carry over into later tests that start meets.
        screen.findViewById(R.id.meet_leave).performClick();
    }

    @Test
    public void aRoomsMeetingLeftBeforeItsMeetIdComesLaunchesNothing() throws Exception {
        EvrizoApplication app = (EvrizoApplication) RuntimeEnvironment.getApplication();
        linkedWithVoipSignedIn(app, ",'mobileVoIP','collaboration'");
        // a running conference of the room, which has no meet id yet
        roomsRunningConference(app);
        // The listener sees every request of the app's shared Volley queue and records only the
        // finished ones whose URL ends in /webmeet, the meet-id lookup.
        RequestQueue requests = VolleyErrors.getInstance(app).getRequestQueue();
        List<String> answered = new ArrayList<>();
        requests.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("/webmeet")) {
                answered.add(request.getUrl());
            }
        });

        // the room's conferences (as RoomHelper.openRoomDetails opens them), the row's meeting button, and back
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        // The room's conferences open for room-1 through this activity callback.
        main.onConferenceError("room-1");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment details = main.getSupportFragmentManager().findFragmentByTag(RoomDetailsFragment.class.getName());
        RecyclerView list = details.requireView().findViewById(R.id.rv_chat_list);
        // The wait lasts until the list holds two rows; the second row's button2 is the meeting
        // button pressed below.
        await(() -> list.getChildCount() == 2);
        synchronized (requests.getCache()) {
            // a slow network: the meet-id lookup waits at Volley's cache step until the room's screen has gone
            list.getChildAt(1).findViewById(R.id.button2).performClick();
            // Going back and waiting for the fragment to detach both happen while the cache is
            // still held, so the screen is gone before the lookup can answer.
            main.onBackPressed();
            await(() -> details.getActivity() == null);
        }
        // Once the lock is released the lookup finishes; exactly one answer is expected.
        await(() -> answered.size() == 1);
        // Every queued started activity is drained and checked, so no MeetActivity was launched
        // for the departed screen.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(MeetActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    @Test
    public void aRoomsConferencesTurnedBeforeTheirListComesNoLongerCrash() throws Exception {
        EvrizoApplication app = (EvrizoApplication) RuntimeEnvironment.getApplication();
        linkedWithVoipSignedIn(app, ",'mobileVoIP','collaboration'");
        roomsRunningConference(app);

        // the room's conferences open (as RoomHelper.openRoomDetails opens them), and the phone turns before the list comes
        ActivityController<MainFragmentActivity> screen = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        screen.get().onConferenceError("room-1");
        // Pending transactions run at once, so the details fragment can be found by its tag before
        // the recreation.
        screen.get().getSupportFragmentManager().executePendingTransactions();
        Fragment details = screen.get().getSupportFragmentManager().findFragmentByTag(RoomDetailsFragment.class.getName());
        // the new screen starts at its root; the list comes to the old, detached room screen, which threw on it
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The old fragment is no longer added, and the idled looper delivered the list to it
        // without an exception.
        assertFalse(details.isAdded());
    }

    @Test
    public void chatSettingsChangeTheGroupsTopic() throws Exception {
        BelrazoHelper helper = linkedHelper();
        List<Chat> created = new ArrayList<>();
        // A named group is needed because the settings screen edits its topic.
        helper.getChatRepo().createGroupChat("Weekly", new ApiCallback<Chat>() {
            @Override
            public void onCompleted(Chat chat) {
                created.add(chat);
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        await(() -> created.size() == 1);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        ChatSettingsFragment settings = new ChatSettingsFragment();
        Bundle args = new Bundle();
        // The settings fragment reads its chat from the parcelable under "chatObj".
        args.putParcelable("chatObj", created.get(0));
        settings.setArguments(args);
        settings.show(main.getSupportFragmentManager(), "chat_settings");
        shadowOf(Looper.getMainLooper()).idle();

        // Tapping the topic row opens an AlertDialog prefilled with the current topic.
        settings.requireView().findViewById(R.id.topic_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's EditText is reached by a depth-first search of its decor view, not by an
        // id.
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("Weekly", input.getText().toString());
        input.setText("Weekly sync");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView title = settings.requireView().findViewById(R.id.chat_title_tv);
        // The settings title updates asynchronously, so it is awaited before the helper's stored
        // topic is checked.
        await(() -> "Weekly sync".equals(title.getText().toString()));
        assertEquals("Weekly sync", helper.getChatTopic(created.get(0).getId()));
    }

    /** The device's documents, as a picker hands them on; their content is registered with the resolver. */
    public static class PickedFiles extends ContentProvider {
        /**
         * The bytes the resolver serves for a picked document; their length is also the size the
         * cursor reports.
         */
        static final byte[] PDF = "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n".getBytes();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row, whatever the projection or selection: the
            // display name is the URI's last path segment, and the size is the length of PDF.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), PDF.length});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PDF document.
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update change nothing.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPickedFileShowsInTheOpenChat() throws Exception {
        BelrazoHelper helper = linkedHelper();
        List<Chat> created = new ArrayList<>();
        helper.getChatRepo().createGroupChat("Plans", new Callback<>(created));
        await(() -> created.size() == 1);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        helper.openChatById(created.get(0).getId(), main, null);
        shadowOf(Looper.getMainLooper()).idle();
        View chat = main.getSupportFragmentManager().findFragmentByTag("chat").requireView();

        chat.findViewById(R.id.btn_add_file).performClick();
        // The first item of the add-file chooser starts the document picker.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        // The picker is started for result with request code 42, which the result below must
        // match.
        assertEquals(42, picker.requestCode);
        Uri picked = Uri.parse("content://picked.files/budget.pdf");
        // The provider is registered under the authority of the picked URI, so the name and size
        // lookups go to PickedFiles.
        Robolectric.setupContentProvider(PickedFiles.class, "picked.files");
        shadowOf(main.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PickedFiles.PDF));
        // The picked URI is delivered as the picker's OK result, as a real picker would hand it
        // back.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

        ListView files = chat.findViewById(R.id.list_files);
        // The list shows the display name taken from the URI's last path segment.
        await(() -> files.getCount() == 1 && "budget.pdf".equals(files.getItemAtPosition(0)));
    }

    @Test
    public void aSearchInAChatListsItsMatchesAndOpensThem() throws Exception {
        BelrazoHelper helper = linkedHelper();
        List<Chat> created = new ArrayList<>();
        helper.getChatRepo().createGroupChat("Finance", new Callback<>(created));
        await(() -> created.size() == 1);
        for (String name : new String[]{"budget.pdf", "minutes.txt"}) {
            ToolKit.saveFileToChat(created.get(0), name, File.createTempFile("upload", ".tmp").getPath(), new Callback<>(new ArrayList<>()));
        }
        // the open chat's Search item in the toolbar opens SearchChatActivity
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        helper.openChatById(created.get(0).getId(), main, null);
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_chat_search, 0);
        // getNextStartedActivity consumes the intent, which is then used to build the search
        // activity.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchChatActivity.class.getName(), opened.getComponent().getClassName());
        SearchChatActivity search = Robolectric.buildActivity(SearchChatActivity.class, opened).setup().get();
        // The search screen is titled with the chat's topic.
        assertEquals("Finance", search.getSupportActionBar().getTitle().toString());
        EditText query = search.findViewById(R.id.et_search);
        // The query is upper case while the file is named in lower case, so one match shows that
        // the search ignores case; minutes.txt is left out.
        query.setText("BUDGET");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView matches = search.findViewById(R.id.list_items);
        assertEquals(1, matches.getCount());
        assertEquals("budget.pdf", matches.getItemAtPosition(0));

        shadowOf(matches).performItemClick(0);
        // Tapping a match starts an activity whose fragment class extra is PagerFragment.
        assertEquals(PagerFragment.class.getName(), shadowOf(search).getNextStartedActivity().getStringExtra(UIDevice.EXTRA_FRAGMENT_CLASS));
    }

    @Test
    public void anEventsMeetOpensMeetActivityInThatMeet() throws Exception {
        // Rounds down to the whole minute and adds 60 minutes, e.g. now 10:15:30 gives a start of
        // 11:15:00, so the event lies an hour ahead on a minute boundary.
        long start = (System.currentTimeMillis() / 60_000 + 60) * 60_000;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        // The user is organiser and participant, with one other participant, and the event's times
        // are in ISO form with offset.
        linkedHelper("events:[{eventId:'e1',name:'Review',startTime:'" + iso.format(start) + "',endTime:'" + iso.format(start + 3_600_000) + "',"
                + "timeZoneId:'UTC',organiser:{id:'" + user + "'},participant:{id:'" + user + "'},"
                + "eventParticipants:[{id:'" + user + "'},{id:'bob@example.org'}]}],");
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        EventListFragment list = new EventListFragment();
        // commitNow attaches the fragment synchronously, so a view model scoped to it can be
        // fetched on the next line.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        EventViewViewModel events = new ViewModelProvider(list).get(EventViewViewModel.class);
        // Both the event list and the FeatureRooms flag are awaited, since the join action below
        // depends on both.
        await(() -> events.getEvents().getValue() != null && events.getEvents().getValue().stream().anyMatch(e -> "Review".equals(e.getTitle()))
                && MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureRooms, false));

        // The join action is chosen for the Review event found in the view model's list.
        events.chooseJoinAction(true, events.getEvents().getValue().stream().filter(e -> "Review".equals(e.getTitle())).findFirst().get());
        Intent[] meet = new Intent[1];
        await(() -> (meet[0] = shadowOf(main).peekNextStartedActivity()) != null
                && MeetActivity.class.getName().equals(meet[0].getComponent().getClassName()));
        MeetActivity screen = Robolectric.buildActivity(MeetActivity.class, meet[0]).setup().get();
        // The finally block leaves the meet even when an assertion fails, so no meet stays open
        // for later tests.
        try {
            assertFalse(screen.isFinishing());
            assertEquals(meet[0].getStringExtra("session_key"), LiveMeetManager.getInst().getMeetId());
            // the meet's chat lists its attendees: the host and the event's other participant
            screen.findViewById(R.id.meet_chat).performClick();
            // The meet's chat opens in an MXStackActivity built from the intent the meet screen
            // started.
            MXStackActivity chat = Robolectric.buildActivity(MXStackActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            chat.findViewById(R.id.btn_attendees).performClick();
            MXStackActivity attendees = Robolectric.buildActivity(MXStackActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, ((ListView) attendees.findViewById(R.id.list_attendees)).getCount());
        } finally {
            screen.findViewById(R.id.meet_leave).performClick();
        }
    }

    @Test
    public void brandingColoursSetOnTheServerShowAfterLinking() throws Exception {
        // the organisation's admin sets its meet colour, and starts a meet with the user
        Application app = RuntimeEnvironment.getApplication();
        // An admin account under a random id links first, to set the organisation's colour and
        // invite the user.
        ChatClient.linkWithUniqueId("admin-" + UUID.randomUUID(), "client-1", "s3cret", "org-1", new Callback<>(new ArrayList<>()));
        // The request creates an item of kind tags on org-1 named B_Meet_Color with the value
        // #336699.
        JsonRequest tag = new JsonRequest("CREATE_ITEM");
        tag.setRequestId(UUID.randomUUID().toString());
        tag.setObjectId("org-1");
        tag.addDataItem("kind", "tags");
        tag.addDataItem("name", "B_Meet_Color");
        tag.addDataItem("value", "#336699");
        SdkFactory.getBinderSdk().sendRequest(tag, null);
        MxSessionProvider.MxSessionConfig meet = new MxSessionProvider.MxSessionConfig();
        meet.topic = "Town hall";
        // The user is invited to the meet; its id is kept after leaving, so the notification below
        // can name it.
        LiveMeetManager.getInst().startMeet(meet, Collections.singletonList(user), true, null, null);
        String key = LiveMeetManager.getInst().getMeetId();
        LiveMeetManager.getInst().leaveOrEndMeet(null);
        // The admin is unlinked so the user can link next.
        ChatClient.unlink(null);

        linkedHelper();
        List<UserBinder> invited = new ArrayList<>();
        // The invitation's binder is looked up by the meet id, and its id becomes board_id in the
        // notification.
        UserBinderUtils.queryMeetByMeetId(key, new Callback<>(invited));
        // The notification is accepted, and it starts the ring activity picked up from the
        // application below.
        assertTrue(NotificationHelper.preProcessMXNotification(new Intent()
                .putExtra("board_id", invited.get(0).getBinderId()).putExtra("session_key", key)));
        MeetRingActivity ring = Robolectric.buildActivity(MeetRingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The accept button's colour is #336699 with full alpha, i.e. the server-side tag applied
        // after linking.
        assertEquals(0xFF336699, ((ColorDrawable) ring.findViewById(R.id.btn_accept).getBackground()).getColor());
    }

    /** Keeps what an SDK call answered. */
    private static class Callback<T> implements ApiCallback<T> {
        private final List<T> results;

        Callback(List<T> results) {
            this.results = results;
        }

        @Override
        public void onCompleted(T result) {
            results.add(result);
        }

        @Override
        public void onError(int code, String message) {
            // An SDK error fails with its message instead of leaving the results list empty.
            throw new AssertionError(message);
        }
    }

    /** The side menu's row with this label, if it shows. */
    private static View menuRow(MainFragmentActivity main, String label) {
        // The list may be null before the menu is inflated; the loop then ends and returns null,
        // so the caller can keep polling.
        ViewGroup list = main.findViewById(R.id.menu_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.menu_item_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // The search is depth-first and includes the root view, so the first match in pre-order is
        // returned, or null when there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
