/*
 * The dialogs that offer another way into a conference or an event when the online meeting can't
 * be used: each dial-in number (with the PIN dialled after it) and, for an event, its details.
 * Choosing a number hands it to the phone's dialer.
 */
package com.evrizo.mobile.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.mobile.android.R;
import com.evrizo.mobile.android.ui.adapter.EventView;

import java.util.ArrayList;
import java.util.List;

public class ConferenceDialogs {

    private static final ConferenceDialogs INSTANCE = new ConferenceDialogs();

    public static ConferenceDialogs getInstance() {
        return INSTANCE;
    }

    /** The online meeting could not be joined: the conference's dial-in numbers instead. */
    public void showMeetFailedDialog(Activity activity, Conference conference) {
        if (activity == null || conference == null) {
            return;
        }
        showNumbers(activity, activity.getString(R.string.meeting_join_failed), conference.getDialInNumbers(), conference.getPincode());
    }

    /** How to join an event: its dial-in numbers. */
    public void showJoinOptions(Context context, EventView event) {
        if (context == null || event == null) {
            return;
        }
        showNumbers(context, event.getTitle(), split(event.getDialInNumbers()), event.getPinCode());
    }

    /** The event's join details: time, dial-in numbers and PIN, with the numbers to dial. */
    public void showEventDialog(Context context, EventView event) {
        if (context == null || event == null) {
            return;
        }
        showNumbers(context, event.getTitle() + "\n" + event.getFormattedDateTimeRange(), split(event.getDialInNumbers()), event.getPinCode());
    }

    private static List<String> split(String numbers) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(numbers)) {
            for (String number : numbers.split("[,;\\n]")) {
                if (!number.trim().isEmpty()) {
                    list.add(number.trim());
                }
            }
        }
        return list;
    }

    private static void showNumbers(Context context, String title, List<String> numbers, String pin) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (numbers == null || numbers.isEmpty()) {
            builder.setMessage(R.string.meeting_no_dial_in);
        } else {
            final String[] items = numbers.toArray(new String[0]);
            builder.setItems(items, (dialog, which) -> {
                String dial = items[which] + (TextUtils.isEmpty(pin) ? "" : "," + pin + "#");
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(dial))));
            });
        }
        builder.setNegativeButton(R.string.button_cancel, null).show();
    }
}
