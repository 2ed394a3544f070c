/*
 * Shows a position chart with toggles for sun, moon and milky way layers and a legend. The toggle
 * states are read from shared preferences in onResume and written back under the same keys in
 * onPause. A location or time zone choice stores the new presenter and queues a DelayedRunnable on
 * a single-thread executor. updateChart builds chart data from that presenter and posts it to the
 * chart view on the main thread. onAttach requires the host to implement FenneVelListener, and
 * onCreateView then uses that host as a HostActivity to push the current location to the host, the
 * other fragment and the widgets.
 */
package app.fennevel;

import app.listeners.ClickDispatcher;

import app.sunposition.main.HostActivity;
import app.sunposition.main.LocationPickerBase;

import data.Quadruple;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvario.sunpositioncore.charts.ChartView;
import com.melvario.sunpositioncore.detailedwidget.DetailedDataWidgetUpdateService;
import com.melvario.sunpositioncore.risesetwidget.SunriseSunsetWidgetUpdateService;
import com.gartetec.sunposition.R;
import com.gartetec.sunposition.widget.SwitchIconView;

import app.moon.Coordinate;
import app.moon.SunPositionPresenter;

import prefs.PreferenceNames;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import tasks.DelayedRunnable;

/**
 * Fragment containing the position chart, chart controls and legend
 */
public class FenneVelFragment extends LocationPickerBase {

    /**
     * Assigned in onCreateView and null before it, which updateChart checks before building.
     */
    public ChartView chartView;
    public SwitchIconView sunSwitch;
    public SwitchIconView moonSwitch;
    public SwitchIconView milkyWaySwitch;
    public SwitchIconView legendSwitch;
    public View sunContainer;
    public View moonContainer;
    public View milkyWayContainer;
    public View legendContainer;
    /**
     * Latest presenter from onTimeZoneSelected; updateChart copies it into a local because it can
     * be replaced while a build runs.
     */
    public SunPositionPresenter chartData;

    /**
     * Set in onAttach; onCreateView casts it to HostActivity.
     */
    public FenneVelListener listener;
    /**
     * A single thread runs queued chart tasks one at a time, in the order they were submitted.
     */
    public final Executor taskRunner = Executors.newSingleThreadExecutor();

    @Override
    public void setLocationName(String locationString) {
    }

    /**
     * The coordinate is not used; a location change takes the same rebuild path as a time zone
     * change.
     */
    @Override
    public void onLocationSelected(Coordinate coordinate, SunPositionPresenter presenterNew) {
        // this Fragment doesn't present location string
        onTimeZoneSelected(presenterNew);
    }

    @Override
    public void onTimeZoneSelected(SunPositionPresenter chartDataNew) {
        // The presenter is stored before the task is queued, so the task sees the new one.
        this.chartData = chartDataNew;
        // The work runs on taskRunner's thread, not on the caller's.
        taskRunner.execute(new DelayedRunnable(14, this));
    }

    @Override
    public void onResume() {
        super.onResume();

        Context context = requireContext();
        SharedPreferences preferences = context.getSharedPreferences(PreferenceNames.getPreferencesName(context), Context.MODE_PRIVATE);
        // Defaults are sun on and moon, milky way and legend off when nothing is saved.
        sunSwitch.setIconEnabled(preferences.getBoolean("ChartSun", true));
        moonSwitch.setIconEnabled(preferences.getBoolean("ChartMoon", false));
        milkyWaySwitch.setIconEnabled(preferences.getBoolean("ChartMilkyWay", false));
        legendSwitch.setIconEnabled(preferences.getBoolean("ChartLegend", false));
        chartView.setShowMoon(moonSwitch.iconEnabled);
        chartView.setShowMilkWay(milkyWaySwitch.iconEnabled);

        // At least one layer stays on: if moon and milky way are both off, sun is forced on, so a
        // saved all-off state (false, false, false) reopens with the sun shown. setShowSun comes
        // after this so the chart gets the forced value.
        if (!(moonSwitch.iconEnabled || milkyWaySwitch.iconEnabled)) {
            sunSwitch.setIconEnabled(true);
        }
        chartView.setShowSun(sunSwitch.iconEnabled);

        legendContainer.setVisibility(legendSwitch.iconEnabled ? View.VISIBLE : View.GONE);

        // The per-layer legend rows follow the switch states just restored.
        updateContainers();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stores the four switch states under the keys onResume reads; apply() commits them
        // asynchronously.
        SharedPreferences.Editor editor = PreferenceNames.getPreferences(getContext()).edit();
        editor.putBoolean("ChartSun", sunSwitch.iconEnabled);
        editor.putBoolean("ChartMoon", moonSwitch.iconEnabled);
        editor.putBoolean("ChartMilkyWay", milkyWaySwitch.iconEnabled);
        editor.putBoolean("ChartLegend", legendSwitch.iconEnabled);
        editor.apply();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) inflater.inflate(
                R.layout.fragment_eclipse_position, container, false);

        chartView = root.findViewById(R.id.positionChart);

        sunSwitch = root.findViewById(R.id.sunSwitch);
        // Modes 0, 1 and 2 pick the sun, moon and milky way branches in SwitchClickListener (2
        // lands in its default case).
        sunSwitch.setOnClickListener(new SwitchClickListener(this, 0));

        moonSwitch = root.findViewById(R.id.moonSwitch);
        moonSwitch.setOnClickListener(new SwitchClickListener(this, 1));

        milkyWaySwitch = root.findViewById(R.id.milkyWaySwitch);
        milkyWaySwitch.setOnClickListener(new SwitchClickListener(this, 2));

        legendContainer = root.findViewById(R.id.legendContainer);
        legendSwitch = root.findViewById(R.id.legendSwitch);
        // The legend toggle is handled by ClickDispatcher instead, which also receives the root
        // view.
        legendSwitch.setOnClickListener(new ClickDispatcher(4, this, root));

        sunContainer = root.findViewById(R.id.sunLegendContainer);
        moonContainer = root.findViewById(R.id.moonLegendContainer);
        milkyWayContainer = root.findViewById(R.id.milkyWayLegendContainer);

        if (listener != null) {
            // The host is assumed to be a HostActivity; any other FenneVelListener makes this cast
            // throw ClassCastException.
            SunPositionPresenter presenter = ((HostActivity) listener).presenter;
            // With no view on the presenter, nothing below is refreshed.
            HostActivity activity = presenter.view;
            if (activity != null) {
                // The host's current location is set from the presenter before the display, the
                // current fragment and the widgets are updated from it.
                Coordinate currentLocation = activity.currentLocation = presenter.location;
                activity.updateDisplay(presenter);
                // The current fragment may be this one, in which case onLocationSelected stores
                // the presenter and queues a chart build.
                LocationPickerBase fragment = activity.currentFragment;
                if (fragment != null) {
                    fragment.onLocationSelected(currentLocation, presenter);
                }
                SunriseSunsetWidgetUpdateService.scheduleUpdates(activity);
                DetailedDataWidgetUpdateService.enqueueUpdate(activity);
                presenter.updateLocationLabel();
            }
        }

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host not implementing FenneVelListener fails at attach time with a clearer
            // message. The original exception is not chained.
            this.listener = (FenneVelListener) activity;
        } catch (ClassCastException cause) {
            throw new ClassCastException("Activity must implement Listener");
        }
    }

    /**
     * Each legend row is visible only while its switch is on; views must exist, so this runs after
     * onCreateView.
     */
    public final void updateContainers() {
        sunContainer.setVisibility(sunSwitch.iconEnabled ? View.VISIBLE : View.GONE);
        moonContainer.setVisibility(moonSwitch.iconEnabled ? View.VISIBLE : View.GONE);
        milkyWayContainer.setVisibility(milkyWaySwitch.iconEnabled ? View.VISIBLE : View.GONE);
    }


    /**
     * Builds the chart for the presenter's place and time off the UI thread (DelayedRunnable kind
     * 14 on taskRunner) and hands it to the chart view on the UI thread.
     */
    public final void updateChart() {
        // Read once so a concurrent onTimeZoneSelected cannot swap the presenter halfway through
        // this build.
        SunPositionPresenter presenter = chartData;
        // Before the view exists there is nothing to draw on; onCreateView starts a build then.
        if (chartView == null || presenter == null || presenter.location == null || presenter.dateTime == null) {
            return;
        }
        // The data is built on the calling thread, which is why chart updates are queued on
        // taskRunner.
        final Quadruple data = ChartView.buildChartData(presenter.location, presenter.dateTime);
        // View fields are only touched on the main thread, so the result is posted through a
        // Handler on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                chartView.chartData = data;
                // Assigning the data alone does not redraw; invalidate schedules the new draw.
                chartView.invalidate();
            }
        });
    }
}
