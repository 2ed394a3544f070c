package app.eventedit;

import android.media.AudioManager;

import com.melvario.sunpositioncore.events.AlarmActivity;

// Raises the alarm volume a step every 300 ms, up to the target volume
public final class VolumeFadeRunnable implements Runnable {
    public final AlarmActivity activity;
    public final float targetVolume;
    public final float startVolume;

    public VolumeFadeRunnable(
            AlarmActivity activity, float targetVolume,
            float startVolume) {
        this.activity = activity;
        this.targetVolume = targetVolume;
        this.startVolume = startVolume;
    }

    @Override
    public final void run() {
        // Each step adds 0.1 and is rounded before use. From 3.0 the next value is 3.1, which
        // rounds to 3, so the index moves only once the float passes .5.
        float v = Math.min(targetVolume, startVolume + 0.1F);
        activity.audioManager.setStreamVolume(
                AudioManager.STREAM_ALARM, Math.round(v), 0);
        // Each run below the target posts the next one 300 ms later, carrying the new volume forward.
        if (v < targetVolume) {
            activity.handler.postDelayed(new VolumeFadeRunnable(activity, targetVolume, v), 300L);
        }
    }
}
