/*
 * Runs a pager of permission and setup pages that cannot be swiped. The page list is built once
 * from feature flags, OS version and the permissions still missing. That list feeds the
 * FragmentStateAdapter, and the buttons and the page-change callback read it by pager position.
 * The next button asks for the current page's permission through lazily created requesters, whose
 * callbacks may remove pages that no longer apply and then advance. The ignore button only
 * advances. Finishing records the onboarding as shown and may start AppOnBoardingActivity.
 */
package com.evrizo.mobile.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.ui.fragments.ConnectionServiceFragment;
import com.evrizo.mobile.android.ui.fragments.ContactsFragment;
import com.evrizo.mobile.android.ui.fragments.OnboardingCollaborationFragment;
import com.evrizo.mobile.android.ui.fragments.OnboardingNotificationsFragment;
import com.evrizo.mobile.android.ui.fragments.OnboardingPhoneFragment;
import com.evrizo.mobile.android.ui.fragments.OnboardingVoipDisabledFragment;
import com.evrizo.mobile.android.ui.fragments.OnboardingVoipFragment;
import com.evrizo.mobile.android.ui.fragments.SettingsFragment;

import app.permission.DialogCallback;
import app.permission.MicrophonePermissionRequester;
import app.permission.BelrazoPermissionRequester;
import app.permission.NotificationPermissionRequester;
import app.permission.PhonePermissionRequester;

import java.util.ArrayList;

public class OnboardingActivity extends AppCompatActivity {
	/**
	 * Kept so onStop can dismiss the overlay-permission dialog.
	 */
	private AlertDialog permissionDialog = null;

	private ViewPager2 pager;
	private Button nextButton;
	private Button ignoreButton;

	private OnboardingPagerAdapter pagerAdapter;
	private MicrophonePermissionRequester mainLauncher;
	private PhonePermissionRequester phoneLauncher;
	private BelrazoPermissionRequester simpleLauncher;
	private NotificationPermissionRequester notificationLauncher;
	private SharedPreferences prefs;

	/**
	 * Page order is the order in which prepareViews adds entries. Entries are removed only through
	 * the remove methods, which also notify the adapter.
	 */
	private final ArrayList<OnBoardingViews> views = new ArrayList<>();

	/**
	 * Shared by both buttons: dims the button to half alpha while pressed. Returning false lets
	 * the click listener still fire.
	 */
	private final View.OnTouchListener alphaTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					view.setAlpha(0.5f);
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					view.setAlpha(1.0f);
					break;
			}
			return false;
		}
	};

	private final ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);

			// With a single page, the button text and ignore visibility are left as they are.
			if (prepareViews() > 1) {
				if (position == indexOfView(OnBoardingViews.VoIP_DISABLED)) {
					nextButton.setText(R.string.button_ok);
					ignoreButton.setVisibility(View.INVISIBLE);
					// Confirming the VoIP-disabled page drops the connection-service page from the
					// list.
					removeConnectionServiceView();
				} else {
					nextButton.setText(R.string.button_continue);

					// Example: with 4 pages, positions 0 to 2 show the ignore button and position
					// 3 hides it, so the last page cannot be skipped.
					if ((position + 1) < prepareViews()) {
						ignoreButton.setVisibility(View.VISIBLE);
					}  else {
						ignoreButton.setVisibility(View.INVISIBLE);
					}
				}
			}

			if (position == indexOfView(OnBoardingViews.SETTINGS)) {
				showPermissionDialog();
			}
		}
	};

	private class OnboardingPagerAdapter extends FragmentStateAdapter {
		public OnboardingPagerAdapter(AppCompatActivity activity) {
			super(activity);
		}

		@Override
		public int getItemCount() {
			return prepareViews();
		}

		@Override
		public long getItemId(int position) {
			return views.get(position).ordinal();
		}

		@Override
		public boolean containsItem(long itemId) {
			for (OnBoardingViews view : views) {
				if (view.ordinal() == itemId) {
					return true;
				}
			}
			return false;
		}

		@Override
		public Fragment createFragment(int position) {
			// The position indexes the list as it stands when the fragment is created. Earlier
			// removals have already shifted later pages down.
			OnBoardingViews viewType = views.get(position);

			switch (viewType) {
				case CONTACTS:
					return new ContactsFragment();
				case PHONE:
					return new OnboardingPhoneFragment();
				case CyriTec:
					return new OnboardingCollaborationFragment();
				case VoIP:
					return new OnboardingVoipFragment();
				case VoIP_DISABLED:
					return new OnboardingVoipDisabledFragment();
				case NOTIFICATIONS:
					return new OnboardingNotificationsFragment();
				case CONNECTION_SERVICE:
					return new ConnectionServiceFragment();
			}

			// SETTINGS has no case above and is served here.
			return new SettingsFragment();
		}
	}

	/**
	 * Pages are removed before advancing, so the advance lands on the right page. Example: list
	 * [VoIP, VoIP_DISABLED, CONNECTION_SERVICE, SETTINGS] at position 0. A grant removes
	 * VoIP_DISABLED, so advancing reaches CONNECTION_SERVICE at index 1. A denial removes
	 * CONNECTION_SERVICE, so advancing reaches VoIP_DISABLED.
	 */
	private final DialogCallback mainLauncherCallback = new DialogCallback() {
		@Override
		public void onGranted() {
			applyConnectionSetting();

			removePhoneView();

			removeVoipDisabledView();

			advanceToNextPage();
		}

		@Override
		public void onDenied() {
			removeConnectionServiceView();

			advanceToNextPage();
		}
	};

	private final DialogCallback phoneLauncherCallback = new DialogCallback() {
		@Override
		public void onGranted() {
			// The phone grant on the connection-service page makes the later PHONE page redundant.
			// On the PHONE page itself nothing is removed, because the pager moves past it.
			if (views.get(pager.getCurrentItem()) == OnBoardingViews.CONNECTION_SERVICE) {
				removePhoneView();
			}

			applyConnectionSetting();

			advanceToNextPage();
		}

		@Override
		public void onDenied() {
			if (views.get(pager.getCurrentItem()) == OnBoardingViews.CONNECTION_SERVICE) {
				// Denial on the connection-service page turns off the self-managed connection
				// service setting and also drops the PHONE page.
				MobileConfig.getInstance().setBoolean(MobileConfig.Keys.SelfManagedConnectionService, false);
				removePhoneView();
			}

			advanceToNextPage();
		}
	};

	private final DialogCallback simpleLauncherCallback = new DialogCallback() {
		@Override
		public void onGranted() {
			advanceToNextPage();
		}

		@Override
		public void onDenied() {
			advanceToNextPage();
		}
	};


	private final DialogCallback notificationLauncherCallback = new DialogCallback() {
		@Override
		public void onGranted() {
			advanceToNextPage();
		}

		@Override
		public void onDenied() {
			// A single page means the activity was opened only for notifications. Denial then
			// reports RESULT_CANCELED with the extra set to false, and the following advance
			// finishes the activity.
			if (prepareViews() == 1) {
				setResult(Activity.RESULT_CANCELED,
						new Intent().putExtra("notification-permissions", false));
			}
			advanceToNextPage();
		}
	};

	/**
	 * Pushes the engine manager's self-managed decision to the engine when an engine exists. The
	 * configuration is reapplied in either case.
	 */
	private void applyConnectionSetting() {
		if (EvrizoApplication.requireInstance().getEngineManager().getEngine() != null) {
			boolean useConnectionService =
				EvrizoApplication.requireInstance().getEngineManager().shouldUseSelfManagedConnectionService();
			EvrizoApplication.requireInstance().getEngineManager().getEngine().
				useSelfManagedConnectionService(useConnectionService);
		}

		EvrizoApplication.requireInstance().getEngineManager().applyConfiguration(null);
	}

	private void finishOnboarding() {
		// Starting AppOnBoardingActivity after finish() still works, because finish only schedules
		// the close. The second screen is launched only if its own preference key is absent.
		ensurePrefs().edit().putBoolean("shown", true).apply();

		finish();

		if (!ensurePrefs().contains(AppOnBoardingActivity.PREF_SHOWN)) {
			Intent intent = new Intent(this, AppOnBoardingActivity.class);
			startActivity(intent);
		}
	}

	private int indexOfView(OnBoardingViews viewType) {
		return views.indexOf(viewType);
	}

	/**
	 * Each ensure method creates its requester on first use, bound to the matching callback above,
	 * and reuses it afterwards.
	 */
	private BelrazoPermissionRequester ensureSimpleLauncher() {
		if (simpleLauncher == null) {
			simpleLauncher = new BelrazoPermissionRequester(getActivityResultRegistry(),
				simpleLauncherCallback);
		}

		return simpleLauncher;
	}

	private NotificationPermissionRequester ensureNotificationLauncher() {
		if (notificationLauncher == null) {
			notificationLauncher = new NotificationPermissionRequester(getActivityResultRegistry(),
				this, notificationLauncherCallback, false);
		}
		return notificationLauncher;
	}

	private SharedPreferences ensurePrefs() {
		if (prefs == null) {
			prefs = getSharedPreferences("onboarding_prefs", Context.MODE_PRIVATE);
		}
		return prefs;
	}

	/**
	 * Fills the list only while it is empty, so later calls just return its size. An empty result
	 * is re-evaluated on every call. When the intent carries notification-permissions, at most the
	 * NOTIFICATIONS page is added. Otherwise pages go in this order: VoIP group, notifications,
	 * phone, contacts, collaboration, and SETTINGS last. Example: VoIP on, no microphone
	 * permission, no rationale, Android 12, everything else granted and overlays allowed gives
	 * [VoIP, VoIP_DISABLED, CONNECTION_SERVICE, SETTINGS], size 4.
	 */
	private int prepareViews() {
		if (views.isEmpty()) {
			if(getIntent().getBooleanExtra("notification-permissions", false)) {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
						&& !PermissionsHandler.getInstance().hasNotificationPermission()) {
					views.add(OnBoardingViews.NOTIFICATIONS);
				}
			} else {
				final boolean voipEnabled = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureVoip, false);
				if (voipEnabled && !PermissionsHandler.getInstance().hasMicrophonePermissions()) {
					// When the microphone rationale should be shown, only the VoIP-disabled page
					// is offered, not the request page.
					if(shouldSkipVoipSetup()){
						views.add(OnBoardingViews.VoIP_DISABLED);
					} else {
						views.add(OnBoardingViews.VoIP);
						views.add(OnBoardingViews.VoIP_DISABLED);

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
							views.add(OnBoardingViews.CONNECTION_SERVICE);
						}
					}
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
						&& !PermissionsHandler.getInstance().hasNotificationPermission()) {
					views.add(OnBoardingViews.NOTIFICATIONS);
				}

				if (!PermissionsHandler.getInstance().hasPhonePermission()) {
					views.add(OnBoardingViews.PHONE);
				}

				if(!PermissionsHandler.getInstance().hasContactsPermission()) {
					views.add(OnBoardingViews.CONTACTS);
				}

				final boolean belrazoEnabled =
					MobileConfig.getInstance().getBoolean(
						MobileConfig.Keys.FeatureCollaboration, false);

				if (belrazoEnabled
					&& !PermissionsHandler.getInstance().hasBelrazoPermissions()) {
					views.add(OnBoardingViews.CyriTec);
				}

				// SETTINGS is added whenever any page exists, or on its own when the overlay
				// dialog is needed.
				if (!views.isEmpty() || shouldShowPermissionDialog()) {
					views.add(OnBoardingViews.SETTINGS);
				}
			}
		}
		return views.size();
	}

	private PhonePermissionRequester ensurePhoneLauncher() {
		if (phoneLauncher == null) {
			phoneLauncher = new PhonePermissionRequester(getActivityResultRegistry(),
				this, phoneLauncherCallback, true, false);
		}
		return phoneLauncher;
	}

	private MicrophonePermissionRequester ensureMainLauncher() {
		if (mainLauncher == null) {
			mainLauncher = new MicrophonePermissionRequester(getActivityResultRegistry(),
				this, mainLauncherCallback, false);
		}
		return mainLauncher;
	}

	private boolean shouldSkipVoipSetup() {
		// return true if we should show the microphone rationale, i.e. skip requesting
		// permission
		return PermissionsHandler.getInstance().shouldShowMicrophoneRationale(this);
	}

	private static void configureTab(TabLayout.Tab tab, int position) {
	}

	/**
	 * Finishes when the list holds at most one page, for example the notifications-only case.
	 * Otherwise it moves one page forward with animation.
	 */
	private void advanceToNextPage() {
		if (prepareViews() > 1) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		} else {
			finishOnboarding();
		}
	}

	/**
	 * The remove methods do nothing if the page is absent. notifyItemRemoved keeps adapter
	 * positions aligned with the list.
	 */
	private void removeConnectionServiceView() {
		final int index = indexOfView(OnBoardingViews.CONNECTION_SERVICE);
		if (index != -1) {
			views.remove(index);
			pagerAdapter.notifyItemRemoved(index);
		}
	}

	private void removePhoneView() {
		final int index = indexOfView(OnBoardingViews.PHONE);
		if (index != -1) {
			views.remove(index);
			pagerAdapter.notifyItemRemoved(index);
		}
	}

	private void removeVoipDisabledView() {
		final int index = indexOfView(OnBoardingViews.VoIP_DISABLED);
		if (index != -1) {
			views.remove(index);
			pagerAdapter.notifyItemRemoved(index);
		}
	}

	private void showPermissionDialog() {
		if(shouldShowPermissionDialog()) {
			permissionDialog = PermissionsHandler.getInstance().showOverlayPermissionDialog(this);
		}
	}

	/**
	 * The overlay dialog matters only when VoIP or collaboration is enabled and overlays are not
	 * yet allowed.
	 */
	private boolean shouldShowPermissionDialog() {
		final boolean voipEnabled = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureVoip, false);
		final boolean belrazoEnabled =
			MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false);
		if(voipEnabled || belrazoEnabled) {
			return !PermissionsHandler.getInstance().canDrawOverlays();
		} else {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppCompatDelegate.setDefaultNightMode(ThemeUtils.getNightMode());

		setTheme(R.style.MyActionbarTheme);
		ThemeUtils.setStatusBarColor(getWindow(), R.color.actionbar_color);

		setContentView(R.layout.activity_onboarding);

		pager = findViewById(R.id.pager);
		final TabLayout tabLayout = findViewById(R.id.tab_layout);
		// With swiping off, pages change only through advanceToNextPage.
		pager.setUserInputEnabled(false);

		nextButton = findViewById(R.id.next);
		ignoreButton = findViewById(R.id.ignore);
		pagerAdapter = new OnboardingPagerAdapter(this);

		pager.setAdapter(pagerAdapter);


		new TabLayoutMediator(tabLayout, pager, (tab, position) -> configureTab(tab, position)).attach();

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final OnBoardingViews viewType = views.get(pager.getCurrentItem());

				switch (viewType) {
					case CyriTec:
						if (!PermissionsHandler.getInstance().hasBelrazoPermissions()) {
							ensureSimpleLauncher().requestPermissions();
						} else {
							advanceToNextPage();
						}
						break;

					case PHONE:
					case CONNECTION_SERVICE:
						if (!PermissionsHandler.getInstance().hasPhonePermission()) {
							ensurePhoneLauncher().requestPermissions();
						} else {
							advanceToNextPage();
						}
						break;

					case CONTACTS:
						if(!PermissionsHandler.getInstance().hasContactsPermission()) {
							PermissionsHandler.getInstance().requestContactsPermission(OnboardingActivity.this);
						} else {
							advanceToNextPage();
						}
						break;

					case VoIP:
						// The VoIP page clears the VoipDisabled setting even when the microphone
						// is already granted; the VoIP-disabled page below sets it.
						MobileConfig.getInstance().setBoolean(MobileConfig.Keys.VoipDisabled, false);
						if (!PermissionsHandler.getInstance().hasMicrophonePermissions()) {
							ensureMainLauncher().requestPermissions();
						} else {
							advanceToNextPage();
						}
						break;

					case VoIP_DISABLED:
						MobileConfig.getInstance().setBoolean(MobileConfig.Keys.VoipDisabled, true);
						advanceToNextPage();
						break;

					case NOTIFICATIONS:
						// The shown flag is written before any request. NOTIFICATIONS is added
						// only on Android 13 and later, so this version check passes whenever the
						// page appears.
						ensurePrefs().edit().putBoolean("notification-permissions_shown", true).apply();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							if (!PermissionsHandler.getInstance().hasNotificationPermission()) {
								ensureNotificationLauncher().requestPermissions();
							} else {
								advanceToNextPage();
							}
						}
						break;
					case SETTINGS:
						finishOnboarding();
						break;
				}
			}
		});

		ignoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Every page advances on ignore. For NOTIFICATIONS it also records the page as
				// shown and reports a canceled result if permission is still missing.
				OnBoardingViews viewType = views.get(pager.getCurrentItem());
				switch (viewType) {
					case NOTIFICATIONS:
						ensurePrefs().edit().putBoolean("notification-permissions_shown", true).apply();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							if (!PermissionsHandler.getInstance().hasNotificationPermission()) {
								setResult(Activity.RESULT_CANCELED,
										new Intent().putExtra("notification-permissions", false));
							}
						}
						break;
					default:
						break;
				}
				advanceToNextPage();
			}
		});

		nextButton.setOnTouchListener(alphaTouchListener);
		ignoreButton.setOnTouchListener(alphaTouchListener);

		pager.registerOnPageChangeCallback(pageChangeListener);

		getOnBackPressedDispatcher().addCallback(this, backPressCallback);

		// An empty list means nothing needs asking, so onboarding finishes at once and is still
		// marked shown.
		if(prepareViews() == 0) {
			finishOnboarding();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pager.unregisterOnPageChangeCallback(pageChangeListener);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
		int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only request code 1 advances the pager. Other codes go just to the superclass.
		if (requestCode == 1) {
			advanceToNextPage();
		}

	}

	/**
	 * This enabled callback has an empty body, so it consumes back presses and back never leaves
	 * onboarding.
	 */
	final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
		@Override
		public void handleOnBackPressed()
		{
			//ignore exit
		}
	};

	/**
	 * The declaration order here does not set page order; prepareViews does.
	 */
	private enum OnBoardingViews {
		CONTACTS,
		PHONE,
		NOTIFICATIONS,
		CyriTec,
		SETTINGS,
		VoIP,
		VoIP_DISABLED,
		CONNECTION_SERVICE
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismisses the overlay-permission dialog if it is still showing when the activity stops.
		if(permissionDialog != null) {
			if(permissionDialog.isShowing()) {
				permissionDialog.dismiss();
			}
		}
	}
}
