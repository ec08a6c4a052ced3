// Stand-in for the native telephony engine (not in this project): the conferences, kept in a list.
package com.evrizo.engine.sdk;

import android.text.TextUtils;

import com.evrizo.engine.sdk.async.AsyncCompletion;
import com.evrizo.engine.sdk.async.AsyncTransaction;
import com.evrizo.engine.sdk.async.AuthorizationException;
import com.evrizo.engine.sdk.conference.AnswerPlace;
import com.evrizo.engine.sdk.conference.Conference;
import com.evrizo.engine.sdk.conference.Participant;
import com.evrizo.engine.sdk.conference.impl.ConferenceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class ConferenceService {
    private final Engine engine;
    private final List<Conference> conferences = new ArrayList<>();
    private int lastPincode = 100000;

    ConferenceService(Engine engine) {
        this.engine = engine;
    }

    public AsyncTransaction<List<Conference>> getConferences(AsyncCompletion<List<Conference>> completion) {
        return answer(new ArrayList<>(conferences), null, completion);
    }

    /** Answers null when there is no conference of that id. */
    public AsyncTransaction<Conference> getConference(String id, AsyncCompletion<Conference> completion) {
        return answer(find(id), null, completion);
    }

    /** Gives a new conference its id and pin code, with the signed-in user (by id and display name) as organiser. */
    public AsyncTransaction<Conference> createConference(Conference conference, AsyncCompletion<Conference> completion) {
        if (!(conference instanceof ConferenceImpl) || conference.getStartTime() == null || conference.getEndTime() == null) {
            return answer(null, new IllegalArgumentException("a conference needs a start and an end"), completion);
        }
        ConferenceImpl created = (ConferenceImpl) conference;
        if (engine.isLoggedIn()) {
            created.setId(UUID.randomUUID().toString());
            created.setPincode(String.format(Locale.US, "%06d", ++lastPincode));
            Participant organizer = new Participant();
            organizer.setId(engine.getConfiguration().getDeviceActivationInfo().getUser());
            String name = engine.getUserDisplayName();
            organizer.setDisplayName(TextUtils.isEmpty(name) ? organizer.getId() : name);
            // the list row names the organiser by first and last name: the display name's last word is the last name
            int last = organizer.getDisplayName().lastIndexOf(' ');
            organizer.setFirstName(last < 0 ? organizer.getDisplayName() : organizer.getDisplayName().substring(0, last));
            organizer.setLastName(last < 0 ? "" : organizer.getDisplayName().substring(last + 1));
            created.setOrganizer(organizer);
            conferences.add(created);
        }
        return answer(created, null, completion);
    }

    public AsyncTransaction<Conference> updateConference(Conference conference, AsyncCompletion<Conference> completion) {
        Conference old = conference == null ? null : find(conference.getId());
        if (old != null) {
            conferences.set(conferences.indexOf(old), conference);
        }
        return answer(conference, old == null ? new IllegalArgumentException("no such conference") : null, completion);
    }

    public AsyncTransaction<Void> deleteConference(String id, AsyncCompletion<Void> completion) {
        Conference old = find(id);
        conferences.remove(old);
        return answer(null, old == null ? new IllegalArgumentException("no such conference") : null, completion);
    }

    /** The conference calls the user back: an incoming conference call rings. */
    public AsyncTransaction<Void> joinConference(String id, AnswerPlace answerPlace, AsyncCompletion<Void> completion) {
        Conference conference = find(id);
        Call callback = conference == null || !engine.isLoggedIn() ? null : engine.getCallService().conferenceCallback(conference.getId());
        return answer(null, callback == null ? new IllegalStateException("cannot join conference " + id) : null, completion);
    }

    /** Merges two calls (one connected, one held) into a conference call, which the completion gets. */
    public AsyncTransaction<Call> mergeCalls(Call first, Call second, AsyncCompletion<Call> completion) {
        Call conference = engine.isLoggedIn() ? engine.getCallService().merge(first, second) : null;
        return answer(conference, conference == null ? new IllegalStateException("cannot merge these calls") : null, completion);
    }

    private Conference find(String id) {
        for (Conference conference : conferences) {
            if (TextUtils.equals(conference.getId(), id)) {
                return conference;
            }
        }
        return null;
    }

    /** Every request needs a signed-in engine. */
    private <T> AsyncTransaction<T> answer(T result, Throwable error, AsyncCompletion<T> completion) {
        if (!engine.isLoggedIn()) {
            error = new AuthorizationException("the engine is not signed in");
        }
        return new AsyncTransaction<>(error == null ? result : null, error, completion);
    }
}
