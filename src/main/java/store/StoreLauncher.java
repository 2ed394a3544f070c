/*
 * Opens a package's store page, trying the store app's scheme first and the web page second.
 */
package store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class StoreLauncher {

    /**
     * Opens the store app at the package's page, falling back to the web page.
     */
    public static void openPlayStore(Activity activity, String packageName, String referrer) {
        try {
            // referrer is appended unchanged after '&', so it reaches the URI exactly as given.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName + "&" + referrer)));
        } catch (ActivityNotFoundException e) {
            // Reached only when no app handles the store scheme; if no browser exists either, the
            // call ends silently.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&" + referrer)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }
}
