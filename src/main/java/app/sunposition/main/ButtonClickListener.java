/*
 * Routes the main screen's buttons, by kind, to the host activity or its SunPositionPresenter, and
 * also serves as the runnable for play mode. Time stepping goes through step, which moves the
 * presenter's ZonedDateTime, updating the date first when the move crosses midnight and then the
 * time. Play mode reposts itself on the main-thread handler every 100 ms while playing stays true.
 * It stops when the flag is cleared or the host is finishing.
 */
package app.sunposition.main;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.transition.TransitionManager;

import app.listeners.ClickDispatcher;
import app.moon.SunPositionPresenter;

import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;

import com.melvario.sunpositiondemo.R;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZonedDateTime;

import prefs.PreferenceNames;

/**
 * The main screen's panel buttons. Kinds: 0 show and 1 hide the date and time panel, 2 show the
 * map and 3 go back from it, 4 the device location, 5 an hour forward, 6 an hour back, 7 play
 * (the time runs on until pressed again), 8 now, 9 the location chooser, 10 the time picker (its
 * answer goes to ClickDispatcher case 2).
 */
public final class ButtonClickListener implements View.OnClickListener, Runnable {
    public final HostActivity host;
    public final int kind;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Used only by kind 7; each listener instance has its own flag and handler, so play state
     * belongs to that instance.
     */
    public boolean playing;

    public ButtonClickListener(HostActivity host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        SunPositionPresenter presenter = host.presenter;
        switch (kind) {
            case 0:
            case 1:
                boolean show = kind == 0;
                // The delayed transition starts before the visibility changes so both views
                // animate; the panel and the show button are always set to opposite states.
                TransitionManager.beginDelayedTransition(host.contentLayout);
                host.findViewById(R.id.date_time_panel).setVisibility(show ? View.VISIBLE : View.GONE);
                host.findViewById(R.id.show_date_time_button).setVisibility(show ? View.GONE : View.VISIBLE);
                return;
            case 2:
                host.handleNavigationItem(R.id.nav_map_fragment);
                return;
            case 3:
                host.handleNavigationItem(R.id.nav_current_fragment);
                return;
            case 4:
                host.enableCurrentLocation();
                return;
            case 5:
                step(presenter, 60);
                return;
            case 6:
                step(presenter, -60);
                return;
            case 7:
                playing = !playing;
                // Removing pending callbacks first means at most one play step is queued after a
                // press, so quick repeated presses do not speed up the loop.
                handler.removeCallbacks(this);
                if (playing) {
                    handler.post(this);
                }
                return;
            case 8:
                // Back to the current date and time; an event mode ends.
                presenter.mode = null;
                // Date is set before time, each with false, whereas step passes true; both take
                // the zone from the current dateTime.
                presenter.setDate(LocalDate.now(presenter.dateTime.getZone()), false);
                presenter.setTime(LocalTime.now(presenter.dateTime.getZone()), false);
                return;
            case 9:
                presenter.showLocationPicker();
                return;
            default:
                // Covers kind 10 and any other kind number; the 24-hour preference is treated as
                // true when unset.
                boolean is24Hour = PreferenceNames.getPreferences(host).getBoolean("pref24HourTime", true);
                MaterialTimePicker picker = new MaterialTimePicker.Builder()
                        .setTimeFormat(is24Hour ? TimeFormat.CLOCK_24H : TimeFormat.CLOCK_12H)
                        .setHour(presenter.dateTime.getHour())
                        .setMinute(presenter.dateTime.getMinute())
                        .build();
                picker.addOnPositiveButtonClickListener(new ClickDispatcher(2, host, picker));
                picker.show(host.getSupportFragmentManager(), "timepicker");
        }
    }

    /**
     * Moves the shown time by minutes, into the next or previous day when it crosses midnight.
     */
    public static void step(SunPositionPresenter presenter, int minutes) {
        ZonedDateTime dateTime = presenter.dateTime;
        // At 23:30, plusMinutes(60) gives 00:30 on the next day, so setDate runs first with that
        // date and then setTime with 00:30; within one day only setTime runs.
        ZonedDateTime moved = dateTime.plusMinutes(minutes);
        if (!moved.toLocalDate().equals(dateTime.toLocalDate())) {
            presenter.setDate(moved.toLocalDate(), true);
        }
        presenter.setTime(moved.toLocalTime(), true);
    }

    /**
     * One play step: ten minutes every 100 ms.
     */
    @Override
    public void run() {
        // The isFinishing check ends the loop once the activity is closing, and clearing the flag
        // lets the next press start play again.
        if (!playing || host.isFinishing()) {
            playing = false;
            return;
        }
        step(host.presenter, 10);
        // Reposting after each step advances the shown time ten minutes per 100 ms, so one shown
        // hour passes in 600 ms.
        handler.postDelayed(this, 100L);
    }
}
