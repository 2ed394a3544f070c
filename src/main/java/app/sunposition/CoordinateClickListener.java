/*
 * Serves two click actions chosen by mode, with target, first and second cast to different
 * fragment or view types per mode. Mode 0 reads a latitude and longitude from two text fields and
 * checks their ranges. It then either passes them to the owning CoordinateFragment's listener or
 * shows a warning. Any other mode expands or collapses a content group inside a root layout with
 * an animated transition and swaps its arrow icon.
 */
package app.sunposition;

import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

/**
 * A helper class to implement a number of anonymous OnClickListener classes; used in
 * CoordinateFragment.
 *
 */
public final class CoordinateClickListener implements View.OnClickListener {

    /**
     * Holds the CoordinateFragment in mode 0 and the root ViewGroup otherwise; a target of the
     * wrong type throws ClassCastException on click.
     */
    public final Object target;
    public final int mode;
    public final View first, second;


    public CoordinateClickListener(Object target, View first, View second, int mode) {
        this.mode = mode;
        this.target = target;
        this.first = first;
        this.second = second;
    }


    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                CoordinateFragment fragment = (CoordinateFragment)target;

                EditText latitudeView =  (EditText)first;
                EditText longitudeView = (EditText)second;

                double latitude, longitude;

                // Text that is empty or not a number makes parseDouble throw, so the warning is
                // shown and nothing is delivered.
                try {
                    latitude = Double.parseDouble(latitudeView.getText().toString());
                    longitude = Double.parseDouble(longitudeView.getText().toString());
                } catch (NumberFormatException e) {
                    ((TextView)fragment.getView().findViewById(R.id.warning_text))
                        .setVisibility(View.VISIBLE);
                    break;
                }

                boolean error = false;

                // Out-of-range values are clamped in the field text, not passed on: a latitude of
                // 95 is rewritten as 90 and the dialog stays open, so a second OK click is needed
                // to submit the clamped value.
                if (latitude > 90.0) {
                    latitudeView.setText(
                        String.format(Locale.getDefault(), "%d", 90)
                    );
                    error = true;
                } else if (latitude < -90.0) {
                    latitudeView.setText(
                        String.format(Locale.getDefault(), "%d", -90)
                    );
                    error = true;
                }

                if (longitude > 180.0) {
                    longitudeView.setText(
                        String.format(Locale.getDefault(), "%d", 180)
                    );
                    error = true;
                } else if (longitude < -180.0) {
                    longitudeView.setText(
                        String.format(Locale.getDefault(), "%d", -180)
                    );
                    error = true;
                }

                if (error) {
                    ((TextView)fragment.getView().findViewById(R.id.warning_text))
                        .setVisibility(View.VISIBLE);
                } else {
                    // Only pairs inside ±90 and ±180 reach the listener, then the dialog closes.
                    fragment.listener.deliverResult(null, latitude, longitude);
                    fragment.dismiss();
                }
                break;
            }
            default: {
                // toggles a collapsible section inside the given root layout
                ViewGroup root = (ViewGroup)target;
                ViewGroup content = (ViewGroup)first;
                ImageView button = (ImageView)second;

                // Starting the delayed transition before the visibility change lets the framework
                // animate the collapse or expansion.
                TransitionManager.beginDelayedTransition(root);

                // A visible group becomes GONE and shows dropdown_arrow_open; a hidden one becomes
                // VISIBLE and shows dropdown_arrow_closed.
                boolean shown = (content.getVisibility() == View.VISIBLE);
                content.setVisibility(shown? View.GONE:View.VISIBLE);
                button.setImageResource(
                    shown? R.drawable.dropdown_arrow_open:R.drawable.dropdown_arrow_closed
                );
                break;
            }
        }
    }


}
