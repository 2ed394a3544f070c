/*
 * Handles permission results for a settings fragment through EasyPermissions. A denial under
 * request code 7002 has two outcomes. If some permission is permanently denied, the app settings
 * dialog opens; otherwise the fragment's activity finishes. Any grant recreates the activity so it
 * starts again with the new permissions, and the raw result callback does nothing here.
 */
package com.melvario.sunpositioncore;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public final class PermissionResultHandler implements EasyPermissions.PermissionCallbacks
{
    public PermissionResultHandler(CameraRotationPreferenceActivity.SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    public final CameraRotationPreferenceActivity.SettingsFragment fragment;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denials under any other request code are ignored.
        if (requestCode == 7002)
        {
            Fragment fragment = this.fragment;

            // Permanently denied permissions can no longer be requested from the app, so the user
            // is sent to the settings dialog instead and the activity stays open.
            if (EasyPermissions.somePermissionPermanentlyDenied(fragment, perms))
            {
                Context context = fragment.getActivity();
                // Each text starts as null, so TextUtils.isEmpty is true and the library's or
                // platform's default string is always used.
                String title = null;
                if (TextUtils.isEmpty(title))
                    title = context.getString(pub.devrel.easypermissions.R.string.title_settings_dialog);

                String rationale = null;
                if (TextUtils.isEmpty(rationale))
                    rationale = context.getString(pub.devrel.easypermissions.R.string.rationale_ask_again);

                String positiveText = null;
                if (TextUtils.isEmpty(positiveText))
                    positiveText = context.getString(android.R.string.ok);

                String negativeText = null;
                if (TextUtils.isEmpty(negativeText))
                    negativeText = context.getString(android.R.string.cancel);

                AppSettingsDialog dialog = new AppSettingsDialog.Builder(fragment).setTitle(title).setRationale(rationale)
                        .setPositiveButton(positiveText).setNegativeButton(negativeText).setRequestCode(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE).build();

                dialog.show();
                return;
            }
            // A plain denial closes the activity.
            fragment.getActivity().finish();
        }
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms)
    {
        // Runs for every request code; recreating rebuilds the activity now that the permissions
        // are granted.
        this.fragment.getActivity().recreate();
    }
}
