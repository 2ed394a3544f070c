/*
 * Shows a scrollable dialog where the user types a latitude and longitude, prefilled from the
 * arguments when both are given. Attaching requires a LocationPickerFragment as target fragment,
 * which is kept in listener. The OK button's CoordinateClickListener validates the input and
 * reports it to that listener before dismissing, while the cancel button gets an
 * OptionClickListener.
 */
package app.sunposition;

import app.sunposition.main.LocationPickerFragment;
import ui.scroll.ScrollDialogFragment;
import ui.textinput.OptionClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

/**
 * A modal dialog fragment class to allow the user to manually enter latitude/longitude
 * coordinates.
 *
 */
public class CoordinateFragment extends ScrollDialogFragment {


    /**
     * Set during onAttach; read by CoordinateClickListener mode 0 to deliver the entered
     * coordinates.
     */
    public LocationPickerFragment listener;


    @SuppressWarnings("deprecation")
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // The target fragment must be a LocationPickerFragment. Anything else, null included,
        // throws and stops the attach.
        Fragment listener = getTargetFragment();
        if (!(listener instanceof LocationPickerFragment)) {
            throw new RuntimeException("No Listener provided!");
        }
        this.listener = (LocationPickerFragment)listener;
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View root = super.onCreateView(inflater, container, b);
        setTitleText(getString(R.string.coordinate_dialog_title));
        replaceContent(
            inflater.inflate(R.layout.layout_manual_coordinate_entry, null)
        );

        EditText latitudeView  = root.findViewById(R.id.edit_text1);
        EditText longitudeView = root.findViewById(R.id.edit_text2);

        // Both keys must be present for prefilling; with only one, both fields are left as
        // inflated.
        final Bundle args = getArguments();
        if (args != null &&
            args.containsKey("userLatitude") && args.containsKey("userLongitude")) {
            try {
                latitudeView.setText(String.valueOf(
                    args.getDouble("userLatitude")
                ));
                longitudeView.setText(String.valueOf(
                    args.getDouble("userLongitude")
                ));
            } catch (java.lang.NumberFormatException e) {}
        }

        // The listener gets the two field views themselves, so it reads their text at click time,
        // including any edits made after prefilling.
        View.OnClickListener listener = new CoordinateClickListener(this, latitudeView, longitudeView, 0);
        String text = getString(android.R.string.ok);
        {
            final Button button = firstButton;
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(listener);
        }

        // Cancel uses OptionClickListener with code 3 and this fragment; the OK listener is
        // already attached, so reusing the variable does not affect it.
        listener = new OptionClickListener(3, this);
        text = getString(android.R.string.cancel);
        {
            final Button button = secondButton;
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(listener);
        }

        return root;
    }


}
