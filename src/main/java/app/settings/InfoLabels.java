package app.settings;

/**
 * The eight texts under the sun/moon map: rise and set times and azimuths of the sun and the moon.
 */
public final class InfoLabels {
    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h_2;

    /** Puts the texts into the fragment's labels (on the main thread). */
    public final void showIn(SunMapFragment fragment) {
        if (fragment.sunriseLabel == null) {
            return;
        }
        fragment.sunriseLabel.setText(this.a);
        fragment.sunAzimuthLabel.setText(this.b);
        fragment.sunsetLabel.setText(this.c);
        fragment.sunAltitudeLabel.setText(this.d);
        fragment.moonriseLabel.setText(this.e);
        fragment.moonAzimuthLabel.setText(this.f);
        fragment.moonsetLabel.setText(this.g);
        fragment.moonAltitudeLabel.setText(this.h_2);
    }
}
