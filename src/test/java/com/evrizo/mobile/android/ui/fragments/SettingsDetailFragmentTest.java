/*
 * Exercises the settings pages, the contact-sync page and the side menu's portal page of the main
 * activity, backed by a local server whose seed enables mobile VoIP, an address book with sync off
 * and a portal link. Before each test, start puts the address, ticket, user and domain into
 * config, turns VoIP on, grants the audio permissions and builds the activity. Tests navigate with
 * tapMenuRow and openPage, which idle the main looper after each click. answerLastRequest hands
 * Robolectric's last recorded permission request back to the activity. waitUntil polls for changes
 * that depend on background work. After each test, stop also clears every config key.
 */
package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoFileLogger;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen and its pages, the side menu's web page, opened from the side menu of the configured main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDetailFragmentTest {
    /**
     * Server root from LocalServer.start; tests build HTTP checks and the expected portal URL from
     * it.
     */
    private String base;
    /**
     * Built in start; every helper finds views and fragments through this activity.
     */
    private MainFragmentActivity main;

    @Before
    public void start() throws Exception {
        MobileConfig config = MobileConfig.getInstance();
        // The address book's syncConfigType starts OFF, which the contact-sync test expects to
        // find checked.
        base = LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',features:['mobileVoIP']},"
                + "addressBook:{orgId:7,syncConfigType:'OFF',addressBookConfig:{usersSync:'CURRENT_ORG_USERS_ONLY',"
                + "externalContactsSync:'USER_CONTACTS_ONLY'}},settings:{FeatureLinksAPI:true,LINK_ADMIN_PORTAL:'admin'},"
                + "links:[{id:'admin',url:'https://portal.example.org/${USER}'}]}");
        config.setString(MobileConfig.Keys.ServerAddress, base);
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "ann@example.org");
        config.setString(MobileConfig.Keys.UserDomain, "example.org");
        config.putBoolean(MobileConfig.Keys.FeatureVoip, true);
        config.putBoolean(MobileConfig.Keys.VoipDisabled, false);
        // Granted before the activity is built; with these, the VoIP page's switch is expected on
        // in the first test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
    }

    @After
    public void stop() {
        // The engine and the file logger outlive the test's app: leave them signed out and off for the next test.
        EvrizoApplication app = (EvrizoApplication) RuntimeEnvironment.getApplication();
        if (app.getEngineManager().getEngineInstance().isLoggedIn()) app.getEngineManager().getEngineInstance().logout();
        EvrizoFileLogger.getInstance().disable();
        // Lets main-thread work posted by logout and the logger run before the server is stopped.
        shadowOf(Looper.getMainLooper()).idle();
        LocalServer.stop();
        // Each config key is overwritten with null so the next test starts unconfigured.
        for (MobileConfig.Keys key : MobileConfig.Keys.values()) MobileConfig.getInstance().putString(key, null);
    }

    @Test
    public void settingsPagesLogsAboutAndWebPage() throws Exception {
        MobileConfig config = MobileConfig.getInstance();
        // Direct is the checked call setup at first; clicking the row with id RadioLayout1 stores
        // callback in config at once.
        View page = openPage("callsetup");
        assertTrue(((RadioButton) page.findViewById(R.id.radioDirect)).isChecked());
        page.findViewById(R.id.RadioLayout1).performClick();
        assertEquals("callback", config.getString(MobileConfig.Keys.CallSetup, null));

        // With FeatureVoip on and VoipDisabled off from start, the VoIP page shows its title, the
        // prefer-over-3G option, a checked switch and the connection-service option.
        page = openPage("voip");
        assertEquals("Internet calling", ((TextView) page.findViewById(R.id.settings_wizard_title)).getText().toString());
        assertTrue(page.findViewById(R.id.prefer_voip_3g_checkbox).isShown());
        assertTrue(((SwitchCompat) page.findViewById(R.id.voip_switch)).isChecked());
        assertTrue(page.findViewById(R.id.connection_service_switch).isShown());

        page = openPage("logging");
        // One click turns logging on, and the value is in config by the next line without idling.
        SwitchCompat logging = page.findViewById(R.id.enable_logging_switch);
        logging.performClick();
        assertTrue(config.getBoolean(MobileConfig.Keys.EngineLoggingEnabled, false));
        // Sharing starts an activity whose EXTRA_STREAM is a file-provider content URI for the log
        // file; Robolectric records the start on the application shadow.
        page.findViewById(R.id.share_collected_logs_button).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri log = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.evrizo.mobile.android.aineo.fileprovider/logs/evrizo.log", String.valueOf(log));

        page = openPage("about");
        // The about page reads the build's version name.
        assertEquals("Version: 1.0", ((TextView) page.findViewById(R.id.about_version)).getText().toString());

        // The Portal row loads the web view with user, domain, language and version as query
        // parameters, and the local server's page must name the user.
        tapMenuRow("Portal");
        WebView web = main.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(base + "/pages/portal?user=ann@example.org&domain=example.org&lang=en&version=1.0", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("ann@example.org"));
        }
        // A back item with an icon in the toolbar shows the web page is a screen that can be left.
        assertNotNull(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_back).getIcon());
    }

    @Test
    public void contactSyncPageChangesTheAddressBookSettings() throws Exception {
        // Contact permissions are granted first, so the sync change can run without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        View page = openPage("ContactSync");
        RadioButton off = page.findViewById(R.id.rb_off);
        // Off starts checked and visible, matching the seed's OFF.
        assertTrue(off.isChecked() && off.isShown());
        page.findViewById(R.id.favorites_clickable_view).performClick();
        // The favorites choice reaches config later, so the test polls for CONTACT_SYNC_FAVORITES;
        // the server must then hold FAVOURITES.
        waitUntil(() -> MobileConfig.getInstance().getString(MobileConfig.Keys.ContactSync, "").equals("CONTACT_SYNC_FAVORITES"));
        assertFalse(off.isChecked());
        try (InputStream in = new URL(base + "/addressbook/settings").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"syncConfigType\":\"FAVOURITES\""));
        }

        // Off, confirmed with OK: the app and the server hold OFF and the synced contacts go.
        List<?> deletes = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getDeleteStatements();
        // Counts the delete statements already recorded; waiting for the count to grow shows
        // synced contacts were removed, whatever their number.
        int deleted = deletes.size();
        page.findViewById(R.id.off_clickable_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's click handling before the radio button and config are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(off.isChecked());
        assertEquals("CONTACT_SYNC_OFF", MobileConfig.getInstance().getString(MobileConfig.Keys.ContactSync, ""));
        waitUntil(() -> deletes.size() > deleted);
        try (InputStream in = new URL(base + "/addressbook/settings").openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"syncConfigType\":\"OFF\""));
        }
    }

    /** The connection-service switch turns off, the page opens again with it off, and turning it on without the phone permission asks; each request's answer comes back. */
    @Test
    public void connectionServiceSwitchOffAndOn() {
        // The switch starts checked; turning it off stores false at once, and the click ends in a
        // permission request including CALL_PHONE, answered as granted.
        View page = openPage("voip");
        SwitchCompat service = page.findViewById(R.id.connection_service_switch);
        assertTrue(service.isChecked());
        service.performClick();
        assertFalse(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.SelfManagedConnectionService, true));
        assertTrue(answerLastRequest(PackageManager.PERMISSION_GRANTED).contains(Manifest.permission.CALL_PHONE));

        // Reopening the page makes another request including CALL_PHONE, and the switch now reads
        // off from the stored preference.
        page = openPage("voip");
        service = page.findViewById(R.id.connection_service_switch);
        assertTrue(answerLastRequest(PackageManager.PERMISSION_GRANTED).contains(Manifest.permission.CALL_PHONE));
        assertFalse(service.isChecked());
        service.performClick();
        // Turning it on stores true before the permission answer arrives.
        assertTrue(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.SelfManagedConnectionService, false));
        // A refusal, then Cancel in the settings dialog, stores the switch's preference as off again.
        answerLastRequest(PackageManager.PERMISSION_DENIED);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dialog's Cancel handling before the stored preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.SelfManagedConnectionService, true));
    }

    /** A portal link tapped in the settings, which the user leaves before the link comes back, opens nothing and stops nothing. */
    @Test
    public void portalLinkAnsweredAfterLeavingTheSettings() throws Exception {
        tapMenuRow("Settings");
        VoipSettingsFragment settings = (VoipSettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Polls until the portal preference is shown, then drains every activity start recorded so
        // far so the final check sees only starts after the portal click.
        waitUntil(() -> settings.findPreference("smp_portal").isShown());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        settings.findPreference("smp_portal").performClick();
        ArrayList<View> rows = new ArrayList<>();
        ((ViewGroup) main.findViewById(R.id.menu_list)).findViewsWithText(rows, "Contacts", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        // Commits the move to Contacts so the settings fragment is gone before the link's answer
        // comes back.
        main.getSupportFragmentManager().executePendingTransactions();
        // Idles for a full second instead of waiting on a condition, because the expected outcome
        // is that nothing happens; the null check then shows no activity was started.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Answers the activity's last permission request as Android does; returns the permissions asked for. */
    private List<String> answerLastRequest(int answer) {
        // Robolectric only records permission requests, so one result per permission, all equal to
        // answer, is passed to onRequestPermissionsResult by hand. Idling then lets the activity's
        // follow-up work run.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
        return Arrays.asList(request.requestedPermissions);
    }

    /** Opens the settings from the side menu, then the entry with this key; returns the page it shows. */
    private View openPage(String key) {
        // Asserts the preference is shown before clicking it; after idling, the fragment in the
        // container is the page the preference opened.
        tapMenuRow("Settings");
        VoipSettingsFragment settings = (VoipSettingsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(settings.findPreference(key).isShown());
        settings.findPreference(key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        return page.requireView();
    }

    /**
     * findViewsWithText matches text that contains name, ignoring case, so the first match is used
     * and its parent, the row, is clicked.
     */
    private void tapMenuRow(String name) {
        ViewGroup menu = main.findViewById(R.id.menu_list);
        ArrayList<View> rows = new ArrayList<>();
        menu.findViewsWithText(rows, name, View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each round and once more after the loop, so a condition met
        // at the deadline still passes; each round idles and sleeps 20 ms, for at most 10 s.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
