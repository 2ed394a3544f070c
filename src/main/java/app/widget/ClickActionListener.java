/*
 * Routes taps on the widget configuration screen's views to actions on the owning activity, chosen
 * by the action code fixed at construction. Code 0 opens a location picker. Codes 1 and 2 both
 * open the time zone choice dialog. Any other code saves the current configuration.
 */
package app.widget;

import app.sunposition.main.LocationPickerFragment;

import android.view.View;

public final class ClickActionListener implements View.OnClickListener {
    public final int action;
    public final WidgetConfigActivity owner;

    public ClickActionListener(WidgetConfigActivity owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                new LocationPickerFragment().show(owner.getSupportFragmentManager(), "locationchoice");
                break;
            }
            case 1: {
                owner.showLocationChoiceDialog();
                break;
            }
            case 2: {
                owner.showLocationChoiceDialog();
                break;
            }
            default: {
                // The confirm button is built with code 3, so it lands here and saves the owner's
                // current widget id, location state and time zone choice.
                owner.saveConfiguration(owner.widgetId, owner.locationState, owner.useDeviceTimeZone, owner.timeZone);
                break;
            }
        }
    }
}
