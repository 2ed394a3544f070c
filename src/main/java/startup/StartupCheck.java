/*
 * Holds the host and the preferences for one startup-dialog check.
 */
package startup;

import android.content.SharedPreferences;

import app.sunposition.main.HostActivity;

/**
 * The state of one startup-dialog check: the host activity and the default preferences.
 */
public final class StartupCheck {
    public HostActivity host;
    public SharedPreferences preferences;

    /**
     * Starts the one-day wait before the next startup dialog.
     */
    public final void recordDialogShown() {
        // Stores the current time in milliseconds; apply writes asynchronously, so readers see the
        // value at once but it reaches disk later.
        preferences.edit()
                .putLong("dialogLastShown", System.currentTimeMillis())
                .apply();
    }
}
