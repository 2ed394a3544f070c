/*
 * Shows a full-screen alarm over the lock screen with the title, content and time passed as intent
 * extras. It loops the default alarm sound on the alarm stream while a VolumeFadeRunnable adjusts
 * the volume. The screen closes on the stop button or after one minute. Both paths end in
 * onDestroy, which cancels everything queued on the handler, stops and releases the player, and
 * writes back the alarm volume read at start.
 */
package com.melvario.sunpositioncore.events;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvario.sunpositioncore.R;

import app.eventedit.VolumeFadeRunnable;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

/**
 * Activity that displays a notification and beeps loudly
 */
public class AlarmActivity extends AppCompatActivity {
  public static final int NO_FLAGS = 0;

  public MediaPlayer mediaPlayer;
  public AudioManager audioManager;
  public int alarmVolume;
  public boolean stopped = false;

  /**
   * Bound to the main looper so the timeout and fade run on the UI thread, and so onDestroy can
   * cancel all of them in one call.
   */
  public final Handler handler = new Handler(Looper.getMainLooper());

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Locks the orientation the screen opened in, so rotating the device does not recreate the
    // activity and restart the sound.
    int currentOrientation = getResources().getConfiguration().orientation;
    setRequestedOrientation(currentOrientation == Configuration.ORIENTATION_LANDSCAPE
            ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    setContentView(R.layout.activity_alarm);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    // From API 27 these calls take over from the lock-screen and screen-on window flags; both
    // forms are applied.
    if (Build.VERSION.SDK_INT >= 27) {
      setShowWhenLocked(true);
      setTurnScreenOn(true);
    }

    final TextView title = findViewById(R.id.title);
    final TextView content = findViewById(R.id.content);
    final TextView time = findViewById(R.id.time);

    title.setText(getIntent().getStringExtra("title"));
    content.setText(getIntent().getStringExtra("content"));
    time.setText(getIntent().getStringExtra("time"));

    View stopButton = findViewById(R.id.stopButton);
    stopButton.setOnClickListener(v -> finish());

    // finish automatically after a minute
    handler.postDelayed(() -> finish(), 60000);

    // the user's alarm stream volume: the fade rises to it, and onDestroy puts it back
    audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

    // start the alarm
    Uri alarmUri =
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
    try {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
      mediaPlayer.setDataSource(AlarmActivity.this, alarmUri);
      mediaPlayer.setLooping(true);
      mediaPlayer.prepare();
      mediaPlayer.start();
      // A delay of 0 runs the fade after onCreate returns, on the same handler that onDestroy
      // clears.
      handler.postDelayed(new VolumeFadeRunnable(this, alarmVolume, 1.0f), 0);
    } catch (IOException ex) {
      // A failed setDataSource or prepare becomes an unchecked crash. Any other exception is
      // swallowed, leaving a silent screen that still closes after the minute.
      throw new RuntimeException(ex);
    } catch (Exception ex) {
      // ignore
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // get rid of any pending runnables
    handler.removeCallbacksAndMessages(null);

    handler.removeCallbacksAndMessages(null);

    // stop the sound immediately, and reset the alarm volume
    if (!stopped) {
      // Only the first pass calls finish with overridePendingTransition(0, 0) to skip the exit
      // animation. Both branches restore the volume with flags 0, so no volume UI appears.
      stopped = true;
      audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, 0);
      if (mediaPlayer != null) {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
      }

      finish();
      overridePendingTransition(0, 0);
    } else {
      audioManager.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, 0);
      if (mediaPlayer != null) {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
      }
    }
  }
}
