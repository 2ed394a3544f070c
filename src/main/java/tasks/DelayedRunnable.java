/*
 * Runs one of three deferred UI actions chosen by kind, with target cast to the type that kind
 * expects; a mismatched target throws ClassCastException and an unknown kind does nothing.
 */
package tasks;

import app.sunposition.main.HostActivity;

import com.melvario.sunpositioncore.R;
import com.melvario.sunpositioncore.SearchLocationActivity;

/**
 * Work posted to run after the current callback returns. Kind 10: the search screen shows its map
 * after Google Maps was switched on there. Kind 12: the map view is shown again after Google Maps
 * was switched on. Kind 14: the year chart is built for FenneVelFragment (on its own executor).
 */
public final class DelayedRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DelayedRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                SearchLocationActivity search = (SearchLocationActivity) target;
                // Replaces whatever fragment sits in the container with a fresh map fragment;
                // commit schedules the change rather than applying it at once.
                search.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, search.createMapFragment(), null).commit();
                return;
            case 12:
                HostActivity host = (HostActivity) target;
                // The map is shown only when the host reports it can show a fragment at this
                // point; otherwise the request is dropped.
                if (host.canShowFragment()) {
                    host.showMapFragment();
                }
                return;
            case 14:
                ((app.fennevel.FenneVelFragment) target).updateChart();
                return;
            default:
                return;
        }
    }
}
