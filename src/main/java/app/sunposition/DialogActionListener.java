/*
 * Routes dialog button and list clicks to one of six actions picked by mode, casting target to the
 * type that mode expects. The actions open an email URI, run a Runnable, open full-screen intent
 * settings, or open this app's details page in system settings. They can also re-request media
 * permissions on a map fragment or pass a device-mode choice to the widget configuration screen.
 */
package app.sunposition;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.eventedit.EventListFragment;
import app.eventedit.EventReminderFragment;

import app.photomap.MapFragment;

import app.widget.WidgetConfigActivity;

import androidx.fragment.app.FragmentActivity;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;


    public DialogActionListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A target of the wrong type for the mode throws ClassCastException when clicked.
        switch (mode) {
            case 0: {
                AlertFragment fragment = (AlertFragment)target;
                dialog.dismiss();
                String email = fragment.getString(R.string.email_notice);
                fragment.startActivity(
                    new Intent(
                        Intent.ACTION_VIEW, Uri.parse(email)
                    )
                );
                break;
            }
            case 1: {
                Runnable action = (Runnable)target;
                // The dismiss comes before the action, so the Runnable runs once the dialog is
                // already dismissed.
                dialog.dismiss();
                action.run();
                break;
            }
            case 2: {
                EventListFragment.openFullScreenIntentSettings(
                    ((EventReminderFragment)target).requireActivity()
                );
                dialog.dismiss();
                break;
            }
            case 3: {
                FragmentActivity host = (FragmentActivity)target;
                // The package URI built from getPackageName points the settings screen at this
                // app's own details page.
                host.startActivity(
                    new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    ).setData(
                        Uri.fromParts("package", host.getPackageName(), null)
                    )
                );
                dialog.dismiss();
                break;
            }
            case 4: {
                MapFragment host = (MapFragment)target;
                host.requestMediaPermissions(true);
                dialog.dismiss();
                break;
            }
            // which is the list index for choice items, while button clicks pass negative
            // constants, so only index 0 yields true and every other value false.
            default: {
                // the first entry of the choice list selects the device mode
                final boolean setting = (which == 0);
                WidgetConfigActivity host = (WidgetConfigActivity)target;
                host.applyUseDeviceMode(setting);
                break;
            }}
    }


}
