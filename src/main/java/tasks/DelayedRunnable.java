package tasks;

import app.sunposition.main.HostActivity;

/**
 * Work posted to run after the current callback returns. Kind 12: the map view is shown again
 * after Google Maps was switched on. Kind 14: the year chart is built for FenneVelFragment (on its
 * own executor).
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
            case 12:
                HostActivity host = (HostActivity) target;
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
