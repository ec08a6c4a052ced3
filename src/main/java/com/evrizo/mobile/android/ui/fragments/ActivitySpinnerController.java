/*
 * Drives the presence activity spinner, its end-time button and its progress bar inside a host
 * fragment, and sends presence and call-diversion changes. bindViews must run first: it stores the
 * fragment and views and wires the spinner and end-time listeners, and setCursor then rebuilds the
 * list and selection from presence rows. User choices reach setPresence either directly from the
 * spinner or through applyBundle, which also records a pending diversion number. Progress stays
 * visible until the registered receiver reports the sync result. On success a pending diversion is
 * saved or deleted before ActivityCallback is told the diversion changed.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evrizo.mobile.android.CursorUtils;
import com.evrizo.mobile.android.IllegalActivityIdException;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.PersonalPresenceManager;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.EvrizoAlertsManager;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.UserActivity;
import com.evrizo.mobile.android.UserConfigManager;
import com.evrizo.mobile.android.ui.FeatureGate;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.ThemeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import app.diversion.network.DiversionRepository;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * This is a helper class to manage Activity spinner and timed activity UI widget.
 */
public class ActivitySpinnerController {

    /**
     * Spinner and progressBar stay null until bindViews runs; showProgress and hideProgress check
     * for null so they can be called earlier.
     */
    private Spinner spinner;
    private ProgressBar progressBar;
    /**
     * When true, the next onItemSelected call is ignored. It is set in the constructor and in
     * bindViews so the selection event the Spinner fires for its initial item does not send a
     * presence update.
     */
    boolean skipSelection;
    private Cursor cursor;
    private Fragment fragment = null;
    private EndTimeDialogFragment endTimeFragment;
    private final FragmentManager fragmentManager;
    private final ActivityCallback callback;
    private EnabledListener enabledListener;

    /**
     * Activity whose id matches the presence row, updated by updateFromCursor; spinner selections
     * are compared against it to decide whether anything changed.
     */
    private UserActivity selectedActivity = null;
    /**
     * Availability and expiry time as read from the last cursor, not from the selected list item;
     * getView and the end-time dialog use these values.
     */
    private boolean availability = false;
    private String expiryTime = "";
    /**
     * Pending diversion to apply after the next successful presence sync: null means none, an
     * empty string deletes the diversion, and any other value is saved as the number.
     */
    private String diversionNumber = null;

    public ActivitySpinnerController(ActivityCallback callback, FragmentManager fragmentManager) {
        this.skipSelection = true;
        this.callback = callback;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Handles PRESENCE_SYNC_STATE broadcasts once registerReceiver has run; every state ends the
     * progress indicator.
     */
    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                final int state = intent.getIntExtra("state", -1);
                // 257: sync done, 258: sync failed with an optional reason
                switch (state) {
                    case 257:
                        hideProgress();
                        // The diversion is applied only after the presence sync succeeds, and is
                        // then cleared so a later sync does not repeat it. For example,
                        // applyBundle with diversion_option 1 stores "", and this sync then calls
                        // deleteDiversion.
                        if (diversionNumber != null) {
                            applyDiversion(diversionNumber);
                            diversionNumber = null;
                        } else {
                            // Without a pending number the callback fires at once; with one, it
                            // fires later when the diversion request completes or fails instead.
                            callback.onDiversionUpdated();
                        }
                        break;
                    case 258:
                        hideProgress();
                        if (intent.hasExtra("reson")) {
                            final String reson = intent.getStringExtra("reson");
                            if (!TextUtils.isEmpty(reson)) {
                                // For this reason the activity list is refreshed, and the presence
                                // fragment's activity view is rebuilt one second later;
                                // refreshActivities is not awaited, so the reload depends only on
                                // the fixed 1000 ms delay.
                                if (reson.equalsIgnoreCase("contact.presence.invalid.activity")) {
                                    UserConfigManager.getInstance().refreshActivities();
                                    EvrizoApplication.runOnMainThreadDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (fragment instanceof PresenceFragment) {
                                                ((PresenceFragment)fragment).reloadActivityView();
                                            }
                                        }
                                    }, 1000);
                                }
                            }
                        }
                    default:
                        hideProgress();
                        break;
                }
            }
        }
    };

    /**
     * Saves the number through DiversionRepository. The work runs on the IO scheduler and results
     * come back on the main thread, so the progress bar and callback are touched only there.
     * Emitted values are ignored; an error hides progress, tells the user and notifies the
     * callback, and completion hides progress and notifies the callback.
     */
    private void loadDiversionNumber(String diversionNumber) {
        showProgress();
        DiversionRepository.INSTANCE.observeDiversionNumber(diversionNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String s) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        reportDiversionFailure();
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                        callback.onDiversionUpdated();
                    }
                });
    }

    /**
     *  Adapter for Activity spinner
     */
    public class ActivityAdapter extends ArrayAdapter<UserActivity> {

        /**
         * Id of the placeholder entry meaning no activity is set; rows with this id are drawn
         * without the presence dot.
         */
        public final String noActivityId = "NO_ACTIVITY_SET";

        /**
         * The collection is copied into a new list before addAll, so later changes to the source
         * collection do not alter the adapter's items.
         */
        public ActivityAdapter(Context context, int layout, Collection<UserActivity> activities) {
            super(context, layout);
            addAll(new LinkedList<>(activities));
        }

        /**
         * Linear search by id; an unknown id returns 0, so the spinner falls back to the first
         * entry instead of failing.
         */
        public int indexOfActivity(String id) {
            for (int i = 0; i < getCount(); ++i) {
                UserActivity a = getItem(i);
                if (a != null) {
                    if (id.equals(a.getId())) {
                        return i;
                    }
                }
            }
            return 0;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            UserActivity activity = super.getItem(position);
            View view = convertView;
            if (activity != null) {
                // A fresh view is inflated when none is recycled, and always for the placeholder
                // row. A recycled view may have had its image made visible for a real activity,
                // and this method never hides it again.
                if (view == null || noActivityId.equals(activity.getId())) {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_custom_selected_layout, null);
                }
            }
            if (activity != null) {
                TextView tv = view.findViewById(R.id.text1);
                tv.setText(activity.getName());
            }

            // The dot color here follows each listed activity's own availability, unlike getView,
            // which uses the availability read from the cursor.
            if (activity != null && !noActivityId.equals(activity.getId())) {
                CircleImageView couImg = view.findViewById(R.id.image1);
                couImg.setVisibility(View.VISIBLE);
                if (activity.isAvailable()) {
                    couImg.setImageResource(R.drawable.ic_presence_green);
                } else {
                    couImg.setImageResource(R.drawable.ic_presence_red);
                }
            }
            // Converts 10 dp to pixels for the current screen density; at a density of 2.0 this
            // gives 20 px. The value is applied to the left, top and bottom, while the right
            // padding keeps its layout value.
            final int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.f, getContext().getResources().getDisplayMetrics());
            view.setPadding(padding, padding, view.getPaddingRight(), padding);
            return view;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds the collapsed spinner view; the layout resource given to the constructor is
            // not used here, and the custom layout is inflated instead.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.spinner_custom_selected_layout, null);
            }

            ((TextView)view.findViewById(R.id.text1)).setTextColor(ContextCompat.getColor(getContext(), R.color.menu_text_color));
            ((TextView)view.findViewById(R.id.text2)).setTextColor(ContextCompat.getColor(getContext(), R.color.menu_text_color));

            UserActivity activity = super.getItem(position);
            TextView tv = view.findViewById(R.id.text1);
            tv.setText(activity.getName());
            CircleImageView couImg = view.findViewById(R.id.image1);
            couImg.setVisibility(View.VISIBLE);
            // Uses the controller's cursor availability, not the item's, so the dot shows the
            // current presence state.
            if (availability) {
                couImg.setImageResource(R.drawable.ic_presence_green);
            } else {
                couImg.setImageResource(R.drawable.ic_presence_red);
            }

            // The end-time row is shown only for a real expiry; an empty string or "never" hides
            // it, and each bind restarts a 150 ms fade.
            if (!"never".equals(expiryTime) && !TextUtils.isEmpty(expiryTime)) {
                TextView tv1 = view.findViewById(R.id.text2);
                tv1.setVisibility(View.VISIBLE);
                tv1.setText(CursorUtils.formatTime(CursorUtils.parseTime(expiryTime), EvrizoApplication.requireInstance()));
                final int duration = 150;
                view.findViewById(R.id.time_layout).setAnimation(ThemeUtils.fadeInAnimation(duration));
                view.findViewById(R.id.time_layout).setVisibility(View.VISIBLE);
            } else {
                final int duration = 150;
                view.findViewById(R.id.time_layout).setAnimation(ThemeUtils.fadeOutAnimation(duration));
                view.findViewById(R.id.time_layout).setVisibility(View.GONE);
            }

            return view;
        }
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks the current row first and then walks forward. On true, the cursor rests on the first
     * matching row at or after its starting position, where the caller reads data1 and data2; on
     * false, it is left past the last row. A closed cursor returns false without moving.
     */
    private boolean cursorHasType(Cursor c, int type) {
        if (c.isClosed()) {
            return false;
        }
        String typeStr = Integer.toString(type);
        if (typeStr.equals(CursorUtils.getString(c, "type"))) {
            return true;
        }
        while (c.moveToNext()) {
            if (typeStr.equals(CursorUtils.getString(c, "type"))) {
                return true;
            }
        }
        return false;
    }

    private void updateFromCursor(Cursor c) {
        UserActivity presenceActivity = new UserActivity();

        // moveToFirst fails on an empty cursor and the null check covers a null one. In either
        // case the previous availability and expiryTime are kept and no activity id is set, so
        // nothing matches below and index 0 is selected.
        if (c != null && c.moveToFirst()) {
            // rows of type 5 carry the activity id and its availability
            if (cursorHasType(c, 5)) {
                presenceActivity.setId(CursorUtils.getString(c, "data1"));
                final int isAvailable = CursorUtils.getInt(c, "data2");
                // Values other than 0 or 1 leave the previous availability unchanged.
                if (isAvailable == 0) {
                    availability = false;
                } else if (isAvailable == 1) {
                    availability = true;
                }
            }
            // data3 is read from whatever row cursorHasType left. If no type-5 row was found, the
            // cursor is past the end and the read can throw the exception caught below, which
            // keeps the old expiryTime.
            if (c.getColumnIndex("data3") > -1
                    && c.getColumnIndex("data3") < c.getColumnCount()) {
                try {
                    expiryTime = CursorUtils.getString(c, "data3");
                } catch (CursorIndexOutOfBoundsException ignoreException) {
                    // presence data may be missing from the database
                }
            }
        }

        // Cleared first so that no stale selection remains when the presence id is not in the
        // activity list; if several entries share the id, the last one wins.
        selectedActivity = null;
        int selectedIndex = 0;
        List<UserActivity> activities = new ArrayList<>(UserConfigManager.getInstance().getActivities());
        for (int i = 0; i < activities.size(); ++i) {
            UserActivity activity = activities.get(i);
            if (activity.getId().equals(presenceActivity.getId())) {
                selectedActivity = activity;
                if (enabledListener != null) {
                    enabledListener.setEnabled(availability);
                }
                selectedIndex = i;
            }
        }
        // fragment is set only by bindViews, so setCursor must not be called before it. If the
        // fragment is detached, the rebuild is skipped but selectedActivity is still updated, and
        // bindViews later restores the selection from it.
        if (fragment.getActivity() != null) {
            ActivityAdapter adapter = new ActivityAdapter(fragment.getActivity(), android.R.layout.simple_spinner_item, activities);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            if (spinner != null) {
                // Each call installs a new adapter built from the current activity list. The
                // selection event this causes makes isActivityChanged return false, because the
                // selected item has the same id as selectedActivity, or selectedActivity is null.
                spinner.setAdapter(adapter);
                spinner.setSelection(selectedIndex);
            }
        }
    }

    /**
     * Returns null when the views are not bound or the list is empty.
     */
    private UserActivity getSelectedActivity() {
        if (spinner != null) {
            if (spinner.getCount() > 0) {
                return (UserActivity) spinner.getSelectedItem();
            }
        }
        return null;
    }

    /**
     * Set cursor for current Presence activity and rebuilds the spinner from it.
     * @param cursor the cursor object
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
        updateFromCursor(cursor);
    }

    /**
     * The listener receives setEnabled with the cursor availability whenever updateFromCursor
     * finds the presence activity in the list.
     */
    public void setEnabledListener(EnabledListener listener) {
        enabledListener = listener;
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void reportDiversionFailure() {
        hideProgress();
        EvrizoAlertsManager.getInstance().showAlert(R.string.fail_to_update_diversion, Toast.LENGTH_LONG);
        callback.onDiversionUpdated();
    }

    /**
     * Reports a change only when both activities are known and their ids differ; a null on either
     * side counts as no change.
     */
    private boolean isActivityChanged(UserActivity myActivity) {
        if (myActivity != null && selectedActivity != null && !TextUtils.equals(myActivity.getId(), selectedActivity.getId())) {
            return true;
        }

        return false;
    }

    /**
     * Mirrors loadDiversionNumber but removes the diversion; the progress bar stays visible until
     * the request completes or fails.
     */
    private void deleteDiversion() {
        showProgress();
        DiversionRepository.INSTANCE.observeDeleteDiversionNumber()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String s) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        reportDiversionFailure();
                    }

                    @Override
                    public void onComplete() {
                        hideProgress();
                        callback.onDiversionUpdated();
                    }
                });
    }

    /**
     * An empty or null value deletes the diversion; anything else is saved as the new number.
     */
    private void applyDiversion(String value) {
        if (!TextUtils.isEmpty(value)) {
            loadDiversionNumber(value);
        } else {
            deleteDiversion();
        }
    }

    /**
     * Applies a presence choice described by the bundle. If selected_option is missing or empty,
     * nothing changes, not even the pending diversion.
     */
    public void applyBundle(Bundle bundle) {
        final String action = bundle.getString("selected_option", null);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // retrieve activity passed from bundle
        // either saved activity id from bundle
        // or current selected activity, or null
        final String activityId;
        // If the bundle has no activity_id and the spinner is empty, the id is null and the
        // actions below send nothing.
        if (bundle.containsKey("activity_id")) {
            activityId = bundle.getString("activity_id");
        } else {
            if (getSelectedActivity() != null) {
                activityId = getSelectedActivity().getId();
            } else {
                activityId = null;
            }
        }
        // This local availability shadows the field, so the value read from the cursor is not
        // changed here.
        final boolean availability;
        // get presence availability from passed bundle
        // but if not passed, get it from same activity saved in the activity records
        if (bundle.containsKey("availability")) {
            // if bundle contains availability get it
            availability = bundle.getBoolean("availability");
        } else if (activityId != null) {
            try {
                // use availability from the activity saved in activity records
                availability = UserConfigManager.getInstance().getActivity(activityId).isAvailable();
            } catch (IllegalActivityIdException e) {
                // An id unknown to UserConfigManager aborts before any diversion or presence
                // change.
                return;
            }
        } else {
            // otherwise default to available
            availability = true;
        }
        // The diversion branches below decide whether the premapped diversion is forced in the
        // presence update.
        boolean forcePremappedDiversion = false;

        // An option other than 0, 1 or 2 leaves diversionNumber as it was and
        // forcePremappedDiversion false.
        if (bundle.containsKey("diversion_option")) {
            final int diversionOption = bundle.getInt("diversion_option");
            // 0: premapped diversion, 1: no diversion, 2: divert to the given number
            switch (diversionOption) {
                case 0:
                    forcePremappedDiversion= true;
                    diversionNumber = null;
                    break;
                case 1:
                    // An empty string makes the next successful sync delete the diversion through
                    // applyDiversion.
                    diversionNumber = "";
                    break;
                case 2:
                    if (bundle.containsKey("diversion_number")) {
                        diversionNumber = bundle.getString("diversion_number");
                    } else {
                        diversionNumber = null;
                    }
                    break;
            }
        } else {
            // Without a diversion option, any pending number is dropped and the premapped
            // diversion is forced.
            diversionNumber = null;
            forcePremappedDiversion = true;
        }

        // An unknown action sends nothing, but the diversion state set above stays pending for the
        // next sync.
        switch (action) {
            case "set_end_time": {
                // When expiry_time_changed is false, no time is passed; setPresence is then called
                // with all three flags false and sends set_timed "never".
                final boolean changed = bundle.getBoolean("expiry_time_changed", false);
                final String value;
                if (changed) {
                    value = bundle.getString("expiry_time", null);
                } else {
                    value = null;
                }
                if (activityId != null) {
                    setPresence((AppCompatActivity) fragment.getActivity(), activityId, changed, false, false, value, availability, forcePremappedDiversion);
                }
            }
            break;
            case "until_next":
                if (activityId != null) {
                    setPresence((AppCompatActivity) fragment.getActivity(), activityId, false, true, false, null, availability, forcePremappedDiversion);
                }
                break;
            case "never":
                if (activityId != null) {
                    setPresence((AppCompatActivity) fragment.getActivity(), activityId, false, false, true, null, availability, forcePremappedDiversion);
                }
                break;
        }
    }

    /**
     * Bind views from parent view and initialize inflated views
     * @param parent parent fragment.
     * @param root the root view for parent fragment from {@link Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
     */
    public void bindViews(Fragment parent, View root) {
        final View activityViewLayout = root.findViewById(R.id.activity_view_layout);
        final View activityLayoutTitle = root.findViewById(R.id.activity_layout_title);

        this.fragment = parent;

        final View endTime = (ImageButton) activityViewLayout.findViewById(R.id.activity_expire_button);
        progressBar = (ProgressBar) activityViewLayout.findViewById(R.id.progress_bar);
        // Reset on each bind so the selection event fired by installing the adapter below is not
        // treated as a user choice.
        skipSelection = true;

        spinner = (Spinner) activityViewLayout.findViewById(R.id.activity_spinner);

        // Presence activities are shown unless the config turns the feature off; a missing key
        // defaults to true.
        if (!MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeaturePresenceActivity, true)) {
            activityViewLayout.setVisibility(View.GONE);
            activityLayoutTitle.setVisibility(View.GONE);
        } else {
            activityViewLayout.setVisibility(View.VISIBLE);
            activityLayoutTitle.setVisibility(View.VISIBLE);

            ActivityAdapter adapter = new ActivityAdapter(fragment.getActivity(), android.R.layout.simple_spinner_item, UserConfigManager.getInstance().getActivities());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Restores the selection recorded by an earlier setCursor, for example when the views
            // are rebuilt for the same controller.
            if (selectedActivity != null) {
                spinner.setSelection(adapter.indexOfActivity(selectedActivity.getId()));
            }

            spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (skipSelection) {
                        skipSelection = false;
                        return;
                    }

                    UserActivity myActivity = (UserActivity) spinner.getSelectedItem();
                    // Sends the chosen activity with its own availability, with no expiry flags
                    // (so set_timed is "never") and without forcing the premapped diversion.
                    // Reselecting the current activity sends nothing.
                    if (isActivityChanged(myActivity)) {
                        setPresence((AppCompatActivity)fragment.getActivity(), myActivity.getId(), false, false, false, null, myActivity.isAvailable(), false);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While FeatureGate reports blocked, the click does nothing.
                    if (!FeatureGate.INSTANCE.isBlocked()) {
                        endTimeFragment = new EndTimeDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("expiry_time", expiryTime);
                        UserActivity activity = getSelectedActivity();
                        if (activity != null) {
                            bundle.putString("activity_id", activity.getId());
                        }
                        // The dialog gets the cursor availability and expiry, plus the selected
                        // activity id when the spinner has one.
                        bundle.putBoolean("availability", availability);
                        bundle.putBoolean("contacts_presence", false);
                        endTimeFragment.setArguments(bundle);
                        endTimeFragment.show(fragmentManager.beginTransaction(), "endtimefragment");
                    }
                }
            });

        }
    }

    /**
     * Registers on the application context, not exported to other apps, for PRESENCE_SYNC_STATE;
     * each call should be paired with unregisterReceiver.
     */
    public void registerReceiver() {
        ContextCompat.registerReceiver(EvrizoApplication.requireInstance(), stateReceiver, new IntentFilter("PRESENCE_SYNC_STATE"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void unregisterReceiver() {
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered; it is
            // ignored so this can be called more than once or before registerReceiver.
            EvrizoApplication.requireInstance().unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException ignored) {

        }
    }

    /**
     * Sends a presence update through PersonalPresenceManager and shows progress until
     * stateReceiver reports the result. The flags are checked in the order setExpiry,
     * nextworkingday, never; with none set, set_timed is "never", the same as never alone. When
     * the network is unavailable, only an alert is shown.
     */
    public void setPresence(final AppCompatActivity activity, final String activityId, final boolean setExpiry, final boolean nextworkingday, final boolean never, final String time, final boolean availability, boolean forcePremappedDiversion) {
        // An empty or null id returns without an alert or progress.
        if (TextUtils.isEmpty(activityId)) {
            return;
        }

        boolean networkAvailable = CursorUtils.isNetworkAvailable(activity);
        if (networkAvailable) {
            if (!setExpiry && !nextworkingday && !never) {
                final Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                intent.setAction(PersonalPresenceManager.updatePresenceIntent);
                intent.putExtra("set_act", activityId);
                intent.putExtra("set_timed", "never");
                intent.putExtra("set_availability", availability);
                intent.putExtra("forcePremappedDiversion", forcePremappedDiversion);
                // The intent is limited to the caller's own package and handed straight to
                // applyIntentUpdate rather than broadcast.
                intent.setPackage(activity.getPackageName());
                PersonalPresenceManager.getInstance().applyIntentUpdate(intent);
                showProgress();
            } else {
                final Intent intent = new Intent(fragment.getActivity(), MainFragmentActivity.class);
                intent.setAction(PersonalPresenceManager.updatePresenceIntent);
                intent.putExtra("set_act", activityId);
                intent.putExtra("set_availability", availability);

                if (setExpiry) {
                    // time can be null when applyBundle handles set_end_time with
                    // expiry_time_changed true but no expiry_time in the bundle.
                    intent.putExtra("set_timed", time);
                } else if (nextworkingday) {
                    intent.putExtra("set_timed", "nextworkingday");
                } else if (never) {
                    intent.putExtra("set_timed", "never");
                }

                intent.putExtra("forcePremappedDiversion", forcePremappedDiversion);
                intent.setPackage(activity.getPackageName());
                PersonalPresenceManager.getInstance().applyIntentUpdate(intent);
                showProgress();
            }
        } else {
            EvrizoAlertsManager.getInstance().showAlert(activity.getString(R.string.notification_no_network));
        }
    }

    /**
     * Stores a diversion to apply after the next successful presence sync, with the same null and
     * empty-string rules as the field; a later applyBundle overwrites it.
     */
    public void setDiversionNumber(String diversionNumber) {
        this.diversionNumber = diversionNumber;
    }

    /**
     * Called on the main thread after a diversion is saved or deleted or that request fails, or
     * after a successful sync with no pending diversion.
     */
    interface ActivityCallback {
        void onDiversionUpdated();
    }
}
