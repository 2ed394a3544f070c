package startup;

import android.content.SharedPreferences;

/**
 * The state of one startup-dialog check: the host activity and the default preferences.
 */
public final class StartupCheck {
    public Object host;
    public Object preferences;

    /**
     * Starts the one-day wait before the next startup dialog.
     */
    public final void recordDialogShown() {
        ((SharedPreferences) preferences).edit()
                .putLong("dialogLastShown", System.currentTimeMillis())
                .apply();
    }
}
