/*
 * A plain holder of eight preformatted texts that showIn copies into the map fragment's labels in
 * one pass.
 */
package app.settings;

/**
 * The eight texts under the sun/moon map: rise and set times and azimuths of the sun and the moon.
 */
public final class InfoLabels {
    public String sunriseTime;
    public String sunriseAzimuth;
    public String sunsetTime;
    public String sunsetAzimuth;
    public String moonriseTime;
    public String moonriseAzimuth;
    public String moonsetTime;
    public String moonsetAzimuth;

    /** Puts the texts into the fragment's labels (on the main thread). */
    public final void showIn(SunMapFragment fragment) {
        // Only sunriseLabel is checked: an unbound fragment is skipped, and the other seven labels
        // are used without a check, so they must be bound whenever it is.
        if (fragment.sunriseLabel == null) {
            return;
        }
        fragment.sunriseLabel.setText(this.sunriseTime);
        fragment.sunriseAzimuthLabel.setText(this.sunriseAzimuth);
        fragment.sunsetLabel.setText(this.sunsetTime);
        fragment.sunsetAzimuthLabel.setText(this.sunsetAzimuth);
        fragment.moonriseLabel.setText(this.moonriseTime);
        fragment.moonriseAzimuthLabel.setText(this.moonriseAzimuth);
        fragment.moonsetLabel.setText(this.moonsetTime);
        fragment.moonsetAzimuthLabel.setText(this.moonsetAzimuth);
    }
}
