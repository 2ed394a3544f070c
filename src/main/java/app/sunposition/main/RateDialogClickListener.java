/*
 * Drives the steps of the rating prompt by reusing RateDialogFragment's three buttons, relabelling
 * them and attaching new listeners with the next action codes. From the first question, yes (0)
 * asks about the store and no (1) asks about feedback; at the store question OK (4) opens the
 * app's store page, while no thanks (5) and later (6) close the prompt; the feedback answers (2,
 * 3) send an email or just close. The flag rate_dontshowagain is written to the default shared
 * preferences on the first no, on OK and on no thanks, but never on later.
 */
package app.sunposition.main;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import android.app.Activity;
import app.map.MapUtils;
import store.StoreLauncher;

public final class RateDialogClickListener implements View.OnClickListener {
    /**
     * 0 and 1 answer the first question, 4 to 6 the store question, 2 and 3 the feedback question;
     * any other value only dismisses.
     */
    public final int action;
    public final RateDialogFragment dialog;
    public RateDialogClickListener(RateDialogFragment dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                // Only the message and buttons change, so the dialog stays open for the next
                // answer; setupButton also makes the neutral button visible, since the first step
                // never sets it up.
                dialog.messageView.setText(dialog.getString(R.string.rate_question_store));
                RateDialogFragment.setupButton(dialog.positiveButton, dialog.getString(android.R.string.ok),
                        new RateDialogClickListener(dialog, 4));
                RateDialogFragment.setupButton(dialog.negativeButton, dialog.getString(R.string.rate_no_thanks),
                        new RateDialogClickListener(dialog, 5));
                RateDialogFragment.setupButton(dialog.neutralButton, dialog.getString(R.string.rate_later),
                        new RateDialogClickListener(dialog, 6));
                return;
            }
            case 1: {
                // When getActivity() is null the flag is not stored, yet the prompt still moves on to the
                // next step.
                if (dialog.getActivity() != null) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(dialog.getActivity());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("rate_dontshowagain", true);
                    editor.apply();
                }
                // The flag is stored before this question, so neither feedback answer needs to
                // store it.
                dialog.messageView.setText(dialog.getString(R.string.rate_question_feedback));
                RateDialogFragment.setupButton(dialog.positiveButton, dialog.getString(R.string.rate_yes),
                        new RateDialogClickListener(dialog, 2));
                RateDialogFragment.setupButton(dialog.negativeButton, dialog.getString(R.string.rate_no),
                        new RateDialogClickListener(dialog, 3));
                return;
            }
            case 2: {
                if (dialog.getActivity() != null) {
                    // The email is sent only while attached to an activity; the dialog closes
                    // either way.
                    MapUtils.sendFeedbackEmail(dialog.getActivity());
                }
                dialog.dismiss();
                return;
            }
            case 3: {
                dialog.dismiss();
                return;
            }
            case 4: {
                if (dialog.getActivity() != null) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(dialog.getActivity());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("rate_dontshowagain", true);
                    editor.apply();
                    Activity activity = dialog.getActivity();
                    MapUtils.getHelper();
                    // The store page is opened for the activity's own package name, and only when
                    // getActivity() is non-null.
                    StoreLauncher.openPlayStore(activity, activity.getPackageName(), "simple_question");
                }
                dialog.dismiss();
                return;
            }
            case 5: {
                if (dialog.getActivity() != null) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(dialog.getActivity());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("rate_dontshowagain", true);
                    editor.apply();
                }
                dialog.dismiss();
                return;
            }
            // Reached by code 6 (later), which stores no flag.
            default: {
                dialog.dismiss();
            }
        }
    }
}
