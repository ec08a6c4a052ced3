/*
 * A participants field: what is typed is looked up after a short pause (the loading indicator
 * shows meanwhile), and each suggestion picked becomes a participant token. With externals
 * accepted, a typed e-mail address that ends with a comma becomes a participant too. Listeners
 * hear the participant count change.
 */
package com.evrizo.mobile.android.conference;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a participant list in step with the field's text. Typed text schedules filtering on a
 * main-thread handler, which replaces any request still waiting, and onFilterComplete hides the
 * indicator that performFiltering showed. Picked suggestions and addParticipant add to the list.
 * onTextChanged checks the list against the text after every edit, dropping participants whose
 * label is gone and adding e-mail externals. Each change in membership reaches the count listeners
 * through notifyCount.
 */
public class DelayAutoCompleteTextView extends MultiAutoCompleteTextView {

    public interface ParticipantCountListener {
        void onParticipantCountChanged(int size);
    }

    private static final int DELAY_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Participant> participants = new ArrayList<>();
    private final List<ParticipantCountListener> countListeners = new ArrayList<>();
    private ProgressBar loadingIndicator;
    private boolean acceptExternals;

    public DelayAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            if (item instanceof Participant) {
                participants.add((Participant) item);
                notifyCount();
            }
        });
    }

    public void setLoadingIndicator(ProgressBar progressBar) {
        loadingIndicator = progressBar;
    }

    public void setAcceptExternals(boolean acceptExternals) {
        this.acceptExternals = acceptExternals;
    }

    public void addParticipantCountListener(ParticipantCountListener listener) {
        countListeners.add(listener);
    }

    /**
     * A copy, so callers cannot change the list that onTextChanged checks against the text.
     */
    public List<Participant> getParticipants() {
        return new ArrayList<>(participants);
    }

    public void addParticipant(Participant participant) {
        // The participant is added before its label is appended, so the onTextChanged that append
        // triggers finds the label in the text and keeps it.
        participants.add(participant);
        append(participant.getLabel() + ", ");
        notifyCount();
    }

    @Override
    protected void performFiltering(CharSequence text, int start, int end, int keyCode) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        // Drops any filtering still pending, so only the last edit in a burst is filtered. For
        // example, typing "a" and then "b" 200 ms apart filters only "ab", 500 ms after the "b".
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> DelayAutoCompleteTextView.super.performFiltering(text, start, end, keyCode), DELAY_MS);
    }

    @Override
    public void onFilterComplete(int count) {
        if (loadingIndicator != null) {
            loadingIndicator.setVisibility(View.GONE);
        }
        super.onFilterComplete(count);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (participants == null) {
            return; // called from the super constructor
        }
        String typed = text.toString();
        // Tokens removed from the text drop their participants.
        boolean removed = participants.removeIf(p -> p.getLabel() != null && !typed.contains(p.getLabel()));
        if (acceptExternals && typed.endsWith(",")) {
            String[] parts = typed.substring(0, typed.length() - 1).split(",");
            String last = parts[parts.length - 1].trim();
            if (Patterns.EMAIL_ADDRESS.matcher(last).matches()
                    && participants.stream().noneMatch(p -> last.equals(p.getLabel()))) {
                Participant external = new Participant();
                external.setId(last);
                external.setEmail(last);
                external.setLabel(last);
                participants.add(external);
                // This flag marks any change in membership, so an added external also reaches the
                // listeners.
                removed = true;
            }
        }
        if (removed) {
            notifyCount();
        }
    }

    private void notifyCount() {
        // Each listener gets the current size, in the order the listeners were added.
        for (ParticipantCountListener listener : countListeners) {
            listener.onParticipantCountChanged(participants.size());
        }
    }
}
