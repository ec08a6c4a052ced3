/*
 * Starts a meeting now: the chosen event participants become conference participants and the
 * collaboration space starts the meet (of the chat, when one is given) and joins it
 * (BelrazoHelper.startMeetAndJoin). The collaboration space names the meet itself: the title
 * typed in the dialog is not sent.
 */
package meetings;

import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.conference.Participant;
import com.evrizo.mobile.android.rx.services.events.model.EventParticipant;
import com.evrizo.mobile.android.ui.MainFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.chat.settings.BelrazoHelper;

public class MeetNowHelper {

    private static MeetNowHelper instance;

    public static synchronized MeetNowHelper getInstance() {
        if (instance == null) {
            instance = new MeetNowHelper();
        }
        return instance;
    }

    public void startMeetNow(String chatId, String title, List<EventParticipant> participants,
                             MainFragmentActivity activity, BelrazoHelper.StartMeetCallback callback) {
        List<Participant> members = new ArrayList<>();
        for (EventParticipant eventParticipant : participants) {
            Participant member = new Participant();
            member.setId(eventParticipant.getId());
            member.setFirstName(eventParticipant.getFirstName());
            member.setLastName(eventParticipant.getLastName());
            member.setDisplayName(eventParticipant.getDisplayName());
            members.add(member);
        }
        BelrazoHelper.getInstance(EvrizoApplication.requireInstance()).startMeetAndJoin(chatId, null, members, activity, callback);
    }
}
