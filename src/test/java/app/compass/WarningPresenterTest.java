/*
 * Checks that WarningPresenter delays showing a warning. A warning first becomes active while
 * WarningsView stays GONE. Only a repeat of the same warning after 1.5 seconds of main-looper time
 * makes the view visible. One test raises the warning through sensor readings via
 * OrientationTracker, the other by calling showWarning directly.
 */
package app.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.melvario.sunpositioncore.WarningsView;
import com.melvario.sunpositiondemo.R;

import compass.WarningActionListener;

import java.lang.ref.WeakReference;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WarningPresenterTest {

    @Test
    public void weakFieldShowsFieldWarningAfterDelay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSensorManager shadow = shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE));
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadow.addSensor(accel);
        shadow.addSensor(mag);

        WarningsView view = new WarningsView(activity, null);
        view.setListener(new WarningActionListener() { });
        WarningPresenter presenter = new WarningPresenter();
        presenter.listener = view;

        OrientationTracker tracker = new OrientationTracker(activity);
        SensorEventHandler handler = new SensorEventHandler();
        handler.trackerRef = new WeakReference<>(tracker);
        tracker.handler = handler;
        tracker.listeners.add(presenter);
        new tasks.TrackerStartTask(tracker, null).run();

        // 10 µT is far below the 25..65 µT band.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {0f, 0f, 9.81f}).build());
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[] {0f, 6f, -8f}).build());
        // activeWarning 1 marks the weak-field warning as active at once, while the view is still
        // hidden.
        assertEquals(1, presenter.activeWarning);
        assertEquals(View.GONE, view.getVisibility());

        // Advances the main looper's clock by 1.5 seconds, then sends the same reading again; by
        // then the warning must be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(mag, new float[] {0f, 6f, -8f}).build());
        assertEquals(View.VISIBLE, view.getVisibility());
        // Both the view and its inner container must be visible, and the message must match the
        // string resource expected for this warning.
        assertEquals(View.VISIBLE, view.container.getVisibility());
        assertEquals(activity.getString(R.string.warning_network_location_not_authorised), view.messageView.getText().toString());
    }

    @Test
    public void firstWarningZeroIsAnnouncedAndShownAfterDelay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WarningsView view = new WarningsView(activity, null);
        view.setListener(new WarningActionListener() { });
        WarningPresenter presenter = new WarningPresenter();
        presenter.listener = view;

        // Warning 0 (acceleration off gravity) is the first one, two seconds after creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        presenter.showWarning(0);
        // showWarning hands warning 0 to the view at once, while the view stays GONE.
        assertEquals(0, view.activeWarning);
        assertEquals(View.GONE, view.getVisibility());

        // After 1.5 more seconds the same warning is shown again, and only then does the view
        // become visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        presenter.showWarning(0);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(activity.getString(R.string.warning_something_screwy), view.messageView.getText().toString());
    }
}
