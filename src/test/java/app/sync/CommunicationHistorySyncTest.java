package app.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J25: the history syncs from the server into the app's store; a delete and a played voicemail go back to it. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationHistorySyncTest {
    private static final String SEED = "{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1'},history:["
            + "{itemId:'h1',itemType:'MISSED_CALL',number:'+4930111',displayName:'Bob',startTime:1000,isSeen:false},"
            + "{itemId:'h2',itemType:'VOICEMAIL',number:'+4930222',displayName:'Eve',startTime:2000,isSeen:false,isPlayed:false},"
            + "{itemId:'h3',itemType:'OUTGOING_CALL',number:'+4930333',startTime:3000,isSeen:true}]}";

    @After
    public void stop() {
        LocalServer.stop();
        // The settings outlive the test's application: leave the app unconfigured for the next test.
        for (MobileConfig.Keys key : new MobileConfig.Keys[] {MobileConfig.Keys.ServerAddress, MobileConfig.Keys.Ticket,
                MobileConfig.Keys.UserName, MobileConfig.Keys.UserDomain}) {
            MobileConfig.getInstance().setString(key, null);
        }
    }

    @Test
    public void syncsDeletesAndMarksPlayed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobileConfig config = MobileConfig.getInstance();
        config.setString(MobileConfig.Keys.ServerAddress, LocalServer.start(SEED));
        config.setString(MobileConfig.Keys.Ticket, "t-1");
        config.setString(MobileConfig.Keys.UserName, "ann@example.org");
        config.setString(MobileConfig.Keys.UserDomain, "example.org");

        AudioRouteHelper.runSyncNow(app);
        Map<String, String[]> rows = await(app, r -> r.size() == 3);
        assertEquals("MISSED_CALL", rows.get("h1")[0]);
        assertEquals("Eve", rows.get("h2")[1]);
        assertEquals("false", rows.get("h2")[2]);

        AudioRouteHelper.delete(app, "h1");
        AudioRouteHelper.setActiveItem(app, "+4930222");
        AudioRouteHelper.runSyncNow(app);
        rows = await(app, r -> r.containsKey("h2") && "true".equals(r.get("h2")[2]));
        assertFalse(rows.containsKey("h1"));
        assertTrue(rows.containsKey("h3"));
    }

    /** Polls the history table (itemId to itemType, displayName, isPlayed) for up to 10 s. */
    private static Map<String, String[]> await(Application app, Predicate<Map<String, String[]>> done)
            throws InterruptedException {
        Map<String, String[]> rows = new HashMap<>();
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            rows.clear();
            try (Cursor c = app.getContentResolver().query(CommunicationHistoryProvider.historyUri,
                    new String[] {"itemId", "itemType", "displayName", "isPlayed"}, null, null, null)) {
                while (c != null && c.moveToNext()) {
                    rows.put(c.getString(0), new String[] {c.getString(1), c.getString(2), c.getString(3)});
                }
            }
            if (done.test(rows)) {
                return rows;
            }
        }
        throw new AssertionError("history not in step: " + rows.keySet());
    }
}
