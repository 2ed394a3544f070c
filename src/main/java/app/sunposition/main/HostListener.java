/*
 * Routes the main screen's callbacks into HostActivity and its presenter, and keeps no state of
 * its own besides the host reference. Time-slider changes first shift the presenter's date and
 * then set its time. Insets pad the view this listener is attached to. Drawer picks go to the
 * host's navigation handler, falling back to its options menu, and the drawer closes afterwards. A
 * new location reschedules both home-screen widgets.
 */
package app.sunposition.main;

import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.GravityCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.moon.Coordinate;
import app.moon.SunPositionPresenter;
import app.widget.LocationConsumer;

import com.google.android.material.navigation.NavigationView;
import com.melvario.sunpositioncore.detailedwidget.DetailedDataWidgetUpdateService;
import com.melvario.sunpositioncore.risesetwidget.SunriseSunsetWidgetUpdateService;
import com.melvario.sunpositiondemo.R;

import org.threeten.bp.LocalTime;
import org.threeten.bp.ZonedDateTime;

import ui.DateListener;

/**
 * The main screen's listener: the date and time sliders, the drawer's insets and items, and the
 * last-known location asked for the widgets.
 */
public final class HostListener implements DateListener, OnApplyWindowInsetsListener,
        NavigationView.OnNavigationItemSelectedListener, LocationConsumer {
    public final HostActivity host;

    public HostListener(HostActivity host) {
        this.host = host;
    }

    /**
     * From the time slider: days moves the date, minuteOfDay sets the time.
     */
    public final void onTimeSelected(int days, int minuteOfDay) {
        SunPositionPresenter presenter = host.presenter;
        // Zero days leaves the date alone, so only the time changes. Otherwise the shift starts
        // from the local date of presenter.dateTime; for example, -1 steps back one day.
        if (days != 0) {
            ZonedDateTime dateTime = presenter.dateTime;
            presenter.setDate(dateTime.toLocalDate().plusDays(days), true);
        }
        // Minutes times 60 give the second of the day, so 90 gives 5400 s, which is 01:30. The
        // multiplication is done in long, and values of 1440 or more make LocalTime throw.
        presenter.setTime(LocalTime.ofSecondOfDay(minuteOfDay * 60L), true);
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Only the left and bottom bars pad the view; top and right stay zero. The insets are
        // returned unconsumed, so child views still receive them.
        view.setPadding(bars.left, 0, 0, bars.bottom);
        return insets;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The item added in code stands for closing the panels.
        if (itemId == R.id.nav_hide_panels) {
            itemId = R.id.nav_close_panels;
        }
        // When the host does not handle the id, the original, unmapped item goes to
        // onOptionsItemSelected.
        if (!host.handleNavigationItem(itemId)) {
            host.onOptionsItemSelected(item);
        }
        // The drawer closes whichever path handled the item.
        host.drawerLayout.closeDrawer(GravityCompat.START);
        // showFragment checks the item of the view it shows.
        return false;
    }

    /**
     * The widgets following the device location are redrawn with it.
     */
    @Override
    public void accept(Coordinate coordinate) {
        // Both widget services are started with the host as their context.
        SunriseSunsetWidgetUpdateService.scheduleUpdates(host);
        DetailedDataWidgetUpdateService.enqueueUpdate(host);
    }
}
