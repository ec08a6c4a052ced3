package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The right-hand (personal) menu on the launcher screen of a configured account. */
@RunWith(RobolectricTestRunner.class)
public class PresenceFragmentTest {
    private String base;
    private MainFragmentActivity main;

    @After
    public void stop() {
        LocalServer.stop();
        for (MobileConfig.Keys key : new MobileConfig.Keys[] {MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket,
                MobileConfig.Keys.UserName}) {
            MobileConfig.getInstance().setString(key, null);
        }
    }

    /** Starts the launcher on an account of the local server and opens the right-hand menu; returns its list. */
    private RecyclerView openMenu(String user) throws Exception {
        base = LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',name:'Ann Lee'," + user + "}}");
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ServerAddress, base);
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "ann@example.org");
        main = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
        main.findViewById(R.id.right_handle_button).performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.shortcuts_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void presenceRowShowsTheUser() throws Exception {
        RecyclerView list = openMenu("presence:{activity:{id:'busy',expiration:'never',available:false},note:'In the lab'}");
        idleUntil(() -> "Ann Lee".contentEquals(((TextView) list.findViewById(R.id.detail_header_name)).getText()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            if (done.getAsBoolean()) return;
        }
        throw new AssertionError("not reached in 10 s");
    }
}
