/*
 * Tests of OnboardingActivity's page flow, driven through its pager and its next and ignore
 * buttons. The pages shown depend on the FeatureVoip flag in the shared MobileConfig and on which
 * permissions are already granted: granted ones drop their pages. tearDown clears the two VoIP
 * keys that the tests or the activity set, so later tests start with neither.
 */
package com.evrizo.mobile.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** With VoIP on and nothing granted, the pager walks VoIP, VoIP disabled, notifications, phone, contacts and settings, then hands on to the feature tour. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    @After
    public void tearDown() {
        // FeatureVoip is set by both tests and VoipDisabled by the activity; putting null clears
        // them from the shared singleton.
        MobileConfig.getInstance().putString(MobileConfig.Keys.FeatureVoip, null);
        MobileConfig.getInstance().putString(MobileConfig.Keys.VoipDisabled, null);
    }

    @Test
    public void pagesAdvanceToTheFeatureTour() {
        MobileConfig.getInstance().putBoolean(MobileConfig.Keys.FeatureVoip, true);
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.pager);
        View next = activity.findViewById(R.id.next);
        View ignore = activity.findViewById(R.id.ignore);
        // With VoIP on and no permission granted, the pager starts with seven pages.
        assertEquals(7, pager.getAdapter().getItemCount());

        // Ignoring the first page moves to page 1 and removes one page, so the count falls from 7
        // to 6.
        ignore.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(6, pager.getAdapter().getItemCount());
        next.performClick();
        // Next on the VoIP-disabled page records VoipDisabled as true.
        assertTrue(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.VoipDisabled, false));
        // Pages 2, 3 and 4 are each skipped with ignore; the idle before each check lets the
        // pager's move land, so the loop ends with the pager on page 5.
        for (int page = 2; page < 5; page++) {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
            ignore.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, pager.getCurrentItem());
        // On the last page ignore is hidden; INVISIBLE keeps its space in the layout.
        assertEquals(View.INVISIBLE, ignore.getVisibility());
        next.performClick();

        // Next on the last page finishes the activity, stores "shown" in onboarding_prefs and
        // starts AppOnBoardingActivity.
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE).getBoolean("shown", false));
        assertEquals(AppOnBoardingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Only drawing over other apps is missing: the settings page alone asks for it. */
    @Test
    public void settingsPageAloneAsksForOverlays() {
        MobileConfig.getInstance().putBoolean(MobileConfig.Keys.FeatureVoip, true);
        // Every permission the other pages ask for is granted here, leaving only drawing over
        // other apps ungranted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS);
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Only one page, the settings page, remains.
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.pager)).getAdapter().getItemCount());
        // The request is expected to show as a dialog as soon as the activity is set up.
        assertTrue(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
