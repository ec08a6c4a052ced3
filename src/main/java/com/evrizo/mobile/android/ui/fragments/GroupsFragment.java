/*
 * The distribution groups screen (menu id 1): the groups of the user's domain
 * (GET {base}/groups/{domain}, a JSON array of groups); a tap hands the group to the host
 * (ActivityListener.onGroupSelected), which opens its agents.
 */
package com.evrizo.mobile.android.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evrizo.mobile.android.AppConfig;
import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.groups.DistributionGroup;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each row's position in the list is also its index in groups, because show() fills both in the
 * same order.
 */
public class GroupsFragment extends Fragment {

    public interface ActivityListener {
        void onGroupSelected(DistributionGroup group);

        /** A result handed on to the host activity. */
        void onResultBundle(Bundle result);
    }

    /**
     * Holds the groups in the order of the adapter's rows, so a tapped position maps straight to
     * its group.
     */
    private final List<DistributionGroup> groups = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static GroupsFragment newInstance() {
        return new GroupsFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // The adapter starts empty; names arrive only through show() once a load succeeds.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The tap is passed on only when the host activity implements ActivityListener;
            // otherwise it is ignored.
            if (getActivity() instanceof ActivityListener) {
                ((ActivityListener) getActivity()).onGroupSelected(groups.get(position));
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        Uri base = AppConfig.getBaseUri();
        // Without a base URI nothing is loaded and the list keeps whatever it showed before.
        if (base == null) {
            return;
        }
        // The path is the base plus "groups" plus the user's domain, so a domain of x gives
        // {base}/groups/x.
        String url = base.buildUpon().appendPath("groups")
                .appendPath(MobileConfig.getInstance().getString(MobileConfig.Keys.UserDomain, "")).build().toString();
        // The request runs on its own thread on every resume, so each return to the screen reloads
        // the groups.
        new Thread(() -> {
            DistributionGroup[] loaded;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Only a 2xx status opens the body: 200 / 100 is 2, while 404 / 100 is 4 and gives
                // a null reader, which try-with-resources accepts and does not close.
                try (InputStreamReader reader = connection.getResponseCode() / 100 == 2
                        ? new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)
                        : null) {
                    loaded = reader != null
                            ? new Gson().fromJson(reader, DistributionGroup[].class)
                            : null;
                } finally {
                    // Runs whether reading succeeds or throws, so the connection is released
                    // either way.
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Any failure, network or JSON, counts as no result, and the list keeps its
                // previous contents.
                loaded = null;
            }
            DistributionGroup[] result = loaded;
            // The activity is checked when the load ends, so a fragment detached in the meantime
            // shows nothing.
            if (result != null && getActivity() != null) {
                getActivity().runOnUiThread(() -> show(Arrays.asList(result)));
            }
        }).start();
    }

    /**
     * Replaces both the groups and the rows on the UI thread, keeping them index-aligned.
     */
    private void show(List<DistributionGroup> loaded) {
        groups.clear();
        groups.addAll(loaded);
        adapter.clear();
        for (DistributionGroup group : loaded) {
            adapter.add(group.getName());
        }
    }
}
