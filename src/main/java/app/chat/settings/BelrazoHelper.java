/*
 * Keeps one process-wide helper that links the Belrazo ChatClient to the signed-in user, hands a
 * Firebase device token to it, accepts and opens chats, and starts or joins web meets tied to
 * engine conferences. linkBelrazoAccount sets linkInProgress and, on success, creates the repos,
 * listens for repo changes and calls registerPushToken, whose paths clear the flag and notify
 * chatReadyListeners. Chat and meet methods use lazily created repos, so until the client is
 * linked they return null or empty lists or do nothing. createOrJoinMeet stores the chosen
 * conference in a field that the package's helper classes read through static accessors.
 */
package app.chat.settings;

import com.google.gson.annotations.SerializedName;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.chat.controller.ChatConfig;
import com.belrazo.sdk.chat.controller.ChatController;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.chat.repo.ChatRepo;
import com.belrazo.sdk.client.ChatClientDelegate;
import com.belrazo.sdk.client.impl.ChatClientDelegateImpl;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.BaseRepo;
import com.belrazo.sdk.common.ToolKit;
import com.belrazo.sdk.common.impl.NotificationManagerImpl;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.meet.controller.MeetSessionConfig;
import com.belrazo.sdk.meet.model.Meet;
import com.belrazo.sdk.meet.repo.MeetRepo;
import com.belrazo.sdk.notification.NotificationHelper;
import com.belrazo.sdk.notification.NotificationManager;
import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncResult;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.engine.sdk.conference.ConferenceFactory;
import com.evrizo.engine.sdk.conference.Frequency;
import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.BaseDialogFragment;
import com.evrizo.mobile.android.CollaborationConfig;
import com.evrizo.mobile.android.CompletionListener;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.FileStore;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.UriAttachmentLoader;
import com.evrizo.mobile.android.conference.Participant;
import com.evrizo.mobile.android.firebase.secondary.model.ApiKey;
import com.evrizo.mobile.android.firebase.secondary.model.Client;
import com.evrizo.mobile.android.firebase.secondary.model.ClientInfo;
import com.evrizo.mobile.android.firebase.secondary.model.ProjectInfo;
import com.evrizo.mobile.android.belrazo.MeetActivity;
import com.evrizo.mobile.android.belrazo.model.BelrazoCredentialsDTO;
import com.evrizo.mobile.android.rx.services.contacts.ContactIdHelper;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.events.model.WebMeet;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.adapter.EventView;

import chats.RemovedChatStore;

import events.EventsManager;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.functions.Function;

import logging.Logger;

import network.ApiJsonRequest;

import org.json.JSONObject;

import organisations.OrganisationInfo;

import pushconfig.FirebaseProjectConfig;

import tasks.BackgroundTask;
import tasks.TaskExecutor;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * As a CredentialsListener it links or relinks in onCredentialsLoaded when collaboration
 * credentials arrive; as an OnRepoChangedListener it accepts newly created chats and then forwards
 * every repo change to chatListeners.
 */
public class BelrazoHelper implements CollaborationConfig.CredentialsListener, BaseRepo.OnRepoChangedListener<Chat> {

    /**
     * Used with matches() in toParticipants, so the whole unique id must fit one of two branches.
     * The first is an optional "+digits" prefix, an optional parenthesised area code, then at
     * least four characters of digits, spaces, dots or dashes that start and end with a digit. The
     * second is just two or three digits. For example "+1 (555) 0100" fits the first branch and
     * "123" the second, while any id containing a letter fits neither.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("((\\+[0-9]+[\\- .]*)?(1?[ ]*\\([0-9]+\\)[\\- .]*)?([0-9][0-9\\- .][0-9\\- .]+[0-9]))|([0-9]{2,3})");
    /**
     * Tried only after the phone check fails, also with matches(): a local part of letters,
     * digits, underscore, dash or plus with optional dot segments, an @, domain labels, and a last
     * dot segment of at least two letters, so an id whose final label is numeric is rejected.
     */
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[_A-Za-z0-9-+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

    /**
     * Created by the first getInstance call; the Application passed on later calls is ignored.
     */
    private static BelrazoHelper instance;
    /**
     * Controller from the most recent openChatFragment, openChatById or createGroupChat call; each
     * new one overwrites the previous, and cleanupChatController only reaches this latest one.
     */
    private ChatController chatController;
    /**
     * Set by createOrJoinMeet on every meet start or join; joinWebMeet's fallback,
     * JoinMeetObserver and JoinMeetFailureHandler read it afterwards, so overlapping meet starts
     * see whichever conference was stored last.
     */
    private Conference conference;
    /**
     * Chat whose controller was configured last; saveFileToChat and FileUploadTask write files
     * into it. createGroupChat configures with a null chat, which leaves this null until another
     * chat is opened.
     */
    private Chat currentChat = null;
    /**
     * Created on the first removeChat of a group chat; individual chats are never recorded in it.
     */
    private RemovedChatStore chatRemovalTracker = null;
    /**
     * Set when the link completes or lazily by getChatRepo once ChatClient reports linked; stays
     * null before that.
     */
    private ChatRepo chatRepo = null;
    /**
     * Same lifecycle as chatRepo, filled by the link callback or by getMeetRepo.
     */
    private MeetRepo meetRepo = null;
    private MeetSessionConfig meetSessionConfig = null;
    /**
     * Built by handleBelrazoNotification for the latest notification; a later call removes the
     * previous one from chatReadyListeners and builds a new one. It removes itself from
     * chatReadyListeners after each result.
     */
    private ChatReadyListener chatReadyListener;
    /**
     * True from the start of linkBelrazoAccount until the link fails or a push registration path
     * finishes; attachIfNeeded, onCredentialsLoaded and RelinkRunnable check it so a second link
     * is not started meanwhile.
     */
    private boolean linkInProgress = false;
    /**
     * Copy-on-write, so dispatchSuccess and dispatchFailure iterate a snapshot and listeners may
     * add or remove themselves during a dispatch without a ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<ChatReadyListener> chatReadyListeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced by startMeetSession and startMeetAndJoin before each showProgress call;
     * showProgress reads the field only when its posted runnable runs.
     */
    private ProgressDialog progressDialog;
    /**
     * With lastWssDomain, holds the domains set up by attachIfNeeded; linkBelrazoAccount calls
     * ChatClient.setupDomain again only when a credential domain differs from these. Only
     * attachIfNeeded assigns them.
     */
    private String lastHttpsDomain = null;
    private String lastWssDomain = null;
    /**
     * Credentials loaded in attachIfNeeded and replaced when onCredentialsLoaded relinks;
     * onCredentialsLoaded compares newly delivered credentials with these to decide whether to
     * unlink and relink.
     */
    private BelrazoCredentialsDTO storedCredentials = null;

    /**
     * Maps an organisation's domain to its org id, rebuilt from the linked organisations by
     * cacheOrgIdMap; it picks the org for cross-domain chats and backs isKnownOrgId.
     */
    private final HashMap<String, String> orgIdsByDomain = new HashMap<>();
    /**
     * Set semantics keep a listener from being registered twice; onCreated, onDeleted and
     * onUpdated notify every entry.
     */
    private final HashSet<ChatListener<Chat>> chatListeners = new HashSet<>();
    /**
     * Bound to the main looper, so refreshRunnable always runs on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset by startMeetSession before each start and set when a successful WebMeet opens
     * MeetActivity; onComplete reads it to choose between the callback's onSuccess and onFailure.
     */
    boolean meetStarted = false;

    /**
     * Debounces the refresh: removing any pending run before posting leaves at most one queued.
     * Two calls three seconds apart give a single run, five seconds after the second call.
     */
    private void scheduleRefresh() {
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.postDelayed(refreshRunnable, 5_000);
    }

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Accepts every individual chat in the repo; acceptChat skips those already accepted.
            acceptChats(getIndividualChats());
        }
    };

    /**
     * Runs once because of the singleton, so ChatClient.initialize is called a single time per
     * process.
     */
    private BelrazoHelper(Application application) {
        ChatClient.initialize(application);
    }

    private void startIndividualChat(String contactId, String orgId, MainFragmentActivity activity, ContactDTO contact) {
        // Does nothing when the contact id or org id is empty, and onError only logs, so the
        // caller gets no signal that no chat opened.
        if (!TextUtils.isEmpty(contactId) && !TextUtils.isEmpty(orgId)) {
            chatRepo.startIndividualChat(contactId, orgId, new ApiCallback<Chat>() {
                @Override
                public void onCompleted(Chat chat) {
                    Logger.info("BelrazoHelper", "1st Chat! : " + chat.getTopic());
                    // Replaces the callback's chat with the repo's object for the same id before
                    // the fragment is opened.
                    chat = chatRepo.getChatById(chat.getId());
                    Logger.info("BelrazoHelper", "2nd Chat! : " + chat.getTopic());
                    openChatFragment(chat, activity, contact);
                }

                @Override
                public void onError(int i, String s) {
                    Logger.info("BelrazoHelper", "chat fail: " + s);
                }
            });
        }
    }

    private void handleNotificationIntent(Intent intent, MainFragmentActivity activity) {
        // Runs only with an intent and a linked client; in every case the intent state is cleared
        // at the end.
        if (intent != null && getInstance(EvrizoApplication.requireInstance()).isLinked()) {
            int type = NotificationHelper.getValidNotificationType(intent);
            NotificationManager notificationManager = new NotificationManagerImpl();
            // Only notification type 100 is handled here; other types go straight to
            // clearIntentState.
            if (type == NotificationHelper.TYPE_CHAT) {
                // Read before the fetch so the error path can still look the chat up by its board
                // id.
                final String boardId = intent.getStringExtra("board_id");
                notificationManager.fetchChatFromChatNotification(intent, new ApiCallback<Chat>() {
                    @Override
                    public void onCompleted(Chat chat) {
                        if (chat != null) {
                            openChatById(chat.getId(), activity, null);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        // When fetching the chat from the notification fails and the intent
                        // carried a board id, the chat is looked up in the repo 1000 ms later on
                        // the main thread and opened only if found.
                        if (!TextUtils.isEmpty(boardId)) {
                            EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Chat chat = BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).findChatById(boardId);
                                    if (chat != null) {
                                        openChatById(chat.getId(), activity, null);
                                    }
                                }
                            }, 1000);
                        }
                    }
                });
            }
        }
        // Runs synchronously, before the fetch callbacks fire, so the intent state is already
        // cleared by the time a chat opens.
        activity.clearIntentState();
    }

    /**
     * Null credentials or a null organisation list leave the current map untouched; otherwise the
     * map is cleared and rebuilt, organisations with an empty domain are skipped, and a repeated
     * domain keeps the later org id. Example: (d1, X), ("", Y), (d1, Z) leave the single entry d1
     * to Z.
     */
    private void cacheOrgIdMap(BelrazoCredentialsDTO credentials) {
        List<OrganisationInfo> organisations = credentials != null ? credentials.getLinkedOrganisations() : null;
        if (organisations != null) {
            orgIdsByDomain.clear();
            for (OrganisationInfo organisation : organisations) {
                if (!TextUtils.isEmpty(organisation.getDomain())) {
                    orgIdsByDomain.put(organisation.getDomain(), organisation.getOrgId());
                }
            }
        }
    }

    /**
     * Lazily creates the singleton on the first call; later calls return it and ignore the
     * argument.
     */
    public static BelrazoHelper getInstance(Application application) {
        if (instance == null) instance = new BelrazoHelper(application);
        return instance;
    }

    /**
     * Returns the first member with OWNER access, or null when none has it, in which case
     * toParticipants returns an empty list.
     */
    private ChatMember findOwnerMember(List<ChatMember> members) {
        for (ChatMember member : members) {
            if (member.getAccessType() == Chat.MemberAccessType.OWNER) {
                return member;
            }
        }
        return null;
    }

    private String getOrgIdForDomain(String domain) {
        return orgIdsByDomain.get(domain);
    }

    /**
     * True only when the app's user id and the ChatClient profile's unique id are both non-empty
     * and equal; attachIfNeeded then skips all domain, link and push work.
     */
    private boolean isSameUserAsProfile() {
        String uid = MobileConfig.getInstance().getUserId();
        com.belrazo.sdk.common.model.User cu = ChatClient.getMyProfile();
        Logger.debug("BelrazoHelper", "currentUserProfile : " + cu);
        String cuid = cu != null ? cu.getUniqueId() : null;
        return !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(cuid) && TextUtils.equals(uid, cuid);
    }

    /**
     * Empty ids count as unknown; otherwise the org id must appear as a value in orgIdsByDomain,
     * meaning it belongs to one of the linked organisations.
     */
    private boolean isKnownOrgId(String orgId) {
        return !TextUtils.isEmpty(orgId) ? orgIdsByDomain.containsValue(orgId) : false;
    }

    /**
     * link belrazo
     */
    private void linkBelrazoAccount(BelrazoCredentialsDTO credentials) {
        // Null credentials return at once: no flag change and no listener callback.
        if (credentials == null) {
            return;
        }
        Logger.debug("BelrazoHelper", "linkBelrazoAccount");
        String uniqueId = MobileConfig.getInstance().getUserId();
        String clientId = credentials.getClientId();
        String clientSecret = credentials.getClientSecret();
        String orgId = credentials.getOrgId();
        String httpsDomain = credentials.getAppUrl();
        String wssDomain = credentials.getWssUrl();
        // setupDomain runs only when either domain differs from the pair set by attachIfNeeded; an
        // equal pair, including both null, skips it.
        if (!TextUtils.equals(httpsDomain, lastHttpsDomain) || !TextUtils.equals(wssDomain, lastWssDomain)) {
            ChatClient.setupDomain(null, httpsDomain, wssDomain, null);
        }
        Logger.debug("BelrazoHelper", "uniqueId : " + uniqueId + " , clientId : " + clientId
                + " , orgId : " + orgId + " , httpsDomain : " + httpsDomain + " , wssDomain : " + wssDomain);
        // User id, client id, client secret and org id must all be non-empty; otherwise nothing is
        // linked, linkInProgress keeps its value and no ChatReadyListener is told.
        if (!TextUtils.isEmpty(uniqueId) && !TextUtils.isEmpty(clientId)
                && !TextUtils.isEmpty(clientSecret) && !TextUtils.isEmpty(orgId)) {
            linkInProgress = true;
            Logger.debug("BelrazoHelper", "ChatClient.linkWithUniqueId");
            ChatClientDelegateImpl.getInstance().getHttpsDomain();
            ChatClient.linkWithUniqueId(uniqueId, clientId, clientSecret, orgId, new ApiCallback<com.belrazo.sdk.client.ChatClientDelegate>() {
                @Override
                public void onCompleted(com.belrazo.sdk.client.ChatClientDelegate clientDelegate) {
                    Logger.debug("BelrazoHelper", "linked!");
                    // A null delegate leaves any existing repos in place; attachRepoListener and
                    // getIndividualChats then fall back to getChatRepo.
                    if (clientDelegate != null) {
                        chatRepo = clientDelegate.createChatRepo();
                        meetRepo = clientDelegate.createMeetRepo();
                    }
                    attachRepoListener();
                    // linkInProgress is not cleared here; registerPushToken's paths clear it and
                    // dispatch success, so listeners hear of the link only after push setup.
                    registerPushToken();
                    acceptChats(getIndividualChats());
                }

                @Override
                public void onError(int errorCode, String errMsg) {
                    Logger.info("BelrazoHelper", "failed to link belrazo: " + errMsg);
                    // Clearing the flag lets a later attachIfNeeded or onCredentialsLoaded try
                    // again; every ChatReadyListener is told of the failure.
                    linkInProgress = false;
                    dispatchFailure();
                }
            });
        }
    }

    /**
     * assign push to belrazo
     */
    private void registerPushSender(Client client, ProjectInfo projectInfo) {
        // Registration runs as a TaskExecutor task, so dispatchSuccess and dispatchFailure below
        // are called from inside that task rather than from the caller.
        TaskExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // The app id comes from the client's ClientInfo when present; the API key
                        // is the first entry of the client's key list.
                        String appId = Optional.ofNullable(client.getClientInfo()).map(ClientInfo::getAppId).orElse(null);
                        String apiKey = client.getApiKeys().get(0).getKey();
                        String databaseUrl = projectInfo.getDatabaseUrl();
                        Logger.debug("BelrazoHelper", "ApplicationId : " + appId + " , ProjectId : " + projectInfo.getProjectId()
                                + " , Database URL : " + databaseUrl + " , ApiKey : " + apiKey + " , GcmSenderId : " + projectInfo.getGcmSenderId());
                        FirebaseApp primary = null;
                        // Without both an app id and an API key no Firebase app is looked up or
                        // created, and the failure branch below runs.
                        if (appId != null && apiKey != null) {
                            FirebaseOptions firebaseOptions = new FirebaseOptions.Builder()
                                    .setApplicationId(appId)
                                    .setApiKey(apiKey)
                                    .setDatabaseUrl(projectInfo.getDatabaseUrl())
                                    .setProjectId(projectInfo.getProjectId())
                                    .setGcmSenderId(projectInfo.getGcmSenderId())
                                    .build();
                            // FirebaseApp.getInstance throws IllegalStateException when no app has
                            // that name, so the app named "secondary" is created only on first
                            // use; an existing one keeps the options it was first built with.
                            try {
                                primary = FirebaseApp.getInstance("secondary");
                            } catch (IllegalStateException exception) {
                                // not initialized yet
                            }
                            if (primary == null) {
                                primary = FirebaseApp.initializeApp(EvrizoApplication.requireInstance(), firebaseOptions, "secondary");
                            }
                        }
                        if (primary != null) {
                            // The flag is cleared and success dispatched right after
                            // handleTokenTask is attached, without waiting for it to run.
                            primary.get(FirebaseMessaging.class).getToken().addOnCompleteListener(task -> handleTokenTask(task));
                            linkInProgress = false;
                            dispatchSuccess();
                        } else {
                            linkInProgress = false;
                            dispatchFailure();
                        }
                    }

                    // When the task failed its exception is logged as a warning and nothing else
                    // happens; otherwise a non-null result is passed to updatePushToken as the device
                    // token.
                    private void handleTokenTask(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Logger.warn("BelrazoHelper", "getInstanceId failed", task.getException());
                            return;
                        }
                        if (task.getResult() != null) {
                            String deviceToken = task.getResult();
                            Logger.debug("BelrazoHelper", "Other deviceToken : " + deviceToken);
                            updatePushToken(deviceToken);
                        }
                    }

                }
        );
    }

    private void dispatchSuccess() {
        // Each registered listener is told once per dispatch, in registration order.
        for (ChatReadyListener chatReadyListener : chatReadyListeners) {
            chatReadyListener.onSuccess();
        }
    }

    private void dispatchFailure() {
        for (ChatReadyListener chatReadyListener : chatReadyListeners) {
            chatReadyListener.onFailure();
        }
    }

    /**
     * open chat fragment for a chat
     */
    private void openChatFragment(Chat chat, MainFragmentActivity activity, ContactDTO contact) {
        // Accepts the chat before building the controller; configureChatController also makes it
        // the currentChat for file saves.
        acceptChat(chat);
        chatController = ChatClient.getClientDelegate().createChatController(chat);
        configureChatController(chatController, activity, chat);
        Fragment chatFragment = chatController.createChatFragment();
        // Keeps any arguments the SDK fragment already carries and adds the chat, its id, its
        // topic and the contact, which may be null, under fixed keys.
        Bundle args = chatFragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putParcelable("chatObj", chat);
        args.putString("chatId", chat.getId());
        args.putString("chatTitle", chat.getTopic());
        args.putParcelable("contactDTO", contact);
        chatFragment.setArguments(args);
        activity.addChatFragment(chatFragment);
    }

    /**
     * show progress
     */
    private void showProgress(final boolean show, int delay, final String msg) {
        // Posts to the main thread after delay ms and reads progressDialog when it runs, so the
        // field must already hold a dialog; the message is set even when hiding.
        EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.setMessage(msg);
                if (show) {
                    progressDialog.show();
                } else {
                    progressDialog.dismiss();
                }
            }
        }, delay);
    }

    // Accessors for the helper classes of this package.
    static boolean isLinkingOf(BelrazoHelper helper) {
        return helper.linkInProgress;
    }

    /**
     * Lets RelinkRunnable start a link with the credentials it holds while linkBelrazoAccount stays
     * private.
     */
    static void linkAccountFor(BelrazoHelper helper, BelrazoCredentialsDTO credentials) {
        helper.linkBelrazoAccount(credentials);
    }

    /**
     * Lets JoinMeetObserver hide the dialog that startMeetAndJoin showed.
     */
    static void showProgressFor(BelrazoHelper helper, boolean show, int delay, String msg) {
        helper.showProgress(show, delay, msg);
    }

    /**
     * Returns the conference last stored by createOrJoinMeet, or null before any meet start.
     */
    static Conference conferenceOf(BelrazoHelper helper) {
        return helper.conference;
    }

    /**
     * accept chats
     */
    public void acceptChats(List<Chat> chats) {
        // Null or empty lists do nothing; each chat goes through acceptChat, which skips already
        // accepted ones.
        if (chats != null && chats.size() > 0) {
            for (Chat chat : chats) {
                acceptChat(chat);
            }
        }
    }

    /**
     * join belrazo web meet
     */
    public Observable<String> joinWebMeet(String chatId, String streamId, List<Participant> members) {
        // Produces the meet id for the chat's conference. When the WebMeetResponse carries a meet
        // id it is emitted once and the emitter completed; otherwise the id is read back from the
        // conference with fetchMeetIdFromConference.
        return createOrJoinMeet(chatId, streamId, members)
                .flatMap(new Function<WebMeetResponse, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(WebMeetResponse webMeetResponse) {
                        final MeetIdHolder holder = webMeetResponse.data;
                        if (holder != null && holder.meetId != null) {
                            final String meetId = holder.meetId;
                            return Observable.create(new ObservableOnSubscribe<String>() {
                                @Override
                                public void subscribe(ObservableEmitter<String> emitter) {
                                    Logger.debug("BelrazoHelper", "joinWebMeet meetid : " + meetId);
                                    emitter.onNext(meetId);
                                    emitter.onComplete();
                                }
                            });
                        } else {
                            // createOrJoinMeet stored this conference earlier in the same chain,
                            // so its id is that of the conference just found or created.
                            return fetchMeetIdFromConference(conference.getId());
                        }
                    }
                });
    }

    /**
     * cleanup chat controller
     */
    public void cleanupChatController() {
        // Only the latest controller is cleaned; null means no chat has been opened yet.
        if (chatController != null) {
            this.chatController.cleanup();
        }
    }

    /**
     * upload shared files
     */
    public void uploadSharedFiles(Intent data, Context context) {
        // FileUploadTask's constructor runs here on the caller's thread and builds a
        // ProgressDialog from context; its onPostExecute casts context to MainFragmentActivity
        // when a file cannot be read, so callers pass that activity.
        TaskExecutor.submit(new FileUploadTask(data, context));
    }

    /**
     * start chat with a contact
     */
    public void startChatWithContact(final String contactId, final MainFragmentActivity activity, final ContactDTO contactDTO) {
        // Nothing happens while no chat repo exists.
        ChatRepo chatRepo = getChatRepo();
        if (chatRepo != null) {
            String currentDomain = MobileConfig.getInstance().getString(MobileConfig.Keys.UserDomain, "");
            // A contact in the user's own domain is chatted with under the user's
            // CollaborationOrgId; anyone else needs the org id cached for their domain in
            // orgIdsByDomain.
            if (ContactIdHelper.isSameDomain(contactId, currentDomain)) {
                startIndividualChat(contactId, MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationOrgId, ""), activity, contactDTO);
            } else {
                final String domain = ContactIdHelper.getDomain(contactId);
                String orgId = getOrgIdForDomain(domain);
                if (!TextUtils.isEmpty(orgId)) {
                    startIndividualChat(contactId, orgId, activity, contactDTO);
                } else {
                    // When the contact's domain is not cached yet, waits for credentials to load,
                    // rebuilds the map and tries once more; still no org id, or a load failure,
                    // means no chat is opened.
                    CollaborationConfig.registerCredentialsListener(new CollaborationConfig.CredentialsListener() {
                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                        }

                        @Override
                        public void onCredentialsLoaded(BelrazoCredentialsDTO belrazoCredentialsDTO) {
                            cacheOrgIdMap(belrazoCredentialsDTO);
                            String orgId = getOrgIdForDomain(domain);
                            if (!TextUtils.isEmpty(orgId)) {
                                startIndividualChat(contactId, orgId, activity, contactDTO);
                            }
                        }
                    }, activity);
                }
            }
        }
    }

    /**
     * create conference with participants
     */
    public Observable<Conference> createConference(final List<Participant> participants, final String binderId, final String name) {
        // Builds a one-hour conference starting five minutes from now, asks the engine to create
        // it, and emits the created conference once or passes on the service error. Example:
        // called at 10:00 it runs 10:05 to 11:05 in the device's default time zone.
        return Observable.create(new ObservableOnSubscribe<Conference>() {
            @Override
            public void subscribe(final ObservableEmitter<Conference> emitter) {
                Logger.info("startNewConference2", "Sub" + participants.size() + " , binderId : " + binderId);
                Calendar conFrom = Calendar.getInstance();
                conFrom.add(Calendar.MINUTE, 5);
                Calendar conTo = Calendar.getInstance();
                conTo.setTime(conFrom.getTime());
                conTo.add(Calendar.HOUR, 1);
                conFrom.setTime(conFrom.getTime());
                conTo.setTime(conTo.getTime());

                final Conference conference = ConferenceFactory.getNewConference();
                conference.setEndTime(conTo.getTime());
                conference.setStartTime(conFrom.getTime());
                conference.setTimezone(TimeZone.getDefault().getID());
                // findOrCreateConference passes the chat id here and findActiveConference later
                // matches on it; an empty value leaves the binder id unset.
                if (!TextUtils.isEmpty(binderId)) {
                    conference.setBinderId(binderId);
                }
                // From findOrCreateConference the name is the stream id.
                conference.setName(name);
                conference.setSMSTimeout(5);
                conference.setReminderTimeout(0);
                conference.setFrequency(Frequency.Never);


                // Participants are appended to the conference's own list, in the order given.
                for (Participant participant : participants) {
                    Logger.info("Parts", participant.toString());
                    conference.getParticipants().add(participant);
                }

                // The conference service answers through the AsyncCompletion, which completes the
                // emitter on success and fails it on error.
                EvrizoApplication.requireInstance().getEngineManager().getEngine()
                        .getConferenceService().createConference(conference, new AsyncCompletion<Conference>() {
                            @Override
                            public void onSuccess(AsyncResult<Conference> asyncResult) {
                                Logger.debug("BelrazoHelper", "startNewConference2 conference created : " + asyncResult.getResult().getMeetId());
                                emitter.onNext(asyncResult.getResult());
                                emitter.onComplete();
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                Logger.debug("BelrazoHelper", "startNewConference2 conference creation failed : " + throwable.getMessage());
                                emitter.onError(throwable);
                            }
                        });
            }
        }).timeout(30L, TimeUnit.SECONDS);
    }

    /**
     * create group chat
     */
    public void createGroupChat(final String topic, final List<String> members, final MainFragmentActivity activity) {
        // Creates the chat, tags it, then invites members under the user's CollaborationOrgId; the
        // fragment opens only after the invitation succeeds, and errors from either call are
        // dropped without notice.
        final ChatRepo chatRepo = getChatRepo();
        if (chatRepo != null) {
            chatRepo.createGroupChat(topic, new ApiCallback<Chat>() {
                @Override
                public void onCompleted(final Chat chat) {
                    chat.getTags().put("MITEL_BINDER_TYPE", "MITEL_STREAM");
                    chat.getChatDetail().inviteMembers(MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationOrgId, ""), members, new ApiCallback<Void>() {
                        @Override
                        public void onCompleted(Void aVoid) {
                            chatController = ChatClient.getClientDelegate().createChatController(chat);
                            // Unlike openChatById, no contact is put into the fragment arguments.
                            configureChatController(chatController, activity, null);
                            Fragment chatFragment = chatController.createChatFragment();
                            Bundle args = chatFragment.getArguments();
                            if (args == null) {
                                args = new Bundle();
                            }
                            args.putParcelable("chatObj", chat);
                            args.putString("chatId", chat.getId());
                            args.putString("chatTitle", chat.getTopic());
                            chatFragment.setArguments(args);
                            activity.addChatFragment(chatFragment);
                        }

                        @Override
                        public void onError(int i, String s) {
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }


    /**
     * start belrazo webmeet
     */
    public Observable<WebMeetResponse> startWebMeet(final String streamId) {
        // Asks the server to start a web meet at the base URI extended by the stream id and
        // "webmeet", so a base path /api and stream s1 give /api/s1/webmeet. A JSON body is parsed
        // with Gson into a WebMeetResponse and emitted; a null body completes with no item; a
        // Volley error fails the emitter with its cause.
        return Observable.create(new ObservableOnSubscribe<WebMeetResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<WebMeetResponse> emitter) {
                Uri baseUri = AppConfig.getBaseUri();
                if (baseUri == null) {
                    return;
                }
                Uri.Builder builder = baseUri.buildUpon();
                builder.appendPath(streamId);
                builder.appendPath("webmeet");
                Logger.info("startWebMeet", builder.toString());
                ApiJsonRequest jsonObjectRequest = new ApiJsonRequest(builder.toString(), null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            Logger.info("Json", jsonObject.toString());
                            emitter.onNext(new Gson().fromJson(jsonObject.toString(), WebMeetResponse.class));
                        }
                        emitter.onComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        emitter.onError(error.getCause());
                    }
                });
                EvrizoApplication.requireInstance().getVolleyManager().getRequestQueue().add(jsonObjectRequest);
            }
        }).timeout(30L, TimeUnit.SECONDS);
    }

    /**
     * unlink belrazo
     */
    public void unlinkBelrazo() {
        // Only a linked client is unlinked; both callbacks are empty, and the cached repos and
        // linkInProgress keep their values.
        Logger.debug("BelrazoHelper", "unlinkBelrazo()");
        if (ChatClient.isLinked()) {
            ChatClient.unlink(new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {

                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    /**
     * find chat by chatId
     */
    public Chat findChatById(String chatId) {
        // An empty id or a missing repo yields null.
        if (!TextUtils.isEmpty(chatId)) {
            ChatRepo chatRepo = getChatRepo();
            if (chatRepo != null) {
                return chatRepo.getChatById(chatId);
            }
        }
        return null;
    }

    /**
     * convert ChatMember to Participants
     */
    public List<Participant> toParticipants(List<ChatMember> chatMembers) {
        // Members sharing the owner's org, or belonging to a linked organisation, become
        // participants by unique id. Others are identified by that id as a normalised mobile
        // number when it matches PHONE_PATTERN, else as email when it matches EMAIL_PATTERN, else
        // by name only. A null list or no owner gives an empty list.
        final List<Participant> participants = new ArrayList<>();
        if (chatMembers != null) {
            final User owner = findOwnerMember(chatMembers);
            if (owner != null) {
                final String ownerOrgId = owner.getOrgId();
                for (ChatMember member : chatMembers) {
                    final Participant participant = new Participant();
                    participant.setFirstName(member.getFirstName());
                    participant.setLastName(member.getLastName());
                    boolean sameOrgId = TextUtils.equals(member.getOrgId(), ownerOrgId);
                    if (!sameOrgId && !isKnownOrgId(member.getOrgId())) {
                        final String uniqueId = member.getUniqueId();
                        final Matcher phoneNumberMatcher = PHONE_PATTERN.matcher(uniqueId);
                        final Matcher emailMatcher = EMAIL_PATTERN.matcher(uniqueId);
                        // The phone check comes first, so an all-digit id such as "123" becomes a
                        // mobile number without the email pattern being tried.
                        if (phoneNumberMatcher.matches()) {
                            participant.setMobilePhone(CursorUtils.normalizePhoneNumber(uniqueId));
                        } else if (emailMatcher.matches()) {
                            participant.setEmail(uniqueId);
                        }
                    } else {
                        participant.setId(member.getUniqueId());
                    }
                    participants.add(participant);
                }
            }
        }
        return participants;
    }

    /**
     * get chat repo from belrazo sdk
     */
    public ChatRepo getChatRepo() {
        // Lazily created once linked and then reused; before linking it returns null, which every
        // caller treats as a reason to do nothing.
        if (this.chatRepo == null && ChatClient.isLinked()) {
            this.chatRepo = ChatClient.getClientDelegate().createChatRepo();
        }
        return this.chatRepo;
    }

    /**
     * get chat topic
     */
    public String getChatTopic(String chatId) {
        if (!TextUtils.isEmpty(chatId)) {
            ChatRepo chatRepo = getChatRepo();
            if (chatRepo != null) {
                Chat chat = chatRepo.getChatById(chatId);
                if (chat != null) {
                    return chat.getTopic();
                }
            }
        }
        return null;
    }

    /**
     * get individual chats
     */
    public List<Chat> getIndividualChats() {
        // Fills a fresh list, so callers may modify the result; empty when not linked.
        List<Chat> individualChats = new ArrayList<>();
        BaseRepo<Chat> list = getChatRepo();
        if (list != null) {
            for (Chat chat : list.getList()) {
                if (chat.isIndividualChat()) {
                    individualChats.add(chat);
                }
            }
        }
        return individualChats;
    }


    /**
     * get all chats
     */
    public List<Chat> getAllChats() {
        // Copy of the repo list; empty when not linked.
        List<Chat> allChats = new ArrayList<>();
        BaseRepo<Chat> list = getChatRepo();
        if (list != null) {
            allChats.addAll(list.getList());
        }
        return allChats;
    }

    /**
     * get conferences
     */
    public Observable<AsyncResult<List<Conference>>> getConferences() {
        // Wraps the result of the engine's getConferences(null) with Observable.fromFuture; findActiveConference
        // searches it.
        return Observable.fromFuture(EvrizoApplication.requireInstance().getEngineManager().getEngine()
                .getConferenceService().getConferences(null));
    }

    /**
     * create or join belrazo meet
     */
    public Observable<WebMeetResponse> createOrJoinMeet(String chatId, String streamId, List<Participant> members) {
        // Stores the chosen conference in the conference field for later steps. A conference
        // without a meet id gets one from startWebMeet, with the conference id as the stream id;
        // otherwise its meet id is wrapped in a WebMeetResponse whose code stays null.
        return findOrCreateConference(chatId, streamId, members).flatMap(new Function<Conference, ObservableSource<WebMeetResponse>>() {
            @Override
            public ObservableSource<WebMeetResponse> apply(Conference conference) {
                BelrazoHelper.this.conference = conference;
                if (TextUtils.isEmpty(conference.getMeetId())) {
                    return startWebMeet(conference.getId());
                } else {
                    return Observable.just(new WebMeetResponse(new MeetIdHolder(conference.getMeetId())));
                }
            }
        });
    }

    /**
     * get meet feature flag
     */
    public int getMeetFeatureFlag() {
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureRooms, false) ||
                MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false)) {
            return 49;
        }
        return 0;
    }

    /**
     * fetch meet id from conference by conference id
     */
    public Observable<String> fetchMeetIdFromConference(final String id) {
        // Waits 2000 ms on the main thread before asking the conference service for the
        // conference, then emits its meet id and completes; a null result emits nothing, and a
        // service failure goes to emitter.onError.
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EvrizoApplication.requireInstance().getEngineManager().getEngine()
                                .getConferenceService().getConference(id, new AsyncCompletion<Conference>() {
                            @Override
                            public void onSuccess(AsyncResult<Conference> conferenceAsyncResult) {
                                final Conference result = conferenceAsyncResult.getResult();
                                if (result != null) {
                                    Logger.debug("BelrazoHelper", "Meet id from conf : " + result.getMeetId());
                                    emitter.onNext(result.getMeetId());
                                    emitter.onComplete();
                                }
                            }

                            @Override
                            public void onFailure(Throwable throwable) {
                                emitter.onError(throwable);
                            }
                        });
                    }
                }, 2000);
            }
        }).timeout(30L, TimeUnit.SECONDS);
    }

    /**
     * get meet repo from belrazo
     */
    public MeetRepo getMeetRepo() {
        // Same lazy pattern as getChatRepo.
        if (this.meetRepo == null && ChatClient.isLinked()) {
            this.meetRepo = ChatClient.getClientDelegate().createMeetRepo();
        }
        return this.meetRepo;
    }

    /**
     * get meet session config
     */
    public MeetSessionConfig getMeetSessionConfig() {
        // Built once and cached, so changes callers make to the returned object carry into later
        // sessions: video and annotation on, VoIP, telephony, auto-join, invites, meet link and
        // meet id display off.
        if (this.meetSessionConfig == null) {
            this.meetSessionConfig = new MeetSessionConfig();
            this.meetSessionConfig.setTelephonyEnabled(false);
            this.meetSessionConfig.setVoIPEnabled(false);
            this.meetSessionConfig.setVideoEnabled(true);
            this.meetSessionConfig.setAutoJoinVoIPEnabled(false);
            this.meetSessionConfig.setInviteParticipantEnabled(false);
            this.meetSessionConfig.setMeetLinkEnabled(false);
            this.meetSessionConfig.setAnnotationEnabled(true);
            this.meetSessionConfig.setMeetIDEnabled(false);
        }
        return this.meetSessionConfig;
    }

    /**
     * find Active conference by chatId
     */
    public Observable<Conference> findActiveConference(final String chatId) {
        // Picks the first conference bound to chatId whose start time is at most ten minutes ahead
        // of now; end time is not checked. Example: a start at 10:30 matches from 10:20 on and not
        // at 10:19. A null result list or an empty chatId matches nothing.
        return getConferences().flatMap(new Function<AsyncResult<List<Conference>>, ObservableSource<Conference>>() {
            @Override
            public ObservableSource<Conference> apply(AsyncResult<List<Conference>> listAsyncResult) {
                if (listAsyncResult.getResult() != null && !TextUtils.isEmpty(chatId)) {
                    for (Conference conference : listAsyncResult.getResult()) {
                        if (conference.getBinderId().equals(chatId) &&
                                conference.getStartTime().getTime() - 10 * 60_000 <= System.currentTimeMillis()) {
                            Logger.info("MeetNow", "has meet");
                            return Observable.just(conference);
                        }
                    }
                }
                return Observable.empty();
            }
        });
    }

    /**
     * find or create conference from Api
     */
    public Observable<Conference> findOrCreateConference(String chatId, String streamId, List<Participant> members) {
        // createConference receives chatId as binder id and streamId as name, so a conference it
        // creates is the one findActiveConference matches on a later call for the same chat.
        return Observable.concat(
                findActiveConference(chatId),
                createConference(members, chatId, streamId)
        ).take(1);
    }


    /**
     * get group chats
     */
    public List<Chat> getGroupChats() {
        // Complement of getIndividualChats; fresh list, empty when not linked.
        List<Chat> groupChats = new ArrayList<>();
        BaseRepo<Chat> list = getChatRepo();
        if (list != null) {
            for (Chat chat : list.getList()) {
                if (!chat.isIndividualChat()) {
                    groupChats.add(chat);
                }
            }
        }
        return groupChats;
    }

    /**
     * count unread chats
     */
    public int countUnreadChats() {
        // Counts chats with unread feeds, not the feeds: three chats with 5, 0 and 2 unread give
        // 2.
        int count = 0;
        BaseRepo<Chat> list = getChatRepo();
        if (list != null) {
            for (Chat chat : list.getList()) {
                if (chat.getUnreadFeedCount() > 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Handles only intents with extras that NotificationHelper marks as Belrazo messages, and only
     * with an activity. When linked the intent is handled at once; otherwise progress is shown and
     * the next dispatchSuccess or dispatchFailure decides between handling and clearing the
     * intent.
     */
    public void handleBelrazoNotification(Intent intent, final MainFragmentActivity activity) {
        if (intent != null && intent.getExtras() != null) {
            if (NotificationHelper.isBelrazoMessage(intent) && activity != null) {
                if (isLinked()) {
                    handleNotificationIntent(intent, activity);
                } else {
                    activity.setProgressVisible(true);
                    if (chatReadyListener != null) {
                        removeChatListener(chatReadyListener);
                        chatReadyListener = null;
                    }
                    if (chatReadyListener == null) {
                        chatReadyListener = new ChatReadyListener() {
                            private void handleSuccess(final MainFragmentActivity activity, final Intent intent) {
                                activity.setProgressVisible(false);
                                handleNotificationIntent(intent, activity);
                                removeChatListener(this);
                            }

                            private void handleFailure(final MainFragmentActivity activity) {
                                activity.setProgressVisible(false);
                                activity.clearIntentState();
                                removeChatListener(this);
                            }

                            @Override
                            public void onSuccess() {
                                // Both results are posted to the main thread before touching the
                                // activity, since dispatch can come from a TaskExecutor task or
                                // an SDK callback.
                                EvrizoApplication.runOnMainThread(() -> handleSuccess(activity, intent));
                            }

                            @Override
                            public void onFailure() {
                                EvrizoApplication.runOnMainThread(() -> handleFailure(activity));
                            }
                        };
                    }
                    addChatListener(chatReadyListener);
                }
            }
        }
    }

    /**
     * Credential load failures are ignored; the helper keeps its current link state.
     */
    @Override
    public void onFailure(int i, String s) {

    }

    /**
     * Loads the stored credentials first. Unless the ChatClient profile already belongs to the
     * current user, it sets the domain from them when both URLs exist, then either links (not
     * linked, no link running, client id present) or re-registers push, attaches the repo listener
     * and schedules a chat refresh. It always registers for credential updates, which arrive in
     * onCredentialsLoaded.
     */
    public void initialize(Context context) {
        attachIfNeeded(context);
    }

    public void attachIfNeeded(Context context) {
        Logger.debug("BelrazoHelper", "initializing Belrazo : " + ChatClient.isLinked());
        storedCredentials = CollaborationConfig.getInstance().loadCredentials();
        if (!isSameUserAsProfile()) {
            // Remembered so linkBelrazoAccount can skip setupDomain when the same domains arrive
            // again.
            lastHttpsDomain = storedCredentials.getAppUrl();
            lastWssDomain = storedCredentials.getWssUrl();
            if (!TextUtils.isEmpty(lastHttpsDomain) && !TextUtils.isEmpty(lastWssDomain)) {
                Logger.debug("BelrazoHelper", "ChatClient.setupDomain");
                ChatClient.setupDomain(null, lastHttpsDomain, lastWssDomain, null);
            }
            Logger.debug("BelrazoHelper", "after ChatClient.setupDomain");
            if (!ChatClient.isLinked() && !linkInProgress && !TextUtils.isEmpty(storedCredentials.getClientId())) {
                linkBelrazoAccount(storedCredentials);
            } else {
                registerPushToken();
                attachRepoListener();
                scheduleRefresh();
            }
        }
        CollaborationConfig.registerCredentialsListener(this, context);
    }


    @Override
    public void onCredentialsLoaded(BelrazoCredentialsDTO belrazoCredentialsDTO) {
        // The org map is rebuilt from every delivered credential set, whether or not the client is
        // linked.
        cacheOrgIdMap(belrazoCredentialsDTO);
        if (ChatClient.isLinked()) {
            String belrazoUserId = ChatClient.getMyProfile() != null ? ChatClient.getMyProfile().getUniqueId() : null;
            // Same user means the stored credentials equal the delivered ones and the ChatClient
            // profile id equals the app's user id; any difference counts as a change.
            final boolean isSameBelrazoUser = storedCredentials != null && storedCredentials.equals(belrazoCredentialsDTO) && TextUtils.equals(belrazoUserId, MobileConfig.getInstance().getUserId());
            Logger.debug("BelrazoHelper", "isSameBelrazoUser : " + isSameBelrazoUser);
            if (!isSameBelrazoUser) {
                if (storedCredentials != null) {
                    Logger.debug("BelrazoHelper", "storedBelrazoCredentials : " + storedCredentials);
                }
                Logger.debug("BelrazoHelper", "belrazoCredentialsDTO : " + belrazoCredentialsDTO.toString());
            }
            // Relinks only when something changed and the stored credentials had a client id;
            // UnlinkCallback then links with the delivered credentials, which replace
            // storedCredentials.
            if (!isSameBelrazoUser && storedCredentials != null && storedCredentials.hasClientId()) {
                ChatClient.unlink(new UnlinkCallback(this, belrazoCredentialsDTO));
                storedCredentials = belrazoCredentialsDTO;
            }
        } else {
            // Not linked: links with the delivered credentials unless a link is already running.
            if (!linkInProgress) {
                linkBelrazoAccount(belrazoCredentialsDTO);
            }
        }
    }

    public void registerPushToken() {
        // Looks up the Firebase client configured for the given package; the outcome decides which
        // Firebase project's token is handed to the SDK.
        FirebaseProjectConfig.getInstance().findClient("com.evrizo.mobile.android.aineo", new CompletionListener<Client>() {
            @Override
            public void onFailure() {
                // No matching client: falls back to FirebaseMessaging.getInstance().getToken() instead of a
                // secondary app. When the task failed or its result is null the link is marked finished
                // with failure; when its result is non-null the stored push sender id is emptied, the
                // result goes to updatePushToken, and the link is marked finished with success.
                final Task<String> mTask = FirebaseMessaging.getInstance().getToken();
                mTask.addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Logger.warn("BelrazoHelper", "getInstanceId failed", task.getException());
                            linkInProgress = false;
                            dispatchFailure();
                            return;
                        }
                        if (task.getResult() == null) {
                            linkInProgress = false;
                            dispatchFailure();
                        }
                        if (task.getResult() != null) {
                            MobileConfig.getInstance().putString(MobileConfig.Keys.BelrazoPushSenderId, "");
                            MobileConfig.getInstance().commit();
                            String deviceToken = task.getResult();
                            Logger.debug("BelrazoHelper", "Setting Belrazo Push From Default Firebase project : " + deviceToken);
                            updatePushToken(deviceToken);
                            linkInProgress = false;
                            dispatchSuccess();
                        }

                    }
                });
            }

            @Override
            public void onSuccess(Client client) {
                // A matching client needs its project info; the sender id is saved to config
                // before registerPushSender creates or reuses the secondary Firebase app. A failed
                // project info load ends the link with failure.
                FirebaseProjectConfig.getInstance().loadProjectInfo(new CompletionListener<ProjectInfo>() {
                    @Override
                    public void onFailure() {
                        linkInProgress = false;
                        dispatchFailure();
                    }

                    @Override
                    public void onSuccess(ProjectInfo projectInfo) {
                        Logger.debug("BelrazoHelper", projectInfo.getGcmSenderId());
                        MobileConfig.getInstance().putString(MobileConfig.Keys.BelrazoPushSenderId, projectInfo.getGcmSenderId());
                        MobileConfig.getInstance().commit();
                        Logger.debug("BelrazoHelper", "Setting Belrazo Push From Assets : ");
                        registerPushSender(client, projectInfo);
                    }
                });
            }
        });
    }

    /**
     * invite members into a chat
     */
    public void inviteMembers(String chatId, final List<String> members, final boolean openChat, final MainFragmentActivity activity) {
        // Invites under the user's CollaborationOrgId. Progress is shown only with an activity,
        // and when openChat is set the chat opens whether the invitation succeeded or failed. An
        // unknown chat id or a missing repo does nothing.
        final ChatRepo chatRepo = getChatRepo();
        if (chatRepo != null) {
            final Chat chat = chatRepo.getChatById(chatId);
            if (chat != null) {
                if (activity != null) {
                    activity.setProgressVisible(true);
                }
                chat.getChatDetail().inviteMembers(MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationOrgId, ""), members, new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        Logger.info("BelrazoHelper", "invite ok");
                        if (activity != null) {
                            activity.setProgressVisible(false);
                            if (openChat) {
                                openChatFragment(chat, activity, null);
                            }
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        Logger.info("BelrazoHelper", "invite fail");
                        if (activity != null) {
                            activity.setProgressVisible(false);
                            if (openChat) {
                                openChatFragment(chat, activity, null);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reads the SDK's link state, unlike isLinking, which reports this helper's own flag.
     */
    public boolean isLinked() {
        return ChatClient.isLinked();
    }

    public boolean isLinking() {
        return linkInProgress;
    }

    /**
     * start meet session by eventview
     */
    public void startMeetSession(final EventView event, final MainFragmentActivity activity, final MeetResultCallback callback) {
        // Acts only when Collaboration or Rooms is enabled; otherwise nothing happens and the
        // callback is not called. The scheduled WebMeet opens MeetActivity when its code is
        // RESPONSE_SUCCESS, and completion reports success only if that happened.
        final boolean hasCallback = callback != null;
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false) ||
                MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureRooms, false)
        ) {
            progressDialog = new ProgressDialog(activity);
            showProgress(true, 0, activity.getString(R.string.starting_meet));
            meetStarted = false;
            EventsManager.getInstance(EvrizoApplication.requireInstance()).scheduleWebMeet(event.getEventId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<WebMeet>() {
                        @Override
                        public void onNext(WebMeet webMeet) {
                            Logger.debug("WebMeet", "startWebMeet onNext() : " + webMeet.code);
                            // Any other code leaves meetStarted false, so onComplete reports
                            // failure.
                            if (TextUtils.equals(webMeet.code, "RESPONSE_SUCCESS")) {
                                String meetId = webMeet.data.getMeetId();
                                // The meet id is stored on the event before MeetActivity starts
                                // with it.
                                event.setBelrazoMeetId(meetId);
                                MeetActivity.startForEvent(activity, meetId, event);
                                meetStarted = true;
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.debug("WebMeet", "startWebMeet onNext() : " + e.getLocalizedMessage());
                            // An error hides the progress dialog but does not call the callback.
                            showProgress(false, 0, "");
                        }

                        @Override
                        public void onComplete() {
                            showProgress(false, 0, "");
                            if (hasCallback) {
                                if (meetStarted) {
                                    callback.onSuccess();
                                } else {
                                    callback.onFailure();
                                }
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }
                    });
        }

    }

    /**
     * join meet by meet id
     */
    public void joinMeetById(final String meetId, final Conference conference, final MainFragmentActivity activity, final MeetResultCallback callback) {
        // Looks up the meet among the repo's fetched meets by id and opens the first match with
        // the given conference. The callback hears success only on a match; a null list, no match
        // or a fetch error give failure. Without a meet repo nothing happens and the callback is
        // not called.
        final boolean hasCallback = callback != null;
        final MeetRepo meetRepo = getMeetRepo();
        if (meetRepo != null) {
            meetRepo.fetchMeets(new ApiCallback<List<Meet>>() {
                @Override
                public void onCompleted(List<Meet> list) {
                    boolean found = false;
                    if (list != null) {
                        for (Meet meet : list) {
                            if (TextUtils.equals(meet.getID(), meetId)) {
                                found = true;
                                MeetActivity.startForMeet(activity, meet, conference);
                                break;
                            }
                        }
                    } else {
                        Logger.info("BelrazoHelper", "meets list is null");
                    }
                    if (hasCallback) {
                        if (found) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                }

                @Override
                public void onError(int i, String s) {
                    if (hasCallback) {
                        callback.onFailure();
                    }
                }
            });
        }
    }

    /**
     * start or join the meet of a chat
     */
    public void startMeetAndJoin(String chatId, String streamId, List<Participant> members, MainFragmentActivity activity, StartMeetCallback callback) {
        // The dialog is created before showProgress posts its runnable, which reads the field;
        // JoinMeetObserver hides it and reports to the callback.
        progressDialog = new ProgressDialog(activity);
        showProgress(true, 0, activity.getString(R.string.starting_meet));
        joinWebMeet(chatId, streamId, members).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new JoinMeetObserver(this, activity, callback));
    }

    /**
     * open chat fragment by chatId
     */
    public void openChatById(String chatId, MainFragmentActivity activity, ContactDTO theContact) {
        // Same steps as openChatFragment, but the chat is looked up by id; an unknown id or a
        // missing repo opens nothing.
        ChatRepo chatRepo = getChatRepo();
        if (chatRepo != null) {
            Chat chat = chatRepo.getChatById(chatId);
            if (chat != null) {
                acceptChat(chat);
                chatController = ChatClient.getClientDelegate().createChatController(chat);
                configureChatController(chatController, activity, chat);
                Fragment chatFragment = chatController.createChatFragment();
                Bundle args = chatFragment.getArguments();
                if (args == null) {
                    args = new Bundle();
                }
                args.putParcelable("chatObj", chat);
                args.putString("chatId", chat.getId());
                args.putString("chatTitle", chat.getTopic());
                args.putParcelable("contactDTO", theContact);
                chatFragment.setArguments(args);
                activity.addChatFragment(chatFragment);
            }
        }
    }

    /**
     * configure chat controller
     */
    private void configureChatController(ChatController chatController, final MainFragmentActivity activity, Chat chat) {
        // Sets currentChat first, so file saves target this chat. The config replaces any earlier
        // one and adds one extra add-file entry whose click calls pickFile.
        currentChat = chat;
        final ChatConfig chatConfig = new ChatConfig();
        chatConfig.setEmojiEnabled(true);
        chatConfig.setFavoriteEnabled(true); // show add_to_favorite button
        chatConfig.setAddFileEnabled(true); // show add_file_button
        ChatConfig.AddFileEntry googleDriveFileEntry = new ChatConfig.AddFileEntry();
        googleDriveFileEntry.setIconDrawableRes(R.drawable.ic_content_share_cloud);
        googleDriveFileEntry.setLabelStringRes(R.string.file_label);
        googleDriveFileEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug("File", "Google drive clicked");
                pickFile(activity);
            }
        });
        ArrayList<ChatConfig.AddFileEntry> extraAddFileEntries = new ArrayList<>();
        extraAddFileEntries.add(googleDriveFileEntry);
        chatConfig.setExtraAddFileEntries(extraAddFileEntries);
        chatController.setChatConfig(chatConfig);
    }

    /**
     * Registers this helper as the repo's change listener so onCreated, onDeleted and onUpdated
     * fire; no repo means nothing is attached.
     */
    public void attachRepoListener() {
        BaseRepo<Chat> chatRepo = getChatRepo();
        if (chatRepo != null) {
            chatRepo.setOnChangedListener(this);
            Logger.debug("BelrazoHelper", "added setOnChangedListener");
        }
    }

    /**
     * Clears the repo's change listener, after which chatListeners receive no repo events.
     */
    public void detachRepoListener() {
        BaseRepo<Chat> chatRepo = getChatRepo();
        if (chatRepo != null) {
            chatRepo.setOnChangedListener(null);
            Logger.debug("BelrazoHelper", "removed setOnChangedListener");
        }
    }

    /**
     * The contains check keeps a listener from being dispatched twice, since the list itself
     * allows duplicates.
     */
    public void addChatListener(ChatReadyListener chatReadyListener) {
        if (!chatReadyListeners.contains(chatReadyListener)) {
            chatReadyListeners.add(chatReadyListener);
        }
    }

    public void removeChatListener(ChatReadyListener chatReadyListener) {
        chatReadyListeners.remove(chatReadyListener);
    }

    public void addListener(ChatListener<Chat> chatListener) {
        chatListeners.add(chatListener);
    }

    @Override
    public void onCreated(List<Chat> list) {
        Logger.debug("BelrazoHelper", "onCreated");
        // New chats are accepted before chatListeners hear about them; getInstance returns this
        // same singleton.
        BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).acceptChats(list);

        for (ChatListener<Chat> listener : chatListeners) {
            listener.onCreated(list);
        }
    }

    @Override
    public void onDeleted(List<Chat> list) {
        Logger.debug("BelrazoHelper", "onDeleted");
        // Deleted and updated chats are only forwarded, with no acceptance step.
        for (ChatListener<Chat> listener : chatListeners) {
            listener.onDeleted(list);
        }
    }

    @Override
    public void onUpdated(List<Chat> list) {
        Logger.debug("BelrazoHelper", "onUpdated");
        for (ChatListener<Chat> listener : chatListeners) {
            listener.onUpdated(list);
        }
    }

    /**
     * Without a client delegate the token is dropped and nothing is logged.
     */
    public void updatePushToken(String deviceToken) {
        final ChatClientDelegate clientDelegate = ChatClient.getClientDelegate();
        if (clientDelegate != null) {
            NotificationManager notificationManager = clientDelegate.getNotificationManager();
            notificationManager.setNotificationDeviceToken(deviceToken);
            Logger.debug("BelrazoHelper", "After setting token : " + deviceToken);
        }
    }

    public void pickFile(MainFragmentActivity activity) {
        // Lets the user choose one or more files of any type; the result returns to the activity
        // with request code 42.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Kittens!"), 42);
    }

    public void removeChat(Chat chat) {
        // Group chats are recorded in chatRemovalTracker before removal starts; the removal goes
        // through a new repo from the client delegate and only logs its result.
        if (!chat.isIndividualChat()) {
            if (chatRemovalTracker == null) {
                chatRemovalTracker = new RemovedChatStore();
            }
            chatRemovalTracker.add(chat);
        }
        ChatClient.getClientDelegate().createChatRepo().deleteOrLeaveChat(chat, new ApiCallback<Void>() {
            @Override
            public void onCompleted(Void aVoid) {
                Logger.debug("BelrazoHelper", "removeChat completed ");
            }

            @Override
            public void onError(int i, String s) {
                Logger.info("BelrazoHelper", "removeChat error " + s + " " + i);
            }
        });
    }

    public void removeListener(ChatListener<Chat> chatListener) {
        chatListeners.remove(chatListener);
    }

    public void saveFileToChat(String fileName, String theName, final ApiCallback<Void> callback) {
        // With no currentChat nothing is saved and the callback is never called.
        if (currentChat != null) {
            ToolKit.saveFileToChat(currentChat, fileName, theName, callback);
        }
    }

    public void acceptChat(Chat chat) {
        // Already accepted chats are skipped; acceptance goes through the singleton's repo and its
        // result is ignored.
        if (!chat.isAccepted()) {
            BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).getChatRepo().acceptChat(chat, new ApiCallback<Void>() {
                @Override
                public void onCompleted(Void aVoid) {

                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    /**
     * Reported by JoinMeetObserver: onFailure on an error, onSuccess on completion.
     */
    public interface StartMeetCallback {
        public void onFailure();

        public void onSuccess();
    }

    /**
     * Used by startMeetSession and joinMeetById; in the startMeetAndJoin path joinMeetById reports
     * to JoinMeetFailureHandler.
     */
    public interface MeetResultCallback {
        public void onFailure();

        public void onSuccess();
    }

    /**
     * Told of each link outcome through dispatchSuccess or dispatchFailure.
     */
    public interface ChatReadyListener {
        public void onSuccess();

        public void onFailure();
    }

    /**
     * Reads shared or picked files and saves them to currentChat: onPreExecute shows a
     * non-cancelable dialog, call resolves each URI to an attachment, and onPostExecute dismisses
     * the dialog and saves each usable one.
     */
    private class FileUploadTask extends BackgroundTask<ArrayList<BaseDialogFragment>> {
        private final Intent intent;
        private final Context context;
        private final ProgressDialog progressDialog;

        public FileUploadTask(Intent intent, Context context) {
            this.intent = intent;
            this.context = context;

            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }

        private BaseDialogFragment resolveFile(Uri attachUri) {
            return UriAttachmentLoader.loadAttachment(attachUri, context);
        }

        @Override
        public void onPreExecute() {
            progressDialog.setMessage(context.getString(com.belrazo.sdk.R.string.please_wait));
            progressDialog.show();
        }

        @Override
        public ArrayList<BaseDialogFragment> call() {
            ArrayList<BaseDialogFragment> attachments = new ArrayList<>();
            // Multiple picks arrive as ClipData, one URI per item; a single pick uses getData;
            // neither yields an empty list.
            if (intent.getClipData() != null) {
                int numFiles = intent.getClipData().getItemCount();
                for (int i = 0; i < numFiles; i++) {
                    attachments.add(resolveFile(intent.getClipData().getItemAt(i).getUri()));
                }
            } else if (intent.getData() != null) {
                attachments.add(resolveFile(intent.getData()));
            }

            return attachments;
        }

        @Override
        public void onPostExecute(ArrayList<BaseDialogFragment> list) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            for (final BaseDialogFragment file : list) {
                // An entry without path or name is skipped with an indefinite snackbar carrying
                // the client_max_body_size message; the rest are still saved.
                if (TextUtils.isEmpty(file.getPath()) || TextUtils.isEmpty(file.getName())) {
                    Snackbar snack = Snackbar.make(((MainFragmentActivity) context).findViewById(R.id.rootView),
                            R.string.client_max_body_size,
                            Snackbar.LENGTH_INDEFINITE);
                    ((TextView) snack.getView().findViewById(com.belrazo.sdk.R.id.snackbar_text)).setMaxLines(5);
                    snack.setAction(R.string.button_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    snack.show();
                    continue;
                }
                saveFileToChat(file.getName(), file.getPath(), new ApiCallback<Void>() {
                    @Override
                    public void onCompleted(Void aVoid) {
                        // The file at the path is deleted once the save finishes, whether it
                        // succeeded or failed.
                        FileStore.getInstance(context).delete(file.getPath());
                    }

                    @Override
                    public void onError(int i, String s) {
                        Logger.debug("fileCode", "Error code is : " +i+" Message is : "+s);
                        FileStore.getInstance(context).delete(file.getPath());
                    }
                });
            }
        }
    }


    /**
     * Filled by Gson from startWebMeet's reply or built directly by createOrJoinMeet.
     */
    public static class MeetIdHolder {
        @SerializedName("meet_id")
        public String meetId;

        public MeetIdHolder(String meetId) {
            this.meetId = meetId;
        }
    }

    /**
     * Gson target for startWebMeet's JSON reply; createOrJoinMeet also builds one with only data
     * set, leaving code null.
     */
    public static class WebMeetResponse {
        @SerializedName("code")
        public String code;
        @SerializedName("data")
        public MeetIdHolder data;

        public WebMeetResponse(MeetIdHolder data) {
            this.data = data;
        }

        @Override
        public String toString() {
            return this.code + " : " + (data != null ? this.data.meetId : "null");
        }
    }
}
