/*
 * Shows a scrollable information dialog with three ActionClickListener buttons. Kind 0 dismisses
 * and calls the host's enableCurrentLocation, and kind 1 does the same and also opens a guide
 * page. Kind 2 falls to the default branch, which opens the email_info URI.
 */
package app.sunposition;

import ui.scroll.ScrollDialogFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * A modal dialog fragment class to display helpful information to the user.
 *
 */
public class InfoFragment extends ScrollDialogFragment {


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        final View root = super.onCreateView(inflater, container, b);

        // The title goes on the Dialog itself, while the message goes through the inherited
        // setMessage.
        getDialog().setTitle(R.string.info_title);
        setMessage(getString(R.string.info_message));

        View.OnClickListener listener;
        String text;

        listener = new ActionClickListener(this, 0);
        text = getString(R.string.open_settings_button);
        {
            final Button button = firstButton;
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(listener);
        }

        // Kind 1 is placed on thirdButton and kind 2 on secondButton, so button order does not
        // follow kind order.
        listener = new ActionClickListener(this, 1);
        text = getString(R.string.open_browser_button);
        {
            final Button button = thirdButton;
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(listener);
        }

        listener = new ActionClickListener(this, 2);
        text = getString(R.string.open_email_button);
        {
            final Button button = secondButton;
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(listener);
        }

        return root;
    }


}
