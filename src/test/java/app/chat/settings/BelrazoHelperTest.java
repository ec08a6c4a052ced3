package app.chat.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrazo.sdk.ChatClient;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.common.ApiCallback;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J40 link and unlink, J41 one-to-one and group chats, J44 chat settings: the collaboration account, linked with the
 * credentials that the app's server hands out.
 */
@RunWith(RobolectricTestRunner.class)
public class BelrazoHelperTest {
    /** The collaboration core keeps its users for the whole run, so each test signs in as a new one. */
    private final String user = "ann-" + UUID.randomUUID() + "@example.org";

    /**
     * Each test runs in a new Application, as a new process would; the process-wide helper (with its link-in-progress
     * flag, which only the push token's arrival clears) goes with the old one.
     */
    @After
    public void stop() throws Exception {
        LocalServer.stop();
        Field instance = BelrazoHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        if (ChatClient.isLinked()) {
            ChatClient.unlink(null);
        }
        for (MobileConfig.Keys key : MobileConfig.Keys.values()) {
            if (key.name().startsWith("Collaboration") || key == MobileConfig.Keys.ServerAddress
                    || key == MobileConfig.Keys.Ticket || key == MobileConfig.Keys.UserName
                    || key == MobileConfig.Keys.UserDomain) {
                MobileConfig.getInstance().putString(key, null);
            }
        }
    }

    private BelrazoHelper linkedHelper() throws Exception {
        String seed = "{user:{id:'" + user + "',domain:'example.org',ticket:'t-1'},"
                + "collaboration:{clientId:'client-1',clientSecret:'s3cret',orgId:'org-1',mode:'cloud',"
                + "appUrl:'https://collab.example.org',wssUrl:'wss://collab.example.org'}}";
        MobileConfig config = MobileConfig.getInstance();
        config.putString(MobileConfig.Keys.ServerAddress, LocalServer.start(seed));
        config.putString(MobileConfig.Keys.Ticket, "t-1");
        config.putString(MobileConfig.Keys.UserName, user);
        config.putString(MobileConfig.Keys.UserDomain, "example.org");
        Application app = RuntimeEnvironment.getApplication();
        BelrazoHelper helper = BelrazoHelper.getInstance(app);
        helper.initialize(app);
        await(() -> helper.isLinked() && user.equals(ChatClient.getMyProfile().getUniqueId()));
        return helper;
    }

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
        assertEquals("org-1", MobileConfig.getInstance().getString(MobileConfig.Keys.CollaborationOrgId, ""));

        helper.unlinkBelrazo2();
        await(() -> !helper.isLinked());
        assertFalse(ChatClient.isLinked());
    }

    @Test
    public void startsAOneToOneAndCreatesAGroupThenListsThem() throws Exception {
        BelrazoHelper helper = linkedHelper();
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();

        helper.startChatWithContact("bob@example.org", main, null);
        await(() -> helper.getIndividualChats().size() == 1);
        Chat individual = helper.getIndividualChats().get(0);
        assertEquals("bob@example.org", individual.getIndividualPeerMember().getUniqueId());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(individual.getId(), main.getSupportFragmentManager().findFragmentByTag("chat").getArguments().getString("chatId"));

        helper.createGroupChat("Launch", Arrays.asList("bob@example.org", "eve@example.org"), main);
        await(() -> helper.getGroupChats().size() == 1);
        Chat group = helper.getGroupChats().get(0);
        assertEquals("Launch", helper.getChatTopic(group.getId()));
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
        await(() -> members.size() == 3);
    }

    @Test
    public void chatSettingsChangeTheGroupsTopic() throws Exception {
        BelrazoHelper helper = linkedHelper();
        List<Chat> created = new ArrayList<>();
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
        args.putParcelable("chatObj", created.get(0));
        settings.setArguments(args);
        settings.show(main.getSupportFragmentManager(), "chat_settings");
        shadowOf(Looper.getMainLooper()).idle();

        settings.requireView().findViewById(R.id.topic_layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("Weekly", input.getText().toString());
        input.setText("Weekly sync");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView title = settings.requireView().findViewById(R.id.chat_title_tv);
        await(() -> "Weekly sync".equals(title.getText().toString()));
        assertEquals("Weekly sync", helper.getChatTopic(created.get(0).getId()));
    }

    private static <T extends View> T find(View view, Class<T> type) {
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
