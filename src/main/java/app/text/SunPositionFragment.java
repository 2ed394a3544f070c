/*
 * Runs a camera-backed sky view that overlays sun, moon, grid, Milky Way and monthly sun tracks,
 * and keeps the display toggles in shared preferences between sessions. The lifecycle sets the
 * order of work: onAttach creates the sensor bridge and loads the toggles into sunModel,
 * onActivityCreated builds the camera controller and the GlobeScene, onResume starts the
 * orientation sensors and pushes the model state onto the scene and icons, and onPause stops the
 * sensors and saves the toggles. sunModel is the shared state; its chartView points back at this
 * fragment only between onResume and onPause, so model updates made while paused change only model
 * fields. Screenshots merge three captures, from the camera preview, the GL overlay and the view
 * hierarchy, into one CaptureBatch.
 */
package app.text;

import app.sunposition.main.LocationPickerBase;
import app.sunposition.main.HostActivity;
import app.moon.AnalemmaChart;
import app.moon.Coordinate;
import app.moon.SelectorExtractor;
import app.moon.SunMarker;
import app.moon.SunPositionPresenter;
import app.moon.SunTimesCalculator;
import app.moon.UpdateTask;
import app.compass.WarningPresenter;
import app.eventedit.PermissionCallbacks;
import app.compass.SensorEventHandler;
import app.compass.OrientationTracker;
import app.compass.OrientationListener;
import prefs.PreferenceNames;
import ui.textinput.ActionDispatcher;
import camera.CameraController;
import camera.CaptureBatch;
import camera.CaptureSlot;
import camera.PreviewFrameConverter;
import camera.Scene;
import camera.SkyRenderer;
import config.CameraConfig;
import org.threeten.bp.LocalDate;
import snapshot.SaveRequest;
import chartupdate.ChartUpdate;
import orientation.OrientationState;
import compass.WarningActionListener;
import trackers.TrackerCallback;
import tasks.TrackerStartTask;
import sensorbridge.CameraSensorBridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import pub.devrel.easypermissions.EasyPermissions;

import com.melvario.ar.OpenGLCameraOverlay;
import com.melvario.sunpositioncore.WarningsView;
import com.melvario.sunpositiondemo.R;
import com.gartetec.sunposition.widget.SwitchIconView;
import com.gartetec.sunposition.widget.ThreeWaySwitchIconView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

/**
 * Registers itself with warningsView in onCreateView as its WarningActionListener, so actions
 * taken on the warnings strip come back to this fragment.
 */
public class SunPositionFragment extends LocationPickerBase implements WarningActionListener {
    /**
     * A missing key reads as true, so the about dialog appears on the first view only, until the
     * flag is written as false.
     */
    private static final String FIRST_VIEW_PREF = "firstViewOfSunPosFragment";
    /**
     * Null until onActivityCreated; setItemVisible and addOverlayItem use it without a null check,
     * so they must not run before then.
     */
    public GlobeScene scene;
    public CameraSensorBridge sensorController;
    public Snackbar snackbar;
    public WarningsView warningsView;
    public View progressView;
    public View noSensorView;
    public TextView statusLabel;
    public WarningPresenter warningPresenter;
    public SwitchIconView sunIcon;
    public SwitchIconView moonIcon;
    public SwitchIconView monthlySunIcon;
    public SwitchIconView milkyWayIcon;
    public ThreeWaySwitchIconView gridIcon;
    public View headerView;
    /**
     * The single-thread executor runs ChartUpdate and UpdateTask jobs one at a time, in the order
     * they were queued, off the calling thread.
     */
    public final AnalemmaChart sunModel = new AnalemmaChart(Executors.newSingleThreadExecutor());
    public String title;

    @Override
    public final void setLocationName(String locationName) {
    }

    /**
     * Casts the host to HostActivity, so this fails with ClassCastException if the fragment is
     * hosted by any other activity type.
     */
    void showAlertDialog() {
        HostActivity activity = (HostActivity) getActivity();
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle(R.string.aboutTitle).setMessage(R.string.aboutDialogText);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * apply() writes the false flag asynchronously, but the in-memory preferences update at once,
     * so a second onCreateView in the same process already skips the dialog.
     */
    void showAlertDialogOnFirstView() {
        final SharedPreferences sharedPreferences = PreferenceNames.getPreferences(getActivity());
        boolean firstViewOfSunPosFragment = sharedPreferences.getBoolean(FIRST_VIEW_PREF, true);
        if (firstViewOfSunPosFragment) {
            showAlertDialog();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(FIRST_VIEW_PREF, false);
            editor.apply();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The screen stays awake only while the fragment is started; onStop clears the same flag.
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onStop() {
        super.onStop();
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Copies updatesEnabled into the model, hides the header when it is true (but only while a
     * fragment is attached as chartView), and queues a ChartUpdate; unlike onLocationSelected, it
     * leaves the model's location unchanged.
     */
    @Override
    public final void onTimeZoneSelected(SunPositionPresenter state) {
        AnalemmaChart sunModel = this.sunModel;
        boolean enabled = sunModel.enabled = state.updatesEnabled;
        SunPositionFragment view = sunModel.chartView;
        if (view != null) {
            view.setHeaderVisible(enabled);
        }
        sunModel.executor.execute(new ChartUpdate(sunModel, state));
    }

    /**
     * The cast below requires R.id.root_view to be a CoordinatorLayout; a different parent type
     * throws ClassCastException.
     */
    public static Snackbar createSnackbar(FragmentActivity activity, final int messageResource, final int duration) {
        CoordinatorLayout activityView = activity.findViewById(R.id.root_view);
        final Snackbar result = Snackbar.make(activityView, messageResource, duration);

        // Place the bar at the top of the screen, below the action bar
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) result.getView().getLayoutParams();
        params.gravity = Gravity.TOP;
        // 64dp becomes pixels through the display density and the cast truncates; at density 2.0
        // the margin is 128 px, and at 1.5 it is 96 px.
        params.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64.0F,
                activity.getResources().getDisplayMetrics());
        return result;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Created here because onActivityCreated and onResume both read fields of this bridge
        // without a null check.
        sensorController = new CameraSensorBridge(activity, this);

        final SharedPreferences prefs = activity.getSharedPreferences(PreferenceNames.getPreferencesName(activity), Context.MODE_PRIVATE);
        AnalemmaChart sunModel = this.sunModel;

        // Defaults when a key is absent: sun path on, moon path off, grid on, celestial grid off,
        // Milky Way off.
        boolean showSunPath = prefs.getBoolean("Sunpath", true);
        sunModel.showSunPath = showSunPath;
        SunPositionFragment view = sunModel.chartView;
        if (view != null) {
            view.sunIcon.setIconEnabled(showSunPath);
            sunModel.chartView.setItemVisible(0, showSunPath);
        }

        boolean showMoonPath = prefs.getBoolean("Moonpath", false);
        sunModel.showMoonPath = showMoonPath;
        view = sunModel.chartView;
        if (view != null) {
            view.moonIcon.setIconEnabled(showMoonPath);
            sunModel.chartView.setItemVisible(1, showMoonPath);
        }

        // setPathState runs twice, first with the new grid flag and the old celestial flag, then
        // with both new flags, so the icon and the scene end up matching the stored pair.
        boolean showGrid = prefs.getBoolean("Grid", true);
        boolean showCelestialGrid = prefs.getBoolean("CelestialGrid", false);
        sunModel.showGrid = showGrid;
        view = sunModel.chartView;
        if (view != null) {
            view.setPathState(showGrid, sunModel.showCelestialGrid);
        }
        sunModel.showCelestialGrid = showCelestialGrid;
        view = sunModel.chartView;
        if (view != null) {
            view.setPathState(sunModel.showGrid, showCelestialGrid);
        }

        boolean showMilkyWay = prefs.getBoolean("MilkyWay", false);
        sunModel.showMilkyWay = showMilkyWay;
        view = sunModel.chartView;
        if (view != null) {
            view.milkyWayIcon.setIconEnabled(showMilkyWay);
            GlobeScene viewScene = view.scene;
            if (viewScene != null) {
                viewScene.showMilkyWay = showMilkyWay;
            }
        }

        // -999 marks a date that was never saved, and both dates are needed. The values are epoch
        // days, so 0 means 1970-01-01 and 365 means 1971-01-01; onPause writes both keys every
        // time.
        long date1Value = prefs.getLong("DateRangeDate1", -999L);
        long date2Value = prefs.getLong("DateRangeDate2", -999L);
        if ((date1Value != -999L) && (date2Value != -999L)) {
            LocalDate date1 = LocalDate.ofEpochDay(date1Value);
            LocalDate date2 = LocalDate.ofEpochDay(date2Value);
            // labelsVisible is set before UpdateTask is queued. The clearLabels call below runs on
            // this thread right after the queueing, while the task runs later on the executor.
            sunModel.labelsVisible = true;
            sunModel.summerSolstice = date1;
            sunModel.winterSolstice = date2;
            sunModel.executor.execute(new UpdateTask(sunModel, 0));
            view = sunModel.chartView;
            if (view != null) {
                view.monthlySunIcon.setIconEnabled(sunModel.labelsVisible);
            }

            boolean showMonthlySun = prefs.getBoolean("ShowMonthlySun", false);
            if (!showMonthlySun) {
                sunModel.clearLabels();
            }
        } else {
            sunModel.clearLabels();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_sunpos, container, false);

        showAlertDialogOnFirstView();

        warningsView = rootView.findViewById(R.id.sources_warning);
        warningsView.setListener(this);
        // A warning index of -1 is the same reset value that onResume writes into both
        // warningsView and the presenter.
        WarningPresenter presenter = new WarningPresenter();
        presenter.activeWarning = -1;
        presenter.listener = warningsView;
        warningPresenter = presenter;

        // Each control gets a ToggleClickListener with its own code: 3 sun, 4 moon, 5 Milky Way, 6
        // grid, 0 monthly sun, 1 the date/time text and 2 the picture button.
        sunIcon = rootView.findViewById(R.id.sun_button);
        sunIcon.setOnClickListener(new ToggleClickListener(this, 3));
        moonIcon = rootView.findViewById(R.id.moon_button);
        moonIcon.setOnClickListener(new ToggleClickListener(this, 4));
        milkyWayIcon = rootView.findViewById(R.id.milk_way_button);
        milkyWayIcon.setOnClickListener(new ToggleClickListener(this, 5));
        gridIcon = rootView.findViewById(R.id.grid_button);
        gridIcon.setOnClickListener(new ToggleClickListener(this, 6));
        monthlySunIcon = rootView.findViewById(R.id.monthly_sun_button);
        monthlySunIcon.setOnClickListener(new ToggleClickListener(this, 0));
        headerView = rootView.findViewById(R.id.header);
        statusLabel = rootView.findViewById(R.id.statusLabel);
        View pickLocationView = rootView.findViewById(R.id.date_time_text_view);
        pickLocationView.setOnClickListener(new ToggleClickListener(this, 1));
        noSensorView = rootView.findViewById(R.id.no_sensor);
        progressView = rootView.findViewById(R.id.progress_wheel);
        // Built once with an indefinite duration; saveScreenshotWithPermission shows this same
        // instance when a capture starts.
        snackbar = createSnackbar(getActivity(), R.string.initializing, Snackbar.LENGTH_INDEFINITE);
        View takePictureView = rootView.findViewById(R.id.take_picture_button);
        takePictureView.setOnClickListener(new ToggleClickListener(this, 2));
        return rootView;
    }

    /**
     * From Android 10 (API 29) on, the storage permission check is skipped; below that, a missing
     * WRITE_EXTERNAL_STORAGE grant triggers a request with code 6001, whose answer arrives through
     * onRequestPermissionsResult.
     */
    public final void saveScreenshot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || EasyPermissions.hasPermissions(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveScreenshotWithPermission();
        } else {
            String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            EasyPermissions.requestPermissions(this,
                    getString(R.string.permissionRequestRationaleTakePictures),
                    6001, permissions);
        }
    }

    /**
     * Builds one SaveRequest and one CaptureBatch sized to the camera surface, then asks three
     * sources for an image each: the camera preview (kind 0), the GL overlay (kind 1) and the view
     * hierarchy (kind 2).
     */
    private void saveScreenshotWithPermission() {
        AnalemmaChart sunModel = this.sunModel;
        // The marker is built from the model's scale, location and reference date as they stand
        // when capture starts, before the attachment check.
        SunMarker mark = new SunMarker(sunModel.chartScale, sunModel.location, sunModel.referenceDate);
        SunPositionFragment view = sunModel.chartView;
        // chartView is null while paused, because onPause clears it, and then nothing is captured.
        if (view == null) {
            return;
        }
        Context applicationContext = view.requireContext().getApplicationContext();
        // The weak reference lets the fragment be collected while captures are still pending.
        WeakReference reference = new WeakReference<>(view);
        SaveRequest request = new SaveRequest();
        request.context = applicationContext;
        request.fragmentRef = reference;
        request.marker = mark;

        CameraSensorBridge bridge = view.sensorController;
        CaptureSource viewSource = new CaptureSource(2, view);
        List list = Arrays.asList(new CaptureSource[]{new CaptureSource(0, bridge), new CaptureSource(1, bridge), viewSource});
        ArrayList sources = new ArrayList<>(list);
        // Every slot takes the camera surface size, so the view-hierarchy bitmap has the preview's
        // size even if the root view has another size.
        int width = bridge.surfaceView.getWidth();
        int height = bridge.surfaceView.getHeight();
        view.snackbar.show();
        view.progressView.setVisibility(View.INVISIBLE);
        CaptureBatch batch = new CaptureBatch(request, width, height, sources.size());

        // Grab one image each from the camera preview, the GL overlay and the view hierarchy
        int size = sources.size();
        int index = 0;
        while (index < size) {
            Object entry = sources.get(index);
            index++;
            CaptureSource source = (CaptureSource) entry;
            // The count goes up before it is copied into the slot, so slot indices run 1, 2, 3
            // across the three sources.
            batch.count++;
            CaptureSlot slot = new CaptureSlot();
            slot.batch = batch;
            slot.width = batch.width;
            slot.height = batch.height;
            slot.index = batch.count;
            int kind = source.kind;
            Object target = source.target;
            switch (kind) {
                // Requests a single preview frame. frameInProgress blocks a second request while
                // one is pending; if there is no camera or a frame is already pending, the slot
                // gets null right away.
                case 0: {
                    CameraController controller = ((CameraSensorBridge) target).cameraController;
                    Camera camera = controller.camera;
                    if (camera != null && !controller.frameInProgress) {
                        controller.frameInProgress = true;
                        camera.setOneShotPreviewCallback(new PreviewFrameConverter(controller, slot));
                        continue;
                    }
                    slot.deliver(null);
                    continue;
                }
                // The slot is stored on the GlobeScene for the rendering side to fill; if the
                // renderer or the scene is null, no delivery happens here for this slot.
                case 1: {
                    SkyRenderer sceneRenderer = ((CameraSensorBridge) target).overlay.renderer;
                    if (sceneRenderer != null) {
                        Scene scene = sceneRenderer.scene;
                        if (scene != null) {
                            ((GlobeScene) scene).captureSlot = slot;
                        }
                    }
                    continue;
                }
                // Enables the drawing cache just long enough to copy the root view into the bitmap
                // at its own left/top offset, then delivers that bitmap at once.
                default: {
                    View rootView = ((SunPositionFragment) target).getActivity().findViewById(R.id.root_view);
                    Bitmap bitmap = Bitmap.createBitmap(slot.width, slot.height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    rootView.setDrawingCacheEnabled(true);
                    rootView.buildDrawingCache(false);
                    canvas.drawBitmap(rootView.getDrawingCache(), rootView.getLeft(), rootView.getTop(), new Paint());
                    rootView.setDrawingCacheEnabled(false);
                    slot.deliver(bitmap);
                    continue;
                }
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionCallbacks(1, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        CameraSensorBridge sensorController = this.sensorController;
        Activity activity = sensorController.activity;
        SensorManager sensorManager = sensorController.sensorManager;
        // A magnetometer decides everything in this branch: without one, no tracker, camera
        // restart or GL resume takes place and only the no-sensor view is shown.
        Sensor magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        if (magneticSensor != null) {
            sensorController.orientationTracker = new OrientationTracker(activity);
            // When useSensorFusion is true, the tracker's default provider is replaced by one fed
            // by an OrientationState on the same SensorManager.
            if (CameraSensorBridge.useSensorFusion(activity)) {
                sensorController.orientationTracker.provider =
                        new orientation.FusionRotationProvider(new OrientationState(sensorManager));
            }
            // The overlay's compass listener is added first, so it comes ahead of the warning
            // presenter and the status listener added further down.
            OrientationListener compassListener = sensorController.overlay.getCompassListener();
            OrientationTracker tracker = sensorController.orientationTracker;
            if (tracker != null && compassListener != null) {
                tracker.listeners.add(compassListener);
            }
            SharedPreferences sharedPreferences = activity.getSharedPreferences(PreferenceNames.getPreferencesName(activity), Context.MODE_PRIVATE);
            if (sharedPreferences.getBoolean("prefForceLandscapeMode", false)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
            // The preference holds quarter turns as a string, so "1" gives 90 and "3" gives 270
            // degrees; a non-numeric value throws NumberFormatException.
            int rotation = Integer.valueOf(sharedPreferences.getString("prefCameraApplyAnticlockwiseRotation", "0"))
                    .intValue() * 90;
            CameraController controller = sensorController.cameraController;
            if (controller != null) {
                // Restart the preview so the new rotation takes effect
                boolean wasPreviewing = controller.previewRunning;
                if (wasPreviewing) {
                    Camera camera = controller.camera;
                    if (camera != null && wasPreviewing) {
                        camera.stopPreview();
                    }
                    controller.previewRunning = false;
                }
                controller.config.rotation = rotation;
                if (controller.camera != null) {
                    controller.updateDisplayOrientation(activity, rotation);
                }
                if (wasPreviewing) {
                    Camera camera = controller.camera;
                    if (camera != null) {
                        try {
                            camera.startPreview();
                            controller.previewRunning = true;
                        } catch (Throwable e) {
                            Camera failedCamera = controller.camera;
                            if (failedCamera != null) {
                                failedCamera.release();
                                controller.camera = null;
                                controller.previewRunning = false;
                            }
                            controller.overlayListener.onCameraError();
                            controller.cameraFailed = true;
                        }
                    }
                }
            }
            // new Handler() binds to the looper of the current thread, which here is the main
            // thread, so the callback can post back to it while the tracker starts on a separate
            // thread.
            Handler handler = new Handler();
            OrientationTracker startedTracker = sensorController.orientationTracker;
            TrackerCallback callback = new TrackerCallback(sensorController, handler);
            SensorEventHandler sensorHandler = new SensorEventHandler();
            // The sensor handler holds the tracker weakly, and onPause unregisters the handler and
            // drops the tracker.
            sensorHandler.trackerRef = new WeakReference<>(startedTracker);
            startedTracker.handler = sensorHandler;
            new Thread(new TrackerStartTask(startedTracker, callback)).start();
            // Resumes the overlay's GL view; onPause pauses it again.
            sensorController.overlay.glView.onResume();
        } else {
            ((SunPositionFragment) sensorController.fragment).noSensorView.setVisibility(View.VISIBLE);
        }

        // Clears any warning left from the last session before the presenter starts listening
        // again.
        warningsView.activeWarning = -1;
        WarningPresenter warningPresenter = this.warningPresenter;
        warningPresenter.activeWarning = -1;
        warningPresenter.activeSince = 0L;
        // The warning and status listeners are attached only when a tracker exists, which means
        // only when a magnetometer was found above.
        OrientationTracker tracker = this.sensorController.orientationTracker;
        if (tracker != null) {
            tracker.listeners.add(warningPresenter);
        }

        CompassStatusListener statusListener = new CompassStatusListener(this);
        tracker = this.sensorController.orientationTracker;
        if (tracker != null) {
            tracker.listeners.add(statusListener);
        }

        title = getString(R.string.title);
        FragmentActivity packageActivity = getActivity();
        Objects.requireNonNull(packageActivity);
        ActionDispatcher dispatcher = new ActionDispatcher(15, packageActivity);
        AnalemmaChart sunModel = this.sunModel;
        // From here until onPause, model callbacks reach this fragment and the dispatcher; this
        // link must be set before rebuild so that rebuild can see them.
        sunModel.chartView = this;
        sunModel.chartListener = dispatcher;
        // Reapplies every stored toggle to the header, scene items and icons, because the scene
        // and icons may have been recreated while the model kept its fields.
        this.setHeaderVisible(sunModel.enabled);
        sunModel.rebuild();
        setItemVisible(0, sunModel.showSunPath);
        setItemVisible(1, sunModel.showMoonPath);
        // Scene items are laid out as 0 for the sun path, 1 for the moon path and 2 onward for
        // the monthly tracks.
        for (int i = 0; i < sunModel.points.length; i++) {
            // For example, three points make items 2, 3 and 4 follow labelsVisible; missing items
            // are padded in by setItemVisible.
            setItemVisible(i + 2, sunModel.labelsVisible);
        }
        sunIcon.setIconEnabled(sunModel.showSunPath);
        moonIcon.setIconEnabled(sunModel.showMoonPath);
        this.setPathState(sunModel.showGrid, sunModel.showCelestialGrid);
        monthlySunIcon.setIconEnabled(sunModel.labelsVisible);
        boolean showMilkyWay = sunModel.showMilkyWay;
        milkyWayIcon.setIconEnabled(showMilkyWay);
        if (scene != null) {
            scene.showMilkyWay = showMilkyWay;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        AnalemmaChart sunModel = this.sunModel;
        // Detaches the fragment so that model work finishing in the background no longer touches
        // views that may be gone.
        sunModel.chartView = null;
        sunModel.chartListener = null;

        CameraSensorBridge sensorController = this.sensorController;
        OrientationTracker tracker = sensorController.orientationTracker;
        if (tracker != null) {
            // The listener list is replaced before the sensor handler is unregistered, and the
            // tracker is dropped so that onResume builds a fresh one.
            tracker.listeners = new ArrayList<>();
            OrientationTracker current = sensorController.orientationTracker;
            current.sensorManager.unregisterListener(current.handler);
            current.handler = null;
            sensorController.orientationTracker = null;
        }
        OpenGLCameraOverlay overlay = sensorController.overlay;
        if (overlay != null) {
            overlay.glView.onPause();
        }

        SharedPreferences settings = PreferenceNames.getPreferences(getActivity());
        SharedPreferences.Editor editor = settings.edit();

        // Toggles are saved from the icons' states, which the click listeners flip, rather than
        // from the model fields.
        editor.putBoolean("Sunpath", sunIcon.iconEnabled);
        editor.putBoolean("Moonpath", moonIcon.iconEnabled);
        int gridState = gridIcon.state;
        // Grid state 0 saves both flags false, 1 saves grid only, and 2 saves both true, which is
        // the reverse of the mapping in setPathState.
        editor.putBoolean("Grid", gridState > 0);
        editor.putBoolean("CelestialGrid", gridState == 2);
        editor.putBoolean("MilkyWay", milkyWayIcon.iconEnabled);
        editor.putBoolean("ShowMonthlySun", monthlySunIcon.iconEnabled);
        // Both dates must be non-null here, because toEpochDay on null throws; they are written
        // even when monthly tracks are off.
        editor.putLong("DateRangeDate1", sunModel.summerSolstice.toEpochDay());
        editor.putLong("DateRangeDate2", sunModel.winterSolstice.toEpochDay());
        editor.apply();
    }

    /**
     * The flag is inverted: enabled hides the header, and the scene is told the header is
     * hidden.
     */
    public final void setHeaderVisible(boolean enabled) {
        if (!enabled) {
            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }
            if (scene != null) {
                scene.headerHidden = false;
            }
        } else {
            if (headerView != null) {
                headerView.setVisibility(View.GONE);
            }
            if (scene != null) {
                scene.headerHidden = true;
            }
        }
    }

    /**
     * The celestial flag wins: (true, true) and (false, true) both give state 2, (true, false)
     * gives 1 and (false, false) gives 0. After onPause saves state 2 and onAttach reloads it,
     * (false, true) comes back as (true, true).
     */
    public final void setPathState(boolean showGrid, boolean showCelestialGrid) {
        gridIcon.setState(showCelestialGrid ? 2 : showGrid ? 1 : 0);
        if (scene != null) {
            scene.showGrid = showGrid;
            scene.showCelestialGrid = showCelestialGrid;
        }
    }

    /**
     * Blank items are appended until index is valid, so items may be set in any order. This needs
     * the scene created in onActivityCreated.
     */
    public final void setItemVisible(int index, boolean show) {
        GlobeScene scene = this.scene;
        ArrayList items = scene.markers;
        // For example, index 5 on an empty list adds six blank markers, indices 0 to 5, before the
        // flag is set.
        while (index >= items.size()) {
            items.add(new Marker());
        }
        ((Marker) scene.markers.get(index)).visible = show;
    }

    /**
     * Stores the picked location in the model, then works like onTimeZoneSelected: it syncs
     * enabled and the header, then queues a ChartUpdate on the model's executor.
     */
    @Override
    public final void onLocationSelected(Coordinate locationModel, SunPositionPresenter state) {
        AnalemmaChart sunModel = this.sunModel;
        sunModel.location = locationModel;
        boolean enabled = sunModel.enabled = state.updatesEnabled;
        SunPositionFragment view = sunModel.chartView;
        if (view != null) {
            view.setHeaderVisible(enabled);
        }
        sunModel.executor.execute(new ChartUpdate(sunModel, state));
    }

    /**
     * Pads the marker list the same way setItemVisible does, then sets the calculator, style and
     * label of the marker at that index and flags it dirty.
     */
    public final void addOverlayItem(int index, SunTimesCalculator orbit, int type, String label) {
        GlobeScene scene = this.scene;
        ArrayList items = scene.markers;
        while (index >= items.size()) {
            items.add(new Marker());
        }
        // Types 1, 2 and 3 are the style ordinals 0, 1 and 2.
        int styleIndex = type - 1;
        // Any type other than 1 or 2, whether 3, 0 or a negative value, falls through to the
        // default style.
        MarkerStyle style = styleIndex != 0
                ? styleIndex != 1 ? scene.defaultStyle : scene.secondaryStyle
                : scene.primaryStyle;
        Marker item = (Marker) scene.markers.get(index);
        item.calculator = orbit;
        item.style = style;
        item.label = label;
        item.dirty = true;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        CameraSensorBridge sensorController = this.sensorController;
        Activity activity = sensorController.activity;
        // Reads the same rotation preference as onResume, so the first camera setup already uses
        // the saved quarter turns.
        int rotation = Integer.valueOf(activity.getSharedPreferences(PreferenceNames.getPreferencesName(activity), Context.MODE_PRIVATE)
                .getString("prefCameraApplyAnticlockwiseRotation", "0")).intValue() * 90;
        // The overlay and the preview surface are looked up in the activity's layout, not in this
        // fragment's inflated view.
        sensorController.overlay = activity.findViewById(R.id.camera_overlay);
        SurfaceView surfaceView = activity.findViewById(R.id.camera_preview);
        sensorController.surfaceView = surfaceView;
        CameraConfig config = new CameraConfig(sensorController);
        config.rotation = rotation;
        // The controller gets the overlay as looked up above, even if it is null; only setScene
        // below is guarded against a null overlay.
        sensorController.cameraController = new CameraController(activity, surfaceView, config,
                sensorController.overlay);
        // The scene must exist before onResume, which sets item visibility on it.
        GlobeScene scene = this.scene = new GlobeScene(getActivity());
        OpenGLCameraOverlay overlay = this.sensorController.overlay;
        if (overlay != null) {
            // Links the new scene to the overlay so the GL side draws it and can fill the capture
            // slot stored on it.
            overlay.setScene(scene);
        }
    }

}
