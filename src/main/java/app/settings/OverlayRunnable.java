package app.settings;

import app.moon.SunPositionPresenter;

/** Runnable that updates the info labels of {@link SunMapFragment}. */
public final class OverlayRunnable implements Runnable {
    public final int kind;
    public final SunMapFragment host;
    public final SunPositionPresenter overlay;

    public OverlayRunnable(SunMapFragment host, SunPositionPresenter overlay, int i) {
        this.kind = i;
        this.host = host;
        this.overlay = overlay;
    }

    @Override
    public final void run() {
        // Both kinds run the same label update with the stored presenter.
        if (kind != 0) {
            host.updateInfoLabels(overlay);
        } else {
            host.updateInfoLabels(overlay);
        }
    }
}
