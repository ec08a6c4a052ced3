/*
 * What a conference participant takes part with (ParticipantItemBinding's state): audio, video.
 */
package participants;

import androidx.databinding.BaseObservable;

public class ParticipantState extends BaseObservable {
    private boolean audio;
    private boolean video;

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
        notifyChange();
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
        notifyChange();
    }
}
