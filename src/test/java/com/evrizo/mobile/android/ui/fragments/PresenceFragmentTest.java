package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.PersonalPresenceManager;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.PresenceHandleButton;
import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.semantics.SemanticsPropertyKey;
import androidx.compose.ui.text.AnnotatedString;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The right-hand (personal) menu on the launcher screen of an account on the local server. */
@RunWith(RobolectricTestRunner.class)
public class PresenceFragmentTest {
    private String base;
    private MainFragmentActivity main;
    private RecyclerView list;
    /** The device's network, which the app's network callbacks hear of. */
    private Network network;
    /** The menu's list and the dialogs opened from it, laid out as a tall screen would (the test window is small, and dialog windows leave them unmeasured). */
    private final java.util.List<View> screens = new java.util.ArrayList<>();

    @After
    public void stop() {
        LocalServer.stop();
        for (MobileConfig.Keys key : MobileConfig.Keys.values()) {
            MobileConfig.getInstance().setString(key, null);
        }
    }

    /** An activity picked in the presence row, then "until the next working day", reach the server. */
    @Test
    public void activityAndItsEndReachTheServer() throws Exception {
        openMenu("");
        idleUntil(() -> "Ann Lee".contentEquals(((TextView) list.findViewById(R.id.detail_header_name)).getText()));
        Spinner activities = list.findViewById(R.id.activity_spinner);
        idleUntil(() -> activities.getAdapter() != null && activities.getAdapter().getCount() == 3);

        activities.setSelection(2);
        // Until the app has stored the server's answer, a rebind of the row (the shortcut list coming in) shows the
        // stored activity again, and the end-time dialog would take that one.
        idleUntil(() -> "away".equals(str(activity(), "id")) && "away".equals(PersonalPresenceManager.getInstance().getActivityId()));
        // The right-hand handle shows that "away" is not available.
        idleUntil(() -> ((PresenceHandleButton) main.findViewById(R.id.right_handle_button)).getState() == 1);
        list.findViewById(R.id.activity_expire_button).performClick();
        idle();
        dialog("endtimefragment").getListView().performItemClick(null, 0, 0);
        idleUntil(() -> !"never".equals(str(activity(), "expiration")));

        OffsetDateTime end = OffsetDateTime.parse(str(activity(), "expiration"));
        assertEquals(8, end.getHour());
        assertTrue(end.getDayOfWeek().getValue() <= DayOfWeek.FRIDAY.getValue());
        assertTrue(end.isAfter(OffsetDateTime.now()) && end.isBefore(OffsetDateTime.now().plusDays(4)));
        assertEquals("away", str(activity(), "id"));
    }

    /** A shortcut made from the add row is kept on the server, listed, and a tap on it sets its activity for its time. */
    @Test
    public void shortcutIsMadeListedAndApplied() throws Exception {
        JsonObject shortcut = addShortcut(form -> {
            ((EditText) form.getChildAt(0)).setText("Lunch");
            ((Spinner) form.getChildAt(1)).setSelection(2);
            ((EditText) form.getChildAt(2)).setText("45");
        });
        assertEquals("Lunch", str(shortcut, "name"));
        assertEquals("away", str(shortcut, "activityId"));

        idleUntil(() -> list.findViewById(R.id.shortcut_title) != null);
        TextView title = list.findViewById(R.id.shortcut_title);
        assertEquals("Lunch", title.getText().toString());
        ((View) title.getParent().getParent()).performClick();
        idleUntil(() -> "away".equals(str(activity(), "id")));
        long minutes = Duration.between(OffsetDateTime.now(), OffsetDateTime.parse(str(activity(), "expiration"))).toMinutes();
        assertTrue(String.valueOf(minutes), minutes >= 43 && minutes <= 45);
    }

    /** A duration longer than a number holds saves a shortcut without an end; a delete the server refuses is reported. */
    @Test
    public void overlongShortcutHasNoEndAndRefusedDeleteIsReported() throws Exception {
        JsonObject shortcut = addShortcut(form -> ((EditText) form.getChildAt(2)).setText("99999999999999999999"));
        assertEquals("NoEndTime", str(shortcut, "durationType"));

        idleUntil(() -> list.findViewById(R.id.shortcut_title) != null);
        // Deleted elsewhere first, so the app's delete gets "not found".
        HttpURLConnection gone = (HttpURLConnection) new URL(base + "/shortcuts/" + str(shortcut, "id")).openConnection();
        gone.setRequestMethod("DELETE");
        gone.setRequestProperty("Authorization", "Bearer t-1");
        assertEquals(200, gone.getResponseCode());
        ((View) list.findViewById(R.id.shortcut_title).getParent().getParent()).performLongClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> main.getString(R.string.failed_to_delete_shortcut).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The caller-ID row shows the active line on the menu's first opening; the dialog it opens sends the anonymous line to the server. */
    @Test
    public void callerIdChosenFromTheRowReachesTheServer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        openMenu(",number:'+4711',features:['outboundCallerId']");
        TextView line = list.findViewById(R.id.caller_id_text);
        idleUntil(() -> line.getText().toString().contains("+4711"));

        list.findViewById(R.id.callerid_view).performClick();
        idle();
        View dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("outboundCallerIdFragment")).requireView();
        idleUntil(() -> ((SwitchCompat) dialog.findViewById(R.id.mySwitch)).isChecked());
        ((SwitchCompat) dialog.findViewById(R.id.mySwitch)).setChecked(false);
        ((Toolbar) dialog.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.rp_picker_done_item, 0);
        idleUntil(() -> "ANONYMOUS".equals(str(get("/callerids/status"), "type")));
        idleUntil(() -> !line.getText().toString().contains("+4711"));
    }

    /** The diversion row is greyed out while the network is lost and usable again as soon as it is back. */
    @Test
    public void diversionRowFollowsTheNetwork() throws Exception {
        openMenu("");
        // The app comes to the foreground, as the process lifecycle tells it on a device (no startup provider runs here).
        ((EvrizoApplication) RuntimeEnvironment.getApplication()).onApplicationStarted();
        idleUntil(() -> list.findViewById(R.id.diversion_view) != null && list.findViewById(R.id.diversion_view).isClickable());
        network(false);
        idleUntil(() -> !list.findViewById(R.id.diversion_view).isClickable());
        // The network stays lost past the monitor's one-second check (the menu's own refresh may grey the row sooner).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The row follows the network itself, not the menu's refresh: it is usable again before the servers answer.
        LocalServer.stop();
        network(true);
        idleUntil(() -> list.findViewById(R.id.diversion_view).isClickable() && list.findViewById(R.id.diversion_view).getAlpha() == 1f);
    }

    /** The profile opened from the menu's header shows the user's directory fields; an edited one reaches the server
     *  and the open profile, and so does a role picked from its role row. */
    @Test
    public void profileFieldEditedReachesTheServer() throws Exception {
        openMenu(",features:['directoryFields'],directoryFields:[{id:'room',name:'Room',title:'B12',visible:true}],"
                        + "roles:[{id:'r1',name:'Reception'},{id:'r2',name:'Sales'}],presence:{role:'r1'}",
                ",contacts:[{id:'ann@example.org',firstname:'Ann',lastname:'Lee',type:'CONTACT',presence:{role:'r1'}}]");
        list.findViewById(R.id.user_profile_layout).performClick();
        idle();
        ViewGroup profile = (ViewGroup) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("profileFragment")).requireView();
        screens.add(profile.getRootView());
        idleUntil(() -> node(profile, "B12", SemanticsActions.INSTANCE.getOnClick()) != null);
        click(node(profile, "B12", SemanticsActions.INSTANCE.getOnClick()));
        idle();
        ViewGroup edit = (ViewGroup) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("editProfileItemDialogFragment")).requireView();
        screens.add(edit.getRootView());
        idleUntil(() -> node(edit, "B12", SemanticsActions.INSTANCE.getSetText()) != null);
        node(edit, "B12", SemanticsActions.INSTANCE.getSetText()).getConfig().get(SemanticsActions.INSTANCE.getSetText()).getAction()
                .invoke(new AnnotatedString("C7", java.util.List.of(), java.util.List.of()));
        idle();
        // The app bar's check, its last button.
        click(node(edit, null, SemanticsActions.INSTANCE.getOnClick()));
        idleUntil(() -> "C7".equals(str(get("/userconfig/directoryFields/room"), "title")));
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("editProfileItemDialogFragment") == null);
        idleUntil(() -> node(profile, "C7", SemanticsActions.INSTANCE.getOnClick()) != null);

        click(node(profile, "Reception", SemanticsActions.INSTANCE.getOnClick()));
        idle();
        ViewGroup roles = (ViewGroup) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("roleViewDialogFragment")).requireView();
        screens.add(roles.getRootView());
        idleUntil(() -> node(roles, "Sales", SemanticsActions.INSTANCE.getOnClick()) != null);
        click(node(roles, "Sales", SemanticsActions.INSTANCE.getOnClick()));
        idleUntil(() -> "r2".equals(str(get("/ann@example.org/presence").getAsJsonObject("presence"), "role")));
        idleUntil(() -> node(profile, "Sales", SemanticsActions.INSTANCE.getOnClick()) != null);
    }

    /** The last node (in drawing order) of a Compose screen that has the action and, within it, the text (any when null). */
    private static SemanticsNode node(ViewGroup composeView, String text, SemanticsPropertyKey<?> action) {
        java.util.List<SemanticsNode> found = new java.util.ArrayList<>();
        collect(((ViewRootForTest) composeView.getChildAt(0)).getSemanticsOwner().getUnmergedRootSemanticsNode(), text, action, found);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static boolean collect(SemanticsNode node, String text, SemanticsPropertyKey<?> action, java.util.List<SemanticsNode> found) {
        boolean hasText = text == null || node.getConfig().contains(SemanticsProperties.INSTANCE.getText())
                && node.getConfig().get(SemanticsProperties.INSTANCE.getText()).toString().contains(text)
                || node.getConfig().contains(SemanticsProperties.INSTANCE.getEditableText())
                && node.getConfig().get(SemanticsProperties.INSTANCE.getEditableText()).getText().equals(text);
        if (node.getConfig().contains(action) && text == null) found.add(node);
        int before = found.size();
        for (SemanticsNode child : node.getChildren()) hasText |= collect(child, text, action, found);
        if (node.getConfig().contains(action) && text != null && hasText) found.add(before, node);
        return hasText;
    }

    private static void click(SemanticsNode node) {
        node.getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
    }

    /** Starts the launcher on an account of the local server and, once its configuration is in, opens the right-hand menu. */
    private void openMenu(String user, String... seed) throws Exception {
        base = LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',name:'Ann Lee'" + user + "}"
                + String.join("", seed) + "}");
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ServerAddress, base);
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "ann@example.org");
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        network = connectivity.getActiveNetwork();
        shadowOf(connectivity).setNetworkCapabilities(network, internet);
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        idleUntil(() -> "Ann Lee".equals(config.getString(MobileConfig.Keys.UserDisplayName, "")));
        list = main.findViewById(R.id.shortcuts_recyclerview);
        screens.add(list);
        idle();
        main.findViewById(R.id.right_handle_button).performClick();
        idle();
    }

    /** The network lost or back, as Android reports it to the app's network callbacks. */
    private void network(boolean up) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (up) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities);
        idle();
        shadowOf(connectivity).setDefaultNetworkActive(up);
    }

    /** Opens the menu's add-shortcut form, fills it, saves it, and returns the shortcut that the server keeps. */
    private JsonObject addShortcut(Consumer<LinearLayout> fill) throws Exception {
        openMenu("");
        idleUntil(() -> list.findViewById(R.id.add_new_shortcut_button) != null);
        ((View) list.findViewById(R.id.add_new_shortcut_button).getParent()).performClick();
        idle();
        AlertDialog edit = dialog("addeditfragment");
        LinearLayout form = (LinearLayout) ((ViewGroup) edit.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        fill.accept(form);
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> get("/shortcuts").getAsJsonArray("shortcuts").size() == 1);
        return get("/shortcuts").getAsJsonArray("shortcuts").get(0).getAsJsonObject();
    }

    private AlertDialog dialog(String tag) {
        return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).requireDialog();
    }

    private JsonObject activity() {
        return get("/ann@example.org/presence").getAsJsonObject("presence").getAsJsonObject("activity");
    }

    private JsonObject get(String path) {
        try {
            java.net.URLConnection connection = new URL(base + path).openConnection();
            connection.setRequestProperty("Authorization", "Bearer t-1");
            InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8);
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    /** Idles the main looper and lays out the screens (the menu's list taller than the window, once the window has laid it out). */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (View screen : screens) {
            if (screen == list ? !list.isLaidOut() : !screen.isAttachedToWindow()) continue;
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 2400);
            measureCompose(screen);
        }
    }

    /** Compose measures (and so composes a lazy list's rows) on its own request, which a manual pass may skip. */
    private static void measureCompose(View view) {
        if (view instanceof ViewRootForTest) ((ViewRootForTest) view).measureAndLayoutForTest();
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) measureCompose(((ViewGroup) view).getChildAt(i));
    }

    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("not reached in 10 s");
    }
}
