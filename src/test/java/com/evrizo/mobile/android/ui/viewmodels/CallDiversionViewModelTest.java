/*
 * Runs the diversion view models against a local server seeded with one on-busy rule, checking the
 * server's list after rules are added, edited and deleted. Config gets only the server address and
 * ticket. The list model fetches and deletes, while separate add and edit models save through
 * saveRule. Each result comes as LiveData read by await, which observes forever and polls the main
 * looper until a value is non-null. The last step subscribes to the repository's diversion-number
 * call directly.
 */
package com.evrizo.mobile.android.ui.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import app.diversion.network.DiversionRepository;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.rx.services.diversion.model.CallDiversionViewObject;
import com.evrizo.mobile.android.rx.services.diversion.model.UserDiversionRules.RuleType;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The diversion rules are listed, added, edited and deleted on the server; the default diversion number is set. */
@RunWith(RobolectricTestRunner.class)
public class CallDiversionViewModelTest {
    @After
    public void tearDown() {
        // Stops the server and resets the two keys this test set.
        LocalServer.stop();
        MobileConfig.getInstance().set(MobileConfig.Keys.ServerAddress, null);
        MobileConfig.getInstance().set(MobileConfig.Keys.Ticket, null);
    }

    @Test
    public void rulesAreListedAddedEditedAndDeleted() throws Exception {
        String base = LocalServer.start("{user:{id:'ann@example.org',domain:'example.org',ticket:'t-1',number:'+4930100'},"
                + "diversionRules:[{diversionRoutingRulesType:'CFWD_ON_BUSY',phoneNumber:'+4930200'}]}");
        MobileConfig.getInstance().setString(MobileConfig.Keys.ServerAddress, base);
        MobileConfig.getInstance().setString(MobileConfig.Keys.Ticket, "t-1");
        CallDiversionViewModel list = new CallDiversionViewModel();

        // The seeded rule comes back as one view object carrying its number.
        List<CallDiversionViewObject> rules = await(list.fetchDiversionRule());
        assertEquals(1, rules.size());
        assertEquals("+4930200", rules.get(0).getPhoneNumberPrimary());

        AddEditCallDiversionViewModel add = new AddEditCallDiversionViewModel(RuntimeEnvironment.getApplication());
        // Loaded from the list model's diversion once the fetch above has completed.
        add.loadFromDiversion(list.getDiversion());
        assertTrue(await(add.saveRule(new CallDiversionViewObject(RuleType.CFWD_NO_ANSWER, "+4930300", null, false))));

        AddEditCallDiversionViewModel edit = new AddEditCallDiversionViewModel(RuntimeEnvironment.getApplication());
        // The edit model starts from the fetched on-busy rule and saves it under the same type
        // with a new number.
        edit.loadFromViewObject(rules.get(0));
        assertTrue(await(edit.saveRule(new CallDiversionViewObject(RuleType.CFWD_ON_BUSY, "+4930999", null, false))));

        // Two rules, not three, must remain, so the edit replaced the on-busy rule; the list is
        // expected with no-answer first and on-busy second.
        rules = await(list.fetchDiversionRule());
        assertEquals(2, rules.size());
        assertEquals(RuleType.CFWD_ON_BUSY, rules.get(1).getDiversionRoutingRulesType());
        assertEquals("+4930999", rules.get(1).getPhoneNumberPrimary());
        assertEquals(RuleType.CFWD_NO_ANSWER, rules.get(0).getDiversionRoutingRulesType());

        assertTrue(await(list.deleteDiversionRule(RuleType.CFWD_NO_ANSWER, false)));
        rules = await(list.fetchDiversionRule());
        assertEquals(1, rules.size());
        assertEquals("+4930999", rules.get(0).getPhoneNumberPrimary());

        AtomicReference<String> number = new AtomicReference<>();
        // An error is stored as text starting with error, so the wait also ends on failure and the
        // equality check then shows it.
        DiversionRepository.INSTANCE.observeDiversionNumber("+4930777").subscribe(number::set, e -> number.set("error " + e));
        waitUntil(() -> number.get() != null);
        assertEquals("+4930777", number.get());
    }

    /**
     * The observer is never removed, and the first non-null value is returned; for a Boolean
     * result, false also ends the wait.
     */
    private static <T> T await(LiveData<T> live) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        live.observeForever(value::set);
        waitUntil(() -> value.get() != null);
        return value.get();
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Passing TRUE or null to assertNotNull makes it an assert-true that carries a message.
        assertNotNull("timed out", condition.getAsBoolean() ? Boolean.TRUE : null);
    }
}
