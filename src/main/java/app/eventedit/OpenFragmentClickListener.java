/*
 * Opens a picker screen for an EventReminderFragment. Type 0 shows the event type chooser; any
 * other type shows the location list. In both cases the new fragment gets the reminder fragment as
 * its target (request code 2 for events, 1 for locations), replaces the whole content area and
 * goes on the back stack, so Back returns to the reminder editor.
 */
package app.eventedit;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.locations.LocationListFragment;

public final class OpenFragmentClickListener implements View.OnClickListener {
    public final int type;
    public final EventReminderFragment fragment;

    public OpenFragmentClickListener(EventReminderFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch(this.type) {
            case 0:
                {
                    Fragment chooser = new EventChooserFragment();
                    // The target is how EventChooserFragment finds its EventReminderFragment in
                    // onAttach.
                    chooser.setTargetFragment(fragment, 2);
                    FragmentManager fragmentManager = fragment.getParentFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The "eventchooser" tag lets this fragment be found by tag; the location list
                    // is added without one.
                    transaction.replace(android.R.id.content, chooser, "eventchooser");
                    transaction.addToBackStack(null);
                    transaction.commit();
                    return;
                }
            default:
                {
                    Fragment locations = new LocationListFragment();
                    locations.setTargetFragment(fragment, 1);
                    FragmentManager fragmentManager = fragment.getParentFragmentManager();
                    androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(android.R.id.content, locations, null);
                    transaction.addToBackStack(null);
                    transaction.commit();
                    return;
                }
        }
    }
}
