package shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutDTO;
import com.evrizo.mobile.android.rx.services.shortcuts.model.ShortcutsDTO;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J9: a presence shortcut is created, edited and deleted on the server, each change seen in the fetched list. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutsManagerTest {
    @After
    public void tearDown() {
        LocalServer.stop();
        MobileConfig.getInstance().set(MobileConfig.Keys.ServerAddress, null);
    }

    @Test
    public void createsEditsAndDeletesAShortcut() throws Exception {
        MobileConfig.getInstance().setString(MobileConfig.Keys.ServerAddress,
                LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1'}}"));
        ShortcutsManager manager = ShortcutsManager.getInstance(RuntimeEnvironment.getApplication());

        ShortcutDTO lunch = new ShortcutDTO();
        lunch.setId("lunch-1");
        lunch.setName("Lunch");
        lunch.setActivityId("away");
        lunch.setDurationType(ShortcutDTO.DurationType.Minutes);
        lunch.setDurationMinutes(45);
        run(manager.createShortcut(lunch));
        List<ShortcutDTO> list = run(manager.fetchShortcuts()).getShortcuts();
        assertEquals(1, list.size());
        assertEquals("Lunch", list.get(0).getName());
        assertEquals(45, list.get(0).getDurationMinutes());

        ShortcutDTO edited = list.get(0);
        edited.setName("Long lunch");
        edited.setDurationMinutes(90);
        run(manager.updateShortcut(edited));
        list = run(manager.fetchShortcuts()).getShortcuts();
        assertEquals("lunch-1", list.get(0).getId());
        assertEquals("Long lunch", list.get(0).getName());
        assertEquals(90, list.get(0).getDurationMinutes());
        assertEquals("away", list.get(0).getActivityId());

        run(manager.deleteShortcut("lunch-1"));
        assertTrue(run(manager.fetchShortcuts()).getShortcuts().isEmpty());
    }

    /** Subscribes on the IO scheduler as PresenceFragment does, and waits for completion; an error fails the test. */
    private static <T> T run(Observable<T> call) throws Exception {
        AtomicReference<T> value = new AtomicReference<>();
        AtomicReference<Object> end = new AtomicReference<>();
        call.subscribeOn(Schedulers.io()).subscribe(value::set, end::set, () -> end.set("done"));
        long deadline = System.currentTimeMillis() + 10_000;
        while (end.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("done", String.valueOf(end.get()));
        return value.get();
    }
}
