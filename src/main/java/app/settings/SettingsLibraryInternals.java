/*
 * First-commit lines that the mends in this package replaced: inlined library code (Maps SDK
 * binder calls, Glide, AndroidX Fragment internals) and obfuscated names. Kept verbatim for
 * reference; this file is not part of the build.
 */

// ---- app/settings/CheckedChangeListener.java (first commit) ----
import com.google.android.material.chip.Chip;
// ---- line 29 ----
                // Forwards the change to the chip's own listener
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = ((Chip) this.target).j;
                // With no chip listener set, the change is dropped.
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(compoundButton, z);

// ---- app/settings/ConfigEntry.java (first commit) ----
import time.TimeFormatter;
// ---- line 25 ----
        this(sunEvent, TimeFormatter.format(sunEvent.hours), 0);

// ---- app/settings/GoogleMapsSettingsFragment.java (first commit) ----
        // Setting mCalled takes the place of super.onResume(), so Fragment's super-call check
        // passes.
        this.mCalled = true;

// ---- app/settings/MapEventListener.java (first commit) ----
import app.map.MapLoadedCallback;
// ---- line 11 ----
public final class MapEventListener implements MapClickListener, MapLoadedCallback {
// ---- line 26 ----
        MeshSink nav = this.host.listener;

// ---- app/settings/ParseState.java (first commit) ----
import androidx.lifecycle.C_2;
// ---- line 18 ----
import j4.q_2;
// ---- line 44 ----
     * Path mode: the dispatcher is kept in locale, and its target receives the glyph in
     * rebuildPaths.
// ---- line 47 ----
    public ParseState(ActionDispatcher textField) {
// ---- line 55 ----
    public ParseState(b_2 formatter) {
// ---- line 67 ----
    public ParseState(ParseState other) {
// ---- line 85 ----
        SunPosition resolver = (SunPosition) primary;
// ---- line 95 ----
        Glyph glyph = new Glyph();
// ---- line 97 ----
        splitSegments(resolver, glyph.sunSegments, sunPath, sunAltPath, caseSensitive);
        splitSegments((MoonPosition) secondary, glyph.moonSegments, moonPath, moonAltPath, lenient);
// ---- line 108 ----
        addSmoothCurve(glyph.sunPath, sunCurve);
// ---- line 115 ----
        addSmoothCurve(glyph.sunAltPath, sunAltCurve);
// ---- line 122 ----
        addSmoothCurve(glyph.moonPath, moonCurve);
// ---- line 129 ----
        addSmoothCurve(glyph.moonAltPath, moonAltCurve);
// ---- line 132 ----
        com.google.android.material.datepicker.c_2 s = (com.google.android.material.datepicker.c_2) buckets;
// ---- line 140 ----
            Path daypath = glyph.shadow;
// ---- line 147 ----
                // A pair adds no fill when the shadow point's second longitude is -30 or lower.
// ---- line 149 ----
                if (sdp.altitude.longitude > -30) {
// ---- line 170 ----
            glyph.anchor = (Vector3) ((com.google.android.material.datepicker.c_2) buckets).c;
// ---- line 173 ----
        ((C_2) ((ActionDispatcher) locale).target).i(glyph);
// ---- line 281 ----
    public static void splitSegments(DailyPath ceil, MarkerSet right, ArrayList foo, ArrayList bar, boolean fillRight) {
// ---- line 295 ----
                    ((ArrayList) right.markers).add(new Binder2(e, TimeFormats.INSTANCE.hourFormat.a(j4.g_2.a0((int) e.hours, 0)), 3));
// ---- line 300 ----
            right.currentMarker = new Binder2(current);
// ---- line 304 ----
            right.setMarker = new Binder2(max);
// ---- line 307 ----
            right.riseMarker = new Binder2(min);
// ---- line 311 ----
            right.noonMarker = new Binder2(mid);
// ---- line 329 ----
                ((ArrayList) right.markers).add(new Binder2((SunEvent) sampleDay.get(0)));
// ---- line 331 ----
            ((ArrayList) right.markers).add(new Binder2(p));
// ---- line 342 ----
                ((ArrayList) right.markers).add(new Binder2(p));
// ---- line 354 ----
                    ((ArrayList) right.markers).add(new Binder2((SunEvent) sampleDay.get(0)));
// ---- line 375 ----
        final double lon = point.azimuth.longitude;
        // The first longitude, shifted by 180, becomes the bearing (200 gives 20 degrees). The
        // second latitude is the rim angle.
// ---- line 380 ----
        final double lat = point.altitude.latitude;

// ---- app/settings/SunMapFragment.java (first commit) ----
import app.base.PackageActivity;
import app.common.BindArgs;
// ---- line 7 ----
import app.delay.DelayedRunnable;
import app.dialog.InfoDialogBuilder;
import app.dialog.SkyMode;
// ---- line 13 ----
import app.map.MapHostFragment;
import app.map.model.MarkerSpec;
import app.map.model.VisibleBounds;
// ---- line 21 ----
import app.prefs.PreferenceNames;
import app.runner.PostedRunnable;
// ---- line 41 ----
import androidx.fragment.app.a_2;
import androidx.lifecycle.H_2;
// ---- line 64 ----
    public MapHandle map;
// ---- line 80 ----
        this.map.moveCamera(com.bumptech.glide.c_2.n(this.location, this.zoom));
// ---- line 83 ----
        MarkerSpec marker = new MarkerSpec();
        marker.position = new LatLng(this.location.latitude, this.location.longitude);
        marker.visible = true;
        marker.title = this.getString(2131820802);
// ---- line 99 ----
    public final OverlayController overlayController = new OverlayController(new ActionDispatcher(9, this.dataLiveData));
// ---- line 149 ----
        this.moonSwitch.setOnClickListener(new ClickHandler(this, 1));
// ---- line 151 ----
        this.sunSwitch.setOnClickListener(new ClickHandler(this, 2));
// ---- line 153 ----
        this.milkyWaySwitch.setOnClickListener(new ClickHandler(this, 3));
// ---- line 155 ----
        this.gridSwitch.setOnClickListener(new ClickHandler(this, 4));
// ---- line 157 ----
        toolbar.setOnClickListener(new ClickHandler(this, 0));
// ---- line 162 ----
            HostActivity host = presenter.host;
// ---- line 166 ----
                Coordinate currentLocation = host.location = presenter.location;
                host.bindPresenter(presenter);
                LocationPickerBase picker = host.locationPicker;
// ---- line 172 ----
                SunriseSunsetWidgetUpdateService.updateAll(host);
                DetailedDataWidgetUpdateService.updateAll(host);
                presenter.refresh();
// ---- line 194 ----
        SharedPreferences.Editor editor = PreferenceNames.getDefaultPreferences(this.l()).edit();
// ---- line 210 ----
        PackageActivity activity = this.V();
        SharedPreferences sharedPreferences = activity.getSharedPreferences(PreferenceNames.getDefaultPreferencesName(activity), 0);
// ---- line 235 ----
            new InfoDialogBuilder(activity, activity.getString(2131820952),
                    SkyMode.DEFAULT).show();
// ---- line 241 ----
    public final void onCameraStateChange(MapHandle map) {
// ---- line 246 ----
        map.getUiSettings().applyDefaults();
// ---- line 254 ----
        this.map.setPadding(padding, 0);
// ---- line 256 ----
        this.map.setOnCameraMoveListener(new MapEventListener(this));
        this.map.setOnMapLoadedCallback(new H_2(10, this));
        this.map.setOnCameraIdleListener(new MapEventListener(this));
// ---- line 294 ----
        BindArgs bindArgs = presenter.createChartSpec();
// ---- line 300 ----
        com.google.android.material.datepicker.c_2 displaySunMoon = new com.google.android.material.datepicker.c_2();
// ---- line 302 ----
        SunEvent sunrise = daylightCalculator.rise;
        SunEvent sunset = daylightCalculator.set;
// ---- line 307 ----
            int azimuth = (int) Math.round(sunrise.position.azimuth * 180 / Math.PI);
// ---- line 309 ----
            displaySunMoon.a = TimeFormatter.format(sunrise.time);
// ---- line 315 ----
            int azimuth = (int) Math.round(sunset.position.azimuth * 180 / Math.PI);
// ---- line 317 ----
            displaySunMoon.c = TimeFormatter.format(sunset.time);
// ---- line 323 ----
        SunEvent moonrise = moonPosition.rise;
        SunEvent moonset = moonPosition.set;
// ---- line 326 ----
            int azimuth = (int) Math.round(moonrise.position.azimuth * 180 / Math.PI);
// ---- line 328 ----
            displaySunMoon.e = TimeFormatter.format(moonrise.time);
// ---- line 334 ----
            int azimuth = (int) Math.round(moonset.position.azimuth * 180 / Math.PI);
// ---- line 336 ----
            displaySunMoon.g = TimeFormatter.format(moonset.time);
// ---- line 341 ----
        // All three inputs are set before update() so that it sees one consistent sun, moon and
        // date.
        OverlayController controller = this.overlayController;
        controller.sunTimes = daylightCalculator;
        controller.moonTimes = moonPosition;
        controller.date = bindArgs.getDate();
// ---- line 350 ----
        PostedRunnable runnable = new PostedRunnable(
                17, this, displaySunMoon
// ---- line 353 ----
        this.handler.post(runnable);
// ---- line 364 ----
            AlarmHelper.applyMapStyle(this.W(), this.map, mapSettings);
// ---- line 371 ----
    public final MapHandle uiPoster = new MapHandle(11);
// ---- line 382 ----
                H_2 projection = this.map.getProjection();
                VisibleBounds mapRect = projection.y();
// ---- line 388 ----
                    new Handler().postDelayed(new DelayedRunnable(26, this), 500);
// ---- line 393 ----
                new Handler().postDelayed(new DelayedRunnable(26, this), 500);
// ---- line 407 ----
            OverlayController controller = this.overlayController;
// ---- line 409 ----
            if (showHourly != controller.showSunHourly) {
                controller.showSunHourly = showHourly;
// ---- line 423 ----
            OverlayController controller = this.overlayController;
// ---- line 425 ----
            if (showHourly != controller.showMoonHourly) {
                controller.showMoonHourly = showHourly;
// ---- line 440 ----
        MapHostFragment mapFragment = (MapHostFragment) fragmentManager.findFragmentById(2131296674);
// ---- line 442 ----
            mapFragment = new MapHostFragment();
            a_2 fragmentTransaction = new a_2(fragmentManager);
            fragmentTransaction.k(2131296674, mapFragment, null);
            fragmentTransaction.f();
// ---- line 447 ----
        mapFragment.setCameraStateListener(this);

