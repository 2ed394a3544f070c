/*
 * Runnable that copies a location and a time into the chart model, then runs UpdateTask on the
 * same thread to recompute it.
 */
package chartupdate;

import org.threeten.bp.ZonedDateTime;

import app.moon.AnalemmaChart;
import app.moon.CalculationInput;
import app.moon.Coordinate;
import app.moon.SunPositionPresenter;
import app.moon.UpdateTask;
import app.tz.BindArgs;

/**
 * Recomputes the camera view's sky model for the presenter's place and time, off the main thread;
 * the extreme days follow and the scene is rebuilt on the UI thread.
 */
public final class ChartUpdate implements Runnable {
    public final AnalemmaChart model;
    public final SunPositionPresenter state;

    public ChartUpdate(AnalemmaChart model, SunPositionPresenter state) {
        this.model = model;
        this.state = state;
    }

    @Override
    public void run() {
        // A location already on the model takes precedence over the presenter's location.
        Coordinate location = model.location != null ? model.location : state.location;
        ZonedDateTime dateTime = state.dateTime;
        // Without a place or a time nothing is changed, and the model keeps its previous data.
        if (location == null || dateTime == null) {
            return;
        }
        model.location = location;
        // Latitude and longitude are narrowed from double to float for the calculation input.
        model.chartSpec = new BindArgs(new CalculationInput((float) location.latitude, (float) location.longitude, dateTime));
        model.referenceDate = dateTime.toLocalDate();
        model.lastTime = dateTime.toLocalTime();
        model.lastZone = dateTime.getZone();
        // UpdateTask runs synchronously here, after every model field above has been set.
        new UpdateTask(model, 0).run();
    }
}
