/*
 * Shows the user's call recordings in a RecyclerView with an empty-state label, and adds a
 * dashboard menu item that opens an analytics or recording portal. onResume subscribes to the
 * repository's recordings stream and onPause calls clearSubscriptions. loadRecordings is reached
 * through the CallRecordingsListener handed to the adapter, and its fetch result goes the same
 * way, into showRecordings. showRecordings puts a header entry in front of a non-empty list before
 * giving it to the adapter. Portal links come either straight from configuration or, when the
 * FeatureLinksAPI flag is on, from ExternalLinksManager, which is given the fragment's MainHandler;
 * that handler refreshes the menu or opens a link depending on the message code.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.MenuProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.rx.services.calls.model.CallRecordingDTO;
import com.evrizo.mobile.android.rx.services.externallinks.model.ExternalLink;
import com.evrizo.mobile.android.ui.viewmodels.CallRecordingRepository;

import callrecordings.CallRecordingsAdapter;
import callrecordings.CallRecordingsListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class CallRecordingsFragment extends BaseFragment implements CallRecordingsListener {

    /**
     * Replaced by a fresh instance on every resume in subscribeToRecordings, and loadRecordings
     * adds to whichever instance is current at that moment.
     */
    private io.reactivex.rxjava3.disposables.CompositeDisposable disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();

    private CallRecordingRepository viewModel;
    private View rootView;
    private TextView emptyView;
    private CallRecordingsAdapter adapter;
    /**
     * Built once per fragment instance. Because the handler is bound to the main looper, its
     * messages are always handled on the UI thread.
     */
    private final Handler handler = new MainHandler(this);

    /**
     * Runs on every onResume, so each resume starts over with a new container before registering
     * the recordings stream again.
     */
    private void subscribeToRecordings() {
        disposables = new io.reactivex.rxjava3.disposables.CompositeDisposable();
        // Each emission of the repository's recordings stream is routed to showRecordings on the
        // main-thread scheduler, so the views can be touched there.
        disposables.add(viewModel.fetchRecordingsWithRetry().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::showRecordings));
        // With the links feature on, this registers MainHandler with ExternalLinksManager again.
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureLinksAPI, false)) {
            externallinks.ExternalLinksManager.INSTANCE.setHandler(handler);
        }
    }

    /**
     * Called by the adapter through the listener passed in onCreateView. The fetched list goes
     * through showRecordings, just like the stream results do.
     */
    @Override
    public void loadRecordings() {
        disposables.add(viewModel.fetchRecordings().observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(this::showRecordings));
    }

    @Override
    public android.view.View onCreateView(
            android.view.LayoutInflater inflater,
            android.view.ViewGroup container,
            android.os.Bundle savedInstanceState) {

        // The inflated root is kept across view recreation, but the views, repository and adapter
        // below are all looked up or built again on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.call_recordings_layout, container, false);
        }

        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        // A new repository is created on each onCreateView and shared with the adapter, so both
        // work on the same instance.
        viewModel = new CallRecordingRepository(getActivity());
        RecyclerView recyclerView = rootView.findViewById(R.id.calls_recyclerview);
        adapter = new CallRecordingsAdapter(getActivity(), viewModel, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The cast holds because DefaultItemAnimator is a SimpleItemAnimator. Turning off change
        // animations stops items from flashing when the adapter updates them in place.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);

        // The empty label stays visible until showRecordings receives a non-empty list.
        emptyView.setVisibility(View.VISIBLE);
        // Registers MainHandler so that ExternalLinksManager can post to it while the links feature
        // is enabled.
        if (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureLinksAPI, false)) {
            externallinks.ExternalLinksManager.INSTANCE.setHandler(handler);
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        clearSubscriptions();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeToRecordings();
    }

    /**
     * Modifies the list it is given. For example, three recordings become four entries, with the
     * header at position 0; an empty list only shows the empty label and is passed on unchanged.
     */
    private void showRecordings(List<CallRecordingDTO> List) {
        if (List.size() > 0) {
            CallRecordingDTO headerItem = List.get(0);
            emptyView.setVisibility(View.GONE);

            //test if there is a header to add
            CallRecordingDTO item = new CallRecordingDTO();
            // The header entry is identified only by its id. Whether contains finds an existing
            // header depends on CallRecordingDTO's equals, so a list already holding an equal
            // header does not get a second one.
            item.setId("header");
            if (!List.contains(item)) {
                List.add(0, item);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Called for both outcomes, so the adapter is also cleared when the list is empty.
        adapter.setRecordings(List);
    }

    /**
     * Paired with onPause, while subscribeToRecordings builds a new container on the next resume.
     */
    private void clearSubscriptions() {
        disposables.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered against the view lifecycle owner, so the provider goes away with this view
        // and is added again when the view is recreated.
        requireActivity().addMenuProvider(new MenuProvider() {
            @Override
            public void onPrepareMenu(@NonNull Menu menu) {
                MenuProvider.super.onPrepareMenu(menu);
                MenuItem menuItem = menu.findItem(R.id.menu_dashboard);

                String url = MobileConfig.getInstance().getString(MobileConfig.Keys.AnalyticsPortalUrl, null);
                String ucAnalyticsUrl = MobileConfig.getInstance().getString(MobileConfig.Keys.LINK_UC_ANALYTICS, null);
                String recordingLinkUrl = MobileConfig.getInstance().getString(MobileConfig.Keys.LINK_RECORDING_PORTAL, null);

                // Java precedence makes this (flag && (analytics link || recording link)) ||
                // portal url. With the flag off, only the portal url counts. With the flag on, a
                // set portal url still makes the item visible even when neither link key is set.
                boolean visible = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureLinksAPI, false) && (!TextUtils.isEmpty(ucAnalyticsUrl) ||
                        !TextUtils.isEmpty(recordingLinkUrl)) || !TextUtils.isEmpty(url);
                menuItem.setVisible(visible);
            }

            @Override
            public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
                int id = menuItem.getItemId();

                // Both the config values and the flag are read again on every tap, so
                // configuration changes take effect without rebuilding the menu.
                if (id == R.id.menu_dashboard) {
                    boolean uses2m = MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureLinksAPI, false);
                    String url = MobileConfig.getInstance().getString(MobileConfig.Keys.AnalyticsPortalUrl, null);
                    String ucAnalyticsUrl = MobileConfig.getInstance().getString(MobileConfig.Keys.LINK_UC_ANALYTICS, null);
                    String recordingLinkUrl = MobileConfig.getInstance().getString(MobileConfig.Keys.LINK_RECORDING_PORTAL, null);
                    // With the flag on, the analytics link is preferred and the recording link is
                    // the fallback, then the portal url. The handler is passed so that
                    // MainHandler can act on what comes back.
                    if (uses2m) {
                        if (!TextUtils.isEmpty(ucAnalyticsUrl)) {
                            externallinks.ExternalLinksManager.INSTANCE.requestLink(ucAnalyticsUrl, handler);
                        } else if (!TextUtils.isEmpty(recordingLinkUrl)) {
                            externallinks.ExternalLinksManager.INSTANCE.requestLink(recordingLinkUrl, handler);
                        } else if (!TextUtils.isEmpty(url)) {
                            openUrl(url);
                        }
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            openUrl(url);
                        }
                    }
                    // The dashboard tap counts as handled even if no link was set and nothing
                    // opened.
                    return true;
                }
                // Items that are not the dashboard are left for other menu handlers.
                return false;
            }

            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menuInflater.inflate(R.menu.call_recording_fragment_menu, menu);
            }
        }, getViewLifecycleOwner());
    }

    /**
     * Hands the URL to whichever activity handles ACTION_VIEW for that URI, such as a browser.
     */
    private void openUrl(String url) {
        final Uri uri = Uri.parse(url);
        if (uri != null) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    /**
     * Holds the fragment only weakly and stops as soon as it has been collected. It also calls the
     * enclosing fragment's getActivity and openUrl directly.
     */
    private class MainHandler extends Handler {
        private final WeakReference<CallRecordingsFragment> activityRef;

        MainHandler(CallRecordingsFragment activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            CallRecordingsFragment activity = activityRef.get();

            if (activity == null) {
                return;
            }
            switch (inputMessage.what) {
                // Invalidating the options menu makes the provider's b run again, which works out
                // the dashboard item's visibility from the current configuration.
                case externallinks.ExternalLinksManager.MSG_LINKS_IDS:
                    // refresh the menu
                    if (getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                    break;
                case externallinks.ExternalLinksManager.MSG_LINK:
                    // open the link carried by the message
                    ExternalLink externalLink = (ExternalLink) inputMessage.obj;
                    // The message object must be an ExternalLink. If it is null, nothing is
                    // opened, and likewise when the fragment is no longer attached; other message
                    // codes are ignored.
                    if (externalLink != null && activity.isAdded())
                        openUrl(externalLink.getUrl());
                    break;
            }
        }
    }
}
