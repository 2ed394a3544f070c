/*
 * Callback the host context implements to learn when Google Maps use is turned on or off,
 * including at attach when it is already on.
 */
package app.settings;

public interface GoogleMapsToggleListener {
    void onGoogleMapsToggled(boolean enabled);
}
