package com.melvario.sunpositioncore;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.List;

import format.TimeFormatter;

import permissions.PermissionResultCallbacks;
import permissions.PermissionSettingsDialog;

/**
 * Handles permission results for the camera rotation settings screen.
 */
public final class PermissionResultHandler implements PermissionResultCallbacks
{
    public PermissionResultHandler(CameraRotationPreferenceActivity.SettingsFragment activity)
    {
        this.activity = activity;
    }

    public final CameraRotationPreferenceActivity.SettingsFragment activity;

    @Override
    public final void onRequestPermissionsResult(int i, String[] strings, int[] ints) {}

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 7002 is handled; denials for any other code are ignored.
        if (requestCode == 7002)
        {
            Fragment fragment = this.activity;

            // A permanent denial opens a settings dialog; any other denial finishes the host
            // activity.
            if (TimeFormatter.isPermanentlyDenied(fragment.l(), perms))
            {
                Context context = fragment.l();
                // Each text starts as null, so the isEmpty check always loads the default
                // resource.
                String title = null;
                if (TextUtils.isEmpty(title))
                    title = context.getString(R.string.permission_rationale_title_required);

                String rationale = null;
                if (TextUtils.isEmpty(rationale))
                    rationale = context.getString(R.string.permission_sensor_rationale_disabled);

                String positiveText = null;
                if (TextUtils.isEmpty(positiveText))
                    positiveText = context.getString(android.R.string.ok);

                String negativeText = null;
                if (TextUtils.isEmpty(negativeText))
                    negativeText = context.getString(android.R.string.cancel);

                PermissionSettingsDialog dialog = new PermissionSettingsDialog(context, title, rationale, positiveText, negativeText, 16061);

                dialog.show();
                return;
            }
            fragment.l().finish();
        }
    }

    @Override
    public final void onPermissionsGranted()
    {
        // The host activity is recreated so it rebuilds with the granted permissions.
        this.activity.l().recreate();
    }
}
