/*
 * The audio output of calls and of voicemail playback, as the engine's audio controller routes it:
 * the icon of the output in use, a popup to pick another (CallControlsBinding's info), and a toggle
 * between loudspeaker and earpiece (CallHistoryRowBinder). It is observable, so the controls that
 * show it are redrawn when the route changes.
 */
package audio;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.BaseObservable;

import com.evrizo.engine.sdk.AudioController;
import com.evrizo.engine.sdk.audiohandling.AppRTCAudioManager.AudioDevice;
import com.evrizo.mobile.android.EvrizoApplication;
import com.evrizo.mobile.android.R;

import java.lang.ref.WeakReference;
import java.util.Set;

public class ListDecoration extends BaseObservable {

    public ListDecoration(Activity activity) {
        final WeakReference<ListDecoration> ref = new WeakReference<>(this);
        audioController().registerAudioManagerEventsListener((selected, available) -> {
            ListDecoration decoration = ref.get();
            if (decoration != null) {
                decoration.notifyChange();
            }
        });
    }

    private static AudioController audioController() {
        return EvrizoApplication.requireInstance().getEngineManager().getEngine().getAudioController();
    }

    private static int iconOf(AudioDevice device) {
        if (device == null) {
            return R.drawable.voip_audio_earpiece;
        }
        switch (device) {
            case SPEAKER_PHONE:
                return R.drawable.voip_audio_speaker;
            case WIRED_HEADSET:
                return R.drawable.voip_audio_headset;
            case BLUETOOTH:
                return R.drawable.voip_audio_bluetooth;
            default:
                return R.drawable.voip_audio_earpiece;
        }
    }

    private static int labelOf(AudioDevice device) {
        switch (device) {
            case SPEAKER_PHONE:
                return R.string.audio_output_speaker;
            case WIRED_HEADSET:
                return R.string.audio_output_headset;
            case BLUETOOTH:
                return R.string.audio_output_bluetooth;
            default:
                return R.string.audio_output_earpiece;
        }
    }

    public Drawable getIcon(Context context) {
        return AppCompatResources.getDrawable(context, iconOf(audioController().getSelectedAudioDevice()));
    }

    /** A menu of the outputs available now; the one picked is used. */
    public void showPopup(Context context, View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        final AudioDevice[] devices = AudioDevice.values();
        Set<AudioDevice> available = audioController().getAvailableAudioDevices();
        for (AudioDevice device : devices) {
            if (device != AudioDevice.NONE && available != null && available.contains(device)) {
                popup.getMenu().add(Menu.NONE, device.ordinal(), Menu.NONE, labelOf(device));
            }
        }
        popup.setOnMenuItemClickListener(item -> {
            select(devices[item.getItemId()]);
            return true;
        });
        popup.show();
    }

    /** Loudspeaker if it isn't in use, else the earpiece; the button shows the new output. */
    public void toggleAudioRoute(Activity activity, ImageView button) {
        AudioDevice selected = audioController().getSelectedAudioDevice();
        select(selected == AudioDevice.SPEAKER_PHONE ? AudioDevice.EARPIECE : AudioDevice.SPEAKER_PHONE);
        button.setImageDrawable(getIcon(activity));
    }

    private void select(AudioDevice device) {
        audioController().selectAudioDeviceOutput(device);
        notifyChange();
    }
}
