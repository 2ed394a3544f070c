/*
 * Shows a map centred on a chosen place with one draggable marker, overlaid by a lines view that
 * draws sun and moon paths, a grid and Milky Way lines, and fills labels with rise and set times
 * and azimuths. Two inputs arrive in either order: the place through onLocationSelected and the
 * map through onMapReady, after onActivityCreated has requested it from a nested map fragment.
 * updateMarker acts only once both exist. Presenter data goes through updateInfoLabels into a path
 * builder, which publishes into a live data value observed for the lines view. Switch states and
 * map settings are saved to preferences in onPause and read back in onResume.
 */
package app.settings;

import app.alarm.AlarmHelper;
import app.tz.BindArgs;
import app.eventedit.ValueObserver;
import app.map.MapReadyListener;
import app.moon.Coordinate;
import app.moon.DaylightCalculator;
import app.moon.MoonPosition;
import app.moon.SunEvent;
import app.moon.SunPositionPresenter;
import prefs.PreferenceNames;
import app.sunposition.main.HostActivity;
import app.sunposition.R;
import app.sunposition.main.LocationPickerBase;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;

import com.melvario.sunpositioncore.detailedwidget.DetailedDataWidgetUpdateService;
import com.melvario.sunpositioncore.maps.MapLines;
import com.melvario.sunpositioncore.risesetwidget.SunriseSunsetWidgetUpdateService;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.gartetec.sunposition.widget.SwitchIconView;
import com.gartetec.sunposition.widget.ThreeWaySwitchIconView;

import java.util.concurrent.Executor;

import app.format.TimeFormatter;

/**
 * A location picker that takes its place from the presenter and from taps or marker drags on the
 * map, and that receives the map through the map-ready callback.
 */
public class SunMapFragment
extends LocationPickerBase
implements MapReadyListener {
    /**
     * The host activity (HostActivity) implements this.
     */
    public interface Listener {
    }

    /**
     * Three states, 0, 1 and 2, with the meanings given at setSunPathVisibility; onPause stores
     * them as two booleans.
     */
    public ThreeWaySwitchIconView sunSwitch;
    public ThreeWaySwitchIconView moonSwitch;
    /**
     * Two-state switches whose iconEnabled flag is stored directly in preferences.
     */
    public SwitchIconView milkyWaySwitch;
    public SwitchIconView gridSwitch;
    /**
     * Set in onAttach; onCreateView casts the same object to HostActivity to reach its presenter.
     */
    public Listener listener;
    /**
     * Null until onMapReady, so code that touches the map checks it first.
     */
    public GoogleMap map;

    /**
     * Null until onLocationSelected receives a non-null coordinate.
     */
    public LatLng location;

    /**
     * This does nothing until both the location and the map exist. It is called from onResume,
     * onMapReady and onLocationSelected, so whichever of these arrives last draws the
     * marker.
     */
    public final void updateMarker() {
        if (this.location == null) {
            return;
        }
        if (this.map == null) {
            return;
        }
        // Re-centres at the stored zoom rather than a fixed one, so a zoom the user chose survives
        // a change of place, because moveCamera reads the zoom back from the camera.
        this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(this.location, this.zoom));
        // Clearing first keeps the map to a single marker after repeated calls.
        this.map.clear();
        MarkerOptions marker = new MarkerOptions();
        marker.position(new LatLng(this.location.latitude, this.location.longitude));
        marker.visible(true);
        marker.title(this.getString(R.string.map_marker_title));
        marker.draggable(true);
        this.map.addMarker(marker);
        // Requires map to be non-null, which the guards above ensure.
        this.moveCamera();
    }

    /**
     * Starting zoom until moveCamera copies the camera's actual zoom here.
     */
    public float zoom = 16.0f;
    public MapLines mapLines;
    public MapSettings mapSettings = MapSettings.DEFAULT;
    /**
     * Written by the path builder and observed in onCreateView; the observer forwards each value
     * to the lines view.
     */
    public final MutableLiveData dataLiveData = new MutableLiveData();
    /**
     * Field initialisers run in order, so dataLiveData is already assigned when it is passed here.
     */
    public final MapPathBuilder pathBuilder = new MapPathBuilder(this.dataLiveData);

    /**
     * These labels stay null until onCreateView; updateInfoLabels checks the first of them as a
     * sign that the view exists.
     */
    public TextView sunsetAzimuthLabel;
    public TextView sunriseAzimuthLabel;
    public TextView moonsetAzimuthLabel;
    public TextView moonriseAzimuthLabel;
    public TextView sunriseLabel;
    public TextView sunsetLabel;
    public TextView moonriseLabel;
    public TextView moonsetLabel;

    /**
     * Created without an explicit looper, so it posts to the thread that constructs the fragment.
     */
    public final Handler handler = new Handler();

    public View loadingView;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that lacks Listener makes attachment fail at once instead of at first use.
            this.listener = (Listener) activity;
            return;
        }
        catch (ClassCastException ex) {
            throw new ClassCastException("Activity must implement Listener");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_sun_map, container, false);
        this.mapLines = view.findViewById(R.id.map_lines);
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        // dataLiveData is also fed by the path builder's dispatcher.
        this.dataLiveData.observe(this.getViewLifecycleOwner(), new ValueObserver(3, this.mapLines));
        this.sunriseAzimuthLabel = view.findViewById(R.id.label_sunrise_azimuth);
        this.sunsetAzimuthLabel = view.findViewById(R.id.label_sunset_azimuth);
        this.moonriseAzimuthLabel = view.findViewById(R.id.label_moonrise_azimuth);
        this.moonsetAzimuthLabel = view.findViewById(R.id.label_moonset_azimuth);
        this.sunriseLabel = view.findViewById(R.id.label_sunrise_time);
        this.sunsetLabel = view.findViewById(R.id.label_sunset_time);
        this.moonriseLabel = view.findViewById(R.id.label_moonrise_time);
        this.moonsetLabel = view.findViewById(R.id.label_moonset_time);
        this.moonSwitch = view.findViewById(R.id.switch_moon_path);
        // The integer tells the shared click listener which control was hit: 1 moon, 2 sun, 3
        // Milky Way, 4 grid and 0 the map type button.
        this.moonSwitch.setOnClickListener(new ControlClickListener(this, 1));
        this.sunSwitch = view.findViewById(R.id.switch_sun_path);
        this.sunSwitch.setOnClickListener(new ControlClickListener(this, 2));
        this.milkyWaySwitch = view.findViewById(R.id.switch_milky_way);
        this.milkyWaySwitch.setOnClickListener(new ControlClickListener(this, 3));
        this.gridSwitch = view.findViewById(R.id.switch_grid);
        this.gridSwitch.setOnClickListener(new ControlClickListener(this, 4));
        View mapTypeButton = view.findViewById(R.id.map_type_button);
        mapTypeButton.setOnClickListener(new ControlClickListener(this, 0));
        this.loadingView = view.findViewById(R.id.map_loading);
        if (this.listener != null) {
            // Re-deliver the presenter's current location to the host, its picker and the widgets
            SunPositionPresenter presenter = ((HostActivity) this.listener).presenter;
            HostActivity host = presenter.view;
            if (host != null) {
                // The chained assignment stores the presenter's location on the host and keeps it
                // locally for the picker call.
                Coordinate currentLocation = host.currentLocation = presenter.location;
                host.updateDisplay(presenter);
                LocationPickerBase picker = host.currentFragment;
                if (picker != null) {
                    // If the picker is this fragment, this sets location here while map is usually
                    // still null, so only the overlay update goes ahead.
                    picker.onLocationSelected(currentLocation, presenter);
                }
                SunriseSunsetWidgetUpdateService.scheduleUpdates(host);
                DetailedDataWidgetUpdateService.enqueueUpdate(host);
                presenter.updateLocationLabel();
            }
        }
        // In landscape the controls get a different gravity, which is applied unchanged to the
        // existing layout parameters.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            View controls = view.findViewById(R.id.map_controls);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) controls.getLayoutParams();
            layoutParams.gravity = 8388691;
            controls.setLayoutParams(layoutParams);
        }
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Runs on every pause, so switch changes persist even when the process is later killed.
        SharedPreferences.Editor editor = PreferenceNames.getPreferences(this.requireContext()).edit();
        // State 2 stores Sundiagram and Sunhourly as true, state 1 only Sundiagram, and state 0
        // neither; onResume reverses this mapping.
        editor.putBoolean("Sundiagram", sunSwitch.state > 0);
        editor.putBoolean("Moondiagram", moonSwitch.state > 0);
        editor.putBoolean("Sunhourly", sunSwitch.state > 1);
        editor.putBoolean("Moonhourly", moonSwitch.state > 1);
        editor.putBoolean("mapMilkyWay", milkyWaySwitch.iconEnabled);
        editor.putBoolean("mapGrid", gridSwitch.iconEnabled);
        editor.putInt("KEY_MAP_TYPE", mapSettings.mapType);
        editor.putInt("KEY_MAP_STYLE", mapSettings.style);
        // apply writes asynchronously and does not block the pause.
        editor.apply();
    }


    @Override
    public final void onResume() {
        super.onResume();
        FragmentActivity activity = this.requireActivity();
        // Mode 0 is a private preferences file.
        SharedPreferences sharedPreferences = activity.getSharedPreferences(PreferenceNames.getPreferencesName(activity), 0);
        // With nothing stored the sun path starts shown (state 1) and the moon path hidden;
        // Sundiagram true with Sunhourly true gives 2.
        sunSwitch.setState(sharedPreferences.getBoolean("Sundiagram", true)
                ? (sharedPreferences.getBoolean("Sunhourly", false) ? 2 : 1) : 0
        );
        // The visibility call reads the state just set on the switch, so it must come after
        // setState.
        setSunPathVisibility(sunSwitch.state);
        moonSwitch.setState(sharedPreferences.getBoolean("Moondiagram", false)
                ? (sharedPreferences.getBoolean("Moonhourly", false) ? 2 : 1) : 0
        );
        setMoonPathVisibility(moonSwitch.state);
        milkyWaySwitch.setIconEnabled(sharedPreferences.getBoolean("mapMilkyWay", false));
        mapLines.setShowMilkyWay(milkyWaySwitch.iconEnabled);
        gridSwitch.setIconEnabled(sharedPreferences.getBoolean("mapGrid", false));
        mapLines.setShowGrid(gridSwitch.iconEnabled);
        // When nothing is stored, the map type defaults to normal and the style value to 1.
        this.setMapSettings(new MapSettings(sharedPreferences.getInt("KEY_MAP_TYPE", GoogleMap.MAP_TYPE_NORMAL), sharedPreferences.getInt("KEY_MAP_STYLE", 1)));
        // When returning to the fragment with both map and place already known, this redraws the
        // marker at once.
        this.updateMarker();

        ConnectivityManager cm = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null; the dialog only warns, and the rest of the map
        // setup still goes ahead.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.map_no_network))
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        // Hides the loading indicator once the map exists.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        this.map = map;
        // Keeps the camera flat; moveCamera passes only the projection and bearing to the lines
        // view, never a tilt.
        map.getUiSettings().setTiltGesturesEnabled(false);
        // Applies settings that were stored while map was still null.
        setMapSettings(mapSettings);

        // Converts 80 dp to pixels, for example 160 px at a display density of 2.0.
        int padding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        // Padding goes on the left in landscape and at the bottom in portrait, which shifts the
        // map's centre and usable area away from that edge.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.map.setPadding(padding, 0, 0, 0);
        } else {
            this.map.setPadding(0, 0, 0, padding);
        }

        // One listener object serves all five map callbacks.
        MapEventListener mapEventListener = new MapEventListener(this);
        this.map.setOnCameraMoveListener(mapEventListener);
        this.map.setOnMapLoadedCallback(mapEventListener);
        this.map.setOnCameraIdleListener(mapEventListener);
        // A tap on the map, or dragging the marker, sets the place.
        this.map.setOnMapClickListener(mapEventListener);
        this.map.setOnMarkerDragListener(mapEventListener);

        // Draws the marker now if a place arrived before the map did.
        this.updateMarker();
    }

    /**
     * Intentionally empty: no place name appears on this screen.
     */
    @Override
    public final void setLocationName(String name) {
    }

    @Override
    public final void onTimeZoneSelected(SunPositionPresenter presenter) {
        OverlayRunnable updateOverlaysRunnable = new OverlayRunnable(this, presenter, 0);
        // The overlay update runs later on the handler's thread, not inside this call.
        uiPoster.execute(updateOverlaysRunnable);
    }

    @Override
    public final void onLocationSelected(Coordinate location, SunPositionPresenter presenter) {
        // A null coordinate is ignored and the previous place and marker stay.
        if (location == null) {
            return;
        }
        this.location = new LatLng(location.latitude, location.longitude);
        this.updateMarker();
        // The overlay refresh is queued after the marker has moved, so it runs with the new place.
        OverlayRunnable updateOverlaysRunnable = new OverlayRunnable(this, presenter, 1);
        uiPoster.execute(updateOverlaysRunnable);
    }

    public final void updateInfoLabels(SunPositionPresenter presenter) {
        // Returns before the view exists, so no labels and no path builder update happen then.
        if (this.sunriseAzimuthLabel == null) {
            return;
        }
        BindArgs bindArgs = presenter.buildBindArgs();
        // Without bind arguments neither labels nor paths change.
        if (bindArgs == null) {
            return;
        }
        final MoonPosition moonPosition = (MoonPosition) bindArgs.moon;
        final DaylightCalculator daylightCalculator = (DaylightCalculator) bindArgs.sun;
        InfoLabels labels = new InfoLabels();

        SunEvent sunrise = daylightCalculator.sunrise;
        SunEvent sunset = daylightCalculator.sunset;
        if (sunrise.isValid()) {
            // Radians to whole degrees: 1.5708 × 180 / π ≈ 90.0002, rounded to 90, shown as "90°".
            int azimuth = (int) Math.round(sunrise.position.azimuth * 180 / Math.PI);
            labels.sunriseAzimuth = Integer.toString(azimuth) + "°";
            labels.sunriseTime = TimeFormatter.formatHours(sunrise.hours);
        } else {
            // An event whose isValid is false shows "-" for both azimuth and time.
            labels.sunriseAzimuth = "-";
            labels.sunriseTime = "-";
        }
        if (sunset.isValid()) {
            int azimuth = (int) Math.round(sunset.position.azimuth * 180 / Math.PI);
            labels.sunsetAzimuth = Integer.toString(azimuth) + "°";
            labels.sunsetTime = TimeFormatter.formatHours(sunset.hours);
        } else {
            labels.sunsetAzimuth = "-";
            labels.sunsetTime = "-";
        }

        // For the moon, rise and set live in fields named sunrise and sunset.
        SunEvent moonrise = moonPosition.sunrise;
        SunEvent moonset = moonPosition.sunset;
        if (moonrise.isValid()) {
            int azimuth = (int) Math.round(moonrise.position.azimuth * 180 / Math.PI);
            labels.moonriseAzimuth = Integer.toString(azimuth) + "°";
            labels.moonriseTime = TimeFormatter.formatHours(moonrise.hours);
        } else {
            labels.moonriseAzimuth = "-";
            labels.moonriseTime = "-";
        }
        if (moonset.isValid()) {
            int azimuth = (int) Math.round(moonset.position.azimuth * 180 / Math.PI);
            labels.moonsetAzimuth = Integer.toString(azimuth) + "°";
            labels.moonsetTime = TimeFormatter.formatHours(moonset.hours);
        } else {
            labels.moonsetAzimuth = "-";
            labels.moonsetTime = "-";
        }
        // Both inputs are set before update() so that it sees one consistent sun and moon.
        MapPathBuilder builder = this.pathBuilder;
        builder.sun = daylightCalculator;
        builder.moon = moonPosition;
        builder.update();
        // The label text is applied later through the handler, while the path builder above
        // was updated synchronously.
        this.handler.post(() -> labels.showIn(this));
    }

    /**
     * The settings are always stored, even when the map or the lines view is missing, so that
     * onMapReady can apply them later. Hybrid and satellite map types get the dark text
     * shadow.
     */
    public final void setMapSettings(MapSettings mapSettings) {
        this.mapSettings = mapSettings;
        if (this.map != null) {
            AlarmHelper.applyMapStyle(this.requireContext(), this.map, mapSettings);
        }
        if (this.mapLines != null) {
            this.mapLines.setTextShadowLayerDark(mapSettings.mapType == GoogleMap.MAP_TYPE_HYBRID || mapSettings.mapType == GoogleMap.MAP_TYPE_SATELLITE);
        }
    }

    /**
     * Adapts the handler as an Executor; the boolean returned by post is discarded.
     */
    public final Executor uiPoster = this.handler::post;

    public final void moveCamera() {
        // Needs map to be non-null, because the camera is read before any check.
        CameraPosition cameraPosition = this.map.getCameraPosition();
        this.zoom = cameraPosition.zoom;
        if (this.location != null) {
            try {
                Projection projection = this.map.getProjection();
                VisibleRegion mapRect = projection.getVisibleRegion();
                // Matching corners mean an empty visible region, so no usable projection exists
                // yet.
                if (mapRect.nearLeft.equals(mapRect.farRight)) {
                    // Map not laid out yet; retry shortly
                    new Handler().postDelayed(this::moveCamera, 500);
                } else {
                    // The bearing lets the lines view rotate the overlay with the map.
                    this.mapLines.setLocation(projection, this.location, cameraPosition.bearing);
                }
            } catch (IllegalStateException | IllegalArgumentException ignored) {
                // Projection errors are retried every 500 ms with no limit, each time through a
                // new handler on the calling thread.
                new Handler().postDelayed(this::moveCamera, 500);
            }
        }
    }

    /**
     * State 0 hides the path, 1 shows it, and 2 also shows the hourly marks. The builder
     * redraws only when the hourly flag changes. Nothing happens, not even the flag update, before
     * the lines view exists.
     */
    public final void setSunPathVisibility(int state) {
        // Before onCreateView the lines view is null, and the builder's hourly flag is left as it
        // was.
        if (this.mapLines != null) {
            boolean showSunPath = state > 0;
            this.mapLines.setShowSunPath(showSunPath);
            MapPathBuilder builder = this.pathBuilder;
            boolean showHourly = state > 1;
            // Moving from state 1 to 2 turns showHourly from false to true, so the builder
            // rebuilds; moving from 2 to 1 rebuilds again, while 0 to 1 does not.
            if (showHourly != builder.sunHourLabels) {
                builder.sunHourLabels = showHourly;
                builder.update();
            }
        }
    }

    /**
     * Same rules as setSunPathVisibility, applied to the moon path and the moon's hourly flag.
     */
    public final void setMoonPathVisibility(int state) {
        if (this.mapLines != null) {
            boolean showMoonPath = state > 0;
            this.mapLines.setShowMoonPath(showMoonPath);
            MapPathBuilder builder = this.pathBuilder;
            boolean showHourly = state > 1;
            if (showHourly != builder.moonHourLabels) {
                builder.moonHourLabels = showHourly;
                builder.update();
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child manager nests the map fragment inside this one and ties it to this fragment's
        // lifecycle.
        FragmentManager fragmentManager = this.getChildFragmentManager();
        SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_fragment_container);
        // After recreation the manager restores the earlier map fragment, so a new one is added
        // only when none is found.
        if (mapFragment == null) {
            mapFragment = new SupportMapFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.map_fragment_container, mapFragment);
            fragmentTransaction.commit();
        }
        // The map arrives later through onMapReady on this fragment.
        mapFragment.getMapAsync(this);
    }


}
