/*
 * EasyPermissions callbacks for two fragments, chosen by kind: 0 for EventReminderFragment's
 * notification request and any other kind for SunPositionFragment's request. When a handled
 * request is denied and some permission is permanently denied, an AppSettingsDialog points the
 * user to the app's system settings; otherwise the event editor does nothing while the sun
 * position screen shows a snackbar. On a grant only the sun position screen acts, by saving its
 * screenshot.
 */
package app.eventedit;

import com.melvario.sunpositioncore.R;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import app.text.SunPositionFragment;

import java.util.List;

public final class PermissionCallbacks implements EasyPermissions.PermissionCallbacks {
    public final int kind;
    public final Fragment fragment;

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        switch (kind) {
            case 0:
                return;
            // For the sun position screen a grant calls saveScreenshot straight away, whatever the
            // request code.
            default:
                ((SunPositionFragment) fragment).saveScreenshot();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List perms) {
        switch (this.kind) {
            case 0: {
                EventReminderFragment fragment = (EventReminderFragment) this.fragment;
                // Handles only request code 734, the one LiveDataBinder uses for
                // POST_NOTIFICATIONS; a plain denial is ignored and only a permanent one leads to
                // the settings dialog.
                if (requestCode == 734 && EasyPermissions.somePermissionPermanentlyDenied(fragment, perms)) {
                    Context context = fragment.requireActivity();
                    String rationale = null;
                    // Each of the four texts comes from resources: rationale and title from app
                    // strings, the buttons from the platform's OK and Cancel.
                    if (TextUtils.isEmpty(null)) {
                        rationale = context.getString(R.string.permission_settings_rationale);
                    }

                    String title = null;
                    if (TextUtils.isEmpty(null)) {
                        title = context.getString(R.string.permission_settings_title);
                    }

                    String positiveText = null;
                    if (TextUtils.isEmpty(null)) {
                        positiveText = context.getString(android.R.string.ok);
                    }

                    String negativeText = null;
                    if (TextUtils.isEmpty(null)) {
                        negativeText = context.getString(android.R.string.cancel);
                    }

                    // Both branches build the same settings dialog with request code 16061.
                    new AppSettingsDialog.Builder(fragment).setRationale(rationale).setTitle(title).setPositiveButton(positiveText)
                            .setNegativeButton(negativeText).setRequestCode(16061).build().show();
                    return;
                }

                return;
            }
            default: {
                SunPositionFragment fragment2 = (SunPositionFragment) fragment;
                // Only request code 6001 is handled here; denials for other codes do nothing.
                if (requestCode == 6001) {
                    if (EasyPermissions.somePermissionPermanentlyDenied(fragment2, perms)) {
                        Context context = fragment2.requireActivity();
                        String rationale = null;
                        if (TextUtils.isEmpty(null)) {
                            rationale = context.getString(R.string.permission_settings_rationale);
                        }

                        String title = null;
                        if (TextUtils.isEmpty(null)) {
                            title = context.getString(R.string.permission_settings_title);
                        }

                        String positiveText = null;
                        if (TextUtils.isEmpty(null)) {
                            positiveText = context.getString(android.R.string.ok);
                        }

                        String negativeText = null;
                        if (TextUtils.isEmpty(null)) {
                            negativeText = context.getString(android.R.string.cancel);
                        }

                        new AppSettingsDialog.Builder(fragment2).setRationale(rationale).setTitle(title).setPositiveButton(positiveText)
                                .setNegativeButton(negativeText).setRequestCode(16061).build().show();
                        return;
                    }

                    // Reached only on a denial that is not permanent, so the user can still be
                    // asked again; the snackbar is anchored to statusLabel.
                    Snackbar.make(fragment2.statusLabel, R.string.permission_denied_storage, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The fragment is cast to EventReminderFragment for kind 0 or to SunPositionFragment
     * otherwise, so a mismatch throws in the first callback that casts it.
     */
    public PermissionCallbacks(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
