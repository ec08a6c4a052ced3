/*
 * Plays one audio recording at a time through a single MediaPlayer and drives a media bar (seek
 * bar, elapsed and total time, play/pause and audio-route buttons) that can be rebound to
 * different list item views. A caller starts a stream with startNewStream, which resets the player
 * and prepares it asynchronously. onPrepared then takes audio focus, starts playback and starts a
 * 50 ms progress timer that pushes the position to the bar on the UI thread. togglePlayback,
 * pausePlayback, resumePlayback and stopPlayback share the prepared, hasAudioFocus and
 * playbackRequested flags, and releasing focus restores the audio mode saved when focus was taken.
 * Route changes from the engine's audio controller update the route icon and the adapter row at
 * selectedValue; release must come last, since it frees the player and unregisters that listener.
 */
package com.evrizo.mobile.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.contacts2.HistoryAdapter;

import com.evrizo.engine.sdk.AudioController;
import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager;
import com.evrizo.engine.sdk.audiohandling.AudioManagerEvents;
import com.evrizo.mobile.android.ui.ThemeUtils;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Acts as its own listener for the player, audio focus and both seek bar types, so the callbacks
 * work mostly on the shared fields below rather than on their arguments.
 */
public class AudioPlayerManager implements
        SeekBar.OnSeekBarChangeListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener, org.adw.library.widgets.discreteseekbar.DiscreteSeekBar.OnProgressChangeListener, MediaPlayer.OnErrorListener {


    /**
     * Supplies resources and the Activity window; each startNewStream replaces it and release sets
     * it to null, after which pending progress ticks do nothing.
     */
    private Context context;

    private final MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Set by requestAudioFocus and cleared on focus loss or a granted abandon; while it is true,
     * resumePlayback skips a new request.
     */
    private boolean hasAudioFocus = false;
    private ImageView playPauseButton;
    private View mediaBarView;
    private DiscreteSeekBar seekBar;
    private Uri mediaUri;
    private TextView elapsedTimeView;
    private TextView durationView;
    private String streamId = "";
    /**
     * True only after onPrepared for the current data source; resumePlayback does nothing until
     * then, since starting an unprepared MediaPlayer is an illegal state.
     */
    private boolean prepared = false;
    private int playIconRes = com.evrizo.mobile.android.R.drawable.ic_content_play;
    private int pauseIconRes = com.evrizo.mobile.android.R.drawable.ic_content_pause;
    private ImageView audioRouteButton;
    private boolean audioRouteInitialized = false;
    /**
     * Audio mode that was active before requestAudioFocus switched to MODE_IN_COMMUNICATION;
     * MODE_INVALID means there is nothing to restore.
     */
    private int savedAudioMode = AudioManager.MODE_INVALID;
    /**
     * Adapter position of the row whose media bar is in use, -1 when none; stopPlayback resets it
     * only when playback had been requested.
     */
    private int selectedValue = -1;
    /**
     * Marks that playback was started for the current stream, set by onPrepared and
     * togglePlayback; it decides whether stopPlayback clears the selection and stream id.
     */
    private boolean playbackRequested = false;

    /**
     * Keeps the route icon and the selected adapter row in step with the engine's current output
     * device; it does nothing until a route button and a context are bound.
     */
    private AudioManagerEvents audioEventsListener = new AudioManagerEvents() {
        @Override
        public void onAudioDeviceChanged(AppRTCAudioManager.AudioDevice device, Set<AppRTCAudioManager.AudioDevice> availableDevices) {
            if (audioRouteButton != null && context != null) {
                logging.Logger.log("onAudioDeviceChanged", "onAudioDeviceChanged***: " + availableDevices.toString());
                logging.Logger.log("onAudioDeviceChanged", "onAudioDeviceChanged****: Current Selected " + device.name());
                logging.Logger.log("**route", "onAudioDeviceChanged : audioRouteButton " + audioRouteButton.hashCode());
                audioRouteButton.setImageDrawable(getRouteDrawable());
                if (adapter!=null){
                    adapter.notifyItemChanged(selectedValue);
                }
            }
        }
    };
    private HistoryAdapter adapter;
    private Timer progressTimer;
    private ProgressTimerTask progressTask;

    /**
     * Configures the player once for the voice call stream and routes all its callbacks here; the
     * same player is reused for every stream until release.
     */
    public AudioPlayerManager(Context context) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnErrorListener(this);
        this.context = context;

        EvrizoApplication.requireInstance().getEngineManager().getEngine().getAudioController()
                .registerAudioManagerEventsListener(audioEventsListener);

    }

    /**
     * Cancels any running timer first, so at most one ProgressTimerTask ticks; the task runs at
     * once and then every 50 ms, about 20 updates a second.
     */
    private void startProgressTimer() {
        stopProgressTimer();
        progressTimer = new Timer();
        progressTask = new ProgressTimerTask();
        progressTimer.schedule(progressTask, 0, 50);
    }

    /**
     * Cancels the task and the timer and drops both references; repeated calls do nothing more,
     * because each part is checked for null.
     */
    private void stopProgressTimer() {
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }

        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }

    /**
     * Gives up focus and restores the saved audio mode once, then resets the sentinel so a later
     * call does not set the mode again; does nothing before startNewStream has fetched the
     * AudioManager.
     */
    private void releaseAudioFocus() {
        if (audioManager != null) {
            if (audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                hasAudioFocus = false;
            }
            if (savedAudioMode != AudioManager.MODE_INVALID) {
                audioManager.setMode(savedAudioMode);
                savedAudioMode = AudioManager.MODE_INVALID;
            }
        }
    }


    /**
     * Formats milliseconds as minutes and seconds within the hour, each taken modulo 60, with
     * hours dropped. Example: 125000 ms gives 2 min and 5 s, so "02:05", while 3725000 ms (1 h 2
     * min 5 s) also gives "02:05".
     */
    private String formatTime(int millis) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))
        );
    }

    /**
     * Asks for focus on the music stream and switches to MODE_IN_COMMUNICATION, keeping the old
     * mode for releaseAudioFocus. The flag is set true only when the request is granted; otherwise
     * the method returns false and the mode is left as it was. It needs audioManager, which
     * startNewStream sets.
     */
    private boolean requestAudioFocus() {
        if (!hasAudioFocus) {
            if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                    != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return false;
            }
            int audioMode = audioManager.getMode();
            if (audioMode != AudioManager.MODE_IN_COMMUNICATION) {
                savedAudioMode = audioMode;
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            hasAudioFocus = true;
        }
        return hasAudioFocus;
    }


    public void setMediaUri(Uri mediaUri) {
        this.mediaUri = mediaUri;
    }


    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    /**
     * Switches the player and bar to a new recording and returns true once asynchronous
     * preparation has begun, or false if the context is unusable or the data source is rejected.
     * mediaBarView must hold the seekbar, elapsed_time, duration and loading_progress views;
     * playback itself starts later, in onPrepared.
     */
    public boolean startNewStream(Uri uri, String streamId, ImageView playPauseButton, View mediaBarView, Context context, int playIconRes, int pauseIconRes, ImageView audioRouteButton) {

        if (!CursorUtils.isContextUsable(context)) {
            return false;
        }
        this.context = context;

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        EvrizoApplication.requireInstance().getEngineManager().getEngine().getAudioController().startRtcAudioManager();
        EvrizoApplication.requireInstance().getEngineManager().getEngine().getAudioController()
                .registerAudioManagerEventsListener(audioEventsListener);
        if (!audioRouteInitialized) {
            initAudioRoute();
        }
        playbackRequested = false;
        logging.Logger.log("expand", "///////Going to set to false   startNewStream");
        // Returns the player to the idle state, which setDataSource below requires even when a
        // previous stream was playing or preparing.
        mediaPlayer.reset();
        if (this.seekBar != null) {
            // Reset the previous media bar before switching to the new one
            this.seekBar.setEnabled(false);
            this.seekBar.setProgress(0);
            // Detaching the listener stops the old bar from seeking the new stream.
            this.seekBar.setOnProgressChangeListener(null);
            this.playPauseButton.setImageResource(this.playIconRes);
        }

        // Buffering restarts from zero, so the new stream's seek bar stays hidden until its own
        // buffering passes the threshold.
        bufferPercent = 0;
        this.playIconRes = playIconRes;
        this.pauseIconRes = pauseIconRes;
        if (this.elapsedTimeView != null) {
            this.elapsedTimeView.setText("00:00");
        }

        this.mediaBarView = mediaBarView;
        seekBar = (DiscreteSeekBar) mediaBarView.findViewById(R.id.seekbar);
        // On a light action bar colour, the bar's colours switch to the primary text colour with a
        // white thumb so the controls stay visible.
        boolean isDarkTheme=ThemeUtils.isDarkColor(context.getResources().getColor(R.color.actionbar_color));
        if (!isDarkTheme && seekBar != null){
            int trackColor=ThemeUtils.getThemeColor(context, android.R.attr.textColorPrimary);
            int thumbColor=context.getResources().getColor(R.color.white);
            seekBar.setTrackColor(trackColor);
            seekBar.setRippleColor(trackColor);
            seekBar.setThumbColor(trackColor,thumbColor);
            seekBar.setScrubberColor(trackColor);
        }
        elapsedTimeView = (TextView) mediaBarView.findViewById(R.id.elapsed_time);
        durationView = (TextView) mediaBarView.findViewById(R.id.duration);
        elapsedTimeView.setText("00:00");
        durationView.setText("00:00");
        // The seek bar is hidden and the spinner shown while loading; ProgressTimerTask swaps them
        // once playback runs with enough buffered.
        seekBar.setVisibility(View.GONE);
        logging.Logger.log("expand", "Going to visible loading media bar to selected value" + selectedValue);
        this.mediaBarView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);

        logging.Logger.log("expand", "****Old id is " + this.streamId + "****** new id is " + streamId);
        // Cleared before the new source is set, so resumePlayback cannot start the player between
        // the reset and onPrepared.
        prepared = false;
        this.mediaUri = uri;
        this.streamId = streamId;
        this.playPauseButton = playPauseButton;
        this.audioRouteButton = audioRouteButton;
        logging.Logger.log("**route", "startNewStream : audioRouteButton " + this.audioRouteButton.hashCode());

        seekBar.setEnabled(true);
        // Seek bar values are milliseconds; the transformer shows the thumb label as mm:ss through
        // formatTime.
        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return value;
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }

            @Override
            public String transformToString(int value) {
                return formatTime(value);
            }
        });
        seekBar.setOnProgressChangeListener(this);

        try {
            mediaPlayer.setDataSource(mediaUri.toString());
            // Returns at once; onPrepared or onError follows through the player's callbacks.
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            logging.Logger.logError("AudioPlayerManager", ex.toString());
            return false;
        }
        return true;
    }

    /**
     * Rewinds rather than stopping the player, so it stays prepared for another togglePlayback. It
     * also resets the bar, the timer, focus and the keep-screen-on flag, then hides the bar.
     */
    public void stopPlayback() {
        mediaPlayer.seekTo(0);
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        if (elapsedTimeView != null) {
            elapsedTimeView.setText(formatTime(0));
        }
        logging.Logger.log("expand", "Going to Stop Media");
        stopProgressTimer();
        if (this.playPauseButton != null) {
            this.playPauseButton.setImageResource(playIconRes);
        }
        releaseAudioFocus();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Selection and stream id are cleared only when playback had started, so a stream that
        // never played keeps its row selected.
        if (playbackRequested) {
            this.selectedValue = -1;
            this.streamId = "";
            playbackRequested = false;
            logging.Logger.log("expand", "///////Going to set to false  stopMediaPlayer");
        }
        if (this.mediaBarView != null) {
            this.mediaBarView.setVisibility(View.GONE);
        }

    }

    /**
     * Starts or pauses depending on the player's state; resumePlayback ignores the request until
     * the stream is prepared, though the timer is already running.
     */
    public void togglePlayback() {
        if (mediaPlayer.isPlaying()) {
            stopProgressTimer();
            pausePlayback();
        } else {
            playbackRequested = true;
            startProgressTimer();
            resumePlayback();
        }
    }

    /**
     * Rebinds the controller to newly created views for the same stream and copies the current
     * duration and position onto them; if the player's state does not allow these queries, both
     * stay 0.
     */
    public void refreshMediaBar(ImageView playPauseButton, View mediaBarView, ImageView audioRouteButton) {
        this.playPauseButton = playPauseButton;
        this.audioRouteButton = audioRouteButton;
        logging.Logger.log("**route", "updateMediaBar : audioRouteButton " + this.audioRouteButton.hashCode());
        this.mediaBarView = mediaBarView;
        seekBar = (DiscreteSeekBar) mediaBarView.findViewById(R.id.seekbar);
        elapsedTimeView = (TextView) mediaBarView.findViewById(R.id.elapsed_time);
        durationView = (TextView) mediaBarView.findViewById(R.id.duration);
        seekBar.setEnabled(true);
        seekBar.setMin(0);
        logging.Logger.log("expand", "Going to set old value of media bar to selected value" + selectedValue);
        int max = 0;
        int pos = 0;
        try {
            max = mediaPlayer.getDuration();
            pos = mediaPlayer.getCurrentPosition();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        seekBar.setMax(max);
        durationView.setText(formatTime(max));
        elapsedTimeView.setText(formatTime(pos));
        seekBar.setProgress(pos);
        seekBar.setOnProgressChangeListener(this);
        seekBar.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {
            @Override
            public int transform(int value) {
                return value;
            }

            @Override
            public boolean useStringTransform() {
                return true;
            }

            @Override
            public String transformToString(int value) {
                return formatTime(value);
            }
        });

    }


    public int getSelectedValue() {
        return selectedValue;
    }

    public String getMediaUriString() {
        return mediaUri != null ? mediaUri.toString() : null;
    }

    public String getStreamId() {
        return streamId;
    }


    public View getMediaBarView() {
        return mediaBarView;
    }

    /**
     * Permanent and transient loss both pause; permanent loss also abandons focus and restores the
     * audio mode, while transient loss keeps the request so that focus can come back. Regaining
     * focus resumes only a prepared stream.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                pausePlayback();
                hasAudioFocus = false;
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                hasAudioFocus = false;
                pause();
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                resumePlayback();
                break;

            default:
                break;
        }
    }

    /**
     * A playing stream must have buffered more than this percentage before the seek bar replaces
     * the loading spinner; at exactly 80 the bar stays hidden.
     */
    private int MINIMUM_BUFFER_PERCENT = 80;

    private int bufferPercent = 0;

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Read by ProgressTimerTask on the UI thread.
        bufferPercent = percent;
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayback();
    }

    /**
     * Returning true marks the error as handled, so the player does not go on to call
     * onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        logging.Logger.logError("AudioPlayerManager", "MediaPlayer error what=" + what + " extra=" + extra);
        prepared = false;
        stopProgressTimer();
        releaseAudioFocus();
        if (this.playPauseButton != null) {
            this.playPauseButton.setImageResource(playIconRes);
        }
        if (this.mediaBarView != null) {
            this.mediaBarView.setVisibility(View.GONE);
        }
        return true;
    }


    /**
     * Called once asynchronous preparation ends. It starts playback if focus is granted, sets the
     * bar's range to the duration in milliseconds and marks playback as requested.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        startProgressTimer();
        if (requestAudioFocus()) {
            mp.start();
            this.playPauseButton.setImageResource(pauseIconRes);
        }
        prepared = true;
        seekBar.setMin(0);
        seekBar.setProgress(0);
        seekBar.setMax(mp.getDuration());
        durationView.setText(formatTime(mp.getDuration()));
        playbackRequested = true;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Only user drags seek; the programmatic setProgress calls from the timer arrive with fromUser
     * false, so they cannot cause a seek loop.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mediaPlayer != null && fromUser) {
            mediaPlayer.seekTo(progress);
            elapsedTimeView.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
    }

    /**
     * Same rule for the discrete bar the media bar uses; seekTo throws IllegalStateException when
     * the player is in an invalid state, and that is caught here.
     */
    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int progress, boolean fromUser) {
        try {
            if (mediaPlayer != null && fromUser) {
                mediaPlayer.seekTo(progress);
                elapsedTimeView.setText(formatTime(progress));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the Timer thread and posts each update to the UI thread, because views may only be
     * touched there; the context must be an Activity.
     */
    private class ProgressTimerTask extends TimerTask {
        @Override
        public void run() {
            if (context != null) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seekBar != null) {
                            try {
                                // Reveals the seek bar and hides the spinner once the stream is
                                // playing with enough buffered; the position update below runs on
                                // every tick regardless.
                                if (mediaPlayer.isPlaying() && bufferPercent > MINIMUM_BUFFER_PERCENT) {
                                    seekBar.setVisibility(View.VISIBLE);
                                    mediaBarView.findViewById(R.id.loading_progress).setVisibility(View.GONE);

                                }
                                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                                elapsedTimeView.setText(formatTime(mediaPlayer.getCurrentPosition()));
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Picks the route icon from the engine's selected and available devices. No selected device
     * gives the loudspeaker icon. When Bluetooth is among the available devices, each device gets
     * its "more" variant and unknown ones get the speaker variant. Otherwise the speaker phone
     * gets the enabled speaker icon and every other device the loudspeaker icon.
     */
    public Drawable getRouteDrawable() {
        AudioController audioController = EvrizoApplication.requireInstance().getEngineManager().getEngine()
                .getAudioController();
        Set<AppRTCAudioManager.AudioDevice> availableAudioDevices = audioController.getAvailableAudioDevices();
        AppRTCAudioManager.AudioDevice currentAudioDevice = audioController.getSelectedAudioDevice();

        logging.Logger.log("getSelectedAudioRouteDrawable", "getSelectedAudioRouteDrawable: " + currentAudioDevice);


        Drawable currentDrawable = null;

        if (currentAudioDevice == null) {
            currentDrawable = ContextCompat.getDrawable(EvrizoApplication.requireInstance(), com.evrizo.mobile.android.R.drawable.ic_content_loudspeaker_on);
            logging.Logger.log("**route", "getSelectedAudioRouteDrawable : returned drawable NULL");
            return currentDrawable;
        } else if (availableAudioDevices.contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
            switch (currentAudioDevice) {
                case EARPIECE:
                    currentDrawable = ContextCompat.getDrawable(EvrizoApplication.requireInstance(), com.evrizo.mobile.android.R.drawable.ic_content_phonemore);
                    logging.Logger.log("**route", "getSelectedAudioRouteDrawable : returned drawable EARPIECE");
                    break;
                case SPEAKER_PHONE:
                    currentDrawable = ContextCompat.getDrawable(EvrizoApplication.requireInstance(), com.evrizo.mobile.android.R.drawable.ic_content_speakermore);
                    logging.Logger.log("**route", "getSelectedAudioRouteDrawable : returned drawable SPEAKER_PHONE");
                    break;
                case WIRED_HEADSET:
                    currentDrawable = ContextCompat.getDrawable(EvrizoApplication.requireInstance(), com.evrizo.mobile.android.R.drawable.ic_content_headsetmore_small);
                    logging.Logger.log("**route", "getSelectedAudioRouteDrawable : returned drawable WIRED_HEADSET");
                    break;
                case BLUETOOTH:
                    currentDrawable = ContextCompat.getDrawable(EvrizoApplication.requireInstance(), com.evrizo.mobile.android.R.drawable.ic_content_bluetoothmore);
                    logging.Logger.log("**route", "getSelectedAudioRouteDrawable : returned drawable BlueTooth");
                    break;
                default:
                    currentDrawable = ContextCompat.getDrawable(EvrizoApplication.requireInstance(), com.evrizo.mobile.android.R.drawable.ic_content_speakermore);
                    logging.Logger.log("**route", "getSelectedAudioRouteDrawable : returned drawable DEFAULT");
                    break;
            }
        } else {
            if (currentAudioDevice == AppRTCAudioManager.AudioDevice.SPEAKER_PHONE) {
                currentDrawable = ContextCompat.getDrawable(EvrizoApplication.requireInstance(), com.evrizo.mobile.android.R.drawable.ic_content_speaker_enabled);
            } else {
                currentDrawable = ContextCompat.getDrawable(EvrizoApplication.requireInstance(), com.evrizo.mobile.android.R.drawable.ic_content_loudspeaker_on);
            }

        }
        return currentDrawable;
    }

    /**
     * Reports false instead of throwing when the player is in a state where isPlaying is not
     * allowed.
     */
    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        try {
            return mediaPlayer.isPlaying();
        } catch (IllegalStateException ise) {
            return false;
        }
    }


    /**
     * Used when a list item is tapped: pauses the current stream, binds the tapped item's bar and
     * route button, makes sure the engine's audio manager and route are set up, and refreshes the
     * route icon.
     */
    public void onItemViewClick(View mediaBarView, ImageView audioRouteButton) {
        stopProgressTimer();
        pausePlayback();
        playbackRequested = false;
        logging.Logger.log("expand", "///////Going to set to false   itemViewOnClick");
        this.mediaBarView = mediaBarView;
        this.audioRouteButton = audioRouteButton;
        logging.Logger.log("**route", "itemViewOnClick : audioRouteButton " + this.audioRouteButton.hashCode());

        EvrizoApplication.requireInstance().getEngineManager().getEngine().getAudioController().startRtcAudioManager();
        EvrizoApplication.requireInstance().getEngineManager().getEngine().getAudioController()
                .registerAudioManagerEventsListener(audioEventsListener);
        if (!audioRouteInitialized) {
            initAudioRoute();
        }
        if (this.audioRouteButton != null) {
            this.audioRouteButton.setImageDrawable(getRouteDrawable());
        }


    }

    /**
     * Focus is released even when nothing was playing, which also restores the saved audio mode.
     */
    public void pausePlayback() {
        pause();
        releaseAudioFocus();
    }

    /** Pauses a playing stream and shows the play icon; focus stays as it is. */
    private void pause() {
        try {
            if (mediaPlayer.isPlaying()) {
                this.playPauseButton.setImageResource(playIconRes);
                this.mediaPlayer.pause();
            }
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
        }
    }

    /**
     * Starts only a prepared stream, and only with focus held or newly granted.
     */
    public void resumePlayback() {
        if (prepared && (hasAudioFocus || requestAudioFocus())) {
            this.playPauseButton.setImageResource(pauseIconRes);
            this.mediaPlayer.start();
        }
    }


    /**
     * Stops playback when a row is selected or the bar is visible, then frees the player; the
     * MediaPlayer cannot be used after release. Clearing the context makes any timer tick already
     * posted skip its work.
     */
    public void release() {
        if (selectedValue == -1) {
            if (mediaBarView != null && mediaBarView.getVisibility() == View.VISIBLE) {
                stopPlayback();
            }
        } else {
            stopPlayback();
        }
        releaseAudioFocus();


        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        stopProgressTimer();
        mediaPlayer.release();

        context = null;

        audioManager=null;

        EvrizoApplication.requireInstance().getEngineManager().getEngine().getAudioController()
                .unRegisterAudioDevicesListener(audioEventsListener);
    }

    public void setAdapter(HistoryAdapter historyAdapter) {
        this.adapter=historyAdapter;
    }

    /**
     * Asks the engine's audio controller to set up audio routing.
     */
    public void initAudioRoute() {

        EvrizoApplication.requireInstance().getEngineManager().getEngine().getAudioController().initAudioRoute();
    }

    /**
     * The stored position is the row that adapter.notifyItemChanged refreshes on route changes.
     */
    public void setSelectedValue(int selectedValue) {
        this.selectedValue=selectedValue;
    }
}
