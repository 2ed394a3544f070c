/*
 * Turns the custom reminder dialog's input into a duration in milliseconds, posts it to the parent
 * fragment manager as the "customreminder" fragment result, then closes the dialog. The typed
 * count is parsed as a whole number and multiplied by one minute, one hour or one day, depending
 * on which unit radio button is checked.
 */
package app.eventedit;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

public final class CustomReminderClickListener implements View.OnClickListener {
    public final CustomReminderDialogFragment dialog;
    public final EditText countField;
    public final RadioButton minutesButton;
    public final RadioButton hoursButton;

    public CustomReminderClickListener(CustomReminderDialogFragment dialog, EditText countField, RadioButton minutesButton, RadioButton hoursButton) {
        super();
        this.dialog = dialog;
        this.countField = countField;
        this.minutesButton = minutesButton;
        this.hoursButton = hoursButton;
    }

    @Override
    public final void onClick(View view) {
        long value;
        long unitMillis;
        try {
            value = Long.parseLong(this.countField.getText().toString());
        } catch (NumberFormatException e) {
            // A blank or non-numeric entry returns here, so the dialog stays open and no result is
            // sent.
            return;
        }

        if (minutesButton.isChecked()) {
            unitMillis = 60000L;
        } else if (hoursButton.isChecked()) {
            unitMillis = 3600000L;
        } else {
            // Any state with neither the minutes nor the hours button checked counts as days; e.g.
            // 2 gives 2 × 86400000 = 172800000 ms.
            unitMillis = 86400000L;
        }
        Bundle bundle = new Bundle();
        // The result carries the product, e.g. 5 with minutes checked gives 5 × 60000 = 300000 ms.
        bundle.putLong("millis", value * unitMillis);
        dialog.getParentFragmentManager().setFragmentResult("customreminder", bundle);
        dialog.dismiss();
    }
}
