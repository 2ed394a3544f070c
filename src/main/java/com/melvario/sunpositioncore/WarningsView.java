/*
 * Shows one warning at a time in an inflated layout with a message, an icon, and dismiss and
 * action buttons. A caller passes a warning code to setNewActiveWarning, which picks the message
 * and the icon's visibility. The buttons, and the icon once setListener is called, forward clicks
 * to WarningsClickListener objects that hold this view and a code. The view keeps the current code
 * and whether the user dismissed it.
 */
package com.melvario.sunpositioncore;

import compass.WarningActionListener;
import app.compass.WarningListener;

import app.sunposition.main.WarningsClickListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class WarningsView extends FrameLayout implements WarningListener
{
    public final TextView messageView;
    public final View container;
    public final ImageView iconView;
    /**
     * -1 matches no warning code, so the first call to setNewActiveWarning always counts as a
     * change.
     */
    public int activeWarning = -1;
    /**
     * Stays null until setListener is called.
     */
    public WarningActionListener listener;
    // has the user actively dismissed the warning?
    public boolean dismissed = false;

    public WarningsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.warnings, this, true);

        messageView = findViewById(R.id.warning_message);
        container = findViewById(R.id.warning_container);
        iconView = findViewById(R.id.warning_icon);

        final View dismissButton = findViewById(R.id.warning_dismiss_button);
        // Dismiss uses code 0, action code 1, and the icon code 2 in setListener.
        dismissButton.setOnClickListener(new WarningsClickListener(this, 0));

        final View actionButton = findViewById(R.id.warning_action_button);
        actionButton.setOnClickListener(new WarningsClickListener(this, 1));
    }


    public void setListener(WarningActionListener actionListener) {
        this.listener = actionListener;
        // The icon gets its click handler only here, so it is not clickable before a listener is
        // set.
        iconView.setOnClickListener(new WarningsClickListener(this, 2));
    }
    @Override
    public void setNewActiveWarning(int warning)
    {
        // Only a new code clears the dismissal and shows the container again; repeating the
        // current code leaves the container's visibility as it is.
        final boolean warningChanged = warning != activeWarning;
        if (warningChanged) {
            dismissed = false;
            container.setVisibility(View.VISIBLE);
        }
        activeWarning = warning;

        // Codes 2 and 3 show the not-allowed message, 1 the not-authorised one, and any other
        // code, such as -1, the generic message.
        messageView.setText(warning == 2 || warning == 3
                ? R.string.warning_network_location_not_allowed
                : (warning == 1 ? R.string.warning_network_location_not_authorised : R.string.warning_something_screwy));

        // The icon shows for codes 1, 2 and 3 and is removed from layout for all others.
        if (warning == 3 || warning == 2) {
            iconView.setVisibility(View.VISIBLE);
        } else if (warning == 1) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }
}
