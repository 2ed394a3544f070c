/*
 * Starts a mail composer for one address, without throwing when no app can handle it.
 */
package support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class IntentHelper {

    /**
     * Opens the mail app with the address filled in; a missing mail app is ignored.
     */
    public static void sendEmail(Activity activity, String address, String subject) {
        // SENDTO with a bare mailto: URI limits the choice to mail apps; the address goes in
        // EXTRA_EMAIL as a one-element array.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        // A null subject leaves the extra out.
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
