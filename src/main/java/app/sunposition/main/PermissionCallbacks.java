/*
 * Receives the EasyPermissions outcomes for the host. A location grant turns the presenter's
 * location on, and a camera grant opens the camera view. A refusal may send the user to system
 * settings and, for location, shows the host's location message.
 */
package app.sunposition.main;

import androidx.annotation.NonNull;

import com.melvario.sunpositiondemo.R;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The answers to the location (8001) and camera (8002) requests.
 */
public final class PermissionCallbacks implements EasyPermissions.PermissionCallbacks {
    public final HostActivity host;

    public PermissionCallbacks(HostActivity host) {
        this.host = host;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 8001) {
            host.presenter.setEnabled(true);
        } else if (requestCode == 8002) {
            // Each grant builds a new camera fragment and marks the camera drawer item.
            host.showFragment(new app.text.SunPositionFragment(), R.id.nav_camera_fragment);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent refusal can only be undone in the system settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(host, perms)) {
            // The settings dialog is offered for either request code.
            new AppSettingsDialog.Builder(host).build().show();
        }
        // Either location permission is enough, so a coarse-only grant keeps the location on.
        if (requestCode == 8001 && !HostActivity.hasLocationPermission(host)) {
            host.showLocationMessage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
