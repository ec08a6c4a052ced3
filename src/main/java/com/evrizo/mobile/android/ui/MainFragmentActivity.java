/*
 * Hosts the main screen: a sliding-menu activity with a left navigation menu and a right presence
 * panel around one fragment container, plus toolbar handling, intent routing, VoIP call wiring and
 * onboarding and permission prompts. Menu picks go through onMenuNavigate, which empties the back
 * stack, takes a cached or new root fragment from getOrCreateFragment and shows it with
 * showFragment. Detail screens are then pushed on top with the root's tag as back-stack name, so
 * resumeActiveFragment and popBackStack can unwind them. Launch intents and those from onNewIntent
 * pass through handleIntent, which dispatches deep links, tel: URIs, call notifications and share
 * actions. onResume either sends an unconfigured user to setup and finishes, or loads config,
 * starts the engine and restores the first menu screen.
 */
package com.evrizo.mobile.android.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.snackbar.Snackbar;
import com.belrazo.sdk.chat.model.Chat;
import com.belrazo.sdk.chat.model.ChatMember;
import com.belrazo.sdk.common.ApiCallback;
import com.belrazo.sdk.common.model.User;
import com.belrazo.sdk.notification.NotificationHelper;
import com.slidingmenu.lib.SlidingMenu;
import com.evrizo.engine.sdk.Call;
import com.evrizo.engine.sdk.CallLifecycleListener;
import com.evrizo.engine.sdk.CallStateListener;
import com.evrizo.engine.sdk.Engine;
import com.evrizo.engine.sdk.EngineListener;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.mobile.android.CompletionListener;
import com.evrizo.mobile.android.ConfigUrlDTO;
import com.evrizo.mobile.android.ConnectionListener;
import com.evrizo.mobile.android.ContactsManager;
import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.MidcallNotificationManager;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.NotificationHandler;
import com.evrizo.mobile.android.PersonalPresenceManager;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.SoftKeyboardObserver;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.EvrizoCallsManager;
import com.evrizo.mobile.android.EvrizoChatsManager;
import com.evrizo.mobile.android.EvrizoCodec;
import com.evrizo.mobile.android.TransferManager;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.VoipCallsController;
import com.evrizo.mobile.android.chat.MatrixConfigManager;
import com.evrizo.mobile.android.chat.data.RoomDataWrapper;
import com.evrizo.mobile.android.conference.Participant;
import com.evrizo.mobile.android.contacts.ContactsSyncUtil;
import com.evrizo.mobile.android.contacts.LocalContact;
import com.evrizo.mobile.android.groups.DistributionGroup;
import com.evrizo.mobile.android.belrazo.MeetActivity;
import com.evrizo.mobile.android.belrazo.SearchChatActivity;
import com.evrizo.mobile.android.permissions.PermissionsHandler;
import com.evrizo.mobile.android.providers.CommunicationHistoryProvider;
import com.evrizo.mobile.android.providers.ContactsProvider;
import com.evrizo.mobile.android.receiver.JwtTokenReceiver;
import com.evrizo.mobile.android.rx.services.contacts.AvatarLoader;
import com.evrizo.mobile.android.rx.services.contacts.ContactApi;
import com.evrizo.mobile.android.rx.services.contacts.model.CombinedContactInfo;
import com.evrizo.mobile.android.rx.services.contacts.model.ContactDTO;
import com.evrizo.mobile.android.rx.services.contacts.model.VcardDTO;
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant;
import com.evrizo.mobile.android.ui.chat.ChatListFragment;
import com.evrizo.mobile.android.ui.chat.ChatViewFragment;
import com.evrizo.mobile.android.ui.fragments.AddEditPrivateContact;
import com.evrizo.mobile.android.ui.fragments.CallHistoryFragment;
import com.evrizo.mobile.android.ui.fragments.CallRecordingFragment;
import com.evrizo.mobile.android.ui.fragments.CallRecordingsFragment;
import com.evrizo.mobile.android.ui.fragments.ChatFragment;
import com.evrizo.mobile.android.ui.fragments.CollaborationFragment;
import com.evrizo.mobile.android.ui.fragments.ConferenceDetailsFragment;
import com.evrizo.mobile.android.ui.fragments.ConferenceListFragment;
import com.evrizo.mobile.android.ui.fragments.EventListFragment;
import com.evrizo.mobile.android.ui.fragments.ContactDetailsFragment;
import com.evrizo.mobile.android.ui.fragments.ContactsListFragment2;
import com.evrizo.mobile.android.ui.fragments.DialerFragment;
import com.evrizo.mobile.android.ui.fragments.EnabledListener;
import com.evrizo.mobile.android.ui.fragments.ExternalNumberDetailsFragment;
import com.evrizo.mobile.android.ui.fragments.GroupAgentsFragment;
import com.evrizo.mobile.android.ui.fragments.GroupsFragment;
import com.evrizo.mobile.android.ui.fragments.MeetNowFragment;
import com.evrizo.mobile.android.ui.fragments.MenuFragment;
import com.evrizo.mobile.android.ui.fragments.ParticipantsDialogFragment;
import com.evrizo.mobile.android.ui.fragments.PresenceDetailsFragment;
import com.evrizo.mobile.android.ui.fragments.PresenceFragment;
import com.evrizo.mobile.android.ui.fragments.ProfileViewFragment;
import com.evrizo.mobile.android.ui.fragments.RoomDetailsFragment;
import com.evrizo.mobile.android.ui.fragments.RoomsFragment;
import com.evrizo.mobile.android.ui.fragments.AboutFragment;
import com.evrizo.mobile.android.ui.fragments.SettingsDetailFragment;
import com.evrizo.mobile.android.ui.fragments.ThemedDialogFragment;
import com.evrizo.mobile.android.ui.fragments.VoipSettingsFragment;
import com.evrizo.mobile.android.ui.fragments.WebViewFragment;
import com.evrizo.mobile.android.ui.viewmodels.MainFragmentActivityViewModel;
import com.evrizo.mobile.android.ui.voip.InCallFragment;

import app.chat.settings.ChatSettingsFragment;
import app.chat.settings.BelrazoHelper;
import app.contacts2.CallLogEntry;
import directory.DirectoryFragment;
import app.permission.DialogCallback;
import app.permission.PhonePermissionRequester;
import app.sync.AudioRouteHelper;
import voip.EngineManager;

import ezvcard.util.org.apache.commons.codec.binary.Base64;

import io.reactivex.rxjava3.disposables.Disposable;

import logging.Logger;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import imaging.ImageDecoder2;
import cleanup.ContactsCleaner;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.core.Observer;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the callbacks of the menu, the list and detail fragments, the sliding menu,
 * connectivity and the in-call fragment, so each of those parts calls straight back into this
 * activity; a few of these callbacks are empty here.
 */
public class MainFragmentActivity extends InjectableActivity
    implements DialogInterface.OnClickListener,
    CollaborationFragment.RoomListener,
    FragmentManager.OnBackStackChangedListener,
    CallHistoryFragment.CallLogListener,
    GroupsFragment.ActivityListener,
    MenuFragment.MenuNavigationListener,
        ConnectionListener, SlidingMenu.OnCloseListener, SlidingMenu.OnOpenedListener, SlidingMenu.OnOpenListener, EnabledListener , AudioManager.OnAudioFocusChangeListener,
        ConferenceListFragment.ConferenceSelectionListener, RoomsFragment.ConferenceListener, InCallFragment.InCallListener,
    PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

  /**
   * Weak references cache the root screens by menu id. getOrCreateFragment builds a new fragment
   * whenever a reference is null or its fragment has been collected, so a cached instance is
   * reused only while the fragment manager or another holder still keeps it alive.
   */
  private WeakReference<Fragment> rootFragmentRef;
  private WeakReference<Fragment> collaborationFragmentRef;
  private WeakReference<Fragment> leftMenuFragmentRef;
  private WeakReference<Fragment> callHistoryFragmentRef;
  private WeakReference<Fragment> voicemailFragmentRef;
  private WeakReference<Fragment> groupsFragmentRef;
  private WeakReference<Fragment> conferenceFragmentRef;
  private WeakReference<Fragment> enhancedConferenceFragmentRef;
  private WeakReference<Fragment> presenceFragmentRef;
  private WeakReference<Fragment> voipSettingsFragmentRef;
  private WeakReference<Fragment> dialerFragmentRef;
  private WeakReference<Fragment> roomsFragmentRef;
  private WeakReference<Fragment> callRecordingsFragmentRef;
  private WeakReference<Fragment> chatListFragmentRef;
  /**
   * One cache for each web-view menu item id from 20 to 24; each fragment is built with the URL of
   * the matching menu item.
   */
  private WeakReference<Fragment> webViewFragmentRef20;
  private WeakReference<Fragment> webViewFragmentRef21;
  private WeakReference<Fragment> webViewFragmentRef22;
  private WeakReference<Fragment> webViewFragmentRef23;
  private WeakReference<Fragment> webViewFragmentRef24;

  /**
   * Set only in restoreLastFragment, to the first menu item's fragment. resumeActiveFragment,
   * handleBackNavigation and onUserConfigUpdated compare its class name with the fragment in the
   * container to tell whether that home screen is still shown.
   */
  private Fragment currentFragment;
  /**
   * Last chat screen, set by addChatFragment or when a fragment tagged "chat" resumes;
   * onCreateOptionsMenu reads its arguments to fill the chat menu.
   */
  private Fragment chatFragment;

  private BelrazoHelper belrazoManager;
  private MainFragmentHandler handler;
  /**
   * Simple class name of the last fragment shown without a back-stack name. Detail screens are
   * pushed under this name, so resumeActiveFragment can pop all of them at once with an inclusive
   * pop.
   */
  private String rootTag;
  private String currentTitle;
  private SharedPreferences onboardingPrefs;
  private PhonePermissionRequester permissionRequester;
  private Snackbar snackbar;
  private MainFragmentActivityViewModel viewModel;

  /**
   * Created lazily in animateHandleButtons once the handle views have a width; each shrinks its
   * button from that width to zero, and reverse() restores it.
   */
  ValueAnimator leftHandleAnimator, rightHandleAnimator;
  private PresenceFragment presenceMenuFragment;
  private static final String TAG = "MainFragmentLogs";

  private final String activationHostKey = "activationHost";
  private final String useActivationKey = "useActivation";

  /**
   * Shows or hides slide-menu items from MobileConfig feature flags. The order of checks matters:
   * item 10, which getOrCreateFragment maps to a conference list, is shown for either conference
   * flag, but the collaboration check after it hides item 10 again and shows item 11 when
   * collaboration is on.
   */
  private void updateMenuVisibility() {
    if(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureSchedulePresence, false)) {
      slideMenuFragment.showMenuItem(8);
    } else {
      slideMenuFragment.hideMenuItem(8);
    }

    if(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConference, false) ||
        MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false)) {
      slideMenuFragment.showMenuItem(10);
    } else {
      slideMenuFragment.hideMenuItem(10);
    }

    if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false)) {
      slideMenuFragment.hideMenuItem(10);
      slideMenuFragment.showMenuItem(11);
    } else {
      slideMenuFragment.hideMenuItem(11);
    }

    // Groups is the only flag here that counts as on when its key is missing; every other flag in
    // this method defaults to off.
    if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureGroups, true)) {
      slideMenuFragment.showMenuItem(1);
    } else {
      slideMenuFragment.hideMenuItem(1);
    }

    // Item 13 shows for either flag; getOrCreateFragment then picks the recordings fragment class
    // from the CTIV5 flag alone.
    if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCallRecordingControl, false)
            || MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCTIV5, false)) {
      slideMenuFragment.showMenuItem(13);
    } else {
      slideMenuFragment.hideMenuItem(13);
    }
    slideMenuFragment.refreshChatsMenuVisibility();
  }

  /**
   * Creates a new observer on the root view and feeds keyboard show and hide events into the
   * sliding menu's touch margin; called each time a fragment tagged "chat" resumes.
   */
  private void registerKeyboardListener() {
    keyboardListener = new SoftKeyboardObserver(this, findViewById(R.id.rootView));
    keyboardListener.addListener(touchMarginListener);
  }

  /**
   * Removes the margin listener and drops the observer; the null check lets this run on every
   * non-chat resume even when nothing was registered.
   */
  private void unregisterKeyboardListener() {
    if (keyboardListener != null) {
      keyboardListener.removeListener(touchMarginListener);
      keyboardListener = null;
    }
  }

  /**
   * Created with the activity and committed into the menu frame in onCreate; every navigation
   * method reads item ids, names and the current selection from it.
   */
  private final MenuFragment slideMenuFragment = new MenuFragment();

  private PresenceHandleButton presenceHandleButton = null;
  private VoIPStatusHandleButton voipStatusHandleButton = null;

  /**
   * True between wakeUpDevice and releaseScreenUnlock; both check it, so the window flags and wake
   * lock are applied and cleared once per cycle.
   */
  private boolean unlockingDevice = false;
  private PowerManager.WakeLock screenWakeLock = null;
  private EngineListener engineListener = null;
  private SoftKeyboardObserver keyboardListener = null;
  private ConfigManagerHelper configManagerHelper = null;

  /**
   * Taken from the launch intent in onCreate; releaseScreenUnlock uses it to finish the activity
   * on a locked screen once the call that started it has ended.
   */
  private boolean startedForVoipCall = false;

  private CallStateListener callStateListener = null;
  private CallLifecycleListener callLifecycleListener = null;
  // Root fragment that is currently shown without a back stack entry
  private Fragment activeRootFragment = null;
  /**
   * Raised by handleEvrizoScheme when a deep link replaces an existing, non-empty configuration
   * with a different one; onUserConfigUpdated then refreshes the current screen or returns to the
   * home screen.
   */
  private boolean pendingContactFlag = false;
  /**
   * Notification-permission dialog kept so onStop and showVoipDisabledSnackbar can dismiss it
   * while it is showing.
   */
  private AlertDialog permissionDialog = null;

  /**
   * Opens or closes only the right-hand secondary menu, which holds the presence panel; wired to
   * the right handle button.
   */
  private void toggleSlidingMenu() {
    if (super.getSlidingMenu().isSecondaryMenuShowing()) {
      super.getSlidingMenu().showContent(true);
    } else {
      super.getSlidingMenu().showSecondaryMenu(true);
    }
  }

  /**
   * Returns true only when phone permissions are missing, which makes onStart skip the
   * notification prompt; below Android 12 it does nothing and returns false. It acts only when
   * VoIP is disabled by config, the self-managed connection service is on, VoIP permissions are
   * held and READ_PHONE_NUMBERS is not granted. Example: with CALL_PHONE and READ_PHONE_STATE
   * granted it requests the remaining permissions and returns false; with either missing it shows
   * the retry dialog if the handler still allows asking, and returns true.
   */
  private boolean checkConnectionServicePermissions() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      return false;
    }

    EngineManager engineManager = EvrizoApplication.requireInstance().getEngineManager();
    if (engineManager.isVoipDisabledByConfig() && engineManager.isSelfManagedConnectionEnabled()
            && PermissionsHandler.getInstance().hasVoipPermissions()) {
      if (ContextCompat.checkSelfPermission(EvrizoApplication.requireInstance(), Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
        boolean hasPhonePermission = PermissionsHandler.getInstance().areAllGranted(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE});
        Logger.debug(TAG, "checkConnectionServicePermissions , hasPhonePermission : " + hasPhonePermission);
        if (hasPhonePermission) {
          getPermissionRequester().requestPermissions();
        } else {
          if (PermissionsHandler.getInstance().canRequestPhonePermissions(MainFragmentActivity.this)) {
            getPermissionRequester().showRetryDialog(MainFragmentActivity.this, false);
          }
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Prepares the window for an incoming call: shows it over the lock screen, dismisses the
   * keyguard and turns and keeps the screen on. The flags and the unlocking state are set only
   * when a window exists, while the wake lock part runs regardless.
   */
  private void wakeUpDevice() {
    if (!unlockingDevice) {
      Logger.debug(TAG, "unlocking device");
      if (getWindow() != null) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        unlockingDevice = true;
      }
      PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
      if (powerManager != null) {
        if (screenWakeLock == null) {
          // A partial wake lock keeps only the CPU awake; turning the screen on comes from the
          // window flags. The lock object is made once and reused, and the timed acquire lets it
          // go by itself after 10 000 ms if releaseScreenUnlock never runs.
          screenWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "evrizo:unlockDeviceWakeLock");
        }
        if (screenWakeLock != null) {
          if (!screenWakeLock.isHeld()) {
            screenWakeLock.acquire(TimeUnit.SECONDS.toMillis(10L));
          }
          Logger.debug(TAG, "screenWakeLock acquired : " + screenWakeLock.isHeld());
        }
      }
    }
  }

  /**
   * Acts only when VoIP is disabled by config. Missing VoIP permissions lead straight to the
   * disabled snackbar. Otherwise, when the notification onboarding step was already shown or the
   * system is older than Android 13, and VoIP notifications are off, a dialog asks for them and a
   * negative answer also leads to the snackbar.
   */
  private void requestNotificationPermission() {
    if (EvrizoApplication.requireInstance().getEngineManager().isVoipDisabledByConfig()) {
      if (!PermissionsHandler.getInstance().hasVoipPermissions()) {
        showVoipDisabledSnackbar();
      } else {
        if ((getOnboardingPrefs().contains("notification-permissions_shown") || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) &&
                !NotificationHandler.INSTANCE.isVoipNotificationEnabled()) {
          permissionDialog = PermissionsHandler.getInstance().showVoipNotificationDialog(this, new DialogCallback() {
            @Override
            public void onPositive() {
            }

            @Override
            public void onNegative() {
              showVoipDisabledSnackbar();
            }
          });
        }
      }
    }
  }

  /**
   * Undoes wakeUpDevice: clears the same four window flags and releases the wake lock if it is
   * held. When the activity was started for a call, the keyguard is still locked and the
   * controller has no calls left, it finishes, so the device falls back to the lock screen instead
   * of showing the app.
   */
  private void releaseScreenUnlock() {
    if (unlockingDevice) {
      Logger.debug(TAG, "clear unlocking device");
      if (getWindow() != null) {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
      }
      if (screenWakeLock != null) {
        if (screenWakeLock.isHeld()) {
          screenWakeLock.release();
        }
      }
      unlockingDevice = false;
      KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
      if (keyguardManager != null) {
        Logger.debug(TAG, "isStartedForVoIPCall : " + startedForVoipCall + " , isKeyguardLocked : " + keyguardManager.isKeyguardLocked());
        if (keyguardManager.isKeyguardLocked() && startedForVoipCall) {
          if (!VoipCallsController.getInstance().hasMoreCalls()) {
            finish();
          }
        }
      }
    }
  }

  /**
   * Brings the call screen back and hands the engine manager the active call, or the pending one
   * when none is active, unless the controller already tracks that call.
   */
  private void checkActiveCall() {
    EvrizoApplication.requireInstance().getEngineManager().resumeCallScreen();

    Call activeCall = VoipCallsController.getInstance().getActiveCall();
    if (activeCall == null) {
      activeCall = VoipCallsController.getInstance().getPendingCall();
    }
    if (activeCall != null) {
      if (!VoipCallsController.getInstance().isCallTracked(activeCall)) {
        Logger.debug(TAG, "Active Call Name : " + activeCall.getUniqueId());
        EvrizoApplication.requireInstance().getEngineManager().setCurrentCall(activeCall);
      }
    }
  }

  private void removeTouchMarginLimits() {
    getSlidingMenu().removeTouchModeMarginLimits();
  }

  /**
   * Restricts where a swipe can open the sliding menu to a band from the top of the screen. With
   * the keyboard up, 120 percent of its height is taken off the screen height; without it, the top
   * 85 percent is kept. Example: a 2000 px screen with an 800 px keyboard gives 2000 - 960 = 1040
   * px; with no keyboard it gives 1700 px.
   */
  private void updateTouchMarginLimits(final int height) {
    int screenHeight = CursorUtils.getScreenHeight(this);
    int screenWidth = CursorUtils.getScreenWidth(this);
    if (height > 0) {
      screenHeight = screenHeight - height * 120 / 100;
    } else {
      screenHeight = screenHeight * 85 / 100;
    }
    getSlidingMenu().setTouchModeMarginLimits(0, 0, screenWidth, screenHeight);
  }

  /**
   * Forwards keyboard events to updateTouchMarginLimits; a hidden keyboard is passed as height 0,
   * which selects the 85 percent case.
   */
  SoftKeyboardObserver.SoftKeyboardListener touchMarginListener = new SoftKeyboardObserver.SoftKeyboardListener() {
    @Override
    public void onKeyboardHidden() {
      updateTouchMarginLimits(0);
    }

    @Override
    public void onKeyboardShown(int previousHeight) {
      updateTouchMarginLimits(previousHeight);
    }
  };

  /**
   * Non-cancelable dialog whose only button finishes the activity, so an error shown here always
   * ends this screen.
   */
  private void showErrorDialog(final String errorMessage) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
    alertDialogBuilder.setMessage(errorMessage).setCancelable(false)
            .setPositiveButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                finish();
              }
            });
    alertDialogBuilder.create().show();
  }

  /**
   * Skips show() when the dialog is already added, because adding the same fragment a second time
   * makes the fragment manager throw.
   */
  private void showDialogFragment(DialogFragment fragment, String tag) {
    if (!fragment.isAdded()) {
      fragment.show(getSupportFragmentManager().beginTransaction(), tag);
    }
  }

  /**
   * Copies the extras of a "show" intent into a new-task intent for MeetActivity and marks it with
   * action "show".
   */
  private void openMeetActivity(Bundle extras) {
    Intent intent = new Intent(this, MeetActivity.class);
    intent.putExtras(extras);
    intent.putExtra("action", "show");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * Opened once and cached; records which onboarding steps and prompts were shown, and callers
   * only check whether a key is present.
   */
  private SharedPreferences getOnboardingPrefs() {
    if (onboardingPrefs == null) {
      onboardingPrefs = getSharedPreferences("onboarding_prefs", MODE_PRIVATE);
    }
    return onboardingPrefs;
  }

  /**
   * Created on first use; it registers with this activity's result registry and reports the user's
   * choice through connectionServiceListener.
   */
  private PhonePermissionRequester getPermissionRequester() {
    if (permissionRequester == null) {
      permissionRequester = new PhonePermissionRequester(getActivityResultRegistry(),
              this, connectionServiceListener, true, true);
    }
    return permissionRequester;
  }

  /**
   * Accepting switches the running engine to the self-managed connection service; declining turns
   * the SelfManagedConnectionService setting off in config.
   */
  private final DialogCallback connectionServiceListener = new DialogCallback() {
    @Override
    public void onPositive() {
      if (EvrizoApplication.requireInstance().getEngineManager().getEngineInstance() != null) {
        EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().useSelfManagedConnectionService(true);
      }
    }

    @Override
    public void onNegative() {
      MobileConfig.getInstance().setBoolean(MobileConfig.Keys.SelfManagedConnectionService, false);
    }
  };

  /**
   * Runs one intent through several independent stages in turn: its data URI (evrizo deep link,
   * tel call), its action, its notification type, a share action, and a voicemail inbox path read
   * from the activity's current intent. Stages do not return early, so one intent can trigger more
   * than one of them; only the "transfer" action stops the rest.
   */
  private void handleIntent(final Intent intent) {
    Logger.debug(TAG, "handleIntent : " + CursorUtils.describeIntent(intent));

    if (intent.getData() != null) {
      if (!intent.getData().toString().contains("dummyuri")) {
        String uri = intent.getData().toString();

        if (uri.contains("evrizo://")) {
          handleEvrizoScheme(uri);
        }
      }
      if ("tel".equals(intent.getScheme()) && intent.getDataString() != null) {
        // Tel links relaunched from recents carry FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY and are
        // ignored, so reopening the app from history does not place the same call again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
          // Takes the text after the first colon; example: "tel:+4912345" gives "+4912345". When
          // CursorUtils does not see a plain number, the text is URL-decoded, so "%2B4912345"
          // becomes "+4912345".
          String tel = intent.getDataString().split(":")[1];
          try {
            if (!CursorUtils.isPlainNumber(tel)) {
              tel = URLDecoder.decode(tel, StandardCharsets.UTF_8.toString());
            }

            Logger.debug(TAG, "tel Uri placing call : " + tel);
            EvrizoCallsManager.getInstance().placeCall(tel, MainFragmentActivity.this, null, null);
          } catch (UnsupportedEncodingException e) {
            Logger.debug(TAG, Log.getStackTraceString(e));
          }
        }
      }
    }
    // ntype is -1 when the extra is absent, which falls through to the default branch of the
    // switch below.
    int notificationType = intent.getIntExtra("ntype", -1);
    // The call action or ntype 10 marks a call intent, the same test isVoIPCallIntent uses;
    // nothing happens while no engine instance exists.
    if ("com.evrizo.mobile.android.voipcall".equals(intent.getAction()) || notificationType == 10) {
      if (EvrizoApplication.requireInstance().getEngineManager().getEngineInstance() != null) {
        Logger.debug(TAG, "handleIntentForVoipCall from handleIntent");
        handleIntentForVoipCall(intent);
      }
    } else if ("com.evrizo.mobile.android.midcall".equals(intent.getAction())) {
      // Re-adds the in-call overlay fragment only while the controller still has calls.
      if (VoipCallsController.getInstance().hasMoreCalls()) {
        addInCallFragment();
      }
    } else if ("transfer".equals(intent.getAction())) {
      // Switches to menu item 0, the contacts list in getOrCreateFragment, and returns before the
      // notification, share and inbox stages.
      onMenuNavigate(0, null);
      slideMenuFragment.selectMenuItem(0);
      return;
    } else if ("show".equals(intent.getAction())) {
      Bundle extras = intent.getExtras();
      openMeetActivity(extras);
    }

    // Each notification type navigates to a menu item and most also clear their notification; case
    // 1 is posted to the main thread so it runs after the current work.
    switch (notificationType) {
      case 1:
        EvrizoApplication.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            // Looks up the IM session whose localCpt equals the "session" extra and opens a chat
            // with its cid and display name; only the first matching row is used.
            if (intent.hasExtra("session")) {
              onMenuNavigate(2, null);
              slideMenuFragment.selectMenuItem(2);

              ContentResolver resolver = getContentResolver();
              Cursor cursor = resolver.query(ContactsProvider.imSessionsUri, null, "localCpt = ?",
                      new String[]{intent.getStringExtra("session")}, null);

              if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                int sessionCidInd = cursor.getColumnIndex("cid");
                int sessionDispNameInd = cursor.getColumnIndex("dispName");
                String cid = cursor.getString(sessionCidInd);
                String dispName = cursor.getString(sessionDispNameInd);

                Bundle args = new Bundle();
                args.putString("id", cid);
                args.putString("displayname", dispName);

                openChatWithBundle(args);
              }

              cursor.close();

              // Removes the extra from getIntent(), not from the passed intent; after onNewIntent
              // they are the same object because setIntent runs first, so the session is not
              // opened again on a later pass.
              getIntent().removeExtra("session");
            }
          }
        });
        break;
      case 3:
        getSlidingMenu().showSecondaryMenu();
        NotificationHandler.INSTANCE.cancelNotificationType(3);
        break;
      case 13:
        if (intent.hasExtra("roomId")) {
          Logger.debug("noti", "Going to open the chat");
          // Passes the whole extras bundle as the chat list's arguments, so that fragment receives
          // the "roomId" extra.
          onMenuNavigate(14, intent.getExtras());
          slideMenuFragment.selectMenuItem(14);
        }
        break;
      case 6:
        onMenuNavigate(1, null);
        NotificationHandler.INSTANCE.cancelNotificationType(6);
        break;
      case 7:
        onMenuNavigate(4, null);
        NotificationHandler.INSTANCE.cancelNotificationType(7);
        slideMenuFragment.selectMenuItem(4);
        break;
      case 8:
        onMenuNavigate(12, null);
        NotificationHandler.INSTANCE.cancelNotificationType(8);
        slideMenuFragment.selectMenuItem(12);
        break;

      // Also reached from onCreate, where the superclass onNewIntent receives the launch intent;
      // with "opentab" the first menu item is shown instead.
      default:
        if (intent.hasExtra("opentab")) {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              onMenuNavigate(slideMenuFragment.getFirstMenuItemId(), null);
            }
          });
        } else {
          // otherwise fall back to the default onNewIntent handling
          super.onNewIntent(intent);
        }
        break;
    }

    // A vCard share opens the add-contact dialog; an image share opens the profile photo view, but
    // only when the photo update feature is on.
    if (Intent.ACTION_SEND.equals(intent.getAction())) {
      if (intent.getType().equals("text/x-vcard")) {
        Uri contactUri = (Uri) intent.getExtras().getParcelable(Intent.EXTRA_STREAM);

        String lookup = contactUri.toString();
        // For URIs that are neither file: nor content:, the lookup key is taken from the third
        // path segment.
        if (!lookup.startsWith("file:") && !lookup.startsWith("content:")) {
          lookup = contactUri.getPathSegments().get(2);
        }
        LocalContact localContact = new LocalContact(getApplicationContext(), lookup, contactUri);
        openAddContact(localContact.lookup, localContact.photoUri);
      } else if (intent.getType().contains("image")) {
        if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureUpdateUserPhoto, false)) {
          showErrorDialog(getString(R.string.error_403));
        } else if (intent.hasExtra(Intent.EXTRA_STREAM)) {
          Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
          // The stream extra is removed only after the profile view opens, so it stays on the
          // intent while storage permission is still being requested.
          if (PermissionsHandler.getInstance().hasStoragePermission()) {
            openProfileView(imageUri);
            intent.removeExtra(Intent.EXTRA_STREAM);
          } else {
            PermissionsHandler.getInstance().requestStoragePermission(MainFragmentActivity.this);
          }
        }
      }
    }

    // Reads getIntent(), which matches the passed intent once onNewIntent has called setIntent. A
    // path of /admin/inbox opens the voicemail list after 50 ms, so onMenuNavigate(12) has created
    // the cached voicemail fragment first.
    final Uri data = getIntent().getData();
    if (data != null && data.isHierarchical()) {
      if (data.getPath() != null) {
        if (data.getPath().equals("/admin/inbox")) {
          EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
              onMenuNavigate(12, null);
              NotificationHandler.INSTANCE.cancelNotificationType(8);

              Bundle args = new Bundle();
              args.putBoolean("voicemail", true);
              args.putParcelable("uri", data);
              // A fragment not yet added receives the voicemail flag and URI as arguments; one
              // already on screen is switched to the "inbox" filter directly.
              if (!voicemailFragmentRef.get().isAdded()) {
                voicemailFragmentRef.get().setArguments(args);
              } else {
                ((CallHistoryFragment) voicemailFragmentRef.get()).setFilter("inbox");
              }
              slideMenuFragment.selectMenuItem(12);
            }
          }, 50);
        }
      }
    }
  }

  /**
   * Looks up the call by the "callId" extra; for a call the controller does not yet track, it
   * wakes the device and registers the call listeners, which also adds the in-call fragment.
   */
  private void handleIntentForVoipCall(Intent intent) {
    Engine engine = EvrizoApplication.requireInstance().getEngineManager().getEngineInstance();
    if (engine != null && engine.getCallService() != null) {
      String callId = intent.getStringExtra("callId");
      Call incomingCall = engine.getCallService().getCall(callId);
      if (incomingCall != null) {
        Logger.debug(TAG, "handleIntentForVoipCall : " + incomingCall.getCallState());
        if (!VoipCallsController.getInstance().isCallTracked(incomingCall)) {
          wakeUpDevice();
          registerCallListeners();
        }
      }
    }
  }

  /**
   * Runs on the main looper and holds the activity only weakly, so a delayed message cannot keep a
   * destroyed activity in memory. On ACTION_MENU_SHOW_TOGGLE it closes the sliding menu if it is
   * still open when the message arrives.
   */
  private static class MainFragmentHandler extends Handler {
    private final WeakReference<MainFragmentActivity> activityRef;

    MainFragmentHandler(MainFragmentActivity activity) {
      super(Looper.getMainLooper());
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      MainFragmentActivity activity = activityRef.get();
      if (activity != null) {
        if (msg.arg1 == ACTION_MENU_SHOW_TOGGLE) {
          if (activityRef.get() != null && activityRef.get().getSlidingMenu().isMenuShowing()) {
            activityRef.get().toggle();
          }
        } else {
          super.handleMessage(msg);
        }
      }
    }
  }

  private void handleEvrizoScheme(String uri) {
    boolean isUseActivation, isUseActivationString, isActivationHostUri;
    if (uri.startsWith("evrizo://")) {
      String[] arr = uri.split("://");
      if (arr.length > 1 && Base64.isBase64(arr[1])) {
        String decoded;
        try {
          decoded = new String(EvrizoCodec.decode(arr[1]));
        } catch (Exception e) {
          Logger.info(TAG, "Exception while handleEvrizoScheme : " + Log.getStackTraceString(e));
          decoded = null;
        }
        if (!uri.contains("dummyuri")) {
          ConfigUrlDTO newDTO = MobileConfig.getInstance().parseConfigUrl(decoded);
          ConfigUrlDTO oldDTO = new ConfigUrlDTO(MobileConfig.getInstance());
          // Only a configuration that differs from the current one is applied. pendingContactFlag
          // is raised when a non-empty configuration is being replaced, and the UI is first
          // returned to the root screen; a first configuration on an empty state leaves the flag
          // false.
          if (!newDTO.equals(oldDTO)) {
            pendingContactFlag = !oldDTO.isEmpty() && !newDTO.equals(oldDTO);
            if (pendingContactFlag) {
              resumeActiveFragment();
            }
            configManagerHelper.handleNewConfiguration(newDTO, pendingContactFlag);
          }
        }
      } else {
        Uri requestUri = Uri.parse(uri);
        isUseActivation = requestUri.getBooleanQueryParameter(useActivationKey, getResources().getBoolean(R.bool.useActivation));
        isUseActivationString = requestUri.toString().contains("://" + useActivationKey);

        if (isUseActivation || isUseActivationString) {
          //redirecting to getting started for extracting the useactivison uri
          if (arr.length > 1 && arr[1].startsWith("false")) {
            Intent intent = new Intent(this, NotConfiguredActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
            finish();
            return;
          }

          // Starts GettingStartedActivity without history, passing activationHost as the "host"
          // extra when present, and finishes; execution still continues to the activationHost
          // check below.
          Intent intent = new Intent(this, GettingStartedActivity.class);
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

          if (!TextUtils.isEmpty(requestUri.getQueryParameter(activationHostKey))) {
            intent.putExtra("host", requestUri.getQueryParameter(activationHostKey));
          }
          startActivity(intent);
          finish();
        }

        // A link containing "://activationHost" with text after "activationHost=" opens
        // NotConfiguredActivity; in both cases this activity finishes.
        isActivationHostUri = uri.contains("://" + activationHostKey);
        if (isActivationHostUri) {
          String[] uriArray = uri.split("activationHost=");
          if (uriArray.length > 1) {
            Intent intent = new Intent(this, NotConfiguredActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
          }
          finish();
        }
      }
    }
  }

  /**
   * Maps a menu item id to a cached root fragment, creating it when its weak reference is empty.
   * Ids without a case, and web-view ids 20 to 24 that have no menu item, return null. Only ids 5
   * and 14 use args; all other ids ignore them.
   */
  private WeakReference<Fragment> getOrCreateFragment(int menuItemId, Bundle args) {
    switch (menuItemId) {
      case 0:
        if (rootFragmentRef == null || rootFragmentRef.get() == null) {
          rootFragmentRef = new WeakReference<>(new ContactsListFragment2());
        }
        return rootFragmentRef;
      case 1:
        if (groupsFragmentRef == null || groupsFragmentRef.get() == null) {
          groupsFragmentRef = new WeakReference<>(GroupsFragment.newInstance());
        }
        return groupsFragmentRef;
      case 2:
        if (collaborationFragmentRef == null || collaborationFragmentRef.get() == null) {
          collaborationFragmentRef = new WeakReference<>(new CollaborationFragment());
        }
        return collaborationFragmentRef;
      case 3:
        if (leftMenuFragmentRef == null || leftMenuFragmentRef.get() == null) {
          leftMenuFragmentRef = new WeakReference<>(new DirectoryFragment());
          Bundle fragmentArgs = new Bundle();
          fragmentArgs.putBoolean("isFromLeftMenu", true);
          leftMenuFragmentRef.get().setArguments(fragmentArgs);
        }
        return leftMenuFragmentRef;
      case 4:
        if (callHistoryFragmentRef == null || callHistoryFragmentRef.get() == null) {
          callHistoryFragmentRef = new WeakReference<>(new CallHistoryFragment());
          Bundle fragmentArgs = new Bundle();
          fragmentArgs.putBoolean("voicemail", false);
          callHistoryFragmentRef.get().setArguments(fragmentArgs);
        }
        return callHistoryFragmentRef;
      case 5:
        // VoIP settings are rebuilt on every call and never reused, so passed arguments always
        // reach a fresh fragment.
        voipSettingsFragmentRef = new WeakReference<>(new VoipSettingsFragment());
        if (args != null) {
          voipSettingsFragmentRef.get().setArguments(args);
        }
        return voipSettingsFragmentRef;
      case 6:
        if (dialerFragmentRef == null || dialerFragmentRef.get() == null) {
          dialerFragmentRef = new WeakReference<>(new DialerFragment());
        }
        return dialerFragmentRef;
      case 8:
        if (presenceFragmentRef == null || presenceFragmentRef.get() == null) {
          presenceFragmentRef = new WeakReference<>(new PresenceDetailsFragment());
        }
        return presenceFragmentRef;
      case 10:
        // The enhanced conference flag chooses the event list over the plain conference list; each
        // keeps its own cache.
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false)) {
          if (enhancedConferenceFragmentRef == null || enhancedConferenceFragmentRef.get() == null) {
            enhancedConferenceFragmentRef = new WeakReference<>(new EventListFragment());
          }
          return enhancedConferenceFragmentRef;
        }
        if (conferenceFragmentRef == null || conferenceFragmentRef.get() == null) {
          conferenceFragmentRef = new WeakReference<>(new ConferenceListFragment());
        }
        return conferenceFragmentRef;
      case 11:
        if (roomsFragmentRef == null || roomsFragmentRef.get() == null) {
          roomsFragmentRef = new WeakReference<>(new RoomsFragment());
        }
        return roomsFragmentRef;
      case 12:
        if (voicemailFragmentRef == null || voicemailFragmentRef.get() == null) {
          voicemailFragmentRef = new WeakReference<>(new CallHistoryFragment());
          Bundle fragmentArgs = new Bundle();
          fragmentArgs.putBoolean("voicemail", true);
          voicemailFragmentRef.get().setArguments(fragmentArgs);
        }
        return voicemailFragmentRef;
      case 13:
        if (callRecordingsFragmentRef == null || callRecordingsFragmentRef.get() == null) {
          // The class is fixed when the fragment is first made; a later change of the CTIV5 flag
          // shows only after the cached fragment has been collected.
          if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCTIV5, false)) {
            callRecordingsFragmentRef = new WeakReference<>(new CallRecordingsFragment());
          } else {
            callRecordingsFragmentRef = new WeakReference<>(new CallRecordingFragment());
          }
        }
        return callRecordingsFragmentRef;
      case 14:
        if (chatListFragmentRef == null || chatListFragmentRef.get() == null) {
          chatListFragmentRef = new WeakReference<>(new ChatListFragment());
        }
        if (args != null) {
          chatListFragmentRef.get().setArguments(args);
        }
        return chatListFragmentRef;
      case 20: {
        // The URL comes from the menu item when the fragment is built, so a cached web-view
        // fragment keeps its first URL.
        SlideMenuItem item = slideMenuFragment.findMenuItemById(20);
        if (item != null) {
          if (webViewFragmentRef20 == null || webViewFragmentRef20.get() == null) {
            Fragment fragment = new WebViewFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString(WebViewFragment.ARG_URL, item.getWebViewURL());
            fragment.setArguments(fragmentArgs);
            webViewFragmentRef20 = new WeakReference<>(fragment);
          }
          return webViewFragmentRef20;
        }
        break;
      }
      case 21: {
        SlideMenuItem item = slideMenuFragment.findMenuItemById(21);
        if (item != null) {
          if (webViewFragmentRef21 == null || webViewFragmentRef21.get() == null) {
            Fragment fragment = new WebViewFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString(WebViewFragment.ARG_URL, item.getWebViewURL());
            fragment.setArguments(fragmentArgs);
            webViewFragmentRef21 = new WeakReference<>(fragment);
          }
          return webViewFragmentRef21;
        }
        break;
      }
      case 22: {
        SlideMenuItem item = slideMenuFragment.findMenuItemById(22);
        if (item != null) {
          if (webViewFragmentRef22 == null || webViewFragmentRef22.get() == null) {
            Fragment fragment = new WebViewFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString(WebViewFragment.ARG_URL, item.getWebViewURL());
            fragment.setArguments(fragmentArgs);
            webViewFragmentRef22 = new WeakReference<>(fragment);
          }
          return webViewFragmentRef22;
        }
        break;
      }
      case 23: {
        SlideMenuItem item = slideMenuFragment.findMenuItemById(23);
        if (item != null) {
          if (webViewFragmentRef23 == null || webViewFragmentRef23.get() == null) {
            Fragment fragment = new WebViewFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString(WebViewFragment.ARG_URL, item.getWebViewURL());
            fragment.setArguments(fragmentArgs);
            webViewFragmentRef23 = new WeakReference<>(fragment);
          }
          return webViewFragmentRef23;
        }
        break;
      }
      case 24: {
        SlideMenuItem item = slideMenuFragment.findMenuItemById(24);
        if (item != null) {
          if (webViewFragmentRef24 == null || webViewFragmentRef24.get() == null) {
            Fragment fragment = new WebViewFragment();
            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putString(WebViewFragment.ARG_URL, item.getWebViewURL());
            fragment.setArguments(fragmentArgs);
            webViewFragmentRef24 = new WeakReference<>(fragment);
          }
          return webViewFragmentRef24;
        }
        break;
      }
      default:
        break;
    }
    return null;
  }

  /**
   * Shared launcher for onboarding and setup activities, registered as a field so registration
   * happens before the activity starts, as the result API requires. A result code of 0
   * (RESULT_CANCELED) whose data has "notification-permissions" set to false shows the
   * VoIP-disabled snackbar; a missing extra counts as true.
   */
  private final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
      new ActivityResultContracts.StartActivityForResult(),
      new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
          if (result.getResultCode() == 0 && result.getData() != null) {
            if (!result.getData().getBooleanExtra("notification-permissions", true)) {
              showVoipDisabledSnackbar();
            }
          }
        }
      });

  /**
   * Registered in onPostResume for "updated_jwt_token_broadcast" and unregistered there first and
   * again in onDestroy; the IllegalArgumentException catches cover the not-registered case.
   */
  private final JwtTokenReceiver jwtTokenReceiver = new JwtTokenReceiver();
  /**
   * Keeps backStackListener registered only once, on the first addChatFragment.
   */
  boolean backStackListenerAdded = false;
  /**
   * Keeps the touch margin and keyboard tracking in step with chat screens. A fragment tagged
   * "chat" gets the limited margin, a title from its chat topic or "chatTitle", a rebuilt options
   * menu and keyboard tracking; any other fragment removes the limits and stops tracking. It is
   * registered non-recursively, so child fragments do not trigger it.
   */
  private final FragmentManager.FragmentLifecycleCallbacks backStackListener = new FragmentManager.FragmentLifecycleCallbacks() {
    @Override
    public void onFragmentAttached(@NotNull FragmentManager fm, @NotNull Fragment f, @NotNull Context context) {
      super.onFragmentAttached(fm, f, context);
      Logger.info(TAG, "Attached " + f.getTag());
      if (TextUtils.equals("chat", f.getTag())) {
        updateTouchMarginLimits(0);
      } else {
        removeTouchMarginLimits();
      }
    }

    @Override
    public void onFragmentResumed(@NotNull FragmentManager fm, @NotNull Fragment f) {
      super.onFragmentResumed(fm, f);
      Logger.info(TAG, "Resumed " + f.getTag());
      if (TextUtils.equals("chat", f.getTag())) {
        chatFragment = f;
        updateTouchMarginLimits(0);
        Bundle bundle = f.getArguments();
        if (bundle != null) {
          String chatId = bundle.getString("chatId");
          // The topic from BelrazoHelper wins, the "chatTitle" argument is the fallback, and an
          // empty title is set when both are empty.
          String topic = BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).getChatTopic(chatId);
          if (TextUtils.isEmpty(topic)) {
            topic = bundle.getString("chatTitle");
          }
          if (!TextUtils.isEmpty(topic)) {
            setActionBarTitle(topic);
          } else {
            setActionBarTitle("");
          }
        }
        invalidateOptionsMenu();
        registerKeyboardListener();
      } else {
        removeTouchMarginLimits();
        unregisterKeyboardListener();
      }
    }
  };

  /**
   * Night mode and theme are set before super.onCreate so the first inflation already uses them.
   * The method then builds the toolbar, both sliding menus, default config values and the handle
   * buttons, and routes the launch intent last, after configManagerHelper and belrazoManager exist
   * for the deep-link and notification paths.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    int nightMode = ThemeUtils.getNightMode();

    // Initialize with the correct mode before calling super
    AppCompatDelegate.setDefaultNightMode(nightMode);
    setTheme(R.style.MyActionbarTheme);

    super.onCreate(savedInstanceState);

    // The decor no longer fits system windows, so content draws behind the system bars and the
    // background and status bar colors are set explicitly.
    getWindow().getDecorView().setBackgroundColor(ContextCompat.getColor(this, R.color.background_color));
    WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
    ThemeUtils.setStatusBarColor(getWindow(), R.color.actionbar_color);

    setContentView(R.layout.fragment_activity_main);

    viewModel = new ViewModelProvider(this).get(MainFragmentActivityViewModel.class);
    handler = new MainFragmentHandler(this);
    configManagerHelper = new ConfigManagerHelper(this, viewModel.getDirectoryContactsRepository());

    // Set up Toolbar
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

    // Make sure we're not rebuilding our back stack
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      // The fragment manager restores saved back-stack entries in super.onCreate; popping them all
      // inclusively means the activity always starts from a root screen.
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    // Set up the menu
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.menu_frame, slideMenuFragment, MenuFragment.class.getSimpleName());
    transaction.commit();

    // customize the SlidingMenu
    setBehindContentView(R.layout.menu_frame);

    // LEFT_RIGHT mode gives a primary left menu for navigation and a secondary right menu for the
    // presence panel.
    getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);

    super.getSlidingMenu().setBehindScrollScale(0.0F);
    super.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

    getSlidingMenu().setOnCloseListener(this);
    getSlidingMenu().setOnOpenedListener(this);
    getSlidingMenu().setOnOpenListener(this);
    getSlidingMenu().setSecondaryOnOpenListner(this);

    // Created here rather than by the menu so the activity keeps a direct reference for onOpen,
    // onClose and onResume calls.
    presenceMenuFragment = new PresenceFragment();
    presenceMenuFragment.attachTo(MainFragmentActivity.this);

    getSlidingMenu().setSecondaryMenu(R.layout.presence_frame);
    getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadow_right);

    FragmentTransaction t = getSupportFragmentManager().beginTransaction();
    t.replace(R.id.presence_frame, presenceMenuFragment, presenceMenuFragment.getClass()
        .getSimpleName()).commit();

    SlidingMenu slidingMenu = getSlidingMenu();

    slidingMenu.setShadowWidth(10);
    slidingMenu.setShadowDrawable(R.drawable.shadow);

    // While a menu is open, content stays visible over 15 percent of the screen width; example: a
    // 1080 px wide screen leaves a 162 px strip.
    double menuOffset = CursorUtils.getScreenWidth(this) * 0.15;
    slidingMenu.setBehindOffset((int) menuOffset);

    slidingMenu.setBehindScrollScale(0.0F);
    slidingMenu.setFadeDegree(0.0F);

    MobileConfig config = MobileConfig.getInstance();
    // The WebView user agent is read once and saved, so a temporary WebView is made only while the
    // key is missing and is destroyed right after.
    if (!config.hasKey(MobileConfig.Keys.UserAgent)) {
      WebView tempWebView = new WebView(this);
      config.setString(MobileConfig.Keys.UserAgent, tempWebView.getSettings().getUserAgentString());
      tempWebView.destroy();
    }
    // CallSetup gets "direct" only when unset, while the three keys below are overwritten on every
    // launch; save() persists all of them.
    if (!config.hasKey(MobileConfig.Keys.CallSetup)) {
      config.setString(MobileConfig.Keys.CallSetup, "direct");
    }
    config.setString(MobileConfig.Keys.ImEnabled, "true");
    config.setString(MobileConfig.Keys.TimeoutUpdateFromServer, "5000");
    config.setString(MobileConfig.Keys.RequestRetries, "2");
    config.save();

    voipStatusHandleButton = findViewById(R.id.left_handle_button);
    if (voipStatusHandleButton != null) {
      voipStatusHandleButton.setClickable(false);
      voipStatusHandleButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggle();
        }
      });
    }
    presenceHandleButton = findViewById(R.id.right_handle_button);
    if (presenceHandleButton != null) {
      presenceHandleButton.setClickable(false);
      presenceHandleButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          toggleSlidingMenu();
        }
      });
    }

    belrazoManager = BelrazoHelper.getInstance(getApplication());
    // Taken before handleIntent and before clearIntentState can empty the intent's action and
    // extras.
    startedForVoipCall = isVoIPCallIntent();
    Logger.debug(TAG, "isStartedForVoIPCall : " + startedForVoipCall);
    handleIntent(getIntent());

    getSupportFragmentManager().addOnBackStackChangedListener(this);

    // Only a configured app refreshes its mobile config here; an unconfigured one is sent to setup
    // in onResume.
    if (MobileConfig.getInstance().isConfigured()) {
      configManagerHelper.updateMobileConfig();
    }

    // Audio routing starts only when VoIP is enabled and a network is connected at creation.
    if (MobileConfig.getInstance().isVoipEnabled() && CursorUtils.isNetworkConnected(this)) {
        AudioRouteHelper.startAudioRoute(this);
    }

    // Registers for onConnected and onDisconnected; removed again in onDestroy.
    EvrizoApplication.requireInstance().addNetworkStatusListener(this);
    ContactsSyncUtil.Companion.startSync();
  }

  @Override
  public void setEnabled(boolean enabled) {
    // Enabled maps to handle state 0 and disabled to state 1; nothing changes when the presence
    // activity feature is off, which defaults to on.
    if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeaturePresenceActivity, true)) {
      if (enabled) {
        presenceHandleButton.setState(0);
      } else {
        presenceHandleButton.setState(1);
      }
    }
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // While the active call is ringing, either volume key silences the ringtone and the event is
    // consumed instead of changing the volume.
    Call call = VoipCallsController.getInstance().getActiveCall();
    if (call != null) {
      if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)
              || (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)) {
        if (call.getCallState() == Call.CallStates.Ringing) {
          EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().getAudioController().stopSound();
          return true;
        }
      }
    }
    return super.dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // With no menu open, each touch is also sent to the alert header view, then dispatched to the
    // window as usual.
    if(!getSlidingMenu().isMenuShowing()){
      View statusGroup = findViewById(R.id.alert_header_layout);
      statusGroup.dispatchTouchEvent(event);
    }
    return super.dispatchTouchEvent(event);
  }

  /**
   * Navigation drawer item click handler method
   */
  @Override
  public void onMenuNavigate(int menuItemId, Bundle args) {
    // Handle buttons are shown again, except when item 11 is picked while a chat screen is
    // visible.
    if (menuItemId != 11 || !isChatFragmentVisible()) {
      animateHandleButtons(true);
    }

    // Every menu change starts from an empty back stack, so detail screens never stay above a new
    // root.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    setActionBarState(/*hasBackStack*/ false);

    SlideMenuItem item = slideMenuFragment.findMenuItemById(menuItemId);
    // External items open their URL in another app through ACTION_VIEW and leave the current
    // screen unchanged.
    if (item != null && item.isExternal()) {
      String url = item.getWebViewURL();
      if (!TextUtils.isEmpty(url)) {
        Uri webpage = Uri.parse(url);
        if (webpage != null) {
          startActivity(new Intent(Intent.ACTION_VIEW, webpage));
        }
      }
    } else {
      WeakReference<Fragment> fragmentRef = getOrCreateFragment(menuItemId, args);
      if (fragmentRef != null) {
        Fragment newFragment = fragmentRef.get();
        // Shown with no back-stack name, so it becomes the new root and sets rootTag and
        // activeRootFragment.
        showFragment(newFragment, newFragment.getClass().getSimpleName(), false, null);
        currentTitle = slideMenuFragment.getMenuItemName(menuItemId);

        // After 200 ms the handler closes the sliding menu if it is still open; arg2 carries the
        // item id but the handler reads only arg1.
        Message msg = handler.obtainMessage();
        msg.arg1 = ACTION_MENU_SHOW_TOGGLE;
        msg.arg2 = menuItemId;
        handler.sendMessageDelayed(msg, 200L);

        setActionBarTitle(currentTitle);
        PersonalPresenceManager.getInstance().requestUpdate(true, false);
      }
    }
  }

  /**
   * Only message code the handler acts on; any other message goes to the default Handler handling.
   */
  private static final int ACTION_MENU_SHOW_TOGGLE = 0x01;

  /**
   * Pops the last fragment off the back stack
   */
  public void popBackStack() {
    // popBackStack() is queued, so the count read right after may still include the popped entry;
    // onBackStackChanged then updates the up button once the pop has run.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack();
      animateHandleButtons(true);
      if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
        setActionBarState( /*hasBackStack*/ false);
      }
    }
  }

  /**
   * Pushes a chat screen tagged "chat" onto the back stack under rootTag, collapses the handles,
   * sets the title and rebuilds the options menu with chat actions. It is synchronized like
   * addDetailsFragment, so the two do not interleave on this activity's lock.
   */
  public synchronized void addChatFragment(final Fragment fragment) {
    chatFragment = fragment;
    Logger.info(TAG, "addChatFragment Adding details with root: " + rootTag);
    try {
      // The lifecycle callback is registered lazily on the first chat and stays registered for the
      // activity's life.
      if (!backStackListenerAdded) {
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(backStackListener, false);
        backStackListenerAdded = true;
      }
    } catch (Exception e) {
      Logger.error(TAG, "Failed to change theme");
    }
    showFragment(fragment, "chat", true, rootTag);
    setActionBarState(/*hasBackStack*/ true);
    animateHandleButtons(false);
    Bundle bundle = fragment.getArguments();
    if (bundle != null) {
      String chatId = bundle.getString("chatId");
      // Same title rule as the resume callback: chat topic first, "chatTitle" argument next,
      // otherwise an empty title.
      String topic = BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).getChatTopic(chatId);
      if (TextUtils.isEmpty(topic)) {
        topic = bundle.getString("chatTitle");
      }
      if (!TextUtils.isEmpty(topic)) {
        setActionBarTitle(topic);
      } else {
        setActionBarTitle("");
      }
    }
    // Update menu item states
    invalidateOptionsMenu();
  }

  /**
   * Pushes a details screen tagged with its full class name onto the back stack under rootTag,
   * with slide animations when transition is true, and turns on the up button.
   */
  public synchronized void addDetailsFragment(final Fragment fragment, boolean transition) {
    Logger.info(TAG, "addDetailsFragment Adding details with root: " + rootTag);
    showFragment(fragment, fragment.getClass().getName(), transition, rootTag);
    setActionBarState(/*hasBackStack*/ true);
  }

  @Override
  public void onConferenceSelected(Conference conference) {
    if (conference != null) {
      setActionBarTitleRes(R.string.conference_details);
      Fragment fragment = new ConferenceDetailsFragment();
      Bundle args = new Bundle();
      // A conference that is not Parcelable still opens the details screen, without a "Conference"
      // argument.
      if (conference instanceof Parcelable) {
        args.putParcelable("Conference", (Parcelable) conference);
      }
      fragment.setArguments(args);
      addDetailsFragment(fragment, true);
    }
  }

  @Override
  public void onConferenceCreated(Conference conference) {
    setActionBarTitleRes(R.string.conference_details);
    Fragment fragment = new ConferenceDetailsFragment();
    Bundle args = new Bundle();
    // Casts directly, so the created conference must be Parcelable here, unlike in
    // onConferenceSelected.
    args.putParcelable("Conference", (Parcelable) conference);
    fragment.setArguments(args);
    addDetailsFragment(fragment, true);
  }

  @Override
  public void onConferenceError(String roomId) {
    // On a conference error the room details screen for that room id opens instead.
    setActionBarTitleRes(R.string.collaboration_room_details);
    Fragment fragment = new RoomDetailsFragment();
    Bundle args = new Bundle();
    args.putString("binderId", roomId);
    fragment.setArguments(args);

    addDetailsFragment(fragment, true);
  }

  public void openAddContact(String lookupKey, Uri photoUri) {
    AddEditPrivateContact newFragment = new AddEditPrivateContact();
    Bundle args = new Bundle();
    args.putString("lookup", lookupKey);
    // The photo URI is passed as "lookupUri" only when present; the lookup key is always set.
    if (photoUri != null)
      args.putString("lookupUri", photoUri.toString());
    newFragment.setArguments(args);
    showDialogFragment(newFragment, "addeditprivatecontactfragment");
  }

  public void openProfileView(Uri imageUri) {
    ProfileViewFragment newFragment = new ProfileViewFragment();
    Bundle args = new Bundle();
    args.putParcelable("imageUri", imageUri);
    newFragment.setArguments(args);
    showDialogFragment(newFragment, "profileviewfragment");
  }

  private void initializeBelrazo() {
    // When launched for a call, initialization is posted 2000 ms later on the main thread;
    // otherwise it runs at once.
    if(isVoIPCallIntent()) {
      EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
        @Override
        public void run() {
          belrazoManager.initialize(getApplicationContext());
        }
      }, 2000);
    } else {
      belrazoManager.initialize(getApplicationContext());
    }
  }

  /**
   * Empties extras, action, data and flags on the current intent, so onResume's notification check
   * and later reads of getIntent() find nothing to act on.
   */
  public void clearIntentState() {
    if (getIntent() != null) {
      getIntent().replaceExtras(new Bundle());
      getIntent().setAction("");
      getIntent().setData(null);
      getIntent().setFlags(0);
    }
  }

  public void setActionBarTitleRes(int titleRes) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(titleRes);
    }
  }

  public void setActionBarTitle(String title) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle(title);
    }
  }

  public void setProgressVisible(boolean isVisible) {
    ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.progressbar);
    // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
    if (isVisible) {
      mProgressBar.setVisibility(View.VISIBLE);
    } else {
      mProgressBar.setVisibility(View.GONE);
    }
  }

  public void showProgress(boolean isVisible) {
    setProgressVisible(isVisible);
  }

  public void setToolbarTitle(String title) {
    setActionBarTitle(title);
  }

  public void addFragment(Fragment fragment, boolean transition) {
    addDetailsFragment(fragment, transition);
  }

  /** Back to the root screen: every details screen leaves the back stack. */
  public void resetFragmentStack() {
    // The up button is turned off at once, before the queued pop has run.
    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    setActionBarState(false);
  }

  public void refreshNavigation(boolean open) {
    animateHandleButtons(open);
    updateBackButton();
  }

  public void updateBackButton() {
    if (getSupportActionBar() != null) {
      // Runs from onBackStackChanged, after pops have been applied, so the count here reflects the
      // finished stack.
      boolean hasBackStack = getSupportFragmentManager().getBackStackEntryCount() > 0;
      getSupportActionBar().setDisplayHomeAsUpEnabled(hasBackStack);
    }
  }

  public void openPresenceDetails(String contactId, ContactsManager.PresenceAccessRight firstRight,
          ContactsManager.PresenceAccessRight secondRight, ContactsManager.PresenceAccessRight thirdRight,
          ContactsManager.PresenceAccessRight fourthRight) {
    Fragment fragment = new PresenceDetailsFragment();
    Bundle args = new Bundle();
    args.putString(PresenceDetailsFragment.ARG_CONTACT_ID, contactId);
    // Each access right is added only when non-null, so the details fragment finds no key for a
    // missing right.
    if (firstRight != null) {
      args.putParcelable(PresenceDetailsFragment.ARG_FIRST_RIGHT, firstRight);
    }
    if (secondRight != null) {
      args.putParcelable(PresenceDetailsFragment.ARG_SECOND_RIGHT, secondRight);
    }
    if (thirdRight != null) {
      args.putParcelable(PresenceDetailsFragment.ARG_THIRD_RIGHT, thirdRight);
    }
    if (fourthRight != null) {
      args.putParcelable(PresenceDetailsFragment.ARG_FOURTH_RIGHT, fourthRight);
    }
    fragment.setArguments(args);
    addDetailsFragment(fragment, true);
  }

  public void requestCallPermissions() {
    // With overlay permission the call screen is resumed; without it, and only while calls exist,
    // the overlay dialog is shown once, tracked by wasAskedBefore.
    if (PermissionsHandler.getInstance().canDrawOverlays()) {
      checkActiveCall();
    } else if (VoipCallsController.getInstance().hasMoreCalls()) {
      PermissionsHandler permissionsHandler = PermissionsHandler.getInstance();
      PermissionsHandler.EvrizoPermissions permission = PermissionsHandler.EvrizoPermissions.IsOverlayPermissionAskedForCallMinimised;
      if (!permissionsHandler.wasAskedBefore(permission)) {
        PermissionsHandler.getInstance().showOverlayPermissionDialogFor(this, permission, true);
      }
    }
  }

  private boolean isChatFragmentVisible() {
    Fragment chatFragment = getSupportFragmentManager().findFragmentByTag("chat");
    // Needs both a visible fragment tagged "chat" and a recorded chatFragment, since
    // onCreateOptionsMenu reads the arguments of the latter.
    return chatFragment != null && chatFragment.isVisible() && this.chatFragment != null;
  }

  private boolean hasBackStackEntry(String tag) {
    // Compares back-stack entry names, which are the backStack values passed to showFragment, not
    // fragment tags.
    for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
      if (tag.equals(getSupportFragmentManager().getBackStackEntryAt(i).getName())) {
        return true;
      }
    }
    return false;
  }

  private boolean isVoIPCallIntent() {
    // True for the call action with a callId the controller can still find, or for ntype 10 even
    // without a call id. Example: an old call intent whose call has ended counts only if ntype is
    // 10.
    boolean isVoipCall = false;
    Intent intent = getIntent();
    Logger.debug(TAG, "isVoIPCall intent : " + CursorUtils.describeIntent(intent));
    if (intent != null) {
      if ((intent.getAction() != null && "com.evrizo.mobile.android.voipcall".equals(intent.getAction()))) {
        String callId = intent.getStringExtra("callId");
        if (!TextUtils.isEmpty(callId)) {
          if (VoipCallsController.getInstance().findCall(callId) != null) {
            isVoipCall = true;
          }
        }
      }
      if (!isVoipCall) {
        int notificationType = intent.getIntExtra("ntype", -1);
        if (notificationType == 10) {
          isVoipCall = true;
        }
      }
    }
    return isVoipCall;
  }

  private void restoreLastFragment() {
    // Runs from onResume and acts only while currentFragment is unset. It picks the first menu
    // item's fragment and shows it, with that item's title, when no fragment tagged with its class
    // name is added and the selection is none or that first item.
    if (currentFragment == null) {
      // The root fragment may not have been previously created, check the menu first
      if (slideMenuFragment.isMenuInflated()) {
        int menuItemId = slideMenuFragment.getFirstMenuItemId();
        if (menuItemId != -1) {
          currentFragment = getOrCreateFragment(menuItemId, null).get();
        }
      }

      boolean isFragmentAttached = false;
      if (currentFragment != null) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
          if (TextUtils.equals(fragment.getTag(), currentFragment.getClass().getSimpleName())) {
            isFragmentAttached = fragment.isAdded();
            break;
          }
        }

        if (!isFragmentAttached) {
          if (slideMenuFragment.getSelectedMenuId() == -1 ||
                  slideMenuFragment.getSelectedMenuId() == slideMenuFragment.getFirstMenuItemId()) {
            showFragment(currentFragment, currentFragment.getClass().getSimpleName(), false, null);
            currentTitle = slideMenuFragment.getMenuItemName(slideMenuFragment.getFirstMenuItemId());
            setActionBarTitle(currentTitle);
          }
        }
      }
    }
  }

  private void addInCallFragment() {
    // Pending transactions run first so an "inCall" fragment committed just before is found,
    // keeping one instance; it is added by tag alone, with no container view.
    getSupportFragmentManager().executePendingTransactions();
    if (getSupportFragmentManager().findFragmentByTag("inCall") == null) {
      Fragment fragment = InCallFragment.newInstance();
      if (!fragment.isAdded()) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, "inCall");
        transaction.commit();
      }
    }
  }

  /**
   * Registers each listener once on the engine call service; this assumes the engine instance
   * exists. The state listener switches the volume stream and marks the remote contact as in call;
   * the lifecycle listener clears that mark and, once no calls remain, resets the stream and
   * releases the screen wake-up. Both are removed in onDestroy.
   */
  private void registerCallListeners() {
    if (callStateListener == null) {
      callStateListener = new CallStateListener() {
        @Override
        public void onCallStateChanged(Call call, Call.CallStates callState) {
          Logger.debug(TAG, "onCallStateChanged : " + call.getUniqueId() + " , " + callState);
          switch (callState) {
            case Ringing:
              // Ringing moves the volume keys to the ring stream, and Connected moves them to the
              // voice call stream.
              setVolumeControlStream(AudioManager.STREAM_RING);
              break;
            case Connected:
              setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
              if (!TextUtils.isEmpty(call.getRemotePartyId())) {
                ContentValues values = new ContentValues();
                values.put("incall", Boolean.TRUE);
                // Writes "incall" true to the row at contactsUri plus the remote party id, then
                // notifies observers of the whole contacts URI so lists refresh.
                getContentResolver().update(Uri.withAppendedPath(ContactsProvider.contactsUri, call.getRemotePartyId()), values, null, null);
                getContentResolver().notifyChange(ContactsProvider.contactsUri, null);
              }
              break;
            default:
              break;
          }
        }

        @Override
        public void onCallDurationChanged(Call call, long durationMs) {
        }

        @Override
        public void onCallQualityChanged(Call call, double numericQualityIndication) {
        }

        @Override
        public void onCallCapabilitiesChanged(Call call) {
        }

        @Override
        public void onCallRemotePartyChanged(Call call) {
          // Hands the call to the engine manager only when it is the current active or pending
          // call, matched by unique id.
          Call activeCall = VoipCallsController.getInstance().getActiveCall();
          if (activeCall == null) {
            activeCall = VoipCallsController.getInstance().getPendingCall();
          }
          if (activeCall != null) {
            if (TextUtils.equals(activeCall.getUniqueId(), call.getUniqueId())) {
              EvrizoApplication.requireInstance().getEngineManager().setCurrentCall(call);
            }
          }
        }

        @Override
        public void onCallTransferStatusChanged(Call call, CallStateListener.TransferStatus transferStatus) {
          Logger.debug("blindtransfer", "onCallTransferStatusChanged: " + transferStatus.name());
        }
      };
      EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().getCallService().registerCallStateListener(callStateListener);
    }

    if (callLifecycleListener == null) {
      callLifecycleListener = new CallLifecycleListener() {
        @Override
        public void onCallCreated(Call call) {
          Logger.debug(TAG, "onCallCreated : " + call.getUniqueId());
        }

        @Override
        public void onCallTerminated(Call call) {
          if (!TextUtils.isEmpty(call.getRemotePartyId())) {
            ContentValues values = new ContentValues();
            values.put("incall", Boolean.FALSE);
            getContentResolver().update(Uri.withAppendedPath(ContactsProvider.contactsUri, call.getRemotePartyId()), values, null, null);
            getContentResolver().notifyChange(ContactsProvider.contactsUri, null);
          }
          boolean hasMoreCallObjects = VoipCallsController.getInstance().hasMoreCalls();
          Logger.debug(TAG, "onCallTerminated: " + call.getUniqueId() + ", hasMoreCalls : " + hasMoreCallObjects);
          if (!hasMoreCallObjects) {
            // Only the last call returns volume keys to the default stream and undoes the screen
            // wake-up.
            setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
            releaseScreenUnlock();
          }
        }
      };
      EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().getCallService().registerCallServiceListener(callLifecycleListener);
    }
    addInCallFragment();
  }

  public void openChatWithId(final String chatId, final ContactDTO contactDTO) {
    // Shows progress while the view model starts the chat; both outcomes drop chatId from the
    // waiting contacts and hide progress. The passed contact fills the room's contact info only
    // when the room has none.
    setProgressVisible(true);
    viewModel.startChat(chatId, new CompletionListener<RoomDataWrapper>() {
      @Override
      public void onFailure() {
        viewModel.removeWaitingContact(chatId);
        setProgressVisible(false);
      }

      @Override
      public void onSuccess(RoomDataWrapper dataWrapper) {
        viewModel.removeWaitingContact(chatId);

        if (dataWrapper.getContactInfo() == null && contactDTO != null) {
          dataWrapper.setContactInfo(contactDTO);
        }
        openChatFragment(dataWrapper);
        setProgressVisible(false);
      }
    });
  }

  @Override
  public void openChatWithBundle(final Bundle args) {
    // Opens a ChatFragment as a details screen, titled with the display name when one is given,
    // and collapses the handles.
    final String callerName = args.getString("displayname");
    Fragment chatFragment = new ChatFragment();
    chatFragment.setArguments(args);
    if (!TextUtils.isEmpty(callerName)) {
      setActionBarTitle(callerName);
    }
    addDetailsFragment(chatFragment, true);
    animateHandleButtons(false);
  }

  private void openChatFragment(final RoomDataWrapper dataWrapper) {
    // Does nothing without a Matrix session or room data; the chat view opens without slide
    // animation.
    if (MatrixConfigManager.INSTANCE.getSession() != null) {
      if (dataWrapper != null) {
        Logger.debug(TAG, "going to openChatFragment: " + dataWrapper.getRoomId());

        Fragment chatFragment = new ChatViewFragment();
        Bundle args = new Bundle();
        args.putParcelable("roomDataWrapper", dataWrapper);
        chatFragment.setArguments(args);
        addDetailsFragment(chatFragment, false);
      }
    }
  }

  /**
   * Collapses (open false) or restores (open true) both handle buttons. Animators are made only
   * after the views have a width; before layout, visibility is switched directly. The left
   * button's visibility alone decides whether either direction runs.
   */
  public void animateHandleButtons(boolean open) {
    final View leftButton = findViewById(R.id.left_handle_button);
    final View rightButton = findViewById(R.id.right_handle_button);
    if (leftHandleAnimator == null && leftButton.getWidth() > 0) {
      leftHandleAnimator = ValueAnimator.ofInt(leftButton.getWidth(), 0);
      leftHandleAnimator.setDuration(300);
      leftHandleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          int value = (Integer) animation.getAnimatedValue();
          ViewGroup.LayoutParams layoutParams = leftButton.getLayoutParams();
          layoutParams.width = value;
          leftButton.setLayoutParams(layoutParams);
        }
      });
      leftHandleAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        // At the end the visibility flips: a forward run hides the shrunk button and a reversed
        // run, which restores the width, shows it again.
        @Override
        public void onAnimationEnd(Animator animation) {
          if (leftButton.getVisibility() == View.VISIBLE) {
            leftButton.setVisibility(View.INVISIBLE);
          } else {
            leftButton.setVisibility(View.VISIBLE);
          }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
      });
    }
    if (rightHandleAnimator == null && rightButton.getWidth() > 0) {
      rightHandleAnimator = ValueAnimator.ofInt(rightButton.getWidth(), 0);
      rightHandleAnimator.setDuration(300);
      rightHandleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          int value = (Integer) animation.getAnimatedValue();
          ViewGroup.LayoutParams layoutParams = rightButton.getLayoutParams();
          layoutParams.width = value;
          rightButton.setLayoutParams(layoutParams);
        }
      });
      rightHandleAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          if (rightButton.getVisibility() == View.VISIBLE) {
            rightButton.setVisibility(View.INVISIBLE);
          } else {
            rightButton.setVisibility(View.VISIBLE);
          }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
      });
    }
    if (!open) {
      if (leftButton.getVisibility() != View.VISIBLE) {
        return;
      }
      if (leftHandleAnimator != null) {
        leftHandleAnimator.start();
      } else {
        leftButton.setVisibility(View.INVISIBLE);
      }
      if (rightHandleAnimator != null) {
        rightHandleAnimator.start();
      } else {
        rightButton.setVisibility(View.INVISIBLE);
      }
    } else {
      if (leftButton.getVisibility() == View.VISIBLE) {
        return;
      }
      if (leftHandleAnimator != null) {
        leftHandleAnimator.reverse();
      } else {
        leftButton.setVisibility(View.VISIBLE);
      }
      if (rightHandleAnimator != null) {
        rightHandleAnimator.reverse();
      } else {
        rightButton.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public void onChatRequested(CallLogEntry entry) {
    // Opens a chat for the log entry's contact id, titled with its display name.
    Bundle args = new Bundle();
    args.putString("id", entry.getContactId());
    args.putString("displayname", entry.getDisplayName());
    openChatWithBundle(args);
  }

  @Override
  public void onCallRequested(final CallLogEntry entry) {
    // Opens details for a log entry. With a contact id it loads combined contact info, unless the
    // id ends with "@fnr" or no network is available, when only id and display name are passed.
    // Without a contact id it opens external-number details built from the entry itself.
    if (!TextUtils.isEmpty(entry.getContactId())) {
      final Bundle args = new Bundle();
      args.putString("contact.id", entry.getContactId());
      final Fragment detailsFragment = ContactDetailsFragment.newInstance();
      if (entry.getContactId() == null || (entry.getContactId() != null && entry.getContactId().endsWith("@fnr")) || (!CursorUtils.hasAnyNetwork(this) && !CursorUtils.isMobileConnected(this))) {
        if (!TextUtils.isEmpty(entry.getDisplayName())) {
          setActionBarTitle(entry.getDisplayName());
        }
        args.putString("displayName", entry.getDisplayName());
        detailsFragment.setArguments(args);
        addDetailsFragment(detailsFragment, true);
      } else {
        ContactApi.getCombinedContactInfo(EvrizoApplication.requireInstance(), entry.getContactId(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CombinedContactInfo>() {
                  @Override
                  public void onSubscribe(@NotNull Disposable disposable) {

                  }

                  @Override
                  public void onNext(@NotNull CombinedContactInfo combinedContactInfo) {
                    // onNext only fills the arguments; the fragment is added in onComplete, or in
                    // onError with the bare arguments, so a failed lookup still opens details.
                    args.putParcelable("contactDTO", combinedContactInfo.contactDTO);
                    args.putParcelable("vcardDTO", combinedContactInfo.vcardDTO);
                    if (combinedContactInfo.bitmap != null) {
                      args.putByteArray("profilePicture", ImageDecoder2.toByteArray(combinedContactInfo.bitmap));
                    }
                    args.putString("displayName", entry.getDisplayName());
                    detailsFragment.setArguments(args);
                  }

                  @Override
                  public void onError(@NotNull Throwable e) {
                    if (!TextUtils.isEmpty(entry.getDisplayName())) {
                      setActionBarTitle(entry.getDisplayName());
                    }
                    args.putString("displayName", entry.getDisplayName());
                    detailsFragment.setArguments(args);
                    addDetailsFragment(detailsFragment, true);
                  }

                  @Override
                  public void onComplete() {
                    if (!TextUtils.isEmpty(entry.getDisplayName())) {
                      setActionBarTitle(entry.getDisplayName());
                    }
                    addDetailsFragment(detailsFragment, true);
                  }
                });
      }
    } else {
      Fragment detailsFragment = new ExternalNumberDetailsFragment();
      detailsFragment.setArguments(entry.toBundle());
      String title = entry.getDisplayName();
      if (!TextUtils.isEmpty(title)) {
        setActionBarTitle(title);
      }
      addDetailsFragment(detailsFragment, true);
    }
  }

  @Override
  public void onConferenceInvite(String conferenceId, String title) {
  }

  @Override
  public void onGroupSelected(DistributionGroup group) {
    Fragment fragment = new GroupAgentsFragment();
    Bundle args = new Bundle();
    // The agents are copied into a new ArrayList because the bundle stores only ArrayLists of
    // Parcelables.
    args.putParcelableArrayList("agents", new ArrayList<>(group.getAgents()));
    args.putInt("group_id", group.getId());
    args.putString("group_name", group.getName());
    args.putString("group_domain", group.getDomain());
    fragment.setArguments(args);
    if (!TextUtils.isEmpty(group.getName())) {
      setActionBarTitle(group.getName());
    }
    addDetailsFragment(fragment, true);
  }

  @Override
  public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference preference) {
    // Two keys open system settings, "about" opens AboutFragment, and any other key opens
    // SettingsDetailFragment with the key stored under itself. Each screen uses the key as tag and
    // back-stack name, so reopening a key already in the stack pops back to it; returning true
    // marks the event handled.
    if (TextUtils.equals(preference.getKey(), "app_settings")) {
      PermissionsHandler.getInstance().openAppSettings();
    } else if (TextUtils.equals(preference.getKey(), "draw_over_settings")) {
      PermissionsHandler.getInstance().openOverlaySettings();
    } else if (TextUtils.equals(preference.getKey(), "about")) {
      showFragment(new AboutFragment(), preference.getKey(), false, preference.getKey());
    } else {
      Fragment fragment = new SettingsDetailFragment();
      Bundle args = new Bundle();
      args.putString(preference.getKey(), preference.getKey());
      fragment.setArguments(args);
      showFragment(fragment, preference.getKey(), false, preference.getKey());
    }
    return true;
  }

  public void clearCallScreen() {
    EvrizoApplication.requireInstance().getEngineManager().clearCallScreen();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    // Request code 42 uploads the picked files, needing a data URI or clip data; request code
    // 10101 resumes the call screen once overlay permission is granted.
    if (requestCode == 42) {
      if (intent != null) {
        if ((intent.getData() == null) && (intent.getClipData() == null)) {
          Logger.debug(TAG, "missing URI?");
          return;
        }
        belrazoManager.uploadSharedFiles(intent, this);
      } else {
        Logger.debug(TAG, "intent is null ");
      }
    } else if (requestCode == 10101 && PermissionsHandler.getInstance().canDrawOverlays()) {
      checkActiveCall();
    }
  }

  @Override
  public void onAudioFocusChange(int focusChange) {

  }


  @Override
  public void onResultBundle(Bundle result) {
  }

  @Override
  public void onBackStackChanged() {
    updateBackButton();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

  @Override
  public void onClose() {
    // Resets both menus' open flags; when item 3 is selected, its cached fragment's onResume is
    // called directly after the menu closes.
    presenceMenuFragment.setPresenceOpen(false);
    slideMenuFragment.setMenuOpen(false);
    int selectedMenuId = slideMenuFragment.getSelectedMenuId();
    if (selectedMenuId == 3) {
      if (leftMenuFragmentRef != null) {
        if (leftMenuFragmentRef.get() != null) {
          leftMenuFragmentRef.get().onResume();
        }
      }
    }
  }

  @Override
  public void onOpen() {
    // The presence panel is refreshed only when the opening menu is the right one. Hiding the
    // keyboard throws NullPointerException when no view has focus, which the catch absorbs.
    slideMenuFragment.setMenuOpen(true);
    if (getSlidingMenu().isSecondaryMenuShowing()) { // right hand side
      if (presenceMenuFragment != null) {
        presenceMenuFragment.setPresenceOpen(true);
        presenceMenuFragment.refreshPresence();
      }
    }
    try {
      InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
    } catch (NullPointerException e) {
    }
  }

  @Override
  public void onOpened() {
    // Refreshes the menu's sessions and requests a presence update each time a menu finishes
    // opening, and hides the keyboard the same way as onOpen.
    slideMenuFragment.refreshSessions();
    new Intent(PersonalPresenceManager.updatePresenceIntent).setPackage(getPackageName());
    PersonalPresenceManager.getInstance().requestUpdate(true, false);
    try {
      InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
    } catch (NullPointerException e) {
    }
  }

  @Override
  public void onConfigurationChanged(@NotNull Configuration config) {
    super.onConfigurationChanged(config);
    // The presence panel receives the change first; ThemeUtils then restarts the activity if the
    // night mode changed.
    if (presenceMenuFragment != null) {
         presenceMenuFragment.onConfigurationChanged(config);
    }
    ThemeUtils.restartIfNightModeChanged(this);
  }

  @Override
  public void onConnected() {
    // Rebuilds the options menu, clears the network warning, turns contact sync back on, requests
    // presence and reconnects chats.
    invalidateOptionsMenu();
    EvrizoAlertsManager.getInstance().clearAlert(EvrizoAlertsManager.ALERTS.WARNING_NETWORK.name());
    Logger.debug(TAG, "onConnected sync : ");
    ContactsManager.getInstance().setSyncEnabled(true);

    PersonalPresenceManager.getInstance().requestUpdate(true, false);

    if (configManagerHelper != null) {
      configManagerHelper.reconnectChats(this);
    }
  }

  @Override
  public void onDisconnected() {
    // Shows the network warning and stops contact sync until onConnected.
    invalidateOptionsMenu();
    EvrizoAlertsManager.getInstance().showAlert(EvrizoAlertsManager.ALERTS.WARNING_NETWORK.name(),
            getResources().getString(R.string.notification_no_network), false);
    ContactsManager.getInstance().stopSync();
  }

  public void updateVoipState() {
    // When VoIP is disabled by config, the handle shows the engine's login state and a single
    // engine listener keeps it current; otherwise that listener is removed and VoIP shows as
    // unavailable. Assumes the engine instance exists.
    if (EvrizoApplication.requireInstance().getEngineManager().isVoipDisabledByConfig()) {
      updateVoipAvailable(EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().isLoggedIn());
      if (engineListener == null) {
        engineListener = new EngineListener() {
          @Override
          public void onSigningIn() {
            updateVoipAvailable(false);
          }

          @Override
          public void onSignedIn() {
            updateVoipAvailable(true);
            // A successful sign-in also removes the VoIP-disabled snackbar if it is showing.
            if (snackbar != null && snackbar.isShown()) {
              snackbar.dismiss();
            }
          }

          @Override
          public void onSigningOut(EngineListener.SigningOutReason signingOutReason) {
            voipStatusHandleButton.setVoipAvailable(false);
          }

          @Override
          public void onSignedOut(EngineListener.SigningOutReason signingOutReason) {
            voipStatusHandleButton.setVoipAvailable(false);
            updateVoipAvailable(false);
          }

          @Override
          public void onSigningInFailed(EngineListener.SigningInFailureCode signingInFailureCode) {
            updateVoipAvailable(false);
          }
        };
        EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().registerEngineListener(engineListener);
      }
    } else {
      if (engineListener != null) {
        EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().unregisterEngineListener(engineListener);
        engineListener = null;
      }
      updateVoipAvailable(false);
    }
  }

  private void updateVoipAvailable(boolean available) {
    // The FeatureVoip flag, off by default, overrides any availability passed in.
    if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureVoip, false)) {
      voipStatusHandleButton.setVoipAvailable(available);
    } else {
      voipStatusHandleButton.setVoipAvailable(false);
    }
  }

  private void showVoipDisabledSnackbar() {
    // Dismisses an open permission dialog, stores VoipDisabled in config, rechecks VoIP settings
    // and refreshes the handle, then shows an indefinite snackbar. On the VoIP settings root
    // screen it gets no OK action; elsewhere OK dismisses it. Without a root view a short toast is
    // shown instead.
    if (permissionDialog != null) {
      if (permissionDialog.isShowing()) {
        permissionDialog.dismiss();
      }
    }
    MobileConfig.getInstance().setBoolean(MobileConfig.Keys.VoipDisabled, true);
    EvrizoApplication.requireInstance().getEngineManager().checkVoipSettings();
    updateVoipState();
    View root = findViewById(R.id.rootView);
    if (root != null) {
      boolean snackbarDismissable = true;
      if (voipSettingsFragmentRef != null) {
        if (voipSettingsFragmentRef.get() == activeRootFragment) {
          snackbarDismissable = false;
        }
      }
      snackbar = Snackbar.make(root, R.string.check_voip_settings, Snackbar.LENGTH_INDEFINITE);
      if (snackbarDismissable) {
        snackbar.setAction(R.string.button_ok, new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Do nothing
          }
        });
      }
      snackbar.show();
    } else {
      Toast.makeText(this, R.string.check_voip_settings, Toast.LENGTH_SHORT).show();
    }
  }

  private void configureActionBar() {
    // Resets the up button, then sets the bar to show the home icon without logo or custom view.
    setActionBarState( /*hasBackStack*/ false);

    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowCustomEnabled(false);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setDisplayUseLogoEnabled(false);
      getSupportActionBar().setHomeButtonEnabled(true);
      getSupportActionBar().show();
    }
  }

  private void setActionBarState(boolean hasBackStack) {
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(hasBackStack);
      getSupportActionBar().setHomeButtonEnabled(hasBackStack);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // Inflates the chat menu only while a chat is visible; returning false shows no menu
    // elsewhere. Items carry the chat and contact in their intents, so onOptionsItemSelected needs
    // no extra lookup. The call item is made visible only once a preferred number is known, from
    // the "contactDTO" argument or, for an individual chat without one, from an asynchronous
    // contact lookup of the peer.
    if (isChatFragmentVisible()) {

      // Inflate the menu items for use in the action bar
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.cyritec_chat_view_menu, menu);

      MenuItem meetNow = menu.findItem(R.id.menu_chat_meetnow);
      MenuItem search = menu.findItem(R.id.menu_chat_search);
      MenuItem settings = menu.findItem(R.id.menu_chat_settings);

      final MenuItem callButton = menu.findItem(R.id.menu_chat_call);
      // Meet now is hidden when both conference flags are off.
      if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false) &&
          !MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConference, false)) {
        meetNow.setVisible(false);
      }
      Bundle data = chatFragment.getArguments();
      Intent chatInfo = new Intent();
      if (data != null) {
        Chat chat = (Chat) data.getParcelable("chatObj");
        ContactDTO contactDTO = (ContactDTO) data.getParcelable("contactDTO");
        chatInfo.putExtra("chatObj", chat);
        if (chat != null && chat.isIndividualChat()) {
          if (contactDTO != null) {
            if (!TextUtils.isEmpty(contactDTO.getPreferredNumber())) {
              callButton.setVisible(true);
              Intent intent = new Intent();
              intent.putExtra("contactDTO", contactDTO);
              callButton.setIntent(intent);
            }
          } else {
            User user = null;
            if (chat.isIndividualChat()) {
              user = chat.getIndividualPeerMember();
            }
            if (user != null && !TextUtils.isEmpty(user.getUniqueId())) {
              AvatarLoader.getInstance(EvrizoApplication.requireInstance())
                      .loadContact(user.getUniqueId(), false, false)
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .onErrorReturnItem(new ContactDTO())
                      .subscribe(new Observer<ContactDTO>() {
                        @Override
                        public void onSubscribe(@NotNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NotNull ContactDTO dto) {
                          if (!TextUtils.isEmpty(dto.getPreferredNumber())) {
                            callButton.setVisible(true);
                            Intent intent = new Intent();
                            intent.putExtra("contactDTO", dto);
                            callButton.setIntent(intent);
                          }
                        }

                        @Override
                        public void onError(@NotNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                      });
            }
          }
        }
      }
      meetNow.setIntent(chatInfo);
      search.setIntent(chatInfo);
      settings.setIntent(chatInfo);

      return true;
    }
    return false;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    // Chat menu items are handled and consumed; the home button cleans up the chat controller and
    // pops one entry when the stack is not empty, then still falls through to the superclass.
    if (itemId != android.R.id.home) {
      switch (itemId) {
        case R.id.menu_chat_meetnow: {
          Intent intent = item.getIntent();
          if (intent != null) {
            final Chat chat = intent.getParcelableExtra("chatObj");
            if (chat != null) {
              // Members load asynchronously; the enhanced conference flag decides whether they are
              // converted to EventParticipant for ParticipantsDialogFragment or passed as they are
              // to MeetNowFragment.
              chat.getChatDetail().getMembers(new ApiCallback<List<ChatMember>>() {
                @Override
                public void onCompleted(List<ChatMember> chatMembers) {
                  Bundle args = new Bundle();
                  List<Participant> participants = BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).toParticipants(chatMembers);
                  ThemedDialogFragment fragment;
                  if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureConferenceEnhanced, false)) {
                    fragment = new ParticipantsDialogFragment();
                    ArrayList<EventParticipant> changedList = new ArrayList<>();
                    for (Participant member : participants){
                      changedList.add(new EventParticipant(
                              member.getId(),
                              member.getFirstName(),
                              member.getLastName(),
                              member.getEmail(),
                              member.getBusinessPhone(),
                              member.getMobilePhone(),
                              member.getAvatarUrl()));
                    }
                    args.putParcelableArrayList("participants", changedList);
                  } else {
                    fragment = new MeetNowFragment();
                    // The list from toParticipants is cast to ArrayList, so it has to be one.
                    args.putParcelableArrayList("participants", (ArrayList <? extends Parcelable>) participants);
                  }
                  args.putString("title", chat.getTopic());
                  args.putParcelable("chatObj", chat);
                  fragment.setArguments(args);
                  showDialogFragment(fragment, "meet_now");
                }

                @Override
                public void onError(int errorCode, String errorDescription) {

                }
              });
            }
          }
          return true;
        }
        case R.id.menu_chat_settings: {
          Intent intent = item.getIntent();
          if (intent != null) {
            ChatSettingsFragment fragment = new ChatSettingsFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("chatObj", (Chat) intent.getParcelableExtra("chatObj"));
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager().beginTransaction(), "chat_settings");
            // Also publishes the same chat bundle under "req_code_chat_settings" for any listener
            // registered for that fragment result.
            getSupportFragmentManager().setFragmentResult("req_code_chat_settings", bundle);
          }
          return true;
        }
        case R.id.menu_chat_search: {
          Intent intent = item.getIntent();
          if (intent != null) {
            Chat chat = intent.getParcelableExtra("chatObj");
            Intent searchIntent = new Intent(this, SearchChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("chatObj", chat);
            searchIntent.putExtras(bundle);
            startActivity(searchIntent);
          }
          return true;
        }
        case R.id.menu_chat_call: {
          Intent intent = item.getIntent();
          if (intent != null) {
            ContactDTO contactDTO = intent.getParcelableExtra("contactDTO");
            if (contactDTO != null) {
              String prefno = contactDTO.getPreferredNumber();
              if (!TextUtils.isEmpty(prefno)) {
                EvrizoCallsManager.getInstance().placeCall(prefno, MainFragmentActivity.this, contactDTO.getId(), contactDTO);
              }
            }
          }
          return true;
        }
        default:
          break;
      }
    } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      BelrazoHelper.getInstance(getApplication()).cleanupChatController();
      popBackStack();
    }
    return super.onOptionsItemSelected(item);
  }

  public void initializeBelrazoOnFailure() {
    EvrizoApplication.runOnMainThread(new Runnable() {
      @Override
      public void run() {
        // Retries collaboration setup only when VoIP and collaboration are both enabled, on the
        // main thread.
        if (MobileConfig.getInstance().isVoipEnabled() && EvrizoChatsManager.INSTANCE.isCollaborationEnabled()) {
          Logger.debug("BelrazoHelper", "initializeBelrazo onUserConfigUpdateFailed");
          initializeBelrazo();
        }
      }
    });
  }

  public void onUserConfigUpdated() {
    // Runs after user config loads. It may launch the notification-permission onboarding, warms
    // the personal details and avatar providers, removes CardDAV contacts when no URL is set,
    // handles a pending configuration change, starts collaboration and refreshes menus and VoIP
    // state.
    boolean showOnboarding = showOnboardingIfNeeded();
    if(!showOnboarding) {
      // The notification onboarding is launched on Android 13 and later only when permission is
      // missing, the main onboarding ("shown") is done, this step was not shown before and the
      // handler still allows asking.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (!PermissionsHandler.getInstance().hasNotificationPermission()) {
          if ((getOnboardingPrefs().contains("shown"))) {
            if (!getOnboardingPrefs().contains("notification-permissions_shown")) {
              boolean canAsk = PermissionsHandler.getInstance().canRequestNotificationPermission(this);
              if (canAsk) {
                Intent intent = new Intent(this, OnboardingActivity.class);
                intent.putExtra("notification-permissions", true);
                activityResultLauncher.launch(intent);
              }
            }
          }
        }
      }
    }

    // Preload user information
    Cursor cursor = getContentResolver().query(ContactsProvider.personalDetailsUri, new String[]{},
      "cid = ? OR cid IS NULL", new String[]{MobileConfig.getInstance().getUserId()}, null);
    // The cursor is closed unread; only the query itself matters.
    if (cursor != null) {
        cursor.close();
    }

    // Preload user avatar
    Cursor avatarCursor = getApplicationContext().getContentResolver().query(Uri.withAppendedPath(ContactsProvider.imageUri, MobileConfig.getInstance().getUserId()),
            new String[]{}, null, null, null);
    if (avatarCursor != null) {
        avatarCursor.close();
    }

    // Without a CardDAV URL local copies are cleaned, and an all-contacts sync setting drops to
    // off.
    if (TextUtils.isEmpty(MobileConfig.getInstance().getString(MobileConfig.Keys.CardDavURL, null))) {
      ContactsCleaner.cleanUp(this);
      if (ContactsSyncUtil.Companion.getSyncStatus() == MobileConfig.ContactsSyncStatus.CONTACT_SYNC_ALL) {
        ContactsSyncUtil.Companion.setSyncStatus(MobileConfig.ContactsSyncStatus.CONTACT_SYNC_OFF);
      }
    }

    if (pendingContactFlag) {
      Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
      // When the container shows the same class as currentFragment, that fragment is resumed again
      // in place; otherwise the stack is unwound to the home screen.
      if (currentFragment != null && this.currentFragment != null && currentFragment.getClass().getName().equals(this.currentFragment.getClass().getName())) {
        if (this.currentFragment.getContext() != null) {
          this.currentFragment.onResume();
        }
      } else {
        resumeActiveFragment();
      }
    }
    if (EvrizoChatsManager.INSTANCE.isCollaborationEnabled()) {
      Logger.debug("BelrazoHelper", "initializeBelrazo onUserConfigUpdated");
      initializeBelrazo();
    }
    if (presenceMenuFragment != null) {
      presenceMenuFragment.onResume();
    }
    updateMenuVisibility();
    updateVoipState();
  }

  public void openContactDetails(String contactId, String displayName, ContactDTO contactDTO, VcardDTO vcardDTO, Bitmap bitmap) {
    // Clears the contact list's search first, then opens details with whichever of contact, vCard
    // and picture are present; the bitmap travels as a byte array.
    Fragment listFragment = getSupportFragmentManager().findFragmentByTag(ContactsListFragment2.class.getSimpleName());
    if (listFragment != null && listFragment instanceof ContactsListFragment2) {
      ((ContactsListFragment2) listFragment).clearSearch();
    }
    Fragment detailsFragment = ContactDetailsFragment.newInstance();
    Bundle args = new Bundle();
    args.putString("contact.id", contactId);
    if (contactDTO != null) {
      args.putParcelable("contactDTO", contactDTO);
    }
    if (vcardDTO != null) {
      args.putParcelable("vcardDTO", vcardDTO);
    }
    if (bitmap != null) {
      args.putByteArray("profilePicture", ImageDecoder2.toByteArray(bitmap));
    }
    args.putString("displayName", displayName);
    detailsFragment.setArguments(args);
    if (!TextUtils.isEmpty(displayName)) {
      setActionBarTitle(displayName);
    }
    addDetailsFragment(detailsFragment, true);
  }

  private void showFragment(Fragment newFragment, String tag, boolean transition, String backStack) {
    // Central transaction helper. An empty backStack makes the fragment the new root, updating
    // activeRootFragment and rootTag and adding no back-stack entry; a non-empty one pushes it
    // under that name. If an entry is already named like the tag, it pops back to that entry,
    // keeping it, instead of committing a new fragment. Example: opening the "about" preference
    // twice returns to the first "about" entry.
    if (TextUtils.isEmpty(backStack)) {
      activeRootFragment = newFragment;
      rootTag = newFragment.getClass().getSimpleName();
    }

    if (hasBackStackEntry(tag)) {
      // Fragment in the back stack, don't create a new one
      getSupportFragmentManager().popBackStack(tag, 0);
    } else {
      // Construct the fragment transaction
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

      if (transition) {
        // Set up animations for the transaction
        transaction.setCustomAnimations(
            R.animator.slide_in_right,
            R.animator.slide_out_left,
            R.animator.slide_in_left, /* pop */
            R.animator.slide_out_right /* pop */);
      }

      transaction.replace(R.id.fragment_container, newFragment, tag);

      if (!TextUtils.isEmpty(backStack)) {
        transaction.addToBackStack(backStack);
      }

      transaction.commit();
    }
  }

  public void resumeActiveFragment() {
    // Pops every entry down to and including the one named rootTag. The pop is queued, so the
    // second check passes only when the stack was already empty; then, if the container shows a
    // class other than currentFragment, the first menu item is shown.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack(rootTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      Fragment fragmentBackground = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
      if (currentFragment != null &&
              fragmentBackground != null &&
              !fragmentBackground.getClass().getName().equals(currentFragment.getClass().getName())) {
        onMenuNavigate(slideMenuFragment.getFirstMenuItemId(), null);
        slideMenuFragment.selectMenuItem(slideMenuFragment.getFirstMenuItemId());
      }
    }
  }

  public boolean handleBackNavigation(Fragment fragment) {
    // Back on a root screen: from any screen other than the home fragment it returns to the first
    // menu item; on the home screen it keeps the activity while calls exist and finishes it
    // otherwise. Returns true only when finishing.
    if (currentFragment != null && fragment != null &&
            !fragment.getClass().getName().equals(currentFragment.getClass().getName())) {
      onMenuNavigate(slideMenuFragment.getFirstMenuItemId(), null);
      slideMenuFragment.selectMenuItem(slideMenuFragment.getFirstMenuItemId());
      return false;
    }
    if (VoipCallsController.getInstance().hasMoreCalls()) {
      return false;
    }
    finish();
    return true;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // Back is handled on key release in this order: close an open menu, let ChatViewFragment or
    // ContactsListFragment2 consume it, pop a details screen, then handleBackNavigation for a root
    // screen.
    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (getSlidingMenu().isMenuShowing()) {
        showContent();
        return true;
      }
      if (fragment instanceof ChatViewFragment) {
        ((ChatViewFragment) fragment).handleBackPress();
        return true;
      }
      if (fragment instanceof ContactsListFragment2 && ((ContactsListFragment2) fragment).onBackPressed()) {
        return true;
      }
      if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
        popBackStack();
        return true;
      }
      if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
        return handleBackNavigation(fragment);
      }
    }
    return false;
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Logger.info(TAG, "NEWINTENT :" + intent.toString());
    // setIntent runs before handleIntent because several branches read getIntent() rather than the
    // passed intent.
    setIntent(intent);
    Logger.debug(TAG, "handleIntent from onNewIntent");
    handleIntent(intent);
  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    showOnboardingIfNeeded();
    try {
      // Unregistering first keeps a single registration across repeated resumes;
      // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
      unregisterReceiver(jwtTokenReceiver);
    } catch (IllegalArgumentException e) {
      // receiver was not registered
    }
    ContextCompat.registerReceiver(this, jwtTokenReceiver, new IntentFilter("updated_jwt_token_broadcast"), ContextCompat.RECEIVER_NOT_EXPORTED);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  private synchronized boolean showOnboardingIfNeeded() {
    // Acts only with VoIP enabled. It launches full onboarding when "shown" is missing, else the
    // recording onboarding when its key is missing, else a one-time notice when emergency calling
    // is unavailable. Returns true only when an onboarding activity was launched; the notice
    // counts as not handled, and its key is saved only on OK, so it reappears until accepted.
    boolean handled = false;
    if (MobileConfig.getInstance().isVoipEnabled()) {
      boolean totalOnboarding = false;
      if (!getOnboardingPrefs().contains("shown")) {
        totalOnboarding = true;
      }
      boolean recordingOnboarding = false;
      if (!getOnboardingPrefs().contains(AppOnBoardingActivity.ONBOARDING_SHOWN_KEY)) {
        recordingOnboarding = true;
      }
      if (totalOnboarding) {
        Intent intent = new Intent(this, OnboardingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityResultLauncher.launch(intent);
        handled = true;
      } else if (recordingOnboarding) {
        Intent intent = new Intent(this, AppOnBoardingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activityResultLauncher.launch(intent);
        handled = true;
      } else {
        if (!getOnboardingPrefs().contains("emergencyMessageShown") && !PermissionsHandler.getInstance().isEmergencyCallingAvailable()) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(R.string.no_emergency_calls_popup_title);
          builder.setMessage(R.string.no_emergency_calls_popup);
          builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              getOnboardingPrefs().edit().putBoolean("emergencyMessageShown", true).apply();
            }
          });
          builder.show();
        }
      }
    }
    return handled;
  }

  @Override
  protected void onResume() {
    // Unconfigured app without a data URI: launches GettingStartedActivity when saved credentials
    // exist or activation is on, otherwise NotConfiguredActivity, and finishes. A data URI skips
    // this so the deep link from handleIntent can configure the app. A configured app loads user
    // config, starts the engine, restores the home screen and refreshes presence, VoIP state and
    // menus.
    super.onResume();
    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
      configureActionBar();
    }
    if (!MobileConfig.getInstance().isConfigured()) {
      if (getIntent() == null || getIntent().getData() == null) {
        boolean passwordAvailable = CursorUtils.hasSavedPassword() || CursorUtils.hasSavedCredentials();
        boolean hasActivationFeatureEnabled = getResources().getBoolean(R.bool.useActivation);
        Intent intent;
        if (passwordAvailable || hasActivationFeatureEnabled) {
          intent = new Intent(this, GettingStartedActivity.class);
          if (passwordAvailable) {
            intent.putExtra("login_using_password", true);
          }
        } else {
          intent = new Intent(this, NotConfiguredActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activityResultLauncher.launch(intent);
        finish();
      }
    } else {
      UserConfigManager.getInstance().loadConfig();
      EvrizoApplication.requireInstance().getEngineManager().startEngineWithToken(null);
      restoreLastFragment();

      if (presenceMenuFragment != null) {
        presenceMenuFragment.onResume();
      }
      EvrizoApplication.requireInstance().getEngineManager().setVibrationEnabled(MobileConfig.getInstance().getBoolean(MobileConfig.Keys.VoipVibration, true));
      updateVoipState();
      // The voicemail sync is scheduled and run now except while item 4 is selected.
      if (slideMenuFragment.getSelectedMenuId() != 4) {
        // Schedule a voicemail history sync and run one now
        AudioRouteHelper.scheduleSync(this, 30, CommunicationHistoryProvider.LOG_TYPES.VOICEMAIL.name());
        AudioRouteHelper.runSyncNow(this);
      }
      updateMenuVisibility();

      PersonalPresenceManager.getInstance().requestUpdate(true, false);
      // Call permissions are requested only while no in-call fragment is shown.
      if (getSupportFragmentManager().findFragmentByTag("inCall") == null) {
        requestCallPermissions();
      }

      // The network warning is checked 1000 ms after resume and shown or cleared to match the
      // current connection.
      EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
        @Override
        public void run() {
          if (!CursorUtils.isNetworkConnected(MainFragmentActivity.this)) {
            EvrizoAlertsManager.getInstance().showAlert(EvrizoAlertsManager.ALERTS.WARNING_NETWORK.name(),
                    MainFragmentActivity.this.getApplication().getResources().getString(R.string.notification_no_network), true);
          } else {
            EvrizoAlertsManager.getInstance().clearAlert(EvrizoAlertsManager.ALERTS.WARNING_NETWORK.name());
          }
        }
      }, 1000);

      if (getIntent() != null && getIntent().getExtras() != null) {
        // Collaboration notifications switch to item 11 when the feature is on and are then handed
        // to BelrazoHelper with this activity.
        if (NotificationHelper.isBelrazoMessage(getIntent())) {
          if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false)) {
            onMenuNavigate(11, null);
            slideMenuFragment.selectMenuItem(11);
          }
          belrazoManager.handleBelrazoNotification(getIntent(), MainFragmentActivity.this);
        }
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The call screen is cleared whenever the activity leaves the foreground; onResume brings it
    // back through requestCallPermissions and checkActiveCall.
    clearCallScreen();
  }

  @Override
  protected void onStart() {
    super.onStart();
    Logger.debug(TAG, "onStart");
    // Permission prompts run only for a configured app after both onboarding steps, and never on a
    // call launch; the notification prompt is skipped when checkConnectionServicePermissions
    // reported missing phone permissions.
    boolean totalOnBoardingShown = getOnboardingPrefs().contains("shown");
    boolean recordingOnBoardingShown = getOnboardingPrefs().contains(AppOnBoardingActivity.ONBOARDING_SHOWN_KEY);
    if (!isVoIPCallIntent() && MobileConfig.getInstance().isConfigured() && totalOnBoardingShown &&
            recordingOnBoardingShown) {
      if (!checkConnectionServicePermissions()) {
        requestNotificationPermission();
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    Logger.debug(TAG, "onStop");
    // Lets the mid-call notification manager recheck call state and closes a showing permission
    // dialog when the activity stops.
    MidcallNotificationManager.getInstance().checkCallState();
    if (permissionDialog != null) {
      if (permissionDialog.isShowing()) {
        permissionDialog.dismiss();
      }
    }
  }

  @Override
  protected void onDestroy() {
    // Undoes what this activity registered: screen unlock, call listeners (only while an engine
    // and call service exist), config and network listeners, the engine listener and the JWT
    // receiver.
    releaseScreenUnlock();
    NotificationHandler.INSTANCE.cancelNotificationType(123890);
    if (callStateListener != null) {
      Engine engine = EvrizoApplication.requireInstance().getEngineManager().getEngineInstance();
      if (engine != null && engine.getCallService() != null) {
        engine.getCallService().unRegisterCallStateListener(callStateListener);
        if (callLifecycleListener != null) {
          engine.getCallService().unregisterCallServiceListener(callLifecycleListener);
        }
      }
    }
    configManagerHelper.unregisterConfigListener();
    EvrizoApplication.requireInstance().removeNetworkStatusListener(this);
    if (engineListener != null) {
      EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().unregisterEngineListener(engineListener);
      engineListener = null;
    }
    try {
      unregisterReceiver(jwtTokenReceiver);
    }catch (IllegalArgumentException e){
      // receiver was not registered
    }

    super.onDestroy();
  }

  @Override
  public void onInCallAction(int actionType) {
    // The overlay permission action returns to item 0 and asks for the permission; the add-call
    // action opens item 6, the dialer in getOrCreateFragment.
    if (actionType == InCallFragment.ACTION_OVERLAY_PERMISSION) {
      onMenuNavigate(0, null);
      slideMenuFragment.selectMenuItem(0);
      requestCallPermissions();
    } else if (actionType == InCallFragment.ACTION_ADD_CALL) {
      onMenuNavigate(6, null);
      slideMenuFragment.selectMenuItem(6);
    }
  }

  /**
   * Static, so it keeps no reference to an activity and works from the application instance alone.
   * It acts only on ntype 10 with a non-negative action and a call id the engine knows. Action 100
   * answers, through the controller for pending calls; 101 and 102 decline an incoming call the
   * controller allows declining, and hang up any other call.
   */
  public static class VoipNotificationsActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      int notificationType = intent.getIntExtra("ntype", -1);
      Logger.debug(TAG, "VoipNotificationsActionReceiver : " + notificationType);
      if (notificationType == 10) {
        int voipActionType = intent.getIntExtra("voipActionType", -1);
        Logger.debug(TAG, "VoipNotificationsActionReceiver voipActionType : " + voipActionType);
        if (voipActionType > -1) {
          String callId = intent.getStringExtra("callId");
          if (!TextUtils.isEmpty(callId) && EvrizoApplication.requireInstance().getEngineManager().getEngineInstance() != null
                  && EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().getCallService() != null) {
            Call activeCall = EvrizoApplication.requireInstance().getEngineManager().getEngineInstance().getCallService().getCall(callId);
            if (activeCall != null) {
              if (voipActionType == 100) {
                if (activeCall.isPending()) {
                  VoipCallsController.getInstance().handleCallAction(activeCall, VoipCallsController.CallAction.ANSWERED);
                } else {
                  activeCall.answer();
                }
              } else if (voipActionType == 101 || voipActionType == 102) {
                if (activeCall.isIncoming() && VoipCallsController.getInstance().canDecline(activeCall)) {
                  if (activeCall.isPending()) {
                    VoipCallsController.getInstance().handleCallAction(activeCall, VoipCallsController.CallAction.HANGUP);
                  }
                  activeCall.decline();
                } else {
                  activeCall.hangup();
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Static receiver; for ntype 11 it confirms the transfer named by "transferId" and clears that
   * notification on both success and error.
   */
  public static class HTTPTransferReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      final int notificationType = intent.getIntExtra("ntype", -1);
      if (notificationType == 11) {
        String transferId = intent.getStringExtra("transferId");
        TransferManager.getInstance().confirmTransfer(transferId, new TransferManager.TransferResultCallback() {

          @Override
          public void onError(int status, String message) {
            NotificationHandler.INSTANCE.cancelNotificationType(11);
            Logger.info(TAG, "Transfer onFailure : " + status);
          }

          @Override
          public void onSuccess() {
            NotificationHandler.INSTANCE.cancelNotificationType(11);
          }
        });
      }
    }
  }

}
