package com.evrizo.mobile.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.evrizo.mobile.android.CallerId;
import com.evrizo.mobile.android.CallerIdsManager;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J23: the caller ID dialog lists the server's lines; turning presentation off and Done sends the anonymous line. */
@RunWith(RobolectricTestRunner.class)
public class CallerIdDialogFragmentTest {
    @After
    public void stop() {
        LocalServer.stop();
        for (MobileConfig.Keys key : new MobileConfig.Keys[] {MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket,
                MobileConfig.Keys.UserName}) {
            MobileConfig.getInstance().setString(key, null);
        }
    }

    @Test
    public void choosesTheAnonymousLine() throws Exception {
        MobileConfig.getInstance().setString(MobileConfig.Keys.ServerAddress,
                LocalServer.start("{user:{id:'ann@example.org',ticket:'t-1',number:'+4711',name:'Ann'}}"));
        MobileConfig.getInstance().setString(MobileConfig.Keys.Ticket, "t-1");
        MobileConfig.getInstance().setString(MobileConfig.Keys.UserName, "ann@example.org");

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CallerIdsManager manager = CallerIdsManager.getInstance();
        boolean[] sent = {false};
        // As the caller ID row does: the dialog's result goes to the server.
        activity.getSupportFragmentManager().setFragmentResultListener("caller_id_req_key", activity,
                (key, bundle) -> manager.updateLine(bundle.getParcelable("callerid"), new CallerIdsManager.LinesCallback() {
                    @Override public void onSuccess(ArrayList<CallerId> lines) { sent[0] = true; }
                    @Override public void onError(int errCode, String errMessage) { }
                }));
        CallerIdDialogFragment dialog = new CallerIdDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "outboundCallerIdFragment");
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = dialog.requireView().findViewById(R.id.callerIdList);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("+4711", ((CallerId) list.getAdapter().getItem(0)).getNumber());
        SwitchCompat present = dialog.requireView().findViewById(R.id.mySwitch);
        assertTrue(present.isChecked());

        present.setChecked(false);
        Toolbar toolbar = dialog.requireView().findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.rp_picker_done_item).isEnabled());
        toolbar.getMenu().performIdentifierAction(R.id.rp_picker_done_item, 0);
        waitUntil(() -> sent[0]);

        manager.fetchLine(new CallerIdsManager.LinesCallback() {
            @Override public void onSuccess(ArrayList<CallerId> lines) { }
            @Override public void onError(int errCode, String errMessage) { }
        });
        waitUntil(() -> manager.getLine() != null);
        assertEquals(CallerIdsManager.CallerIdType.ANONYMOUS, manager.getLine().getCallerIdType());
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
