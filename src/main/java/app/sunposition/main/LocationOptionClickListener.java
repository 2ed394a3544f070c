/*
 * Handles the location picker's option buttons, where the action code fixed when a button is wired
 * picks what a click does. Code 0 reports an unchanged location and closes; 1 opens a
 * coordinate-entry dialog targeted back at the picker; 2 and 3 start activities whose results
 * return to the picker's onActivityResult under request codes 1 and 2; any other code just
 * dismisses. The picker's arguments are passed on to the coordinate dialog and to the search
 * activity.
 */
package app.sunposition.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.sunposition.CoordinateFragment;

import com.melvario.sunpositioncore.SearchLocationActivity;
import com.melvario.sunpositioncore.locations.LoadLocations;

public final class LocationOptionClickListener implements View.OnClickListener {
    /**
     * LocationPickerFragment.onCreateView wires codes 0 to 4; 4, used for cancel, falls into the
     * default branch.
     */
    public final int action;
    public final LocationPickerFragment fragment;
    public LocationOptionClickListener(
            LocationPickerFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                if (fragment.listener != null) {
                    // Keeping the location still notifies the listener, with picked set false;
                    // deliverResult sets it true.
                    LocationResult result = new LocationResult();
                    result.picked = false;
                    fragment.listener.onResult(result);
                }
                fragment.dismiss();
                return;
            }
            case 1: {
                FragmentManager fm = fragment.getFragmentManager();
                // When the picker has no fragment manager no coordinate dialog is shown and the picker stays open.
                if (fm != null) {
                    CoordinateFragment dialog = new CoordinateFragment();
                    Bundle args = fragment.getArguments();
                    if (args != null) {
                        dialog.setArguments(args);
                    }
                    // Makes the picker the dialog's target fragment, so the dialog can reach it
                    // through getTargetFragment, with request code 1.
                    dialog.setTargetFragment(fragment, 1);
                    dialog.show(fm, "longlatdialog");
                    return;
                }
                return;
            }
            case 2: {
                Context context = fragment.getContext();
                // Returns under request code 1, where onActivityResult reads a SavedLocation from
                // the "result" extra and delivers it with its stored name.
                fragment.startActivityForResult(new Intent(context, LoadLocations.class), 1);
                return;
            }
            case 3: {
                Context context = fragment.getContext();
                Intent intent = new Intent(context, SearchLocationActivity.class);
                Bundle args = fragment.getArguments();
                if (args != null) {
                    intent.putExtras(args);
                }
                // Returns under request code 2, read back as "lat" and "long" double extras and
                // delivered without a name.
                fragment.startActivityForResult(intent, 2);
                return;
            }
            default: {
                fragment.dismiss();
                return;
            }
        }
    }
}
