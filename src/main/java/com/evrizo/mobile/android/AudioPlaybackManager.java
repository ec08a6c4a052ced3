/*
 * Keeps one process-wide MediaPlayer, together with the image view, title and context of the clip
 * being played, so different screens can start, query and stop the same playback. playWithUi()
 * records the view, title and context, requests transient audio focus and shows the pause icon,
 * then calls play(). play() stops any active clip and builds a new player inside a Runnable given
 * to the application's runOnMainThread helper. stop() releases the player, restores the recording
 * icon and abandons focus, and it runs on completion, on prepare failure and before each new clip.
 */
package com.evrizo.mobile.android;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Singleton pattern to track audio playback
 */
public class AudioPlaybackManager {
    /**
     * Created by the first getInstance() call and never cleared by this class.
     */
    private static AudioPlaybackManager instance;
    private MediaPlayer mediaPlayer;
    private Uri audioUri;

    /**
     * The view whose icon switches between pause and recording. onPrepared and stop() update it,
     * and setImageView() can point it elsewhere during playback.
     */
    private ImageView currentImageView = null;
    private String currentTitle = null;
    /**
     * Set by playWithUi(). While it is null, stop() skips abandoning audio focus.
     */
    private Context context;
    // Audio focus changes are ignored.
    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };


    private class CompletionListener implements MediaPlayer.OnCompletionListener {
        public void onCompletion(MediaPlayer mp) {
            // Completion calls stop() only when a view is attached, which resets the icon and
            // releases the player.
            if (currentImageView != null) {
                stop();
            }
        }
    }

    private AudioPlaybackManager() {

    }

    public static AudioPlaybackManager getInstance() {
        if (instance == null) {
            instance = new AudioPlaybackManager();
        }

        return instance;
    }

    public String getAudioPath() {
        // Returns the last Uri given to play(). stop() does not clear it.
        return audioUri.toString();
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public boolean isPlaying() {
        if (mediaPlayer == null)
            return false;

        return mediaPlayer.isPlaying();
    }

    public void play(final Uri uri) {
        // A running clip is stopped first, which releases its player, resets the current icon and
        // abandons focus.
        if (isPlaying())
            stop();

        audioUri = uri;
        // Player creation, listener setup and prepare() all happen inside this Runnable rather
        // than directly in play().
        EvrizoApplication.runOnMainThread(new Runnable() {
            public void run() {
                if (mediaPlayer != null)
                    mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(new AudioPlaybackManager.CompletionListener());
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // Playback starts only once preparation has finished, and the icon is set
                        // to pause again at that point.
                        mp.start();
                        currentImageView.setImageResource(R.drawable.ic_content_pause);
                    }
                });

                try {
                    mediaPlayer.setDataSource(uri.toString());
                    // prepare() is the blocking form. If any of the four caught exceptions is
                    // thrown, the attempt ends in stop().
                    mediaPlayer.prepare();
                } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                    // Releases the partly set-up player, resets the icon and abandons focus.
                    stop();
                }
            }
        });
    }

    public void playWithUi(final Uri uri , final String title , final ImageView imageView , Context context) {

        if (isPlaying())
            stop();

        currentImageView = imageView;
        currentTitle = title;
        this.context= context;
        // Focus is requested only when a context is given, asking for transient gain on the music
        // stream.
        if (context != null) {
            AudioManager adm = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            adm.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // The pause icon is shown straight away, before preparation, so the UI changes even if
        // prepare() later fails.
        currentImageView.setImageResource(R.drawable.ic_content_pause);
        play(uri);
    }

    public void setImageView(ImageView view) {
        currentImageView = view;
    }

    public void stop() {
        if (isPlaying())
            mediaPlayer.stop();

        // Releasing and nulling the player makes isPlaying() report false afterwards. With no
        // player, stop() only resets the icon and focus.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (currentImageView != null)
            currentImageView.setImageResource(R.drawable.ic_content_recording);

        if (context != null){
            AudioManager adm = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            adm.abandonAudioFocus(audioFocusListener);
        }
    }
}
