package com.evrizo.mobile.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.evrizo.mobile.android.VoipAccount.await;
import static com.evrizo.mobile.android.ui.chat.ChatTestSupportKt.post;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.rx.services.token.JwtTokenManager;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * An evrizo:// link provisions the ticket and server; the user's configuration and a JWT for the ticket arrive,
 * the not-configured screen closes and the main screen stays. The app's settings outlive the test class in Robolectric's sandbox, so they are cleared after.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerHelperTest {
    @After
    public void stop() {
        LocalServer.stop();
        MobileConfig config = MobileConfig.getInstance();
        config.clearUserConfig();
        config.clearUserData();
        config.set(MobileConfig.Keys.Ticket, null);
        config.set(MobileConfig.Keys.ServerAddress, null);
    }

    @Test
    public void configurationLinkProvisionsTheAppOnTheMainScreen() throws Exception {
        String base = LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',name:'Ann Lee',ticket:'t-5'}}");
        Intent intent = link(base, "t-5");

        // The not-configured screen waits for the first configuration; the app's own feature keys outlive it.
        NotConfiguredActivity waiting = Robolectric.buildActivity(NotConfiguredActivity.class).setup().get();
        // The flag is set after the waiting screen is up and before the link is handled. The last
        // assertion expects provisioning to keep it true.
        MobileConfig.getInstance().setBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, true);
        MainFragmentActivity main = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
        MobileConfig config = MobileConfig.getInstance();
        long end = System.currentTimeMillis() + 10_000;
        // Waits up to 10 s, idling the main looper every 20 ms. It stops only when the
        // configuration is provisioned and the access token is non-empty; either one missing keeps
        // it looping.
        while ((!config.isProvisioned() || JwtTokenManager.INSTANCE.getAccessToken().isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(config.isProvisioned());
        // The stored server address equals the bare base, without the ticket query that was
        // encoded into the link with it.
        assertEquals(base, config.getString(MobileConfig.Keys.ServerAddress, ""));
        assertEquals("t-5", config.getString(MobileConfig.Keys.Ticket, ""));
        assertEquals("Ann Lee", config.getString(MobileConfig.Keys.UserDisplayName, ""));
        assertFalse(JwtTokenManager.INSTANCE.getAccessToken().isEmpty());
        assertFalse(main.isFinishing());
        // Provisioning must finish only the not-configured screen: the waiting screen finishes and
        // the main screen does not.
        assertTrue(waiting.isFinishing());
        assertTrue(config.getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false));
        Intent next = shadowOf(main).getNextStartedActivity();
        // A null result means no further activity was started. Otherwise, the activity started
        // must not be the not-configured screen.
        assertTrue(next == null || !NotConfiguredActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    /** Another user's link: the legacy chat moves to that user's channel, and one screen-on receiver stays registered. */
    @Test
    public void anotherUsersLinkMovesTheChatToThatUsersChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String first = LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-5'},settings:{FeatureLegacyChat:true}}");
        ActivityController<MainFragmentActivity> main = Robolectric.buildActivity(MainFragmentActivity.class, link(first, "t-5")).setup();
        // The USER_CONFIG_UPDATE broadcast shows that the first user's configuration was handled
        // before the second link arrives.
        await(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "USER_CONFIG_UPDATE".equals(i.getAction())));

        String second = LocalServer.start("{user:{id:'carl@example.org',domain:'example.org',ticket:'t-6'},settings:{FeatureLegacyChat:true}}");
        // The second server is started without stopping the first. newIntent hands its link to the
        // main screen that is already running.
        main.newIntent(link(second, "t-6"));
        // A raw SIP MESSAGE addressed to carl, the user of the second link. The empty line
        // separates the headers from the body text.
        String message = "MESSAGE sip:carl@example.org\nMessage-Id: m-1\nFrom: \"Bob Stone\" <sip:bob@example.org>\n"
                + "Reply-To: <sip:bob@example.org;gr=bob>;conversation-party-tag=bob-1\n\nAre you in today?";
        // Sent again until the app's channel on the second server is up.
        await(() -> {
            post(second + "/channel", message);
            // The count must be exactly 1, so repeated posts that were each stored would not
            // satisfy the wait. try-with-resources closes the cursor on every poll.
            try (Cursor c = app.getContentResolver().query(ContactsProvider.imMessagesUri, null, null, null, null)) {
                return c.getCount() == 1;
            }
        });
        // Exactly one ACTION_SCREEN_ON receiver after the user switch means the new registration
        // did not add to the old one.
        assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON)).size());
    }

    private static Intent link(String base, String ticket) {
        String link = Base64.getUrlEncoder().encodeToString((base + "?ticket=" + ticket).getBytes(StandardCharsets.UTF_8));
        // The explicit component delivers the intent straight to MainFragmentActivity.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("evrizo://" + link), RuntimeEnvironment.getApplication(), MainFragmentActivity.class);
    }
}
