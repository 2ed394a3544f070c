/*
 * Handles the result of a multi-permission media request: photos are reloaded and the fragment's
 * resume logic runs again. Then, only after a request the fragment flagged itself and only without
 * full access, a dialog is shown whose main button depends on whether Android will still ask.
 */
package app.photomap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;

import com.melvario.sunpositioncore.R;

import java.util.Map;

/**
 * Result of the media permission request: the photos are read again. When the user asked and a
 * permission was refused, a dialog offers to ask again or, once Android no longer asks, the app's
 * settings.
 */
public final class MediaPermissionCallback implements ActivityResultCallback<Map<String, Boolean>> {
    public final MapFragment fragment;
    public final Activity activity;

    public MediaPermissionCallback(MapFragment fragment, Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Map<String, Boolean> result) {
        // Refresh and resume run before any check, so every result, even one with everything
        // denied, reloads the photos.
        PhotoSource.get(this.activity).refresh();
        this.fragment.onResume();
        if (!this.fragment.permissionRequested || this.fragment.hasFullMediaAccess()) {
            return;
        }
        boolean askAgain = false;
        // Only the keys are read. askAgain becomes true if Android would still show a rationale
        // for any permission in the request.
        for (String permission : result.keySet()) {
            askAgain |= this.activity.shouldShowRequestPermissionRationale(permission);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity).setMessage(R.string.photo_permission_needed)
                .setNegativeButton(android.R.string.cancel, null);
        if (askAgain) {
            builder.setPositiveButton(R.string.photo_permission_ask_again, (dialog, which) -> this.fragment.requestMediaPermissions(true));
        } else {
            // Opens this app's page in the system settings, addressed by a package: uri built from
            // the package name.
            builder.setPositiveButton(R.string.photo_permission_settings, (dialog, which) -> this.activity.startActivity(
                    new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this.activity.getPackageName(), null))));
        }
        builder.show();
    }
}
