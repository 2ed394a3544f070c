/*
 * Hosts the app's screens in one drawer-based activity. It builds the toolbar, the date and time
 * sliders and the navigation drawer, swaps the main content fragment, and keeps all of them in
 * step with a SunPositionPresenter that owns location, date, time zone and location tracking.
 * onCreate builds the presenter from either saved instance state or preferences, then restores or
 * picks the content view; onPostResume runs the once-per-instance startup dialog choice; onPause
 * and onSaveInstanceState write the presenter's state back. Every instance must also be a
 * SunPositionDemoActivity, because the constructor and the startup code cast this to it.
 */
package app.sunposition.main;

import androidx.transition.TransitionManager;
import app.fennevel.FenneVelListener;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import android.Manifest;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fennevel.FenneVelFragment;
import com.melvario.compasslib.CalibrationActivity2;
import com.melvario.sunpositioncore.AboutActivity;
import com.melvario.sunpositioncore.SunPositionPreferenceActivity;
import com.melvario.sunpositioncore.detailedwidget.DetailedDataWidgetUpdateService;
import com.melvario.sunpositioncore.locations.LoadLocations;
import com.melvario.sunpositioncore.photos.PhotoActivity;
import com.melvario.sunpositioncore.risesetwidget.SunriseSunsetWidgetUpdateService;
import com.melvario.sunpositiondemo.R;
import com.melvario.sunpositiondemo.SunPositionDemoActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.gartetec.sunposition.persistence.EventWithLocation;
import app.work.LookupStore;
import com.gartetec.sunposition.persistence.SavedLocation;
import com.gartetec.sunposition.widget.DateSlider;
import com.gartetec.sunposition.widget.TimeSlider;
import camera.CompassDataListener;
import app.ui.rows.SunEventType;
import app.ui.rows.SunPositionFragment;
import app.ui.rows.FragmentListener;
import app.sunposition.AlertFragment;
import app.sunposition.DefaultAlertFragment;
import app.sunposition.InfoFragment;
import gopro.GoProDialogFragment;
import app.location.LocationTracker;
import app.settings.SunMapFragment;
import app.settings.GoogleMapsSettingsFragment;
import app.settings.GoogleMapsToggleListener;
import app.photomap.SavedLatLng;
import prefs.PreferenceNames;
import app.moon.CalcMode;
import app.moon.Coordinate;
import app.moon.SavedStateReader;
import app.moon.SunPositionPresenter;
import receiver.TimeChangeReceiver;
import sensors.SensorUtils;
import startup.StartupCheck;
import app.tz.BindArgs;
import state.LocationAccumulator;
import support.IntentHelper;
import tags.FragmentTags;
import tasks.DelayedRunnable;
import app.alarm.AlarmHelper;
import app.map.MapUtils;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;

import pub.devrel.easypermissions.EasyPermissions;

import app.format.TimeFormatter;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Activity controller
 */
public abstract class HostActivity extends AppCompatActivity implements FragmentListener, GoogleMapsToggleListener, SunMapFragment.Listener, LocationResultListener, CompassDataListener, FenneVelListener {

    /**
     * Fixed coordinate that the first-start path gives the presenter as a manual location on API
     * 23 and later, instead of enabling device location.
     */
    public static final Coordinate DEFAULT_LOCATION = new Coordinate(34.0928, -118.3287);

    /**
     * Menu item id of the view now shown. handleNavigationItem treats a repeat of it as already
     * handled, and showFragment stores it under "active_view".
     */
    public int currentViewId;
    /**
     * Created in onCreate; showFragment, the lifecycle callbacks and the result handlers all
     * dereference it, so they rely on onCreate having run first.
     */
    public SunPositionPresenter presenter;
    public DateSlider dateSlider;
    public TimeSlider timeSlider;
    /**
     * Content root whose constraints are swapped among the three sets below when the nav_hide
     * action hides or shows the controls.
     */
    public ConstraintLayout contentLayout;
    /**
     * Cloned from contentLayout right after inflation, so applying it restores the layout exactly
     * as activity_main defines it.
     */
    public ConstraintSet defaultConstraints;
    /**
     * Used when controls are hidden while the map or camera view is shown; panelConstraints covers
     * every other view.
     */
    public ConstraintSet fullscreenConstraints;
    public ConstraintSet panelConstraints;
    public NavigationView navigationView;
    public ActionBarDrawerToggle drawerToggle;
    public DrawerLayout drawerLayout;
    /**
     * Fragment now in main_content. It is set by showFragment, and on a recreate it is read back
     * from the fragment manager in onCreate.
     */
    public LocationPickerBase currentFragment;
    public TextView titleView;
    public TextView locationView;
    public TextView timezoneView;
    public TextView summaryView;
    public TextView timeView;
    public Coordinate currentLocation;
    /**
     * True from onSaveInstanceState until the next onPostResume. canShowFragment reads it, so
     * dialogs and transactions are not started after state was saved.
     */
    public boolean stateSaved = false;
    /**
     * Whether nav_hide has applied a hidden constraint set. It is toggled in onOptionsItemSelected
     * and read in onCreate's restore path.
     */
    public boolean controlsHidden = false;
    /**
     * Keeps registration paired: onResume registers only when this is false, and onPause
     * unregisters only when it is true. Unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public boolean timeReceiverRegistered = false;
    /**
     * Built in the constructor with this activity. onResume registers it for clock, tick and zone
     * broadcasts, and onPause unregisters it.
     */
    public final TimeChangeReceiver timeChangeReceiver;
    /**
     * Cleared at the first onPostResume, so the startup dialog check runs once per activity
     * instance. A recreate builds a new instance, which runs the check again.
     */
    public boolean firstResume;

    /**
     * The cast of this to SunPositionDemoActivity throws ClassCastException for any other
     * subclass. The attach listener registered here with 0 is one of two; onCreate adds a second
     * one with 1.
     */
    public HostActivity() {
        SunPositionDemoActivity activity;
        timeChangeReceiver = new TimeChangeReceiver(1, activity = (SunPositionDemoActivity) this);
        firstResume = true;
        FragmentManager fm = getSupportFragmentManager();
        BackStackListener backStackListener = new BackStackListener(activity, 0);
        fm.addFragmentOnAttachListener(backStackListener);
    }

    /**
     * Requests coarse and fine location together under request code 8001, with
     * permission_reason_location as the rationale text. Nothing is requested when either
     * permission is already held, because hasLocationPermission accepts either one.
     */
    public static void requestLocationPermission(Activity activity) {
        if (!hasLocationPermission(activity)) {
            // Permission has not been granted and must be requested.
            final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

            EasyPermissions.requestPermissions(activity, activity.getString(R.string.permission_reason_location), 8001, PERMISSIONS);
        }
    }

    /**
     * Either grant is enough, so a user who allowed only approximate location counts as having
     * location permission.
     */
    public static boolean hasLocationPermission(Context context) {
        return EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Replaces the content of main_content with newFragment, checks the matching drawer item, and
     * persists viewId as "active_view" for the next fresh start. When the presenter has a view
     * attached, it then repeats onCreate's refresh: copy the presenter's location, redraw the
     * header and sliders, hand the location to the current fragment, schedule both widget updates
     * and refresh the location label. onCreate assigns presenter.view before it calls this method,
     * so the refresh already runs during onCreate.
     */
    public final void showFragment(LocationPickerBase newFragment, int viewId) {
        currentFragment = newFragment;

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // commit throws IllegalStateException once the activity state has been saved;
        // canShowFragment tells whether that point has been reached.
        transaction.replace(R.id.main_content, currentFragment, null);
        transaction.commit();

        currentViewId = viewId;
        navigationView.setCheckedItem(viewId);

        // presenter.view is null until onCreate registers this activity with the presenter, and in
        // that case the whole refresh is skipped.
        HostActivity hostActivity = presenter.view;
        if (hostActivity != null) {
            Coordinate location = hostActivity.currentLocation = presenter.location;
            hostActivity.updateDisplay(presenter);

            LocationPickerBase hostFragment = hostActivity.currentFragment;
            if (hostFragment != null) {
                hostFragment.onLocationSelected(location, presenter);
            }
            SunriseSunsetWidgetUpdateService.scheduleUpdates(hostActivity);
            DetailedDataWidgetUpdateService.enqueueUpdate(hostActivity);
            presenter.updateLocationLabel();
        }

        SharedPreferences preferences = getSharedPreferences(PreferenceNames.getPreferencesName(this), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("active_view", viewId);
        editor.apply();
    }

    /**
     * Picks the map fragment from the prefUseGoogleMaps preference, which is false when unset.
     * False gives GoogleMapsSettingsFragment and true gives SunMapFragment. Both are shown under
     * R.id.nav_map_fragment, so onResumeFragments can check the choice again later.
     */
    public final void showMapFragment() {
        LocationPickerBase fragment;
        boolean useGoogleMaps = PreferenceNames.getPreferences(this).getBoolean("prefUseGoogleMaps", false);

        if (!useGoogleMaps) {
            fragment = new GoogleMapsSettingsFragment();
        } else {
            fragment = new SunMapFragment();
        }
        showFragment(fragment, R.id.nav_map_fragment);
    }

    /**
     * Returns true when the item was handled or is already the current view, and false when no
     * view was switched; onCreate then falls back to SunPositionFragment. For example, a stored
     * "active_view" of R.id.nav_chart_panel opens the panels and returns false, so onCreate still
     * shows SunPositionFragment. Items that start another activity return true without changing
     * currentViewId.
     */
    public final boolean handleNavigationItem(int itemId) {
        if (itemId == R.id.nav_chart_panel) {
            setPanelsVisible(true);
            return false;
        } else if (itemId == currentViewId) {
            return true;
        } else if (itemId == R.id.nav_camera_fragment) {
            // Without camera permission the view is not switched. The request uses code 8002, and
            // returning false keeps the current view.
            if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                final String[] PERMISSIONS = {Manifest.permission.CAMERA};
                EasyPermissions.requestPermissions(this, getString(R.string.permission_reason_camera), 8002, PERMISSIONS);

                return false;
            }

            showFragment(new app.text.SunPositionFragment(), itemId);

            return true;
        } else if (itemId == R.id.nav_current_fragment) {
            showFragment(new SunPositionFragment(), itemId);
            // The current-position, map and chart views hand orientation back to the user's
            // setting; the camera branch leaves the requested orientation as it is.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            return true;
        } else if (itemId == R.id.nav_map_fragment) {
            showMapFragment();

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

            return true;
        } else if (itemId == R.id.nav_chart_panel) {
            showFragment(new FenneVelFragment(), R.id.nav_chart_panel);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            return true;
        } else if (itemId == R.id.nav_saved_locations) {
            // LoadLocations sends its pick back through onActivityResult under request code 7000.
            startActivityForResult(new Intent(this, LoadLocations.class), 7000);
            return true;
        } else if (itemId == R.id.nav_close_panels) {
            setPanelsVisible(false);
            return true;
        } else if (itemId == R.id.nav_choose_photo) {
            // The current coordinate, when known, goes out as a LatLng under "initial"; the photo
            // result comes back under code 7003.
            Coordinate loc = currentLocation;
            Intent intent = new Intent(this, PhotoActivity.class);
            if (loc != null) {
                intent.putExtra("initial", new LatLng(loc.latitude, loc.longitude));
            }
            startActivityForResult(intent, 7003);
            return true;
        }

        return false;
    }

    /**
     * Acts only when all four extras are present; if any one is missing, the intent is ignored. A
     * "userloc" of false switches to device location. Otherwise the coordinate and address become
     * a manual location with no time zone. Called with the launch intent from onCreate and with
     * new intents from onNewIntent.
     */
    public final void handleLocationIntent(Intent intent) {
        // deal with intent extras
        if (intent.hasExtra("userloc") &&
                intent.hasExtra("addr") &&
                intent.hasExtra("loclat") &&
                intent.hasExtra("loclon")) {
            boolean userLocation = intent.getBooleanExtra("userloc", true);
            if (!userLocation) {
                enableCurrentLocation();
                return;
            }

            // hasExtra has already confirmed each key, so these defaults apply only when an extra
            // holds a value of another type.
            double lat = intent.getDoubleExtra("loclat", 50.0);
            double lng = intent.getDoubleExtra("loclon", 0.0);
            String address = intent.getStringExtra("addr");
            presenter.setLocationManually(new Coordinate(lat, lng), address, null);
        }
    }

    /**
     * Stores "1" in pref_location_on_start, which onCreate reads as not using device location on
     * the next start. It also turns the presenter's location updates off and shows a long snackbar
     * anchored to the toolbar title.
     */
    public final void showLocationMessage() {
        SharedPreferences sharedPreferences = getSharedPreferences(PreferenceNames.getPreferencesName(this), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("pref_location_on_start", String.valueOf(1));
        editor.apply();

        presenter.setEnabled(false);

        Snackbar.make(titleView, R.string.message_no_location_set, Snackbar.LENGTH_LONG).show();
    }

    // @returns true if it is still safe to do transactions
    public final boolean canShowFragment() {
        // stateSaved is set in onSaveInstanceState and cleared in onPostResume; isFinishing covers
        // an activity that is being closed.
        return !stateSaved && !isFinishing();
    }

    /**
     * Without a location grant this only starts the permission request, and the presenter is not
     * enabled on this call.
     */
    public final void enableCurrentLocation() {
        if (!hasLocationPermission(this)) {
            requestLocationPermission(this);
            return;
        }

        presenter.setEnabled(true);
    }

    /**
     * The camera view drops the scrolling behaviour, so the content lays out under the app bar,
     * and it gets a transparent toolbar over a translucent app bar. Every other fragment, null
     * included, gets ScrollingViewBehavior, which places the content below the app bar, and opaque
     * bars in the panel colour.
     */
    public final void applyFragmentLayout(Fragment fragment) {
        final Toolbar toolBar = findViewById(R.id.toolbar);
        final AppBarLayout appBar = findViewById(R.id.app_bar);
        int backgroundColor = ContextCompat.getColor(this, R.color.panel_background);

        if (fragment instanceof app.text.SunPositionFragment) {
            final ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
            if (contentLayoutParams != null && contentLayoutParams instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) contentLayoutParams;
                coordinatorLayoutParams.setBehavior(null);
            }
            if (toolBar != null) {
                toolBar.setBackgroundColor(Color.TRANSPARENT);
            }
            if (appBar != null) {
                // Subtracting 0xB0000000 lowers only the alpha byte: an opaque panel colour
                // 0xFFrrggbb becomes 0x4Frrggbb, about 31 % opacity, with the colour channels
                // unchanged.
                appBar.setBackgroundColor(backgroundColor - 0xb0000000);
            }
        } else {
            final ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
            if (contentLayoutParams != null && contentLayoutParams instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams coordinatorLayoutParams = (CoordinatorLayout.LayoutParams) contentLayoutParams;
                coordinatorLayoutParams.setBehavior(new AppBarLayout.ScrollingViewBehavior());
            }
            if (toolBar != null) {
                toolBar.setBackgroundColor(backgroundColor);
            }
            if (appBar != null) {
                appBar.setBackgroundColor(backgroundColor);
            }
        }
    }

    /**
     * The "gyro" extra is set to true only when the device has a gyroscope; otherwise the
     * calibration activity starts with no extra.
     */
    public final void startCalibration() {
        if (SensorUtils.hasGyroscope(this)) {
            Intent intent = new Intent(this, CalibrationActivity2.class);
            intent.putExtra("gyro", true);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, CalibrationActivity2.class));
        }
    }

    /**
     * Nothing is shown once the activity is finishing. The OK button has no listener, so it only
     * dismisses the dialog.
     */
    public final void showNoticeDialog() {
        if (!isFinishing()) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle(R.string.notice_title);
            String message = getString(R.string.notice_message);
            // sets the dialog message
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        }
    }

    /**
     * Redraws the header and sliders from presenter.dateTime. The date text goes into both
     * locationView and summaryView, timezoneView gets the formatter's full date-time text, and
     * timeView gets the time of day.
     */
    public final void updateDisplay(SunPositionPresenter presenter) {
        org.threeten.bp.ZonedDateTime dateTime = presenter.dateTime;
        LocalDate currentDate = dateTime.toLocalDate();
        String dateText = TimeFormatter.formats.date.format(currentDate);

        locationView.setText(dateText);
        summaryView.setText(dateText);
        timezoneView.setText(presenter.formatter.formatDateTime(presenter.dateTime));

        DateSlider dateSliderView = dateSlider;
        if (dateSliderView != null) {
            long epochDay = currentDate.toEpochDay();
            // The date slider is invalidated only when the epoch day differs, so redraws within
            // the same day leave it alone.
            if (epochDay != dateSliderView.currentDay) {
                dateSliderView.currentDay = epochDay;
                dateSliderView.postInvalidateOnAnimation();
            }
        }

        TimeSlider timeSliderView = timeSlider;
        if (timeSliderView != null) {
            // The slider's offset is the shown minute of the day.
            timeSliderView.offset = dateTime.toLocalTime().toSecondOfDay() / 60;
            timeSliderView.postInvalidateOnAnimation();
        }

        LocalTime currentTime = dateTime.toLocalTime();
        timeView.setText(TimeFormatter.formats.time.format(currentTime));
    }

    /**
     * A picked result passes no time zone to the presenter, unlike the saved-location result in
     * onActivityResult.
     */
    @Override
    public final void onResult(LocationResult result) {
        // When picked is set, location and name are the coordinate and place name. Otherwise the device
        // location is used, asking for permission first if needed.
        if (result.picked) {
            presenter.setLocationManually(result.location, result.name, null);
            return;
        }
        enableCurrentLocation();
    }

    /**
     * Only a switch to the map library posts work. new Handler() binds to the calling thread's
     * looper, so the DelayedRunnable runs after the current message rather than inside this
     * callback. Turning the preference off does nothing here.
     */
    @Override
    public final void onGoogleMapsToggled(boolean useGoogleMaps) {
        if (useGoogleMaps) {
            new Handler().post(new DelayedRunnable(12, this));
        }
    }

    /**
     * Dispatches by request code: 7000 is a saved location, 7001 a saved event, 7002 the settings
     * screen and 7003 a photo. Each payload is read from the "result" extra and ignored when the
     * result is not RESULT_OK or the extra is absent. Codes not listed here go to the superclass.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 7000:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    SavedLocation result = null;

                    if (extras != null) {
                        result = (SavedLocation) extras.getSerializable("result");

                        if (result != null) {
                            // A saved location carries its own time zone; the photo and intent
                            // paths pass null instead.
                            presenter.setLocationManually(new Coordinate(result.latitude, result.longitude), result.name, result.timeZone);
                        }
                    }
                }
                break;
            case 7001:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    EventWithLocation result = null;

                    if (extras != null) {
                        result = (EventWithLocation) extras.getSerializable("result");

                        if (result != null) {
                            // Events whose celestialEventId has no SunEventType are dropped.
                            // Otherwise the location, the event date and the event's calculation
                            // type are applied in one presenter call.
                            SunEventType sunEventType = SunEventType.findByValue(result.event.celestialEventId);
                            if (sunEventType != null) {
                                SavedLocation resultLoc = result.location;
                                presenter.applySelection(new Coordinate(resultLoc.latitude, resultLoc.longitude), resultLoc.name, resultLoc.timeZone,
                                        result.event.date, sunEventType.calcType);
                            }
                        }
                    }
                }
                break;
            case 7002:
                switch (resultCode) {
                    // Result code 1 from the settings activity recreates this activity, which runs
                    // onCreate again with a saved state; any other code is ignored.
                    case 1:
                        recreate();
                        break;
                    default:
                        break;
                }
                break;
            case 7003:
                if (resultCode == RESULT_OK) {
                    Bundle extras = data.getExtras();
                    SavedLatLng result = null;

                    if (extras != null) {
                        result = (SavedLatLng) extras.getSerializable("result");

                        if (result != null) {
                            // The photo result supplies only a coordinate, so no name or zone is
                            // passed. Its date, when present, is applied after the location.
                            presenter.setLocationManually(new Coordinate(result.latitude, result.longitude), null, null);

                            LocalDate date = result.date;
                            if (date != null) {
                                presenter.setDate(date, true);
                            }
                        }
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Applies theme and window styling before super.onCreate, wires the views, builds the
     * presenter, then restores the fragment in main_content or opens the stored view. It ends by
     * asking for a last known location when a home-screen widget needs one. The presenter must
     * exist before any showFragment call, because showFragment dereferences it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView inflate views, because
        // views read theme attributes when they are created.
        AlarmHelper.applyAppTheme(this, false);

        // edge to edge system bar styles
        // The status bar is fully transparent and the content is laid out behind both bars.
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);

        // system bar appearance
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, decorView);
        // Status bar icons stay light for every theme. Navigation bar icons turn dark only when
        // pref_apptheme is "Light", which is also its default.
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(getSharedPreferences(PreferenceNames.getPreferencesName(this), Activity.MODE_PRIVATE)
                .getString("pref_apptheme", "Light").equals("Light"));

        MapUtils.setDecorFitsSystemWindows(getWindow(), false);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        // setNavigationBarContrastEnforced exists only from API 29, so older releases skip the
        // call.
        if (Build.VERSION.SDK_INT >= 29) {
            getWindow().setNavigationBarContrastEnforced(false);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // install the toolbar as the action bar
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        titleView = toolbar.findViewById(R.id.location_name);
        locationView = toolbar.findViewById(R.id.current_location);
        timezoneView = toolbar.findViewById(R.id.zone_offset);
        summaryView = findViewById(R.id.summary);
        timeView = findViewById(R.id.current_time);
        // Each button gets its own ButtonClickListener; the number passed, 0 to 10, tells the
        // listeners apart.
        timeView.setOnClickListener(new ButtonClickListener(this, 10));
        dateSlider = findViewById(R.id.date_slider);
        dateSlider.setListener(new HostListener(this));
        timeSlider = findViewById(R.id.time_slider);
        timeSlider.setListener(new HostListener(this));
        findViewById(R.id.show_location_button).setOnClickListener(new ButtonClickListener(this, 9));
        findViewById(R.id.show_date_time_button).setOnClickListener(new ButtonClickListener(this, 0));
        findViewById(R.id.hide_date_time_button).setOnClickListener(new ButtonClickListener(this, 1));
        findViewById(R.id.show_map).setOnClickListener(new ButtonClickListener(this, 2));
        findViewById(R.id.hide_map).setOnClickListener(new ButtonClickListener(this, 3));
        findViewById(R.id.location_button).setOnClickListener(new ButtonClickListener(this, 4));
        findViewById(R.id.fwd_button).setOnClickListener(new ButtonClickListener(this, 5));
        findViewById(R.id.back_button).setOnClickListener(new ButtonClickListener(this, 6));
        findViewById(R.id.play_button).setOnClickListener(new ButtonClickListener(this, 7));
        findViewById(R.id.reset_button).setOnClickListener(new ButtonClickListener(this, 8));

        contentLayout = findViewById(R.id.content_layout);
        defaultConstraints = new ConstraintSet();
        // The default set is cloned after setContentView, so it holds the inflated layout; the
        // panel and full-screen sets come from their own layout resources.
        defaultConstraints.clone(contentLayout);
        panelConstraints = new ConstraintSet();
        panelConstraints.clone(this, R.layout.slide_up_panels);
        fullscreenConstraints = new ConstraintSet();
        fullscreenConstraints.clone(this, R.layout.slide_up_panels_fullscreen);

        FragmentManager fm = getSupportFragmentManager();
        // This is the second attach listener, created with 1; the constructor registered the first
        // one with 0.
        fm.addFragmentOnAttachListener(new BackStackListener(this, 1));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The toolbar shows the place, date and zone in its own views instead of a title.
            actionBar.setDisplayShowTitleEnabled(false);
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);

        navigationView = findViewById(R.id.nav_view);
        Menu menuNav = navigationView.getMenu();
        // Clearing first leaves only menu_nav_drawer's items plus the appended hide-panels entry,
        // whatever the view already held from its layout.
        menuNav.clear();
        getMenuInflater().inflate(R.menu.menu_nav_drawer, menuNav);
        menuNav.add(0, R.id.nav_hide_panels, 0, R.string.hide_panels).setIcon(R.drawable.settings_panel_hide);
        ViewCompat.setOnApplyWindowInsetsListener(navigationView, new HostListener(this));
        navigationView.setNavigationItemSelectedListener(new HostListener(this));

        // Only a fresh start checks the current-position item here; showFragment later checks the
        // item of whichever view is actually opened.
        if (savedInstanceState == null) {
            navigationView.setCheckedItem(R.id.nav_current_fragment);
        }

        SharedPreferences preferences = getSharedPreferences(PreferenceNames.getPreferencesName(this), Activity.MODE_PRIVATE);

        // Runs only while pref_location_on_start is unset. The version check below and
        // showLocationMessage are the shown code that writes it.
        if (!preferences.contains("pref_location_on_start")) {

            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            // move the rating counters from the legacy preferences file
            if (!defaultPreferences.contains("rate_launch_count")) {
                // Copies the launch count, the first-launch time and, when present, the opt-out
                // flag from the "apprater" file into the default preferences under rate_ names.
                // The copy is skipped once rate_launch_count exists, so it happens at most once.
                SharedPreferences legacyPreferences = getSharedPreferences("apprater", Activity.MODE_PRIVATE);
                if (legacyPreferences.contains("launch_count")) {
                    SharedPreferences.Editor editor = defaultPreferences.edit();
                    editor.putLong("rate_launch_count", legacyPreferences.getLong("launch_count", 0L));
                    editor.putLong("rate_date_firstlaunch", legacyPreferences.getLong("date_firstlaunch", 0L));
                    if (legacyPreferences.contains("dontshowagain")) {
                        editor.putBoolean("rate_dontshowagain", legacyPreferences.getBoolean("dontshowagain", false));
                    }
                    editor.apply();
                }
            }

            long lastRunVersionCode = defaultPreferences.getLong("lastRunVersionCode", 0L);
            // A stored version of 0 means no earlier run was recorded, so a fresh install leaves
            // the setting unset. When the installed versionCode is larger, "0" is stored, and the
            // start below then enables device location. If the package lookup fails, versionCode
            // stays -1 and nothing is written.
            if (lastRunVersionCode > 0L) {
                long versionCode = -1L;
                try {
                    versionCode = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA).versionCode;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                if (lastRunVersionCode < versionCode) {
                    getSharedPreferences(PreferenceNames.getPreferencesName(this), Activity.MODE_PRIVATE).edit()
                            .putString("pref_location_on_start", String.valueOf(0)).apply();
                }
            }
        }

        boolean hasFineLocation = EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationTracker locationTracker = new LocationTracker(this, hasFineLocation);
        LookupStore lookupStore = new LookupStore();
        // One worker with a queue of 32: tasks run one at a time in submission order, and a 33rd
        // waiting task is rejected with RejectedExecutionException. The worker ends after 30 s
        // without tasks, so an activity that is gone leaves no thread behind.
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(32);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, queue);
        executor.allowCoreThreadTimeOut(true);
        lookupStore.executor = executor;
        lookupStore.context = getApplicationContext();
        lookupStore.handler = new Handler();
        BindArgs timeZoneData = CompatUtils.loadTimeZoneData(this);
        ZoneOffsetFormatter zoneFormatter = new ZoneOffsetFormatter();

        // get the saved location from the saved instance
        SavedStateReader savedStateReader;
        // A fresh start rebuilds state from preferences (onPause writes the location, name and
        // update flag there); a recreate reads the bundle filled by onSaveInstanceState.
        if (savedInstanceState == null) {
            savedStateReader = new LocationAccumulator(22, preferences);
        } else {
            savedStateReader = new BundleArguments(savedInstanceState);
        }

        // @formatter:off
        presenter = new SunPositionPresenter(locationTracker,
                lookupStore,
                timeZoneData,
                zoneFormatter,
                savedStateReader);
        // @formatter:on
        boolean useCurrentLocation = Integer.parseInt(preferences.getString("pref_location_on_start",
                String.valueOf(1))) == 0;

        // The unset default is "1", so device location is enabled only when "0" was stored, for
        // example by the upgrade check above. parseInt throws NumberFormatException on a
        // non-numeric value.
        if (useCurrentLocation) {
            presenter.setEnabled(true);
        }

        // The view is registered before the first refresh, so the showFragment call below can run
        // its own refresh as well.
        presenter.view = this;
        Coordinate location = currentLocation = presenter.location;
        updateDisplay(presenter);
        if (currentFragment != null) {
            currentFragment.onLocationSelected(location, presenter);
        }
        SunriseSunsetWidgetUpdateService.scheduleUpdates(this);
        DetailedDataWidgetUpdateService.enqueueUpdate(this);
        presenter.updateLocationLabel();

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null) {
            // currentViewId is still 0 at this point, so the stored id is never treated as already
            // shown. The stored value defaults to the current-position item.
            if (!handleNavigationItem(getSharedPreferences(PreferenceNames.getPreferencesName(this), Activity.MODE_PRIVATE)
                    .getInt("active_view", R.id.nav_current_fragment))) {
                showFragment(new SunPositionFragment(), R.id.nav_current_fragment);
            }
        } else {
            // retrieve the previous fragment
            Fragment fragment = fragmentManager.findFragmentById(R.id.main_content);
            // super.onCreate has already restored main_content's fragment, so it is read back
            // rather than created again. Its type decides currentViewId, with the map item as the
            // fallback for any other type. The cast throws if a non-LocationPickerBase fragment
            // occupies the container.
            applyFragmentLayout(fragment);

            currentFragment = (LocationPickerBase) fragment;
            if (currentFragment instanceof SunPositionFragment) {
                currentViewId = R.id.nav_current_fragment;
            } else if (fragment instanceof app.text.SunPositionFragment) {
                currentViewId = R.id.nav_camera_fragment;
                // A camera view restored without camera permission is replaced by the
                // current-position view, and the permission is then requested again with code
                // 8002.
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    handleNavigationItem(R.id.nav_current_fragment);

                    final String[] PERMISSIONS = {Manifest.permission.CAMERA};
                    EasyPermissions.requestPermissions(this, getString(R.string.permission_reason_camera), 8002, PERMISSIONS);
                }
            } else if (fragment instanceof FenneVelFragment) {
                currentViewId = R.id.nav_chart_panel;
            } else {
                currentViewId = R.id.nav_map_fragment;
            }

            // Same choice as the nav_hide action: the full-screen set for the map and camera
            // views, and the panel set for all others.
            if (controlsHidden) {
                if (currentViewId != R.id.nav_map_fragment && currentViewId != R.id.nav_camera_fragment) {
                    panelConstraints.applyTo(contentLayout);
                } else {
                    fullscreenConstraints.applyTo(contentLayout);
                }
            }
        }

        // Location extras on the launch intent are applied after the restored state, so they
        // replace the restored location.
        Intent intent = getIntent();
        handleLocationIntent(intent);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        // request a location when a widget uses neither location setting
        findWidget:
        {
            // Only the first four entries of WIDGET_CLASSES are checked. A widget needs a location
            // when neither its own "widgetUseUserLocation_<id>" flag nor the shared
            // "widgetUseUserLocation" flag is true, and the first such widget breaks out of the
            // block.
            for (int i = 0; i < 4; i++) {
                Class widgetClass = SunriseSunsetWidgetUpdateService.WIDGET_CLASSES[i];
                int[] widgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, widgetClass));

                for (int widgetId : widgetIds) {
                    SharedPreferences widgetPreferences = getSharedPreferences(PreferenceNames.getPreferencesName(this), Activity.MODE_PRIVATE);
                    if (!widgetPreferences.getBoolean("widgetUseUserLocation_" + widgetId, false)
                            && !widgetPreferences.getBoolean("widgetUseUserLocation", false)) {
                        break findWidget;
                    }
                }
            }

            int[] detailedWidgetIds = DetailedDataWidgetUpdateService.getAllWidgetIds(this, AppWidgetManager.getInstance(this));
            for (int widgetId : detailedWidgetIds) {
                SharedPreferences widgetPreferences = getSharedPreferences(PreferenceNames.getPreferencesName(this), Activity.MODE_PRIVATE);
                if (!widgetPreferences.getBoolean("widgetUseUserLocation_" + widgetId, false)
                        && !widgetPreferences.getBoolean("widgetUseUserLocation", false)) {
                    break findWidget;
                }
            }
            // Reached when no widget needs a location, including when no widgets exist; onCreate
            // then ends without the request.
            return;
        }
        MapUtils.requestLastKnownLocation(this, new HostListener(this));
    }

    /**
     * Both added actions always show as toolbar icons. The hide action's icon and title stay the
     * same whichever state nav_hide is in.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {

        MenuItem menuItemHideControls = menu.add(0, R.id.nav_hide, 0, getString(R.string.hide_controls));
        menuItemHideControls.setIcon(R.drawable.ic_visibility_off_white_24dp);
        menuItemHideControls.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // @formatter:off
        menu.add(0, R.id.nav_refresh, 0, R.string.menu_refresh)
                .setIcon(R.drawable.ic_autorenew_white_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // @formatter:on

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Handles a new intent delivered to this existing instance; only its location extras are
     * applied, through the same path as the launch intent.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleLocationIntent(intent);
    }

    /**
     * Handles the drawer toggle, the toolbar actions and the overflow items. Branches without
     * their own return fall through to the final return true, so a refresh with no presenter, a
     * store or guide page that cannot be opened, or a drawer locked closed still count as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            DrawerLayout drawer = drawerLayout;
            int drawerLockMode = drawer.getDrawerLockMode(Gravity.START);
            // For example, an open, unlocked drawer is closed. A drawer locked open gets another
            // open call. A closed drawer locked closed is left alone.
            if (drawer.isDrawerVisible(Gravity.START)
                    && drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                drawer.closeDrawer(Gravity.START);
                return true;
            }
            if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                drawer.openDrawer(Gravity.START);
                return true;
            }
        } else if (item.getItemId() == R.id.nav_refresh) {
            if (presenter != null) {
                presenter.updateLocationLabel();
                return true;
            }
        } else if (item.getItemId() == R.id.calibrate) {
            startCalibration();
            return true;
        } else if (item.getItemId() == R.id.action_preferences) {
            startActivityForResult(new Intent(this, SunPositionPreferenceActivity.class), 7002);
            return true;
        } else if (item.getItemId() == R.id.action_support) {
            String supportAddress = getString(R.string.support_email);
            MapUtils.getHelper();
            IntentHelper.sendEmail(this, supportAddress, null);
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            // appName stays empty if the package lookup fails, and the subject then starts with a
            // space before the version.
            String appName = "";

            try {
                PackageManager packageManager = getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);

                appName = getString(packageInfo.applicationInfo.labelRes);
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            String subject = String.format("%1$s %2$s", appName, MapUtils.getAppVersion(this));
            String packageName = getPackageName();
            MapUtils.getHelper();
            String link = "Here is a link to " + appName + ": " +
                    String.format("https://play.google.com/store/apps/details?id=%1$s", packageName);

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(Intent.createChooser(sendIntent, "Share Link to " + appName));

            return true;
        } else if (item.getItemId() == R.id.action_store) {
            // The store app's URI is tried first and the web page second. If neither can be
            // opened, the item still counts as handled.
            MapUtils.getHelper();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://dev?id=DEVELOPER_ID")));
                return true;
            } catch (ActivityNotFoundException e) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
                    return true;
                } catch (ActivityNotFoundException ignored) {
                }
            }
        } else if (item.getItemId() == R.id.show_guide) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://guide.example/sunposition_guide.html")));
            } catch (ActivityNotFoundException ignored) {
            }
        } else if (item.getItemId() == R.id.nav_more) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        } else if (item.getItemId() == R.id.nav_hide) {
            // beginDelayedTransition animates the constraint change applied next. Hiding picks the
            // full-screen set for the map and camera views and the panel set for all others;
            // showing restores defaultConstraints.
            boolean wasHidden = controlsHidden;
            boolean newControlsHidden = !wasHidden;
            TransitionManager.beginDelayedTransition(contentLayout, null);
            if (!wasHidden) {
                // hide
                if (currentViewId != R.id.nav_map_fragment && currentViewId != R.id.nav_camera_fragment) {
                    panelConstraints.applyTo(contentLayout);
                } else {
                    fullscreenConstraints.applyTo(contentLayout);
                }
            } else {
                // show
                defaultConstraints.applyTo(contentLayout);
            }

            controlsHidden = newControlsHidden;
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Unregisters the time receiver, hides the location progress view, stops location updates and
     * writes the presenter's location, name and update flag to preferences under the same key
     * names onSaveInstanceState uses in the bundle.
     */
    @Override
    public final void onPause() {
        super.onPause();

        if (timeReceiverRegistered) {
            unregisterReceiver(timeChangeReceiver);
            timeReceiverRegistered = false;
        }

        SharedPreferences sharedPreferences = getSharedPreferences(PreferenceNames.getPreferencesName(this), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        AppCompatActivity view = presenter.view;
        if (view != null) {
            view.findViewById(R.id.location_progress).setVisibility(View.GONE);
        }

        presenter.locationTracker.stopLocationUpdates();
        Coordinate location = presenter.location;
        if (location != null) {
            // Floats keep about seven significant digits, so a longitude in the hundreds keeps
            // about four decimal places, which is coarser than the doubles stored in the bundle.
            editor.putFloat("currentLocationLat", (float) location.latitude);
            editor.putFloat("currentLocationLon", (float) location.longitude);
        }
        editor.putString("savedName", presenter.locationName.name);

        editor.putBoolean("useCurrentLocation", presenter.updatesEnabled);
        editor.apply();
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // synchronise the drawer indicator with the drawer state
        drawerToggle.syncState();
    }

    /**
     * Clears stateSaved, because fragments can be shown again from here on. On the first resume of
     * this instance it then counts the launch, records the running version and picks at most one
     * startup dialog.
     */
    @Override
    public final void onPostResume() {
        super.onPostResume();

        stateSaved = false;

        if (firstResume) {
            firstResume = false;

            StartupCheck startupCheck = new StartupCheck();
            startupCheck.host = this;
            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            startupCheck.preferences = defaultPreferences;

            // move the rating counters from the legacy preferences file
            if (!defaultPreferences.contains("rate_launch_count")) {
                // Same copy as in onCreate, which runs it only while pref_location_on_start is
                // unset. The rate_launch_count check keeps the copy from being made twice.
                SharedPreferences legacyPreferences = getSharedPreferences("apprater", Activity.MODE_PRIVATE);
                if (legacyPreferences.contains("launch_count")) {
                    SharedPreferences.Editor editor = defaultPreferences.edit();
                    editor.putLong("rate_launch_count", legacyPreferences.getLong("launch_count", 0L));
                    editor.putLong("rate_date_firstlaunch", legacyPreferences.getLong("date_firstlaunch", 0L));
                    if (legacyPreferences.contains("dontshowagain")) {
                        editor.putBoolean("rate_dontshowagain", legacyPreferences.getBoolean("dontshowagain", false));
                    }
                    editor.apply();
                }
            }

            SharedPreferences ratePreferences = startupCheck.preferences;
            SharedPreferences.Editor launchEditor = ratePreferences.edit();
            // Each first resume adds one to rate_launch_count, and the first-launch time is set
            // once, while it is still 0. apply updates the in-memory values at once, so the reads
            // below already see the new count.
            launchEditor.putLong("rate_launch_count", ratePreferences.getLong("rate_launch_count", 0L) + 1L);
            if (ratePreferences.getLong("rate_date_firstlaunch", 0L) == 0L) {
                launchEditor.putLong("rate_date_firstlaunch", System.currentTimeMillis());
            }
            launchEditor.apply();

            long currentTime = System.currentTimeMillis();

            Context context = startupCheck.host;
            long version = -1;
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            long lastRunVersionCode = startupCheck.preferences.getLong("lastRunVersionCode", 0);

            // -1 when the app has been upgraded since the last run
            int mode = lastRunVersionCode < version ? -1 : (lastRunVersionCode == version ? 0 : 1);
            // mode is 0 when the stored and installed versions match, and 1 when the stored one is
            // newer. On any mismatch, a first run with a stored 0 included, the installed version
            // is written so the next start sees mode 0. Example: stored 40 and installed 55 give
            // mode -1, and 55 is stored.
            if (mode != 0) {
                Context context2 = startupCheck.host;
                long version2 = -1;
                try {
                    version2 = context2.getPackageManager().getPackageInfo(context2.getPackageName(),
                            PackageManager.GET_META_DATA).versionCode;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
                SharedPreferences.Editor versionEditor = ratePreferences.edit();
                versionEditor.putLong("lastRunVersionCode", version2);
                versionEditor.apply();
            }

            String dialogTag;
            chooseDialog:
            {
                // A stored version of 0 means no recorded run, so the first-start dialog is chosen
                // ahead of every other dialog.
                if (lastRunVersionCode == 0) {
                    dialogTag = "FirstStartFragment";
                    break chooseDialog;
                }
                if (mode < 0) {
                    // Upgrades from version 21 or lower turn prefUseGoogleMaps on, and
                    // showMapFragment then picks SunMapFragment.
                    if (lastRunVersionCode <= 21) {
                        SharedPreferences settings
                                = getSharedPreferences(PreferenceNames.getPreferencesName(this), Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putBoolean("prefUseGoogleMaps", true);
                        editor.apply();
                    }

                    // Any upgrade from below 54 shows WhatsNewFragment; an upgrade from 54 or
                    // later goes on to the rate and GoPro checks.
                    if (lastRunVersionCode < 54) {
                        dialogTag = lastRunVersionCode >= 54 ?
                                "WhatsNewMinorFragment" : "WhatsNewFragment";
                        break chooseDialog;
                    }
                }

                // 24 * 60 * 60 * 1000 is one day, 86,400,000 ms, so no rating prompt appears
                // within a day of dialogLastShown. These products use int arithmetic: 14 days,
                // 1,209,600,000 ms, is still below Integer.MAX_VALUE, but 25 days or more would
                // overflow before widening to long.
                if (!ratePreferences.getBoolean("rate_dontshowagain", false)
                        && currentTime >= startupCheck.preferences.getLong("dialogLastShown", 0)
                        + (24 * 60 * 60 * 1000)) {
                    long appLaunchCount = ratePreferences.getLong("rate_launch_count", 0);
                    if (appLaunchCount >= 7) {
                        long dateFirstLaunch =
                                startupCheck.preferences.getLong("rate_date_firstlaunch", 0);
                        long lastShownTime = ratePreferences.getLong("rate_lastshown", 0);

                        // The first prompt waits seven days from the first launch, and later
                        // prompts wait three days after rate_lastshown. Example: seven launches, a
                        // first launch eight days ago and no earlier prompt give rate_me.
                        boolean isTimeToRate = lastShownTime == 0 ?
                                currentTime > dateFirstLaunch + (7 * 1000 * 60 * 60 * 24) :
                                currentTime > lastShownTime + (3 * 1000 * 60 * 60 * 24);

                        if (isTimeToRate) {
                            dialogTag = "rate_me";
                            break chooseDialog;
                        }
                    }
                }

                if (currentTime >= startupCheck.preferences.getLong("dialogLastShown", 0)
                        + (24 * 60 * 60 * 1000)) {
                    long goProLastShownTime = ratePreferences.getLong("gopro_date_lastshown", 0);
                    long firstRunTime = startupCheck.preferences.getLong("rate_date_firstlaunch",
                            0);

                    // && binds tighter than ||, so the two halves are the first-time case, seven
                    // days after the first launch, and the repeat case, 14 days after
                    // gopro_date_lastshown. Both also need a day since dialogLastShown.
                    if (goProLastShownTime == 0 && currentTime > firstRunTime + (7 * 1000 * 60 * 60 * 24)
                            || (goProLastShownTime > 0 && currentTime > goProLastShownTime
                            + (14 * 1000 * 60 * 60 * 24))) {
                        dialogTag = "GoProDialogStartupFragment";
                    } else {
                        dialogTag = null;
                    }
                } else {
                    dialogTag = null;
                }
            }

            if (dialogTag == null) {
                return;
            }
            // A dialog chosen while state is saved, or while the activity is finishing, is dropped
            // without writing any shown time.
            if (!canShowFragment()) {
                return;
            }

            // dismiss the dialogs listed after the chosen one
            String[] tags = FragmentTags.TAGS;
            // Indexes 4 down to 0 are read, so TAGS must hold at least five tags. If dialogTag is
            // not among those five, every one of them that is found is dismissed.
            for (int index = 4; index >= 0; index--) {
                tags = FragmentTags.TAGS;
                String tag = tags[index];

                if (tag.equals(dialogTag)) break;

                DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            // scans the tags without further effect
            for (int index = 0; index < 5 && !tags[index].equals(dialogTag); index++) {
            }

            // Each case shows its dialog only while canShowFragment still holds, then calls
            // recordDialogShown. The rate and GoPro cases store their own shown time first,
            // whether or not the dialog could be shown.
            switch (dialogTag) {
                case "WhatsNewFragment":
                    if (canShowFragment()) {
                        AlertFragment alertFragment = new AlertFragment();
                        alertFragment.show(getSupportFragmentManager(), "WhatsNewFragment");
                    }

                    startupCheck.recordDialogShown();
                    return;
                case "GoProDialogStartupFragment": {
                    ratePreferences.edit()
                            .putLong("gopro_date_lastshown", System.currentTimeMillis())
                            .apply();

                    SunPositionDemoActivity activity = (SunPositionDemoActivity) this;
                    if (activity.canShowFragment()) {
                        new GoProDialogFragment().show(activity.getSupportFragmentManager(), "GoProDialogStartupFragment");
                    }

                    startupCheck.recordDialogShown();
                    return;
                }
                case "FirstStartFragment":
                    if (canShowFragment()) {
                        InfoFragment infoFragment = new InfoFragment();
                        infoFragment.show(getSupportFragmentManager(), "FirstStartFragment");
                    }

                    // From API 23 location needs a runtime grant, so a first start sets
                    // DEFAULT_LOCATION manually. Older releases grant permissions at install, so
                    // device location is enabled directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        presenter.setLocationManually(DEFAULT_LOCATION, null, null);
                    } else {
                        presenter.setEnabled(true);
                    }

                    startupCheck.recordDialogShown();
                    return;
                case "rate_me":
                    ratePreferences.edit()
                            .putLong("rate_lastshown", System.currentTimeMillis())
                            .apply();

                    if (canShowFragment()) {
                        RateDialogFragment rateDialogFragment = new RateDialogFragment();
                        rateDialogFragment.show(getSupportFragmentManager(), "rate_me");
                    }

                    startupCheck.recordDialogShown();
                    return;
                case "WhatsNewMinorFragment":
                    if (canShowFragment()) {
                        DefaultAlertFragment defaultAlertFragment = new DefaultAlertFragment();
                        defaultAlertFragment.show(getSupportFragmentManager(), "WhatsNewMinorFragment");
                    }

                    startupCheck.recordDialogShown();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Forwards every result to EasyPermissions, which reports grants and denials for codes such as
     * 8001 and 8002 to the PermissionCallbacks built here.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionCallbacks(this));
    }

    /**
     * Not final, so subclasses can extend it. Each resume registers the time receiver, re-reads
     * the time-zone setting and restarts location updates when they are enabled.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!timeReceiverRegistered) {
            timeReceiverRegistered = true;
            // listen for time changes
            IntentFilter filter = new IntentFilter();
            // ACTION_TIME_TICK arrives once a minute and reaches only receivers registered in
            // code. Registering here and unregistering in onPause limits the ticks to the time
            // between resume and pause.
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            registerReceiver(timeChangeReceiver, filter);
        }

        SharedPreferences sharedPreferences = getSharedPreferences(PreferenceNames.getPreferencesName(this), Activity.MODE_PRIVATE);
        // "0" selects the zone of the location, and the zone is looked up again only when the
        // choice changed. A non-numeric value throws NumberFormatException.
        boolean isLocationZone = Integer.parseInt(sharedPreferences.getString("pref_timezone", "0")) == 0;
        if (isLocationZone != presenter.useLocationService) {
            presenter.useLocationService = isLocationZone;
            presenter.requestLocation();
        }

        // Runs on every resume. When the location zone is not chosen, the device's current default
        // zone is applied afterwards, so a zone change made while paused is picked up.
        presenter.applyDefaults();
        if (!presenter.useLocationService) {
            presenter.setTimeZone(ZoneId.systemDefault());
        }

        if (presenter.updatesEnabled) {
            presenter.locationTracker.startLocationUpdates();
        }
    }

    /**
     * stateSaved is set first, so canShowFragment fails from this point on. Date and time are
     * written only when presenter.dateSet or timeSet say they were set, so unset values are absent
     * from the bundle.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        stateSaved = true;

        super.onSaveInstanceState(outState);

        Coordinate location = presenter.location;
        if (location != null) {
            outState.putDouble("currentLocationLat", location.latitude);
            outState.putDouble("currentLocationLon", location.longitude);
        }
        outState.putString("savedName", presenter.locationName.name);

        if (presenter.dateSet) {
            outState.putSerializable("currentDate", presenter.dateTime.toLocalDate());
        }

        if (presenter.timeSet) {
            outState.putSerializable("currentTime", presenter.dateTime.toLocalTime());
        }

        CalcMode calcMode = presenter.mode;
        if (calcMode != null) {
            // The mode id is stored under "eventid" only when a mode is set.
            outState.putInt("eventid", calcMode.id);
        }

        // The zone is stored as its id string, such as "Europe/Paris", together with the
        // location-updates flag.
        outState.putString("timezone", presenter.dateTime.getZone().getId());
        outState.putBoolean("useCurrentLocation", presenter.updatesEnabled);
    }

    /**
     * Runs on every resume. While the map view is shown and prefUseGoogleMaps is false,
     * showMapFragment replaces the content with a new GoogleMapsSettingsFragment each time.
     */
    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();

        // the map preference may have changed, so the map fragment may need replacing
        if (currentViewId == R.id.nav_map_fragment
                && !PreferenceNames.getPreferences(this).getBoolean("prefUseGoogleMaps", false)) {
            showMapFragment();
        }
    }

    /**
     * Subclass hook for the slide-up panels: handleNavigationItem calls it with true for the chart
     * item and with false for the close-panels item.
     */
    public abstract void setPanelsVisible(boolean visible);
}
