/*
 * Routes a click by kind to an action on owner, whose expected type depends on kind. Kind 10
 * expects a BaseListFragment and kind 11 a Fragment. Every other kind expects a DialogFragment,
 * except 5, which ignores owner. A mismatched owner makes onClick throw ClassCastException.
 */
package ui.textinput;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.locations.BaseListFragment;

/**
 * One click listener for several owners, picked by kind: 3, 8 and 9 dismiss the owning dialog
 * (the Cancel buttons of the coordinate, custom reminder and weekday dialogs), 10 opens the list's
 * editor for a new entry, 5 opens the guide (rows help button), 11 goes back from a fragment's toolbar.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public OptionClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 5:
                // The help button of the rows view opens the guide, as the show_guide menu item does.
                try {
                    // When no installed app handles the view intent, ActivityNotFoundException is
                    // swallowed and the click does nothing.
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://guide.example/sunposition_guide.html")));
                } catch (ActivityNotFoundException ignored) {
                }
                return;
            case 10:
                ((BaseListFragment) owner).openSettings();
                return;
            case 11:
                ((Fragment) owner).requireActivity().getOnBackPressedDispatcher().onBackPressed();
                return;
            // Every kind not matched above lands here, not only the dialog kinds.
            default:
                ((DialogFragment) owner).dismiss();
        }
    }
}
