/*
 * Builds a modal Material alert from fixed title and message strings; OK only closes it, and the
 * second button hands this fragment to DialogActionListener mode 0.
 */
package app.sunposition;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * A modal dialog fragment class to display an alert to the user.
 *
 */
public class AlertFragment extends DialogFragment {


    @Override
    public final Dialog onCreateDialog(Bundle b) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext());

        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.dialog_message);

        builder.setPositiveButton(android.R.string.ok, new DismissClickListener(0));
        // That mode dismisses the dialog and opens the email_notice string as a view URI.
        builder.setNegativeButton(R.string.send_email_icon, new DialogActionListener(0, this));

        return builder.create();
    }


}
