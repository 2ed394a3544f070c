package app.eventedit;

import android.content.Context;
import android.text.TextUtils;

import feedback.MeshSink;
import permissions.PermissionListener;
import permissions.PermissionSettingsDialog;
import app.text.SunPositionFragment;
import util.TimeFormatter;

import java.util.List;

/**
 * kind 0 serves EventReminderFragment and request 734. Any other kind serves SunPositionFragment
 * and request 6001.
 */
public final class PermissionCallbacks implements PermissionListener {
    public final int kind;
    public final androidx.fragment.app.E_2 fragment;

    @Override
    public void onPermissionGranted() {
        // Only non-zero kinds act on a grant, by saving the screenshot.
        switch (kind) {
            case 0:
                return;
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
                // 734 is the notification request made in LiveDataBinder. If no permission is
                // permanently denied, nothing is shown.
                if (requestCode == 734 && TimeFormatter.somePermissionPermanentlyDenied(fragment.l(), perms)) {
                    Context context = fragment.l();
                    String string = null;
                    // TextUtils.isEmpty(null) is always true, so every dialog string comes from
                    // resources.
                    if (TextUtils.isEmpty(null)) {
                        string = context.getString(2131821010);
                    }

                    String string2 = null;
                    if (TextUtils.isEmpty(null)) {
                        string2 = context.getString(2131821073);
                    }

                    String string3 = null;
                    if (TextUtils.isEmpty(null)) {
                        string3 = context.getString(android.R.string.ok);
                    }

                    String string4 = null;
                    if (TextUtils.isEmpty(null)) {
                        string4 = context.getString(android.R.string.cancel);
                    }

                    (new PermissionSettingsDialog(context, (String) string, (String) string2, (String) string3, (String) string4, 16061)).show();
                    return;
                }

                return;
            }
            default: {
                SunPositionFragment fragment2 = (SunPositionFragment) fragment;
                // Other request codes are ignored. A permanent denial opens the settings dialog.
                if (requestCode == 6001) {
                    if (TimeFormatter.somePermissionPermanentlyDenied(fragment2.l(), perms)) {
                        Context context = fragment2.l();
                        String string = null;
                        if (TextUtils.isEmpty(null)) {
                            string = context.getString(2131821010);
                        }

                        String string2 = null;
                        if (TextUtils.isEmpty(null)) {
                            string2 = context.getString(2131821073);
                        }

                        String string3 = null;
                        if (TextUtils.isEmpty(null)) {
                            string3 = context.getString(android.R.string.ok);
                        }

                        String string4 = null;
                        if (TextUtils.isEmpty(null)) {
                            string4 = context.getString(android.R.string.cancel);
                        }

                        (new PermissionSettingsDialog(context, (String) string, (String) string2, (String) string3, (String) string4, 16061)).show();
                        return;
                    }

                    // This is reached only when the denial is not permanent.
                    MeshSink.make(fragment2.statusLabel, 2131821111, 0).show();
                }
            }
        }
    }

    public PermissionCallbacks(int kind, androidx.fragment.app.E_2 fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }
}
