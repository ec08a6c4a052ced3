/*
 * Handles join and link actions for an event row. When the collaboration flag is on, joining
 * starts a session through BelrazoHelper. Otherwise, or when that session fails, ConferenceDialogs
 * shows its join options. setContext must be called first with a MainFragmentActivity, because the
 * session and chat calls cast the stored Context to that type.
 */
package com.evrizo.mobile.android.ui.viewmodels;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import app.chat.settings.BelrazoHelper;

import com.evrizo.mobile.android.MobileConfig;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.ui.ConferenceDialogs;
import com.evrizo.mobile.android.ui.MainFragmentActivity;
import com.evrizo.mobile.android.ui.adapter.EventView;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class EventActionViewModel extends AndroidViewModel {
    private Context context;

    public EventActionViewModel(Application application) {
        super(application);
    }

    private void startEventCall(EventView event) {
        // On failure the options dialog is posted to the main thread; a successful session needs
        // no further action here.
        BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).startMeetSession(event, (MainFragmentActivity) context, new BelrazoHelper.MeetResultCallback() {
            @Override
            public void onFailure() {
                {
                    EvrizoApplication.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ConferenceDialogs.getInstance().showJoinOptions(context, event);
                        }
                    });
                }
            }

            @Override
            public void onSuccess() {

            }
        });
    }

    public boolean isCollaborationEnabled() {
        return MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false);
    }

    /**
     * True from ten minutes before the start onward, including after the event has begun, so a
     * 10:00 start returns true from 09:50.
     */
    public boolean isWithinJoinWindow(Date start) {
        return start.getTime() - TimeUnit.MINUTES.toMillis(10) <= System.currentTimeMillis();
    }

    public void onJoinClicked(EventView event) {
        if (isCollaborationEnabled()) {
            startEventCall(event);
        } else {
            ConferenceDialogs.getInstance().showJoinOptions(context, event);
        }
    }

    public void openEventLink(EventView event) {
        // Does nothing when the event has no binder id.
        if (!TextUtils.isEmpty(event.getBelrazoBinderId()))
            BelrazoHelper.getInstance(getApplication()).openChatById(event.getBelrazoBinderId(), (MainFragmentActivity) context, null);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Requires the rooms or the collaboration flag, both off by default, and a non-empty binder
     * id.
     */
    public boolean canJoin(EventView event) {
        return (MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureRooms, false) || MobileConfig.getInstance().getBoolean(MobileConfig.Keys.FeatureCollaboration, false)) && !TextUtils.isEmpty(event.getBelrazoBinderId());
    }
}
