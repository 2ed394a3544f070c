/*
 * Refreshes the host fragment's info labels from the given presenter each time it is run.
 */
package app.settings;

import app.moon.SunPositionPresenter;

/** Runnable that updates the info labels of {@link SunMapFragment}. */
public final class OverlayRunnable implements Runnable {
    public final int kind;
    public final SunMapFragment host;
    public final SunPositionPresenter presenter;

    public OverlayRunnable(SunMapFragment host, SunPositionPresenter presenter, int kind) {
        this.kind = kind;
        this.host = host;
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        // Both branches make the same call, so the value of kind does not change what happens.
        if (kind != 0) {
            host.updateInfoLabels(presenter);
        } else {
            host.updateInfoLabels(presenter);
        }
    }
}
