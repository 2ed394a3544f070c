/*
 * Robolectric tests that open the sun map screen for one fixed place and check the marker, the sun
 * lines, dragging and the map type menu. Each test goes through openMap, which sets preferences,
 * starts the host activity with a location intent, switches to the map fragment and pumps the main
 * looper until the map exists. The tests then read the fragment's map, mapLines and mapSettings
 * fields directly. Native graphics and fixed screen qualifiers mean every screen point the map
 * projection returns is computed against one known display size.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.melvario.sunpositioncore.maps.MapLines;
import com.melvario.sunpositiondemo.SunPositionDemoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.moon.SunTimesCalculator;
import prefs.PreferenceNames;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class SunMapFragmentTest {

    /**
     * Both preference edits use commit, which writes at once, so they are stored before the
     * activity is built. The saved version code marks this launch as not the first, so the
     * intent's place is not replaced by a fallback. The maps flag turns the map screen on.
     */
    private static SunMapFragment openMap(double lat, double lon) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("lastRunVersionCode", 1000000L).commit();
        PreferenceNames.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("prefUseGoogleMaps", true).commit();
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("userloc", true).putExtra("addr", "Place")
                .putExtra("loclat", lat).putExtra("loclon", lon);
        SunPositionDemoActivity activity = Robolectric.buildActivity(SunPositionDemoActivity.class, intent)
                .create().start().resume().visible().get();
        activity.showMapFragment();
        // Each of the ten rounds runs pending work and then advances the clock by 600 ms, six
        // seconds of simulated time in all, so delayed map setup steps can finish. If the map
        // never becomes ready, the assertNotNull below fails here rather than inside a test.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        SunMapFragment fragment = (SunMapFragment) activity.currentFragment;
        assertNotNull(fragment.map);
        return fragment;
    }

    @Test
    public void drawsMarkerAndSunLineForThePlace() {
        SunMapFragment fragment = openMap(48.8566, 2.3522);
        GoogleMap map = fragment.map;
        // The loading wheel goes once the map is ready.
        assertEquals(android.view.View.GONE, fragment.loadingView.getVisibility());

        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(48.8566, marker.getPosition().latitude, 1e-6);
        assertEquals(2.3522, marker.getPosition().longitude, 1e-6);

        MapLines lines = fragment.mapLines;
        assertNotNull(lines.data);
        // The marker's screen point is taken from the same projection as the lines, so an equal
        // center shows the overlay is anchored on the place itself.
        Point place = map.getProjection().toScreenLocation(marker.getPosition());
        assertEquals(place, lines.center);
        // The sunrise line points along the sunrise azimuth the core computes for the place.
        SunPositionDemoActivity activity = (SunPositionDemoActivity) fragment.requireActivity();
        SunTimesCalculator sun = (SunTimesCalculator) activity.presenter.buildBindArgs().sun;
        PathMarker rise = (PathMarker) lines.data.sunMarkers.accentLineMarker;
        assertNotNull(rise);
        PointF end = lines.projectPoint(rise.position);
        // Screen y grows downwards, so atan2(dx, -dy) measures clockwise from screen up. For
        // example, an end point straight to the right of the center gives atan2(1, 0) = π/2.
        // Adding azimuthOffset turns this screen angle into an azimuth that can be compared with
        // the computed sunrise azimuth.
        double bearing = Math.atan2(end.x - lines.center.x, -(end.y - lines.center.y)) + lines.azimuthOffset;
        // IEEEremainder folds the difference into -π..π, so a bearing just under 2π still matches
        // an azimuth just over 0. For example, 2π - 0.01 against 0 becomes -0.01. The tolerance of
        // 0.02 rad is about 1.1 degrees.
        assertEquals(0, Math.IEEEremainder(bearing - sun.sunrise.position.azimuth, 2 * Math.PI), 0.02);
    }

    @Test
    public void draggingTheMarkerSetsThePlace() {
        SunMapFragment fragment = openMap(48.8566, 2.3522);
        // The map's child fragment is looked up by its numeric id, and its view receives the raw
        // touch events.
        android.view.View mapView = fragment.getChildFragmentManager().findFragmentById(2131296674).requireView();
        Point from = fragment.map.getProjection().toScreenLocation(fragment.map.getMarkers().get(0).getPosition());
        Point to = new Point(from.x + 200, from.y + 100);
        // The expected place is computed before the drag, from the same projection, as the point
        // under the finger's end position.
        LatLng target = fragment.map.getProjection().fromScreenLocation(to);

        long t = android.os.SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        // The finger is held down for one second of simulated time before it moves, so the map
        // sees a long press, which it needs before it drags a marker.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1200, android.view.MotionEvent.ACTION_UP, to.x, to.y, 0));
        ShadowLooper.idleMainLooper();

        SunPositionDemoActivity activity = (SunPositionDemoActivity) fragment.requireActivity();
        assertEquals(target.latitude, activity.presenter.location.latitude, 1e-6);
        assertEquals(target.longitude, activity.presenter.location.longitude, 1e-6);
    }

    @Test
    public void typeMenuChangesMapType() {
        SunMapFragment fragment = openMap(48.8566, 2.3522);
        PopupMenu popup = new PopupMenu(fragment.requireContext(), fragment.requireView());
        app.alarm.AlarmHelper.addMapTypeMenuItems(popup.getMenu());
        // The item is looked up by the numeric id that addMapTypeMenuItems gives it.
        MenuItem satellite = popup.getMenu().findItem(1235);

        // The listener returns true when it handles the click. The test then checks that both the
        // live map type and the stored mapSettings value have changed.
        assertTrue(new MenuItemListener(fragment).onMenuItemClick(satellite));
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, fragment.map.getMapType());
        assertTrue(fragment.mapSettings.mapType == GoogleMap.MAP_TYPE_SATELLITE);
    }
}
